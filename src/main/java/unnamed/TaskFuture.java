/*
 * FutureTask whose done hook turns the outcome into a handler message. A normal result posts code
 * 1 with the result. An ExecutionException posts code 4 with a new ExecutionException wrapping the
 * same cause. Cancellation posts code 3 with null data. Any other throwable is wrapped in a
 * RuntimeException and posted as code 4.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {
    final BackgroundTask task;

    TaskFuture(BackgroundTask t, Callable c) {
        super(c);
        task = t;
    }

    @Override
    protected void done() {
        Object res = null;

        try {
            // done runs after completion, so get returns without blocking.
            res = get();
        } catch (InterruptedException e2) {
            // falls through and reports a null result
        } catch (ExecutionException e) {
            ExecutionException ex = new ExecutionException(e.getCause());
            BackgroundTask.handler.obtainMessage(4, new TaskResult(task, ex)).sendToTarget();
            return;
        } catch (java.util.concurrent.CancellationException e3) {
            BackgroundTask.handler.obtainMessage(3, new TaskResult(task, (Object[]) null)).sendToTarget();
            return;
        } catch (Throwable th) {
            RuntimeException ex = new RuntimeException(th);
            BackgroundTask.handler.obtainMessage(4, new TaskResult(task, ex)).sendToTarget();
            return;
        }

        BackgroundTask.handler.obtainMessage(1, new TaskResult(task, res)).sendToTarget();
    }
}
