package u6

/** A work constraint whose state comes from the tracker [a]. */
open class c_2(@JvmField val a: d_2)
