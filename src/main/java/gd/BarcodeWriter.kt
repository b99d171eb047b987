/*
 * Encodes text into a BitGrid of modules; contents, hints and the result may all be null.
 */
package gd

import java.util.EnumMap
import jd.BitGrid

/** Draws [contents] as a barcode of [format] (formats numbered as FormatNames names them). */
interface BarcodeWriter {
    fun encodeBarcode(contents: String?, format: Int, hints: EnumMap<*, *>?): BitGrid?
}
