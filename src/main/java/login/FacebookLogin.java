/*
 * LoginFlow subclass with a static companion and a permission set wrapped in an
 * already-initialized Lazy.
 */
package login;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FacebookLogin extends LoginFlow {
    public static final FacebookLoginCompanion Companion = new FacebookLoginCompanion();
    public static final Lazy permissionSet$delegate = LazyKt.lazyOf(LoginPermissions.permissions);
}
