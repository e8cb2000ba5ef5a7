/*
 * Checked exception with no fields, declared by task handle methods.
 */
package unnamed;

public class TaskException extends Exception {
}
