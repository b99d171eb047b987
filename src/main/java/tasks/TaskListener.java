/*
 * Declares a value supplier together with the shared constant INITIAL, the in-progress operation
 * state.
 */
package tasks;

import androidx.work.Operation;

/**
 * Supplies its value on demand. INITIAL is the state an operation reports before it has
 * finished (ApiCallback kind 10 starts from it).
 */
public interface TaskListener {

    Operation.State INITIAL = Operation.IN_PROGRESS;

    Object get();
}
