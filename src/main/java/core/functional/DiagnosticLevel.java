/*
 * Three severity levels: warning, error or hidden.
 */
package core.functional;

public enum DiagnosticLevel {
    WARNING,

    ERROR,

    HIDDEN
}
