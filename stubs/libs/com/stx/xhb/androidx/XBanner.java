// Stand-in for XBanner (com.github.xiaohaibin:XBanner, not served here): a ViewPager of banner images that pages by itself.
package com.stx.xhb.androidx;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per banner model, filled by the loader J; taps go to the item click
 * listener; with two or more items and auto-play on, it moves to the next page every few
 * seconds and wraps round. Dots at the bottom show the current page. The one-letter members are
 * the names the app's callers use: o the ViewPager, e() restarts the auto-play timer.
 */
public class XBanner extends FrameLayout {
    /** Fills a page's view with its model (the banner's image loader). */
    public interface a_2 {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /** A tap on a page. */
    public interface b_2 {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_MS = 3000;

    /** The image loader. */
    public a_2 J;
    private b_2 itemClickListener;
    /** The pager showing the banner pages. */
    public final ViewPager o;
    private final LinearLayout dots;
    private final List<Object> models = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private boolean autoPlay = true;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        o = new ViewPager(context);
        o.setId(View.generateViewId());
        addView(o, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int margin = dp(8);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotsParams.bottomMargin = margin;
        addView(dots, dotsParams);
        o.setAdapter(new Pages());
        o.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
                e();
            }
        });
    }

    /** Replaces the banner's items. */
    public void setBannerData(List<?> data) {
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        o.getAdapter().notifyDataSetChanged();
        o.setCurrentItem(0, false);
        dots.removeAllViews();
        for (int i = 0; models.size() > 1 && i < models.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        markDot(0);
        e();
    }

    public void setAutoPlayAble(boolean able) {
        autoPlay = able;
        e();
    }

    public void setOnItemClickListener(b_2 listener) {
        itemClickListener = listener;
    }

    public void setPageTransformer(Transformer transformer) {
        o.setPageTransformer(true, transformer.create());
    }

    private void showNext() {
        if (models.size() > 1) {
            int position = o.getCurrentItem() + 1;
            o.setCurrentItem(position % models.size(), position < models.size());
        }
    }

    /** Restarts the auto-play timer: the next page comes after the interval if auto-play applies. */
    public void e() {
        handler.removeCallbacks(next);
        if (autoPlay && models.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(next, AUTO_PLAY_MS);
        }
    }

    private void markDot(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        e();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object model = models.get(position);
            if (J != null) {
                J.loadBanner(XBanner.this, model, image, position);
            }
            image.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(XBanner.this, model, view, position);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
