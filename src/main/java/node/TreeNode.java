package node;

/** A node of a view's modifier chain; gesture sessions are such nodes. */
public abstract class TreeNode {
}
