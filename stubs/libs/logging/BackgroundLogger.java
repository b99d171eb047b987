// Stand-in for an obfuscated Facebook SDK logger (com.facebook internals, not public): ConfigCheckTask kind 7 flushes
// its logs under the crash shield. Its implementers do the work.
package logging;

public interface BackgroundLogger {
    void flushLogs();
}
