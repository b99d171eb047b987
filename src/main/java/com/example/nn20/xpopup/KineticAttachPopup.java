/*
 * Bubble popup styled like CustomBubbleAttachPopup that offers three effect options from string
 * resources through ImageSelectAdapter. The current style must be set with setStyle before the
 * popup is created, since onCreate logs it and copies it into the adapter's title once.
 * OnStyleListener declares onItemSelected with a position and a style string. The adapter's
 * callback is built from this popup.
 */
package com.example.nn20.xpopup;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.ImageSelectAdapter;

public class KineticAttachPopup extends BubbleAttachPopupView {

    public OnStyleListener styleListener;
    public String style;

    public KineticAttachPopup(Context context) {
        super(context);
    }

    public interface OnStyleListener {
        void onItemSelected(int position, String style);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup2;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        setBubbleBgColor(Color.WHITE);// 设置气泡的背景色
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 6));// 设置气泡的阴影尺寸
        setBubbleShadowColor(getResources().getColor(R.color.color_7D7D7D));// 设置气泡的阴影颜色
        setArrowWidth(XPopupUtils.dp2px(getContext(), 8));// 设置箭头的宽度
        setArrowHeight(XPopupUtils.dp2px(getContext(), 7));// 设置箭头的高度
        setArrowRadius(XPopupUtils.dp2px(getContext(), 2));// 设置箭头的圆角弧度

        RecyclerView rcv = findViewById(R.id.rcv_style);
        ImageSelectAdapter adapter = new ImageSelectAdapter(getContext());
        adapter.callback = new androidx.camera.core.impl.d_2(this, 19);
        // Three rows in this order: home_device_5, then home_device_6, then common_no_data as the
        // last row.
        String[] stickers = new String[]{
                getContext().getString(R.string.home_device_5),
                getContext().getString(R.string.home_device_6),
                getContext().getString(R.string.common_no_data)};
        androidx.recyclerview.widget.AppHelpers.logText("选择的动效：", style);

        // This is null if setStyle was never called, and later setStyle calls do not reach the
        // adapter.
        adapter.title = style;
        rcv.setAdapter(adapter);
        // The fixed-size Arrays.asList view is wrapped so the adapter gets a resizable list.
        adapter.setData(new ArrayList<>(Arrays.asList(stickers)));
    }

    public void setOnStyleListener(OnStyleListener listener) {
        this.styleListener = listener;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
