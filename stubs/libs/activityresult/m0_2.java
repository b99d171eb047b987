// Stand-in for an obfuscated Facebook SDK task host (com.facebook internals, not public): TaskRunnable kind 24 runs
// its work through n0_2.a, guarded by the crash shield.
package activityresult;

public interface m0_2 {
    void a();
}
