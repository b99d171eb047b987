package kg

import android.view.ViewGroup

/** The pane layout that folding feature changes are applied to. */
class i(@JvmField val layout: ViewGroup)
