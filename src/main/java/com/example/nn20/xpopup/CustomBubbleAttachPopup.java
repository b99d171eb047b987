/*
 * Bubble popup with a white background and a small rounded arrow that lists ten tag strings from
 * resources through CameraListAdapter. The caller should call setStyle before the popup is
 * created, because onCreate passes style to the adapter's imagePath once. Later setStyle calls
 * change only the popup field. The adapter's cameraConfig is given an object built from this
 * popup.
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

import app.adapter.CameraListAdapter;

public class CustomBubbleAttachPopup extends BubbleAttachPopupView {

    public OnStyleListener styleListener;
    /**
     * Tag text passed to the adapter on create; it is null if setStyle was not called first.
     */
    public String style;

    public CustomBubbleAttachPopup(Context context) {
        super(context);
    }

    public interface OnStyleListener {
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        setBubbleBgColor(Color.WHITE);// 设置气泡的背景色
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 6));// 设置气泡的阴影尺寸
        setBubbleShadowColor(getResources().getColor(R.color.color_7D7D7D));// 设置气泡的阴影颜色
        // The arrow is 8dp wide and 7dp tall with 2dp rounding; dp2px scales these values, so at
        // density 2, for example, 8dp becomes 16px.
        setArrowWidth(XPopupUtils.dp2px(getContext(), 8));// 设置箭头的宽度
        setArrowHeight(XPopupUtils.dp2px(getContext(), 7));// 设置箭头的高度
        setArrowRadius(XPopupUtils.dp2px(getContext(), 2));// 设置箭头的圆角弧度

        RecyclerView rcv = findViewById(R.id.rcv_style);
        CameraListAdapter adapter = new CameraListAdapter(getContext());
        adapter.cameraConfig = new androidx.camera.core.impl.d_2(this, 18);
        adapter.imagePath = style;
        rcv.setAdapter(adapter);
        // The array order is the row order, so tag_2 is the first row. tag_6 sits last, after
        // tag_11, which makes it the tenth row.
        String[] stickers = new String[]{
                getContext().getString(R.string.find_string_tag_2),
                getContext().getString(R.string.find_string_tag_3),
                getContext().getString(R.string.find_string_tag_4),
                getContext().getString(R.string.find_string_tag_5),
                getContext().getString(R.string.find_string_tag_7),
                getContext().getString(R.string.find_string_tag_8),
                getContext().getString(R.string.find_string_tag_9),
                getContext().getString(R.string.find_string_tag_10),
                getContext().getString(R.string.find_string_tag_11),
                getContext().getString(R.string.find_string_tag_6)};
        // Arrays.asList gives a fixed-size view, so wrapping it in an ArrayList hands the adapter
        // a list that can grow or shrink.
        adapter.setData(new ArrayList<>(Arrays.asList(stickers)));
    }

    public void setOnStyleListener(OnStyleListener listener) {
        this.styleListener = listener;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
