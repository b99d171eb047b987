/*
 * A fixed three-name set that cannot be changed: add or remove throws
 * UnsupportedOperationException. Membership checks go through the backing HashSet.
 */
package login;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The Facebook permissions that count as publish permissions besides those named "publish..." / "manage...". */
public final class LoginPermissions {
    public static final Set<String> permissions = Collections.unmodifiableSet(
            new HashSet<>(java.util.Arrays.asList("ads_management", "create_event", "rsvp_event")));

    private LoginPermissions() {
    }
}
