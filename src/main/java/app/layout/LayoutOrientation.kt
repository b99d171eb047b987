package app.layout

/** The direction a layout runs in. */
enum class LayoutOrientation { Ltr, Rtl }
