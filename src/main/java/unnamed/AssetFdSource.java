/*
 * Exposes an asset descriptor's byte range as a DescriptorRange and keeps the asset descriptor, so
 * close releases that whole asset handle.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

class AssetFdSource extends DescriptorRange {
    private final AssetFileDescriptor descriptor;

    public AssetFdSource(AssetFileDescriptor in, int offset, int size) {
        super(in.getFileDescriptor(), offset, size);
        this.descriptor = in;
    }

    @Override
    public void close() throws IOException {
        descriptor.close();
    }
}
