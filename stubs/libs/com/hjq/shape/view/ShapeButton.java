// Stand-in for ShapeView's ShapeButton (com.hjq:shapeview, not served here): a Button whose background its ShapeDrawableBuilder draws.
package com.hjq.shape.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.hjq.shape.builder.ShapeDrawableBuilder;

/**
 * A Button with a rounded background. In a layout it reads these attributes (any namespace; they
 * must be declared in the app's attrs.xml to be used): shape_radius, shape_solidColor,
 * shape_solidPressedColor, shape_solidDisabledColor, shape_strokeColor, shape_strokeWidth.
 */
public class ShapeButton extends Button {
    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        boolean shaped = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (name == null || value == null || !name.startsWith("shape_")) {
                continue;
            }
            shaped = true;
            switch (name) {
                case "shape_radius":
                    builder.radius = dimension(value);
                    break;
                case "shape_solidColor":
                    builder.e = color(value);
                    break;
                case "shape_solidPressedColor":
                    builder.f = color(value);
                    break;
                case "shape_solidDisabledColor":
                    builder.t = color(value);
                    break;
                case "shape_strokeColor":
                    builder.strokeColor = color(value);
                    break;
                case "shape_strokeWidth":
                    builder.strokeWidth = (int) dimension(value);
                    break;
                // Every other shape_ attribute is ignored in this stub, unlike ShapeView, which
                // also reads layout attributes for things such as per-corner radii and gradients.
                default:
                    break;
            }
        }
        if (shaped) {
            builder.b();
        }
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }

    private int color(String value) {
        if (value.startsWith("@")) {
            return getResources().getColor(Integer.parseInt(value.substring(1)), getContext().getTheme());
        }
        return Color.parseColor(value);
    }

    private float dimension(String value) {
        if (value.startsWith("@")) {
            return getResources().getDimension(Integer.parseInt(value.substring(1)));
        }
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] unit : units) {
            if (value.endsWith(unit[0])) {
                float number = Float.parseFloat(value.substring(0, value.length() - unit[0].length()));
                return TypedValue.applyDimension(Integer.parseInt(unit[1]), number, getResources().getDisplayMetrics());
            }
        }
        return Float.parseFloat(value);
    }
}
