package slots

/** The row whose variable's slots ApiCallback kind 5 prints. */
class SlotHolder
