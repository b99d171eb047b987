package app.collect;

import com.stx.xhb.androidx.XBanner;

/**
 * Banner listener bound to a BadgeDeviceFragment; no behaviour of its own here.
 */
public final class BannerListenerAdapter implements XBanner.b_2, XBanner.a_2 {
    public final BadgeDeviceFragment host;

    public BannerListenerAdapter(BadgeDeviceFragment host) {
        this.host = host;
    }
}
