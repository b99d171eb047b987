/*
 * The only instance is created eagerly, and the private constructor prevents any other.
 */
package sdk;

/** The analytics SDK's shared state; INSTANCE is the one instance. */
public final class SdkState {
    public static final SdkState INSTANCE = new SdkState();

    private SdkState() {
    }
}
