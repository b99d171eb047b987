package app.collect;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.model.CustomViewsInfo;
import com.stx.xhb.androidx.XBanner;

/**
 * Banner listener bound to a BadgeDeviceFragment: loads each banner image (a CustomViewsInfo's
 * image URL) into its page, and opens a tapped banner's link in the browser screen when the banner
 * is marked as a redirect (isRedirect 1).
 */
public final class BannerListenerAdapter implements XBanner.b_2, XBanner.a_2 {
    public final BadgeDeviceFragment host;

    public BannerListenerAdapter(BadgeDeviceFragment host) {
        this.host = host;
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        if (model instanceof CustomViewsInfo && view instanceof ImageView) {
            Glide.with(view).load(((CustomViewsInfo) model).getInfo()).into((ImageView) view);
        }
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        if (model instanceof CustomViewsInfo) {
            CustomViewsInfo info = (CustomViewsInfo) model;
            if (info.getIsRedirect() == 1) {
                BrowserActivity.start(view.getContext(), info.getLinkUrl());
            }
        }
    }
}
