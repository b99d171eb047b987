// Stand-in for an obfuscated class of a served library whose members are not public (TaskRunnable kind 1 is its
// posted task): the host that the task switches off with g(false). Its implementers do the work.
package ea;

public abstract class i {
    public abstract void g(boolean z);
}
