/*
 * Presents the readers of one asset kind from several loaders as a single reader. Each page
 * request goes to the first loader in list order whose reader for that kind has the page, so
 * earlier loaders take precedence when several have the same page.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class CompositeDataSource extends PackReader {
    private final AssetType kind;
    private final List sources;

    public CompositeDataSource(List sources, AssetType kind) {
        this.sources = sources;
        this.kind = kind;
    }

    @Override
    public boolean hasPage(int page) {
        // Stays false when the list is empty or no reader has the page.
        boolean result = false;

        for (Object sourceObj : this.sources) {
            if (((SourceLoader) sourceObj).getSource(this.kind).hasPage(page)) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public InputStream openPage(int page) throws IOException {
        // Returns null rather than throwing when no reader has the page.
        InputStream result = null;

        for (Object sourceObj : this.sources) {
            if (((SourceLoader) sourceObj).getSource(this.kind).hasPage(page)) {
                result = ((SourceLoader) sourceObj).getSource(this.kind).openPage(page);
                break;
            }
        }

        return result;
    }

    @Override
    public DescriptorRange openPageDescriptor(int page) throws IOException {
        // The descriptor comes from the same reader that openPage would use for this page.
        DescriptorRange result = null;

        for (Object sourceObj : this.sources) {
            if (((SourceLoader) sourceObj).getSource(this.kind).hasPage(page)) {
                result = ((SourceLoader) sourceObj).getSource(this.kind).openPageDescriptor(page);
                break;
            }
        }

        return result;
    }
}
