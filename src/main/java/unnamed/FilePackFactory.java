/*
 * Creates file-based pack readers that find their pack files through the download plan, passing no
 * prefix to the base factory.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public final class FilePackFactory extends PackFactory {
    public FilePackFactory(DownloadPlan _plan, int _mode) {
        super(null, _plan, _mode);
    }

    @Override
    public PackReader openSource(Context context, String path) throws IOException {
        return new FilePackSource(context, path, plan, mode);
    }
}
