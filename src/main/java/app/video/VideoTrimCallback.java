package app.video;

/**
 * Marks the crop screen's listener of its player and trimmer (VideoCropListener); the events it
 * takes come through the player's progress listener.
 */
public interface VideoTrimCallback {
}
