/*
 * run ignores kind and passes saved straight to onSaveResult, so the listener sees the outcome on
 * whichever thread runs this Runnable.
 */
package androidx.camera.camera2.interop

import app.callback2.CheckedChangeListener

/**
 * Hands the outcome of an image save to its listener on the thread this is posted to. [kind] 5
 * (the only one the code posts) reports whether the save worked.
 */
class c_2(@JvmField val kind: Int, @JvmField val listener: CheckedChangeListener, @JvmField val saved: Boolean) : Runnable {
    override fun run() {
        listener.onSaveResult(saved)
    }
}
