package app.activity;

/**
 * Marks an activity that lets web pages in its BrowserView pick files; BrowserChromeClient offers
 * the file chooser only to such activities.
 */
public interface FileChooserHost {
}
