/*
 * Sends each page selection from the pager to TablePartnerActivity.showRole, with the activity and
 * the page index, after the base callback has run.
 */
package m6;

import androidx.viewpager2.widget.ViewPager2;

import com.example.nn20.activity.TablePartnerActivity;

/** The desk partner's role pager: the page swiped to becomes the role shown. */
public final class RolePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final TablePartnerActivity activity;

    public RolePageChangeCallback(TablePartnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        TablePartnerActivity.showRole(activity, position);
    }
}
