/*
 * Abstract tree node that also handles pointer input, sharing one default ActivityHelper.
 */
package app.coroutine;

import app.sticker.ActivityHelper;
import node.TreeNode;
import pointer.PointerHandler;

public abstract class BaseSession extends TreeNode implements PointerHandler {
    public static final ActivityHelper DEFAULT_CONFIG = new ActivityHelper(1, false);
}
