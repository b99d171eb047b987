/*
 * Implements RetryTask by holding a SendSuccessTask; it declares no methods of its own.
 */
package app.core;

public final class ResultForwarder implements RetryTask {
    public final SendSuccessTask manager;

    public ResultForwarder(SendSuccessTask sendSuccessTask) {
        this.manager = sendSuccessTask;
    }
}
