/*
 * Animator listener that finishes a card-style flip between an image and a scroll view. When the
 * animator it is attached to ends, it swaps which of the two views is shown. It then starts a
 * second 300 ms decelerating rotation of flipView about the Y axis from -90 to 0 degrees. Mode 0
 * reveals the scroll view; any other mode reveals the image.
 */
package app.callback2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;

public final class FlipAnimationListener extends AnimatorListenerAdapter {
    public final int mode;
    public final ImageView frontView;
    public final ScrollView scrollView;
    public final View flipView;

    public FlipAnimationListener(ImageView imageView, ScrollView scrollView, View view, int i) {
        this.mode = i;
        this.frontView = imageView;
        this.scrollView = scrollView;
        this.flipView = view;
    }

    @Override // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                this.frontView.setVisibility(View.GONE);
                this.scrollView.setVisibility(View.VISIBLE);
                // At -90 degrees the view is edge-on, so the newly shown content starts invisible
                // and turns to face the viewer.
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.flipView, "rotationY", -90.0f, 0.0f);
                ofFloat.setDuration(300L);
                ofFloat.setInterpolator(new DecelerateInterpolator());
                ofFloat.start();
                return;
            default:
                this.frontView.setVisibility(View.VISIBLE);
                this.scrollView.setVisibility(View.GONE);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.flipView, "rotationY", -90.0f, 0.0f);
                ofFloat2.setDuration(300L);
                ofFloat2.setInterpolator(new DecelerateInterpolator());
                ofFloat2.start();
                return;
        }
    }
}
