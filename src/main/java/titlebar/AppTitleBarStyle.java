/*
 * Answers the title bar library's style queries from one int fixed at construction; every getter
 * asks light() again, so the palette cannot change after the style is set.
 */
package titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.guangshen.beambox.R;
import com.hjq.bar.ITitleBarStyle;

/**
 * The app's look for every TitleBar, set once in MyApplication. Flag 0 is the light bar: white
 * background, dark title and the back arrow on the left; any other flag is the dark bar with
 * white text.
 */
public class AppTitleBarStyle implements ITitleBarStyle {
    private final int flag;

    public AppTitleBarStyle(int flag) {
        this.flag = flag;
    }

    private boolean light() {
        return flag == 0;
    }

    @Override
    public Drawable getTitleBarBackground(Context context) {
        // The dark background reuses 0xFF222222, the light palette's title colour, so the two
        // palettes trade that value.
        return new ColorDrawable(light() ? Color.WHITE : 0xFF222222);
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        // Both palettes load the same back icon resource, whatever the flag.
        return context.getDrawable(R.drawable.ic_back);
    }

    @Override
    public int getTitleColor(Context context) {
        return light() ? 0xFF222222 : Color.WHITE;
    }

    @Override
    public int getLeftTitleColor(Context context) {
        return light() ? 0xFF333333 : Color.WHITE;
    }

    @Override
    public int getRightTitleColor(Context context) {
        return light() ? 0xFF333333 : Color.WHITE;
    }
}
