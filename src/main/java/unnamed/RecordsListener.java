package unnamed;

import java.util.List;

public interface RecordsListener {
    /** Called when records have been successfully loaded.
     *
     * @param records - loaded records
     */
    void onRecordsLoaded(List records);

    /**
     * Called with (10, 100) before loading and (100, 100) after.
     */
    void onRecordProgress(int progress, int total);

    void onRecordsFailed(Exception exception);
}
