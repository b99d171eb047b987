/*
 * Receives a single auth outcome, either an error message or a result object.
 */
package auth;

public interface ResultCallback<T> {

    void onError(String errorMessage);

    void onSuccess(Object result);
}
