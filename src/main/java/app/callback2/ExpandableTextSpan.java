/*
 * Clickable link inside the artwork description TextView that switches it between full and
 * shortened text. When collapsed is false, a click shows the full description with no line limit
 * and calls setExpandableText with true. When it is true, a click limits the view to two lines
 * ending in an ellipsis and calls setEllipsizedText.
 */
package app.callback2;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.guangshen.beambox.R;

// ==================== ExpandableTextSpan ====================
public final class ExpandableTextSpan extends ClickableSpan {

    /**
     * Decides the click's effect: false expands, true shrinks to two lines.
     */
    public final boolean collapsed;
    public final TextView textView;
    public final ArtworkDetailActivity activity;

    public ExpandableTextSpan(ArtworkDetailActivity artworkDetailActivity, TextView textView, boolean z) {
        this.activity = artworkDetailActivity;
        this.textView = textView;
        this.collapsed = z;
    }

    @Override
    public final void onClick(View view) {
        ArtworkDetailActivity artworkDetailActivity = this.activity;
        TextView textView = this.textView;
        boolean z = this.collapsed;
        if (!z) {
            textView.setText(artworkDetailActivity.artworkDescription);
            // Integer.MAX_VALUE removes the line limit that the shortened form set.
            textView.setMaxLines(Integer.MAX_VALUE);
            artworkDetailActivity.setExpandableText(textView, artworkDetailActivity.artworkDescription, true);
            return;
        }
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        artworkDetailActivity.setEllipsizedText(textView, artworkDetailActivity.artworkDescription);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The link colour is read from resources on each draw, and the underline is turned off so
        // the link appears as plain coloured text.
        textPaint.setColor(activity.getResources().getColor(R.color.color_5E59F7, null));
        textPaint.setUnderlineText(false);
    }
}
