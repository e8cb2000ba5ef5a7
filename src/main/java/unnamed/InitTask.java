/*
 * Runs app initialization in the background by opening WordDatabase and StatsRepository with the
 * callback's context, reporting 50 then 100 percent progress. The outcome goes to the callback's
 * onError, with null meaning success, and AppInitializer's flag is then cleared so another run can
 * start.
 */
package unnamed;

class InitTask extends BackgroundTask {
    private final InitCallback callback;

    public InitTask(InitCallback initCallback) {
        this.callback = initCallback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return initInBackground((Void[]) params);
    }

    public Boolean initInBackground(Void... params) {
        // The returned instance is discarded; the call only gets the shared database set up while
        // a real context is at hand.
        WordDatabase.getInstance(this.callback.getContext());
        publishProgress(new Integer[]{50});
        StatsRepository.getInstance(this.callback.getContext());
        publishProgress(new Integer[]{100});
        return true;
    }

    public void onResult(Boolean success) {
        super.onPostExecute(success);
        this.callback.onError(success.booleanValue() ? null : new RuntimeException("Initialization failed"));
        AppInitializer.initializing = false;
    }

    @Override // unnamed.BackgroundTask
    public void onFailure(Exception exc) {
        super.onFailure(exc);
        if (this.callback != null) {
            this.callback.onError(exc);
        } else {
            exc.printStackTrace();
        }
        // Cleared on failure as well, so a later initialize call can start a new run.
        AppInitializer.initializing = false;
    }

    @Override
    public void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    public void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        this.callback.onProgress(progress[0].intValue());
    }
}
