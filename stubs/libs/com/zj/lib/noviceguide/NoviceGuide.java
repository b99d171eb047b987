// Stand-in for NoviceGuide (com.zj.lib:noviceguide, not served here): a dimmed overlay over the activity with a hole around one view and a guide layout.
package com.zj.lib.noviceguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen overlay added to the activity's decor view by a(): it paints colour m over the
 * screen and clears a rounded hole (radius l) around view i with paint q, inflates layout k below
 * the hole (above it when there is no room) and hands it to listener n. The one-letter fields
 * are the names the app's callers use: i the highlighted view, k the guide layout, l the hole's
 * corner radius in px, m the overlay colour, n the layout listener, o the highlighted view's
 * rect on screen, p this overlay's rect on screen, q the paint that clears the hole, r the hole
 * in overlay coordinates, s the decor view the overlay is shown in (post work on it).
 * Touches on the overlay do not reach the activity; dismiss() removes it.
 */
public class NoviceGuide extends FrameLayout {
    public View i;
    public int k;
    public float l;
    public int m = 0xB3000000;
    public we.a_2 n;
    public Rect o = new Rect();
    public Rect p = new Rect();
    public Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF r = new RectF();
    public ViewGroup s;

    private Activity relyActivity;
    private View guideLayout;

    public NoviceGuide(Context context) {
        super(context);
        setClickable(true);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (context instanceof Activity) {
            relyActivity = (Activity) context;
        }
    }

    public void setRelyActivity(Activity activity) {
        relyActivity = activity;
    }

    /** Shows the guide over the activity. */
    public void a() {
        if (relyActivity == null || getParent() != null) {
            return;
        }
        s = (ViewGroup) relyActivity.getWindow().getDecorView();
        s.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (k != 0) {
            guideLayout = LayoutInflater.from(getContext()).inflate(k, this, false);
            addView(guideLayout);
            if (n != null) {
                n.a(this, guideLayout);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Removes the guide. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void measureHole() {
        r.setEmpty();
        if (i == null || !i.isShown()) {
            return;
        }
        int[] at = new int[2];
        i.getLocationOnScreen(at);
        o.set(at[0], at[1], at[0] + i.getWidth(), at[1] + i.getHeight());
        getLocationOnScreen(at);
        p.set(at[0], at[1], at[0] + getWidth(), at[1] + getHeight());
        r.set(o.left - p.left, o.top - p.top, o.right - p.left, o.bottom - p.top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        measureHole();
        if (guideLayout == null) {
            return;
        }
        int width = guideLayout.getMeasuredWidth();
        int height = guideLayout.getMeasuredHeight();
        int screenHeight = bottom - top;
        int y;
        if (r.isEmpty()) {
            y = (screenHeight - height) / 2;
        } else if (r.bottom + height <= screenHeight) {
            y = (int) r.bottom;
        } else {
            y = Math.max(0, (int) r.top - height);
        }
        int x = (right - left - width) / 2;
        guideLayout.layout(x, y, x + width, y + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(m);
        if (!r.isEmpty()) {
            canvas.drawRoundRect(r, l, l, q);
        }
        super.dispatchDraw(canvas);
    }
}
