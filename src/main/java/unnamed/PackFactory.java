/*
 * Holds the prefix, download plan and mode shared by concrete factories, which turn a folder path
 * into a PackReader through openSource.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public abstract class PackFactory {
    final String prefix;
    final DownloadPlan plan;
    final int mode;

    PackFactory(String _prefix,
                DownloadPlan _plan,
                int _mode) {
        this.prefix = _prefix;
        this.plan   = _plan;
        this.mode   = _mode;
    }

    public abstract PackReader openSource(Context context, String path) throws IOException;

}
