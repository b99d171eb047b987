/*
 * Pairs a tree node with a mutable, initially null slot for pending work.
 */
package app.ui

import app.node.TreeNode

/** An element met in a tree traversal: its [node] and any work still [pending] for it. */
class TraversableElement(@JvmField val node: TreeNode) {
    @JvmField
    var pending: Any? = null
}
