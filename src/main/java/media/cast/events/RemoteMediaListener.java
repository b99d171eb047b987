package media.cast.events;

import com.google.android.gms.cast.MediaError;

import java.util.List;

import com.google.android.gms.cast.MediaQueueItem;

/**
 * Listener class for receiving remote media status updates.
 */
public abstract class RemoteMediaListener {
    /**
	 * Called when the status has been updated.
	 */
	public abstract void onStatusUpdated();
    
	/**
     * Called when metadata has been updated.
     */
    public void onMetadataUpdated() {
    }

    /**
     * Called when queue status has been updated.
     */
    public void onQueueStatusUpdated() {
    }

    /**
     * Called when the ad break status is updated.
     */
    public void onAdBreakStatusUpdated() {
    }

    /**
     * Called when the preload status is updated.
     */
    public void onPreloadStatusUpdated() {
    }

    /**
     * Called when a remote media request is being sent.
     */
    public void onSendingRemoteMediaRequest() {
    }

    /**
     * Called when a media request has completed.
     */
    public void onMediaRequestCompleted(String name, long requestId, int result, long startTimeMs, long endTimeMs) {
    }

    /**
     * Called when the queue item ids are updated.
     */
    public void onQueueItemIdsUpdated(int[] itemIds) {
    }

    /**
     * Called when queue items are inserted at the given index.
     */
    public void onQueueItemsInserted(int[] itemIds, int insertIndex) {
    }

    /**
     * Called when queue items are updated.
     */
    public void onQueueItemsUpdated(MediaQueueItem[] items) {
    }

    /**
     * Called when queue items are removed.
     */
    public void onQueueItemsRemoved(int[] itemIds) {
    }

    /**
     * Callback for queue item changes.
     */
    public void onQueueItemsChanged(List queueItems, List queueItemIds, int changeType) {
    }

    /**
     * Called when queue items are reordered.
     */
    public void onQueueItemsReordered(int[] itemIds) {
    }

    /**
     * Called when the queue has been reset.
     */
    public void onQueueReset() {
    }

    /**
     * Called when a media error is reported.
     */
    public void onMediaError(MediaError error) {
    }
}
