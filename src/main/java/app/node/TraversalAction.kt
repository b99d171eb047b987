/*
 * Three outcomes: go on, skip the node's children, or stop the whole traversal.
 */
package app.node

/** What a tree traversal does after visiting a node. */
enum class TraversalAction {
    ContinueTraversal,
    SkipSubtreeAndContinueTraversal,
    CancelTraversal,
}
