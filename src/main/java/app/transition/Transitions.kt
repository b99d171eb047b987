/*
 * Names the AndroidX transition classes under local aliases and forwards delayed transitions to
 * TransitionManager, which records the scene when called and animates the differences at the next
 * layout pass.
 */
package app.transition

import android.view.ViewGroup

/** A transition of the bridge classes (AndroidX transition library). */
typealias Transition = androidx.transition.Transition

/** Animates the bounds of the views that change. */
typealias BoundsTransition = androidx.transition.ChangeBounds

/** Animates the next layout change of [sceneRoot] with [transition]. */
fun beginDelayedTransition(sceneRoot: ViewGroup, transition: Transition) {
    androidx.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition)
}
