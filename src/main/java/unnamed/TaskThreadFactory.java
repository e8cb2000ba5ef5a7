/*
 * Names pool threads "bgTask #1", "bgTask #2" and so on from one shared counter per factory.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "bgTask #" + threadNumber.getAndIncrement());
    }
}
