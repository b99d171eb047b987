/*
 * Callback interface that receives a progress position and total duration, both in milliseconds.
 */
package media.cast.events;

public interface ProgressListener {
	void onProgressUpdated(long progressMs, long durationMs);
}
