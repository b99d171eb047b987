// Stand-in for XBanner's Transformer (com.github.xiaohaibin:XBanner, not served here): the page-change animations a banner can use.
package com.stx.xhb.androidx.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public enum Transformer {
    /** Pages slide side by side. */
    Default {
        @Override
        public ViewPager.PageTransformer create() {
            return (page, position) -> {
                page.setRotationY(0);
                page.setTranslationX(0);
            };
        }
    },
    /** Pages turn like the faces of a cube. */
    Cube {
        @Override
        public ViewPager.PageTransformer create() {
            return (View page, float position) -> {
                if (position < -1 || position > 1) {
                    page.setRotationY(0);
                    return;
                }
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(90f * position);
            };
        }
    };

    public abstract ViewPager.PageTransformer create();
}
