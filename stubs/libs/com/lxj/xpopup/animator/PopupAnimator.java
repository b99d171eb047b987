// Stand-in for XPopup's PopupAnimator (com.lxj:xpopup, not served here): animates a popup's content in and out.
package com.lxj.xpopup.animator;

import android.view.View;

/** Animates targetView (the popup's content) when the popup shows and dismisses. */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration = 250;

    public PopupAnimator() {
    }

    public PopupAnimator(View targetView, int animationDuration) {
        this.targetView = targetView;
        this.animationDuration = animationDuration;
    }

    /** Puts the target in its hidden starting state. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
