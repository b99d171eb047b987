/*
 * Builds an EAN-13 symbol. It checks the digits, fills 95 modules in order (start guard, six left
 * digits, centre guard, six right digits, end guard), then copies them into a one-row BitGrid
 * padded by the quiet zones. The first digit is not drawn as bars; it only picks each left digit's
 * pattern.
 */
package nd

import androidx.recyclerview.widget.FormatNames
import gd.BarcodeWriter
import java.util.EnumMap
import jd.BitGrid

/**
 * Writes EAN-13 barcodes (format 8): 12 digits get their check digit, 13 must carry the right one.
 * The bars are one module row with a quiet zone of [QUIET_ZONE] modules on each side.
 */
class BarcodeEncoder(private val kind: Int) : BarcodeWriter {

    override fun encodeBarcode(contents: String?, format: Int, hints: EnumMap<*, *>?): BitGrid? {
        require(format == 8) { "Can only encode EAN_13, but got " + FormatNames.nameOf(format) }
        require(contents != null && contents.all { it in '0'..'9' }) { "Input should only contain digits 0-9" }
        // A 12-digit input gains its computed check digit; 13 digits are verified and kept; any
        // other length, 0 included, throws.
        val digits = when (contents.length) {
            12 -> contents + checkDigit(contents)
            13 -> {
                require(checkDigit(contents.substring(0, 12)) == contents[12] - '0') { "Contents do not pass checksum" }
                contents
            }
            else -> throw IllegalArgumentException("Requested contents should be 12 or 13 digits long, but got " + contents.length)
        }
        // The count is 3 + 6 × 7 + 5 + 6 × 7 + 3 = 95. Each put returns the next free index, so
        // pos becomes 3, 45, 50 and 92 in turn.
        val modules = BooleanArray(95)
        var pos = put(modules, 0, "101")
        val parity = FIRST_DIGIT_PARITY[digits[0] - '0']
        for (i in 1..6) {
            val d = digits[i] - '0'
            // Parity bit set: the G pattern (the L pattern reversed and inverted).
            val pattern = if ((parity shr (6 - i)) and 1 == 1) R_PATTERNS[d].reversed() else L_PATTERNS[d]
            pos = put(modules, pos, pattern)
        }
        pos = put(modules, pos, "01010")
        for (i in 7..12) {
            pos = put(modules, pos, R_PATTERNS[digits[i] - '0'])
        }
        put(modules, pos, "101")
        // The width is 95 + 2 × 10 = 115 and the height 1. Module i lands at column i + 10, so the
        // quiet zone columns stay unset.
        val grid = BitGrid(modules.size + 2 * QUIET_ZONE, 1)
        modules.forEachIndexed { i, on -> if (on) grid.set(QUIET_ZONE + i, 0) }
        return grid
    }

    private fun put(modules: BooleanArray, start: Int, pattern: String): Int {
        pattern.forEachIndexed { i, c -> modules[start + i] = c == '1' }
        return start + pattern.length
    }

    private fun checkDigit(first12: String): Int {
        var sum = 0
        // Weights alternate 1, 3 from the left. For 123456789012 the sum is 92, so (10 - 2) % 10
        // gives 8. The outer % 10 turns a sum ending in 0 into 0 rather than 10.
        first12.forEachIndexed { i, c -> sum += (c - '0') * if (i % 2 == 0) 1 else 3 }
        return (10 - sum % 10) % 10
    }

    companion object {
        const val QUIET_ZONE = 10
        private val L_PATTERNS = arrayOf(
            "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011"
        )
        private val R_PATTERNS = arrayOf(
            "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000", "1110100"
        )
        // For each first digit, which of the six left digits use the G pattern (bit 5 is the first).
        private val FIRST_DIGIT_PARITY = intArrayOf(0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A)
    }
}
