package login;

/** FacebookLogin's companion (its static side). */
public final class FacebookLoginCompanion {
}
