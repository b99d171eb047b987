// Stand-in for XPopup's BubbleAttachPopupView (com.lxj:xpopup, not served here): a popup in a speech bubble next to a view.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows its layout in a bubble below the builder's atView (above it when there is no room
 * below), with an arrow pointing at the view; isCenterHorizontal centres the bubble on the view.
 */
public class BubbleAttachPopupView extends BasePopupView {
    private final Bubble bubble = new Bubble();
    private FrameLayout frame;

    public BubbleAttachPopupView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubble.fill.setColor(color);
        return refresh();
    }

    public BubbleAttachPopupView setBubbleShadowSize(int size) {
        bubble.shadowSize = size;
        return refresh();
    }

    public BubbleAttachPopupView setBubbleShadowColor(int color) {
        bubble.shadowColor = color;
        return refresh();
    }

    public BubbleAttachPopupView setArrowWidth(int width) {
        bubble.arrowWidth = width;
        return refresh();
    }

    public BubbleAttachPopupView setArrowHeight(int height) {
        bubble.arrowHeight = height;
        return refresh();
    }

    public BubbleAttachPopupView setArrowRadius(int radius) {
        bubble.arrowRadius = radius;
        return refresh();
    }

    private BubbleAttachPopupView refresh() {
        if (frame != null) {
            int pad = bubble.shadowSize;
            frame.setPadding(pad, pad + (bubble.arrowUp ? bubble.arrowHeight : 0), pad,
                    pad + (bubble.arrowUp ? 0 : bubble.arrowHeight));
            frame.invalidate();
        }
        return this;
    }

    @Override
    protected int defaultMaxWidth(int width) {
        return width;
    }

    @Override
    protected View wrapImplView(View implView) {
        frame = new FrameLayout(getContext());
        frame.setBackground(bubble);
        ViewGroup.LayoutParams params = implView.getLayoutParams();
        frame.addView(implView, params != null ? params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
        return frame;
    }

    @Override
    protected int[] placeContent(int width, int height, int contentWidth, int contentHeight) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return super.placeContent(width, height, contentWidth, contentHeight);
        }
        int[] mine = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(mine);
        anchor.getLocationOnScreen(at);
        int anchorLeft = at[0] - mine[0];
        int anchorTop = at[1] - mine[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        boolean below = anchorBottom + contentHeight <= height || anchorTop - contentHeight < 0;
        int top = below ? anchorBottom : anchorTop - contentHeight;
        int anchorCentre = anchorLeft + anchor.getWidth() / 2;
        int left = popupInfo.isCenterHorizontal ? anchorCentre - contentWidth / 2 : anchorLeft;
        left = Math.max(0, Math.min(left, width - contentWidth));
        if (bubble.arrowUp != below || bubble.arrowX != anchorCentre - left) {
            bubble.arrowUp = below;
            bubble.arrowX = anchorCentre - left;
            post(() -> {
                refresh();
                requestLayout();
            });
        }
        return new int[]{left, top};
    }

    /** The bubble: a rounded box with a shadow and an arrow on the side facing the anchor. */
    private static final class Bubble extends Drawable {
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        final RectF box = new RectF();
        int shadowSize;
        int shadowColor = 0x33000000;
        int arrowWidth;
        int arrowHeight;
        int arrowRadius;
        boolean arrowUp = true;
        int arrowX = -1;

        Bubble() {
            fill.setColor(0xFFFFFFFF);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            box.set(bounds.left + shadowSize, bounds.top + shadowSize + (arrowUp ? arrowHeight : 0),
                    bounds.right - shadowSize, bounds.bottom - shadowSize - (arrowUp ? 0 : arrowHeight));
            float corner = Math.min(box.height() / 2, shadowSize + 8f);
            path.reset();
            path.addRoundRect(box, corner, corner, Path.Direction.CW);
            if (arrowWidth > 0 && arrowHeight > 0) {
                float x = arrowX < 0 ? box.centerX() : Math.max(box.left + corner + arrowWidth / 2f,
                        Math.min(arrowX, box.right - corner - arrowWidth / 2f));
                Path arrow = new Path();
                float base = arrowUp ? box.top : box.bottom;
                float tip = arrowUp ? box.top - arrowHeight : box.bottom + arrowHeight;
                arrow.moveTo(x - arrowWidth / 2f, base);
                arrow.lineTo(x, tip);
                arrow.lineTo(x + arrowWidth / 2f, base);
                arrow.close();
                path.op(arrow, Path.Op.UNION);
            }
            if (shadowSize > 0) {
                fill.setShadowLayer(shadowSize, 0, 0, shadowColor);
            } else {
                fill.clearShadowLayer();
            }
            fill.setPathEffect(arrowRadius > 0 ? new android.graphics.CornerPathEffect(arrowRadius) : null);
            canvas.drawPath(path, fill);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
