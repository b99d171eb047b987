package app.core;

/** Something that retries connections through a SendSuccessTask (ResultForwarder keeps the manager it works for). */
public interface RetryTask {
}
