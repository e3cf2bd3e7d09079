package http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

/**
 * Observes server-initiated streams. {@link #NOOP_OBSERVER} returns true for every callback and
 * skips any pushed data.
 */
public interface PushObserver {
    /** Observes a newly received {@code PUSH_PROMISE} stream. */
    boolean onRequest(int streamId, List<Header> requestHeaders);

    /**
     * Observes response headers of a stream pushed by the server.
     */
    boolean onHeaders(int streamId, List<Header> responseHeaders, boolean last);

    /**
     * Observes response body of a stream pushed by the server.
     *
     * @param source a stream of the data; its size is {@code byteCount}. The implementation of this
     *     method is responsible for reading or skipping all of the data.
     * @param last when true, there are no data frames to follow.
     */
    boolean onData(int streamId, okio.BufferedSource source, int byteCount, boolean last) throws IOException;

    /** Observes a reset of a pushed stream. */
    void onReset(int streamId, ErrorCode errorCode);

    /**
     * Accepts every pushed stream, ignores resets, and discards all pushed body bytes.
     */
    PushObserver NOOP_OBSERVER = new PushObserver() {
        @Override
        public boolean onRequest(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> responseHeaders, boolean last) {
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }

        @Override
        public boolean onData(int streamId, okio.BufferedSource source, int byteCount, boolean last)
                throws IOException {
            // Skipping exactly byteCount bytes consumes this frame's data, as the onData contract
            // requires of every implementation.
            source.skip(byteCount);
            return true;
        }
    };
}
