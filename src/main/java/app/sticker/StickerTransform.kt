/*
 * A transform listener maps one StickerState to the state used in its place; the fixed and copy
 * states both carry a size the listener can read or replace.
 */
package app.sticker

/** A state of a sticker's size, handed through a [StickerTransformListener]. */
open class StickerState

/** A state whose size is fixed. */
class FixedStickerState(@JvmField val size: Float) : StickerState()

/** A free copy of a state with the given size. */
class StickerCopy(@JvmField val size: Float) : StickerState()

/** Turns one sticker state into the state that is used instead. */
fun interface StickerTransformListener {
    fun transform(stickerState: StickerState): StickerState
}
