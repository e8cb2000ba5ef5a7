/* Stand-in for the help-desk SDK's missing part (written from its callers): fetches the FAQ when the cache is stale. */
package unnamed;

public class SolutionsUpdateMessage extends ServiceMessage {
    private boolean forced;

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }
}
