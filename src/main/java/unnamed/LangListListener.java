/*
 * Receives a loaded word list or the failure from SearchLangsLoader's list results.
 */
package unnamed;

import java.util.List;

public interface LangListListener {
    void onError(Exception exception);

    void onLoaded(List list);
}
