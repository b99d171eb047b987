/*
 * isAttached starts false, and the class itself never changes it.
 */
package app.node

/** A node of a UI tree; it takes part in traversals while attached. */
open class TreeNode {
    @JvmField
    var isAttached: Boolean = false
}
