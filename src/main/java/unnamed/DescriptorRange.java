/*
 * Describes a byte range inside an open file: the descriptor, the start offset and the length.
 * Subclasses decide what close releases.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class DescriptorRange {
    public final FileDescriptor fileDescriptor;
    public final int            offset;
    public final int            length;

    public DescriptorRange(FileDescriptor _fd,
                           int            _offset,
                           int            _length) {
        fileDescriptor = _fd;
        offset         = _offset;
        length         = _length;
    }

    public abstract void close() throws IOException;

    @Override
    public String toString() {
        // The result is the descriptor's own text, then offset and length, such as {fd, 10, 200}.
        String output = "{";

        output += fileDescriptor.toString();
        output += ", ";
        output += Integer.toString(offset);
        output += ", ";
        output += Integer.toString(length);
        output += "}";

        return output;
    }
}
