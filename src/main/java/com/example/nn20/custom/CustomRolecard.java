/*
 * The caller sets the fields before showing the card. onCreate renders htmlContent into styled
 * text, wraps it in a SpannableString and colors every occurrence of each keyword.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

import app.click.ClickHandler;

/**
 * A role card of the desk partner: a title over the role's text (HTML), with each keyword shown
 * in highlightColor. The close icon runs ClickHandler kind 3.
 */
public class CustomRolecard extends CenterPopupView {
    public String title;
    public String htmlContent;
    public List<String> keywords;
    /**
     * An ARGB color int, handed to one ForegroundColorSpan per match.
     */
    public int highlightColor;

    public CustomRolecard(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_role_card;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_close).setOnClickListener(new ClickHandler(this, 3));
        // A null htmlContent gives an empty body instead of a parse.
        CharSequence text = htmlContent == null ? "" : Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY);
        SpannableString content = new SpannableString(text);
        if (keywords != null) {
            // Searches the rendered text, not the HTML, so positions match what is shown:
            // "<b>Cat</b> sits" becomes "Cat sits", and "sits" is found at 4.
            String plain = content.toString();
            for (String keyword : keywords) {
                // Each new search starts after the whole match, so matches never overlap: "aa" in
                // "aaaa" colors 0 to 2 and 2 to 4.
                for (int start = plain.indexOf(keyword); start >= 0; start = plain.indexOf(keyword, start + keyword.length())) {
                    content.setSpan(new ForegroundColorSpan(highlightColor), start, start + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }
}
