package app.storage;

/**
 * Configuration parameters of the event store.
 */
public final class EventStoreConfig {
    /**
     * 10 * 1024 * 1024 is 10485760 bytes. 604800000 ms is 7 * 86400000 ms. 80 * 1024 is 81920
     * bytes.
     */
    public static final EventStoreConfig DEFAULT =
            new EventStoreConfig(
                    /* maxStorageSizeInBytes= */ 10 * 1024 * 1024,
                    /* loadBatchSize= */ 200,
                    /* criticalSectionEnterTimeoutMs= */ 10000,
                    /* eventCleanUpAge= */ 604800000, // ~7 days
                    /* maxBlobByteSizePerRow= */ 80 * 1024);

    // The maximum storage usage allowed for encoded events blob.
    public final long maxStorageSizeInBytes;

    // The number of events to load from the database at every iteration.
    public final int loadBatchSize;

    // The timeout to enter any critical section of the event store.
    public final int criticalSectionEnterTimeoutMs;

    // The amount of time events should be kept in the event store.
    public final long eventCleanUpAge;

    // The maximum size of a serialized event that can be stored in a backend.
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(
            long maxStorageSizeInBytes,
            int loadBatchSize,
            int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge,
            int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventStoreConfig) {
            EventStoreConfig that = (EventStoreConfig) o;
            // All five fields take part here and in hashCode. A new field must be added to equals,
            // hashCode and toString.
            return (this.maxStorageSizeInBytes == that.maxStorageSizeInBytes)
                    && (this.loadBatchSize == that.loadBatchSize)
                    && (this.criticalSectionEnterTimeoutMs == that.criticalSectionEnterTimeoutMs)
                    && (this.eventCleanUpAge == that.eventCleanUpAge)
                    && (this.maxBlobByteSizePerRow == that.maxBlobByteSizePerRow);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        // Each field is mixed in by multiplying then xoring, in declaration order. Equal configs
        // therefore give equal hashes.
        hash *= 1000003;
        // A long is folded to an int by xoring its high 32 bits into its low bits.
        hash ^= (maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes;
        hash *= 1000003;
        hash ^= loadBatchSize;
        hash *= 1000003;
        hash ^= criticalSectionEnterTimeoutMs;
        hash *= 1000003;
        hash ^= (eventCleanUpAge >>> 32) ^ eventCleanUpAge;
        hash *= 1000003;
        hash ^= maxBlobByteSizePerRow;
        return hash;
    }

    @Override
    public final String toString() {
        return "EventStoreConfig{"
                + "maxStorageSizeInBytes=" + maxStorageSizeInBytes
                + ", loadBatchSize=" + loadBatchSize
                + ", criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge=" + eventCleanUpAge
                + ", maxBlobByteSizePerRow=" + maxBlobByteSizePerRow
                + "}";
    }
}
