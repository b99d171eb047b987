/*
 * Supplies the default header and footer that SmartRefreshLayout requests when a refresh layout
 * has none of its own: a SmartBallPulseFooter and a MaterialHeader tinted with
 * common_accent_color. Both are built from the stored application instead of the passed context.
 */
package ui.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.example.nn20.MyApplication;
import com.example.nn20.other.SmartBallPulseFooter;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import compat.ColorUtils;

public final class RefreshViewFactory implements DefaultRefreshHeaderCreator,
        DefaultRefreshFooterCreator {
    public final MyApplication application;

    public RefreshViewFactory(final MyApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    public RefreshFooter createRefreshFooter(@NonNull Context context,
                                             @NonNull RefreshLayout layout) {
        MyApplication app = application;
        // The context and layout arguments are ignored, and each call returns a new footer
        // instance.
        return new SmartBallPulseFooter(app);
    }

    @NonNull  
    @Override  
    public RefreshHeader createRefreshHeader(@NonNull Context context,  
                                             @NonNull RefreshLayout layout) {
        final MyApplication app = application;  
        // ColorUtils.getColor resolves the colour resource against the application before it is
        // applied as the spinner's colour scheme.
        return new MaterialHeader(app).setColorSchemeColors(ColorUtils.getColor(app, R.color.common_accent_color));  
    }
}
