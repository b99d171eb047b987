/*
 * Screen for generating AI images from a text prompt. initView binds the views and keeps the input
 * bar above the navigation bar, then attaches the record adapter and a global layout listener on
 * the content root. initData restores earlier results from a JSON list in MMKV and hides the
 * welcome panel if any exist; it uses the adapter, welcomeLayout and listView, so it must run
 * after initView. sendPrompt shows a loading dialog and posts the prompt with the stored HTTP
 * token, and the response reaches AiImageCallback through ApiCallback.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.camera.core.impl.d_2;
import androidx.mediarouter.app.c_2;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AiRecordAdapter;
import app.callback2.AiImageCallback;
import app.callback2.DialogPopup;
import app.callback2.KeyboardLayoutListener;

import auth.AccountManager;

import base.BaseActivity;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AiImageRequest;
import com.example.nn20.network.model.PostAiImageDataResponse;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import app.common.ApiCallback;

import app.tasks.ConfigCheckTask;

import androidx.core.view.ViewCompat;

public final class AiCreateActivity extends BaseActivity {
    public static final int u = 0;
    public static final int DEFAULT_FLAG = 0;
    public ImageView sendButton;
    public EditText promptInput;
    public RelativeLayout welcomeLayout;
    public RecyclerView listView;
    public LinearLayout inputLayout;
    /**
     * initData replaces this list with the restored one, and onDestroy sets it to null, so nothing
     * may read it after destruction.
     */
    public List<PostAiImageDataResponse.DataDTO.ResultsDTO> records = new ArrayList<>();
    public int selectedIndex;
    public AiRecordAdapter adapter;
    public String token = "";

    @Override
    public final int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    @Override
    public final void initData() {
        // An empty string means nothing is stored; the list then stays empty and the welcome panel
        // stays visible.
        String data = MMKVUtils.getString("aiWenshengDiagramRecordsData", "");
        KLog.d("读取到的存储AI数据：" + data);
        if (!TextUtils.isEmpty(data)) {
            this.records = GsonUtils.fromJsonList(PostAiImageDataResponse.DataDTO.ResultsDTO.class, data);
            KLog.d("Gson转换后的数据大小：" + this.records.size());
            if (!this.records.isEmpty()) {
                this.adapter.setData(this.records);
                // 8 is View.GONE, which hides the welcome panel once records exist.
                this.welcomeLayout.setVisibility(8);
                // The task runs 100 ms later on the list's message queue, after the restored data
                // has already been handed to the adapter.
                this.listView.postDelayed(new ConfigCheckTask(this, 10), 100);
            }
        }
    }

    @Override
    public final void initView() {
        this.welcomeLayout = findViewById(R.id.welcome_layout);
        this.promptInput = findViewById(R.id.et_prompt);
        this.sendButton = findViewById(R.id.btn_send);
        this.inputLayout = findViewById(R.id.input_layout);
        // On API 30 and above the bottom space comes from window insets. Older versions use a
        // fixed bottom margin equal to the navigation bar height, applied only when the layout
        // params support margins.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.input_layout), new InsetListener(20));
        } else {
            int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
            View inputView = findViewById(R.id.input_layout);
            if (inputView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) inputView.getLayoutParams()).bottomMargin = navigationBarHeight;
                inputView.requestLayout();
            }
        }
        this.listView = findViewById(R.id.rcv_ai_list);
        this.adapter = new AiRecordAdapter(this);
        this.adapter.callback = new d_2(this, 26);
        this.listView.setAdapter(this.adapter);
        this.sendButton.setOnClickListener(new c_2(this, 7));

        final View rootView = findViewById(android.R.id.content);
        // The listener is called on every global layout pass of the content root, with that root
        // view passed in.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this, rootView, 0));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        KLog.d("点击了标题栏右侧");
        Intent intent = new Intent(this, AiMyCreationActivity.class);
        intent.putExtra("imagePath", "");
        startActivity(intent);
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public final void onDestroy() {
        // The list and adapter are released and the loading dialog is hidden before
        // super.onDestroy runs.
        this.records.clear();
        this.records = null;
        this.adapter.release();
        this.adapter = null;
        hideLoading();
        super.onDestroy();
    }

    public final void sendPrompt(String str) {
        showLoading(getString(R.string.find_ai_no_data_tips3));
        AccountManager accountManager = AccountManager.getInstance(this);
        AiImageCallback callback = new AiImageCallback(this);
        KLog.d("发送内容: " + str);
        // The token is read from MMKV on every send and defaults to empty; this local hides the
        // token field, which is not updated.
        String token = MMKVUtils.getString("httpToken", "");
        KLog.d("获取到的token：" + token);
        AiImageRequest aiImageRequest = new AiImageRequest(str);
        // enqueue returns at once, and the result reaches AiImageCallback later through
        // ApiCallback.
        NetworkManager.getApiService().postAiImage(token, aiImageRequest).enqueue(new ApiCallback(23, accountManager, callback, false));
    }

    /**
     * Shows the given text in a DialogPopup through XPopup; data is set before show so the text is
     * present when the popup appears.
     */
    public static void showCustomDialog(AiCreateActivity activity, String str) {
        XPopup.Builder builder = new XPopup.Builder(activity);
        DialogPopup customPopup = new DialogPopup(activity);
        customPopup.data = str;
        builder.asCustom(customPopup).show();
    }

}
