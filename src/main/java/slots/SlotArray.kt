/*
 * Holds nine float slots, all 0 until written.
 */
package slots

/** Nine weighted slots of one variable; ApiCallback kind 5 prints them in order. */
class SlotArray {
    @JvmField
    val slots = FloatArray(9)
}
