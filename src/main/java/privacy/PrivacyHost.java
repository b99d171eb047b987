package privacy;

/**
 * A screen that shows the agreement text with PrivacyLinkSpan's type-2 link, whose tap changes
 * nothing on the screen.
 */
public interface PrivacyHost {
}
