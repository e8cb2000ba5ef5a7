/*
 * Task lifecycle: PENDING until execute, RUNNING after it, FINISHED once onPostExecute returns.
 */
package unnamed;

public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED
}
