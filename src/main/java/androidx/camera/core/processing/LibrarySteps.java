/*
 * call looks up a method by exact name and parameter types among those declared on owner itself,
 * opens it with setAccessible and invokes it, so a private method of that class can run. Inherited
 * methods are not found, because getDeclaredMethod only searches owner.
 */
package androidx.camera.core.processing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs one of a library's own deferred steps (the body of one of its lambdas, which the library
 * keeps private) on the given target and arguments, as c_2.kt does for its library kinds.
 */
public final class LibrarySteps {
    private LibrarySteps() {
    }

    /** Calls owner's method of that name and parameter types on target (null for a static step). */
    public static Object call(Class<?> owner, String name, Object target, Class<?>[] types, Object... args) {
        try {
            Method method = owner.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No step " + name + " in " + owner.getName(), e);
        }
    }
}
