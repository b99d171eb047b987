/*
 * Maps 1-based barcode format numbers to names through a fixed table of 17 entries.
 */
package androidx.recyclerview.widget

/** Names of the barcode formats, numbered from 1 (8 is EAN-13, 15 is UPC-A). */
object FormatNames {
    private val NAMES = arrayOf(
        "AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128", "DATA_MATRIX", "EAN_8", "EAN_13", "ITF",
        "MAXICODE", "PDF_417", "QR_CODE", "RSS_14", "RSS_EXPANDED", "UPC_A", "UPC_E", "UPC_EAN_EXTENSION"
    )

    @JvmStatic
    fun nameOf(format: Int): String = if (format in 1..NAMES.size) NAMES[format - 1] else "null"
}
