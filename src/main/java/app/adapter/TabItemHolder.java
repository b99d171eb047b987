/*
 * Shows one tab: its title text, plus an underline view that is visible only on the selected tab.
 * On each bind it compares the title's current size with the target size and, if they differ, runs
 * a 100 ms integer animation between the normal and selected sizes, with this holder as the update
 * listener that applies each frame. The two constructors differ only in the variant they store,
 * and both variants behave the same.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guangshen.beambox.R;

import app.base.BaseAdapter2;
import app.recycler.BaseViewHolder;

public final class TabItemHolder extends BaseViewHolder implements ValueAnimator.AnimatorUpdateListener {

    public final TextView titleView;
    public final View lineView;
    public final BaseAdapter2 adapter;
    /**
     * Pixel sizes from the sp_14 and sp_15 dimensions, truncated to int. They are applied with
     * unit 0, TypedValue.COMPLEX_UNIT_PX, so no further scaling happens.
     */
    public final int normalTextSize;
    public final int selectedTextSize;
    public final int variant;

    public TabItemHolder(StickerTabAdapter stickerTabAdapter) {
        super(stickerTabAdapter, R.layout.tab_item_sliding);
        this.variant = 1;
        this.titleView = (TextView) this.itemView.findViewById(R.id.tv_tab_sliding_title);
        this.lineView = this.itemView.findViewById(R.id.v_tab_sliding_line);
        this.adapter = stickerTabAdapter;
        this.normalTextSize = (int) stickerTabAdapter.getResources().getDimension(R.dimen.sp_14);
        this.selectedTextSize = (int) stickerTabAdapter.getResources().getDimension(R.dimen.sp_15);
        // Every new holder starts at the normal size, so the first bind of the selected tab
        // animates it up.
        this.titleView.setTextSize(0, this.normalTextSize);
        if (stickerTabAdapter.useGrid) {
            View view = this.itemView;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // In grid mode the row is stretched to match_parent (-1), so each tab fills its grid
            // cell.
            layoutParams.width = -1;
            view.setLayoutParams(layoutParams);
        }
    }

    public TabItemHolder(StickerTabAdapter stickerTabAdapter, byte type) {
        super(stickerTabAdapter, R.layout.tab_item_sliding);
        this.variant = 0;
        this.titleView = (TextView) this.itemView.findViewById(R.id.tv_tab_sliding_title);
        this.lineView = this.itemView.findViewById(R.id.v_tab_sliding_line);
        this.adapter = stickerTabAdapter;
        this.normalTextSize = (int) stickerTabAdapter.getResources().getDimension(R.dimen.sp_14);
        this.selectedTextSize = (int) stickerTabAdapter.getResources().getDimension(R.dimen.sp_15);
        this.titleView.setTextSize(0, this.normalTextSize);
        if (stickerTabAdapter.useGrid) {
            View view = this.itemView;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = -1;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (this.variant) {
            case 0:
                // ofInt yields Integer values, so each value is unboxed to int and then widened to
                // float for setTextSize.
                final float n = (int) ((ValueAnimator) valueAnimator).getAnimatedValue();
                this.titleView.setTextSize(0, n);
                break;
            default:
                final float n2 = (int) ((ValueAnimator) valueAnimator).getAnimatedValue();
                this.titleView.setTextSize(0, n2);
                break;
        }
    }

    @Override
    public void bind(final int n) {
        switch (this.variant) {
            case 0:
                final StickerTabAdapter stickerTabAdapter = (StickerTabAdapter) this.adapter;
                // Items must be CharSequence titles; otherwise this cast fails.
                final CharSequence charSequence = (CharSequence) stickerTabAdapter.getItem(n);
                final TextView titleView = this.titleView;
                titleView.setText(charSequence);
                // Marks the title as selected, so any state-list color on it follows the chosen
                // tab.
                titleView.setSelected(stickerTabAdapter.selectedPosition == n);
                int visibility;
                if (stickerTabAdapter.selectedPosition == n) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.INVISIBLE;
                }
                this.lineView.setVisibility(visibility);
                // The current size is truncated the same way as the stored sizes, so a tab already
                // at its target compares equal and is not animated again when it is rebound.
                final int textSize = (int) titleView.getTextSize();
                if (stickerTabAdapter.selectedPosition == n) {
                    if (textSize != this.selectedTextSize) {
                        // Where 1 sp is 3 px, normal is 42 px and selected is 45 px, so a newly
                        // selected tab at 42 px animates from 42 to 45. The animation always
                        // starts from the opposite end size, not from the current size.
                        final ValueAnimator ofInt = ValueAnimator.ofInt(this.normalTextSize, this.selectedTextSize);
                        ofInt.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
                        ofInt.setDuration(100L);
                        ofInt.start();
                    }
                    break;
                }
                if (textSize != this.normalTextSize) {
                    // A tab that has lost the selection animates back from the selected size to
                    // the normal size.
                    final ValueAnimator ofInt2 = ValueAnimator.ofInt(this.selectedTextSize, this.normalTextSize);
                    ofInt2.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
                    ofInt2.setDuration(100L);
                    ofInt2.start();
                    break;
                }
                break;
            default:
                final StickerTabAdapter stickerTabAdapter2 = (StickerTabAdapter) this.adapter;
                final CharSequence charSequence2 = (CharSequence) stickerTabAdapter2.getItem(n);
                final TextView titleView2 = this.titleView;
                titleView2.setText(charSequence2);
                titleView2.setSelected(stickerTabAdapter2.selectedPosition == n);
                int visibility2;
                if (stickerTabAdapter2.selectedPosition == n) {
                    visibility2 = View.VISIBLE;
                } else {
                    visibility2 = View.INVISIBLE;
                }
                this.lineView.setVisibility(visibility2);
                // Variant 1 holders use the same truncated comparison and the same animations as
                // variant 0.
                final int n2 = (int) titleView2.getTextSize();
                if (stickerTabAdapter2.selectedPosition == n) {
                    if (n2 != this.selectedTextSize) {
                        final ValueAnimator ofInt3 = ValueAnimator.ofInt(this.normalTextSize, this.selectedTextSize);
                        ofInt3.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
                        ofInt3.setDuration(100L);
                        ofInt3.start();
                    }
                    break;
                }
                if (n2 != this.normalTextSize) {
                    final ValueAnimator ofInt4 = ValueAnimator.ofInt(this.selectedTextSize, this.normalTextSize);
                    ofInt4.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
                    ofInt4.setDuration(100L);
                    ofInt4.start();
                    break;
                }
                break;
        }
    }
}
