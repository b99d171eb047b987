/*
 * A plain holder whose fields are mutable and unchecked: whoever uses it sets callbacks, state and
 * savedState directly.
 */
package registry;

import android.os.Bundle;

/**
 * The lifecycle callbacks of a CallbackFragment by tag (a Map), the lifecycle state it has reached
 * (0 not created, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed) and the state it was
 * created with.
 */
public final class CallbackRegistry {
    public Object callbacks;
    public int state;
    public Bundle savedState;
}
