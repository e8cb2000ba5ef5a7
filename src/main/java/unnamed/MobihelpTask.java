/*
 * Task contract: setUp prepares the task, and handle processes one message.
 */
package unnamed;

public interface MobihelpTask
{
	public void setUp();

	public void handle(ServiceMessage msg) throws TaskException;
}
