/*
 * Three thread-safety choices, compared by identity like any enum constant.
 */
package core.functional;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE
}
