package core.flow;

/** Something a DispatchPolicy dispatches to: the policy says whether it is on and which continuations it resumes. */
public interface DispatchTarget {
}
