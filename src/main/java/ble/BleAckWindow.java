/*
 * One mutable holder with two uses, chosen by constructor. The kind constructor tracks the ACK
 * state of the BLE packet batch in flight. setRange resets every counter for each new batch. The
 * four-int constructor sets kind 0 and stores a crop rectangle. toString picks its format from
 * kind, so a window made with kind 0 prints as a rectangle.
 */
package ble;

/**
 * A small window of ints used in two roles. Made with a kind (BleManager) it tracks the ACKs of
 * the batch of BLE packets in flight: the first packet index of the batch, how many packets it
 * holds, how many ACKs came back and the first packet the device reported as failed. Made with
 * four ints (the video crop screens) it is a crop rectangle in video pixels.
 */
public final class BleAckWindow {
    /**
     * Nonzero marks the ACK role; the rectangle constructor always sets 0.
     */
    public final int kind;
    /** The last packet index acknowledged; -1 while none is. */
    public int lastAck = -1;
    public int baseIndex;
    public int limit;
    public int sent;
    /**
     * Stays -1 until a failure is recorded for the batch.
     */
    public int firstFailIndex = -1;

    public int x;
    public int y;
    public int width;
    public int height;

    public BleAckWindow(int kind) {
        this.kind = kind;
    }

    public BleAckWindow(int x, int y, int width, int height) {
        this.kind = 0;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Starts a new batch of count packets from packet index start: no ACK and no failure yet. */
    public void setRange(int start, int count) {
        // setRange(40, 8) covers packets 40 to 47; the counters restart so ACKs from the previous
        // batch do not carry over.
        baseIndex = start;
        limit = count;
        lastAck = -1;
        sent = 0;
        firstFailIndex = -1;
    }

    @Override
    public String toString() {
        if (kind != 0) {
            return "BleAckWindow{base=" + baseIndex + ", limit=" + limit + ", sent=" + sent
                    + ", firstFail=" + firstFailIndex + "}";
        }
        return width + "x" + height + "@(" + x + "," + y + ")";
    }
}
