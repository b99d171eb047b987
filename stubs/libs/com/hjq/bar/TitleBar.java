// Stand-in for TitleBar (com.hjq:titlebar, not served here): a bar with a left item, a centred title and a right item.
package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Left, title and right TextViews in a FrameLayout; clicks go to the OnTitleBarListener. Layout
 * attributes read by name (declare them in attrs.xml to use them): title, leftTitle, rightTitle,
 * leftIcon, rightIcon, lineVisible (a divider along the bottom). Without a title attribute the
 * title is the activity's title.
 *
 * The one-letter fields are the names the app's callers use: m the title TextView; u, v the
 * width and height in px given to an icon shown beside the title (0: its own size); y the
 * gravity of that icon against the title text (Gravity.START, TOP, END or BOTTOM); B the tint
 * colour of that icon (0: no tint).
 */
public class TitleBar extends FrameLayout implements View.OnLayoutChangeListener {
    private static ITitleBarStyle defaultStyle = new ITitleBarStyle() {
    };

    private final TextView leftView;
    public final TextView m;
    private final TextView rightView;
    private final View line;
    public int u;
    public int v;
    public int y = Gravity.START;
    public int B;
    private OnTitleBarListener listener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        defaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = defaultStyle;
        int padding = style.getChildHorizontalPadding(context);
        leftView = item(Gravity.START | Gravity.CENTER_VERTICAL, style.getLeftTitleColor(context), style.getChildTitleSize(context), padding);
        m = item(Gravity.CENTER, style.getTitleColor(context), style.getTitleSize(context), 0);
        m.setMaxLines(1);
        m.setEllipsize(TextUtils.TruncateAt.END);
        rightView = item(Gravity.END | Gravity.CENTER_VERTICAL, style.getRightTitleColor(context), style.getChildTitleSize(context), padding);
        line = new View(context);
        line.setBackgroundColor(0xFFECECEC);
        line.setVisibility(GONE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        if (getBackground() == null) {
            setBackground(style.getTitleBarBackground(context));
        }
        setMinimumHeight(style.getTitleBarHeight(context));
        setLeftIcon(style.getBackButtonDrawable(context));

        Activity activity = activityOf(context);
        if (activity != null && activity.getTitle() != null) {
            m.setText(activity.getTitle());
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if (value == null) {
                    continue;
                }
                // Attributes are matched by their bare name and read as raw strings here, not
                // through a styleable TypedArray as the library reads them, so a theme reference
                // such as ?attr/... is not resolved in this stub.
                switch (name) {
                    case "title":
                        m.setText(text(value));
                        break;
                    case "leftTitle":
                        leftView.setText(text(value));
                        break;
                    case "rightTitle":
                        rightView.setText(text(value));
                        break;
                    case "leftIcon":
                        setLeftIcon(drawable(value));
                        break;
                    case "lineVisible":
                        line.setVisibility(Boolean.parseBoolean(value) ? VISIBLE : GONE);
                        break;
                    case "rightIcon":
                        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable(value), null);
                        break;
                    default:
                        break;
                }
            }
        }
        leftView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLeftClick(view);
            }
        });
        m.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTitleClick(view);
            }
        });
        rightView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRightClick(view);
            }
        });
        addOnLayoutChangeListener(this);
    }

    private TextView item(int gravity, int color, float sizeSp, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(padding, 0, padding, 0);
        view.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener onTitleBarListener) {
        listener = onTitleBarListener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        m.setText(title);
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getText(id));
    }

    public CharSequence getTitle() {
        return m.getText();
    }

    public TitleBar setLeftTitle(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /** Shows an icon beside the title, sized by u / v, tinted by B and placed by y. */
    public TitleBar setTitleIcon(Drawable drawable) {
        if (drawable != null) {
            drawable = drawable.mutate();
            int width = u > 0 ? u : drawable.getIntrinsicWidth();
            int height = v > 0 ? v : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
            if (B != 0) {
                drawable.setColorFilter(B, PorterDuff.Mode.SRC_IN);
            }
        }
        int gravity = Gravity.getAbsoluteGravity(y, getLayoutDirection());
        m.setCompoundDrawables(
                (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? drawable : null,
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? drawable : null,
                (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? drawable : null,
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? drawable : null);
        return this;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return m;
    }

    public TextView getRightView() {
        return rightView;
    }

    /** Keeps the title centred and clear of the left and right items whenever the bar is laid out. */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int side = Math.max(leftView.getWidth(), rightView.getWidth());
        LayoutParams params = (LayoutParams) m.getLayoutParams();
        if (params.leftMargin != side || params.rightMargin != side) {
            params.leftMargin = side;
            params.rightMargin = side;
            post(() -> m.setLayoutParams(params));
        }
    }

    private CharSequence text(String value) {
        return value.startsWith("@") ? getResources().getText(Integer.parseInt(value.substring(1))) : value;
    }

    /**
     * Only an @ resource reference gives a drawable in this stub; a literal colour value such as
     * #FF0000 gives null, where a TypedArray read would give a ColorDrawable.
     */
    private Drawable drawable(String value) {
        return value.startsWith("@") ? getContext().getDrawable(Integer.parseInt(value.substring(1))) : null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
