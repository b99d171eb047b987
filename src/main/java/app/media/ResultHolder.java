/*
 * Result subtype that wraps one ResultValue in a final field.
 */
package app.media;

public final class ResultHolder extends BaseResult {
    public final ResultValue holder;

    public ResultHolder(ResultValue holder) {
        this.holder = holder;
    }
}
