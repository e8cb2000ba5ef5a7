package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Caps reads at limit bytes; past the cap, read and skip return -1.
 */
public class LimitedInputStream extends InputStream {
    private final InputStream in;

    private long limit = 0;
    private long count = 0;
    private long markCount = 0;
    private long markLimit = -1;

    public LimitedInputStream(InputStream in, long limit) {
        this.in = in;
        this.limit = limit;
    }

    private long remaining() {
        return limit - count;
    }

    @Override
    public int available() throws IOException {
        int available = in.available();
        long remaining = remaining();

        // Never reports more bytes than the cap still allows.
        return available > remaining ? (int) remaining : available;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public void mark(int readLimit) {
        if (in.markSupported()) {
            markLimit = readLimit;
            markCount = 0;

            in.mark(readLimit);
        }
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        if (count < limit) {
            result = in.read();
            if (result != -1) {
                ++count;
                ++markCount;
            }
        }

        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = -1;
        if (count < limit) {
            long remaining = remaining();
            // Shrinks the request to what remains, so one read cannot cross the cap.
            if (byteCount > remaining) {
                byteCount = (int) remaining;
            }

            result = in.read(buffer, byteOffset, byteCount);

            if (result != -1) {
                count += result;
                markCount += result;
            }
        }

        return result;
    }

    /**
     * Rewinds count only when the bytes since mark fit within the mark limit; otherwise it
     * silently does nothing.
     */
    @Override
    public synchronized void reset() throws IOException {
        if (!in.markSupported()) return;
        if (markCount > markLimit) return;

        count -= markCount;
        in.reset();

        markCount = 0;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result = -1;
        if (count < limit) {
            long remaining = remaining();
            if (byteCount > remaining) {
                byteCount = remaining;
            }

            result = in.skip(byteCount);

            // Counts the bytes skipped so the cap and the mark keep track of them.
            count += result;
            markCount += result;
        }

        return result;
    }
}
