/*
 * Callable with a params field that execute fills in before submission.
 */
package unnamed;

import java.util.concurrent.Callable;

abstract class ParamsCallable implements Callable {
    Object[] params;
}
