package http2;

import java.util.Arrays;

/**
 * Settings describe the configuration of a peer. Each connection has two Settings instances: one
 * sent from the local peer to the remote peer, and one sent from the remote peer to the local peer.
 */
public final class Settings2 {
    /**
     * From the spec, the "initial flow control window is 65,535 bytes."
     */
    static final int DEFAULT_INITIAL_WINDOW_SIZE = 65535;

    /**
     * Size in bytes of the table used to decode the sender's header blocks.
     */
    static final int HEADER_TABLE_SIZE = 1;
    /**
     * This peer's favored in bound stream concurrency limit. Picked by the peer that wants to limit
     * the number of streams it creates.
     */
    static final int MAX_CONCURRENT_STREAMS = 4;
    /**
     * The size of the largest frame payload this peer is willing to receive.
     */
    static final int MAX_FRAME_SIZE = 5;
    /**
     * Initial flow control window size in bytes.
     */
    static final int INITIAL_WINDOW_SIZE = 7;

    // Total number of settings.
    private static final int COUNT = 10;

    /**
     * Bitfield of which settings have values.
     */
    private int set;

    /**
     * Flag values.
     */
    private final int[] values = new int[COUNT];

    /**
     * Reset flags and values.
     */
    void clear() {
        // Both the bitfield and the values are cleared, so afterwards isSet is false and get
        // returns 0 for every id.
        set = 0;
        Arrays.fill(values, 0);
    }

    /**
     * Updates the contents of this with the contents of {@code other}.
     */
    void merge(Settings2 other) {
        // Only ids set in other overwrite this; ids unset there keep their current value here.
        for (int i = 0; i < COUNT; i++) {
            if (!other.isSet(i)) continue;
            set(i, other.get(i));
        }
    }

    /**
     * Writes {@code value} as the value of {@code id}.
     *
     * @return this
     */
    Settings2 set(int id, int value) {
        // Ids outside 0..9 are dropped without error, so the bitfield only ever holds bits 0 to 9.
        if (id >= 0 && id < values.length) { // Discard unknown settings.
            set |= (1 << id);
            values[id] = value;
        }
        return this;
    }

    /**
     * Returns the value for {@code id}, or 0 if unset.
     */
    int get(int id) {
        // Returns 0 both for an unset id and for one set to 0. An id outside 0..9 throws
        // ArrayIndexOutOfBoundsException.
        return values[id];
    }

    /**
     * Returns the flag value for {@link #HEADER_TABLE_SIZE}.
     */
    int headerTableSize() {
        // -1 means the peer never sent this setting, which keeps it distinct from a real value of
        // 0.
        return ((set & (1 << HEADER_TABLE_SIZE)) != 0) ? values[HEADER_TABLE_SIZE] : -1;
    }

    /**
     * Returns the flag value for {@link #INITIAL_WINDOW_SIZE}.
     */
    int initialWindowSize() {
        // Falls back to 65,535 bytes when the setting was never received.
        return ((set & (1 << INITIAL_WINDOW_SIZE)) != 0)
                ? values[INITIAL_WINDOW_SIZE]
                : DEFAULT_INITIAL_WINDOW_SIZE;
    }

    int maxConcurrentStreams(int defaultValue) {
        return ((set & (1 << MAX_CONCURRENT_STREAMS)) != 0) ? values[MAX_CONCURRENT_STREAMS] : defaultValue;
    }

    int maxFrameSize(int defaultValue) {
        return ((set & (1 << MAX_FRAME_SIZE)) != 0) ? values[MAX_FRAME_SIZE] : defaultValue;
    }

    /**
     * Returns true if a value has been set for {@code id}.
     */
    boolean isSet(int id) {
        return ((set & (1 << id)) != 0);
    }

    /**
     * Returns the number of values in use.
     */
    int size() {
        // One per set bit. For example, ids 1, 4 and 7 set gives 3.
        return Integer.bitCount(set);
    }
}
