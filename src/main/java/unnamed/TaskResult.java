/*
 * Carries a task and its payload array to the handler; a single argument becomes data[0].
 */
package unnamed;

class TaskResult {
    final BackgroundTask task;
    final Object[] data;

    @SafeVarargs TaskResult(BackgroundTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
