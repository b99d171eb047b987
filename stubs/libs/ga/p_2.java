// Stand-in for an obfuscated class of a served library whose members are not public (TaskRunnable kind 2 is its
// posted task): under the shared lock i, a host for which d() holds is moved to state 15 by f.
package ga;

public abstract class p_2 {
    /** The lock that every host's state changes take. */
    public static final Object i = new Object();

    /** Whether the host is in the state the task acts on. */
    public abstract boolean d();

    /** Moves the host to the given state. */
    public abstract void f(int state);
}
