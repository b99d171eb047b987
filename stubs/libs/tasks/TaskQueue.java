// Stand-in for an obfuscated Facebook SDK task queue (com.facebook internals, not public): ActivityRunnable kind 12
// has it process a copy of its tasks with a runner, under the crash shield. Its implementers do the work.
package tasks;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskQueue {
    /** The queued tasks. */
    public final List<Object> tasks = new ArrayList<>();

    /** Processes the given tasks with the runner. */
    public abstract void process(List<Object> tasks, Runnable runner);
}
