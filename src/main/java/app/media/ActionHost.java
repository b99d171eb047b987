package app.media;

/** Something a media action can show; BitmapImage is the one that holds a decoded bitmap. */
public interface ActionHost {
}
