/*
 * Lists the colour models, each with the number of components a colour in it has.
 */
package app.color

/** The kind of components a colour space has. */
enum class ColorModel(@JvmField val componentCount: Int) {
    Rgb(3),
    Xyz(3),
    Lab(3),
    Cmyk(4),
}
