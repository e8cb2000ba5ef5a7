/*
 * Lowers the pool thread to background priority, then runs doInBackground with the stored params.
 * Any exception thrown reaches TaskFuture.done as an ExecutionException.
 */
package unnamed;

class WorkerCallable extends ParamsCallable {
    final BackgroundTask task;

    WorkerCallable(BackgroundTask t) {
        task = t;
    }

    @Override
    public Object call() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(params);
    }
}
