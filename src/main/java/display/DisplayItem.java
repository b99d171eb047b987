package display;

/**
 * An item that the home screen's banner (XBanner) shows, one page each; the banner's loader
 * reads what it needs from the item's own type.
 */
public interface DisplayItem {
}
