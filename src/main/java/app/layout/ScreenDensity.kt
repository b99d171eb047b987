/*
 * With density 2, 16 dp is 32 px.
 */
package app.layout

/** The screen's density and font scale, for turning dp and sp into pixels. */
interface ScreenDensity {
    val density: Float
    val fontScale: Float
}
