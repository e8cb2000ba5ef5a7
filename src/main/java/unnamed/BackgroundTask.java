/*
 * Runs work on a shared thread pool and reports back through a Handler, in the manner of
 * AsyncTask. execute marks the task RUNNING, stores the params in the WorkerCallable and submits
 * the TaskFuture. The callable runs doInBackground on a pool thread, and TaskFuture.done posts a
 * coded message to the static ResultHandler. The handler then calls finish, onCancelled, onFailure
 * or onProgressUpdate on its own thread.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(32);
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    /**
     * 4 core threads and up to 32; extra threads start only once 32 tasks are queued and stop as
     * soon as they idle. When all are busy, the oldest queued task is dropped and never runs.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 32, 0L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * A Handler built with no Looper binds to the thread that first initializes this class, so
     * callbacks run there.
     */
    static final ResultHandler handler = new ResultHandler();
    private volatile TaskState status = TaskState.PENDING;
    private final ParamsCallable worker = new WorkerCallable(this);
    private final FutureTask future = new TaskFuture(this, worker);

    private void onPreExecute() {
        // nothing
    }

    /**
     * Only the success path sets FINISHED, and it does so after onPostExecute returns.
     */
    void finish(Object result) {
        onPostExecute((Result) result);
        status = TaskState.FINISHED;
    }

    void onCancelled() {
        // nothing
    }

    public void onFailure(Exception ex) {
        cancel(true);
    }

    public void onPostExecute(Result result) {
        // nothing
    }

    public void onProgressUpdate(Progress... values) {
        // nothing
    }

    /**
     * byUser is passed as mayInterruptIfRunning.
     */
    public final boolean cancel(boolean byUser) {
        return future.cancel(byUser);
    }

    public final TaskState getStatus() {
        return status;
    }

    public abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        }

        status = TaskState.RUNNING;
        onPreExecute();
        worker.params = params;
        executor.execute(future);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        // Code 2 makes the handler call onProgressUpdate with these values.
        handler.obtainMessage(2, new TaskResult(this, values)).sendToTarget();
    }
}
