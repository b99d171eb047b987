/*
 * Centered help popup for image transfer. It builds two multi-coloured descriptions from string
 * resources and swaps the device, Bluetooth, QR-code and step images between a zh-CN set and
 * another set. It also wires the close, confirm and checkbox controls. Span offsets come from each
 * part's own length, so they match only if FragmentUtils joins the parts in order with nothing
 * between them.
 */
package com.example.nn20.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nn20.utils.AppBaseUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.fragment.FragmentUtils;
import listener.BeautySwitchListener;
import listener.PopupClickListener;

public class ImageTransferFunctionPopup extends CenterPopupView {

    /**
     * Stored by setOnActionListener; this class itself does not read it.
     */
    public OnActionListener actionListener;

    public interface OnActionListener {
    }

    public ImageTransferFunctionPopup(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_image_iransfer_function;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);

        TextView tvSection1 = findViewById(R.id.tv_section_1);
        if (tvSection1 != null) {
            String textPart1 = getContext().getString(R.string.image_transfer_operation_desc_2);
            String textPart2 = getContext().getString(R.string.image_transfer_operation_desc_3);

            // Example: parts of 5 and 8 characters give a dark span over 0 to 5 and a grey span
            // over 5 to 13, covering a 13-character string.
            String fullText = FragmentUtils.concatPair(textPart1, textPart2);

            SpannableString spannableString = new SpannableString(fullText);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at
            // either boundary of the range.
            spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#282828")),
                    0, textPart1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#666666")),
                    textPart1.length(), textPart1.length() + textPart2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvSection1.setText(spannableString);
        }

        // 为第二个文本设置富文本
        TextView tvSection2 = findViewById(R.id.tv_section_2);
        if (tvSection2 != null) {
            String textPart1 = getContext().getString(R.string.image_transfer_operation_desc_5);
            String textPart2 = getContext().getString(R.string.image_transfer_operation_desc_6);
            String textPart3 = getContext().getString(R.string.image_transfer_operation_desc_7);

// 计算第二部分的起始位置
            int start = textPart1.length();
            int end = start + textPart2.length();

// 计算第三部分的起始和结束位置
            int start2 = end;
            int end2 = start2 + textPart3.length();

// 生成完整的文本
            String fullText = FragmentUtils.joinThreeStrings(textPart1, textPart2, textPart3);
            // Example: parts of 4, 10 and 6 characters give 0 to 4 dark, 4 to 14 grey and 14 to 20
            // red, matching start, end, start2 and end2.
            SpannableString spannableString = new SpannableString(fullText);

// 设置第一段黑色
            spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#282828")),
                    0, textPart1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// 设置第二段灰色
            spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#666666")),
                    textPart1.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// 设置第三段红色
            spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#FF2B2B")),
                    start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvSection2.setText(spannableString);
        }

        // These five image views have no null checks, unlike the section texts and controls, so
        // the layout must contain all of them.
        ImageView ivDevice = findViewById(R.id.iv_device);

        ImageView ivBle = findViewById(R.id.iv_bluetooth);

        ImageView ivQrCode = findViewById(R.id.iv_qr_code);

        ImageView ivStep1 = findViewById(R.id.iv_circle_1);

        ImageView ivStep2 = findViewById(R.id.iv_circle_2);

        String systemLanguage = AppBaseUtils.getSystemLanguage();

        // Only an exact match on zh-CN picks the first image set; any other value gets the second
        // set, and systemLanguage must not be null or equals would throw.
        if (systemLanguage.equals("zh-CN")) {
            ivDevice.setImageResource(R.mipmap.icon_function_1);
            ivBle.setImageResource(R.mipmap.icon_ble_zh);
            ivQrCode.setImageResource(R.mipmap.icon_ble_qr_zh);
            ivStep1.setImageResource(R.mipmap.icon_ble_image_zh);
            ivStep2.setImageResource(R.mipmap.icon_ble_huizhang_zh);
        } else {
            ivDevice.setImageResource(R.mipmap.icon_function_2);
            ivBle.setImageResource(R.mipmap.icon_ble_en);
            ivQrCode.setImageResource(R.mipmap.icon_ble_qr_en);
            ivStep1.setImageResource(R.mipmap.icon_ble_image_en);
            ivStep2.setImageResource(R.mipmap.icon_ble_huizhang_en);
        }

        ImageView ivClose = findViewById(R.id.iv_close);
        if (ivClose != null) {
            // The close icon and the confirm button share PopupClickListener and differ only in
            // the 0 and 1 passed with this popup.
            ivClose.setOnClickListener(new PopupClickListener(this, 0));
        }

        View btnKnoww = findViewById(R.id.btn_knoww);
        if (btnKnoww != null) {
            btnKnoww.setOnClickListener(new PopupClickListener(this, 1));
        }

        LinearLayout llCheckBox = findViewById(R.id.ll_checkbox);
        CheckBox checkBox = findViewById(R.id.cb_agreement);
        // The checkbox listener is attached only when the checkbox exists. The row click handler
        // also needs the row to exist, because it is built around the checkbox.
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new BeautySwitchListener(this, 0));
            if (llCheckBox != null) {
                llCheckBox.setOnClickListener(new androidx.mediarouter.app.c_2(checkBox, 3));
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }
}
