/*
 * Wraps an open file stream's descriptor as a DescriptorRange, and closing it closes the stream
 * that owns the descriptor.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;

class StreamDescriptor extends DescriptorRange {
    private FileInputStream stream;

    public StreamDescriptor(FileInputStream in, int offset, int size) throws IOException {
        super(in.getFD(), offset, size);
        stream = in;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
