/*
 * Social platforms whose toString returns the lowercase label, e.g. FACEBOOK prints facebook.
 */
package login;

public enum SocialPlatform {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    public final String label;

    SocialPlatform(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
