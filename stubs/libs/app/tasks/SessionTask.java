// Stand-in for an obfuscated Facebook SDK task (com.facebook internals, not public): ConfigCheckTask kind 0 performs
// it under the crash shield. Its implementers do the work.
package app.tasks;

public interface SessionTask {
    void perform();
}
