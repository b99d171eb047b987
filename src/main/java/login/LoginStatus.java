/*
 * Outcome of a login, each constant carrying a lowercase string label.
 */
package login;

public enum LoginStatus {
    SUCCESS("success"),
    CANCEL("cancel"),
    ERROR("error");

    public final String label;

    LoginStatus(String str) {
        this.label = str;
    }
}
