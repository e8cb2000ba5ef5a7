/*
 * Deletes the file at the message's path. A null or empty path is ignored, and the delete result
 * is not checked.
 */
package unnamed;

import java.io.File;

public class DeleteFileTask extends BaseTask
{
	public DeleteFileTask()
	{
	}

	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		String path = ((DeleteFileMessage) msg).getPath();

		if (path != null && !path.isEmpty())
		{
			File file = new File(path);
			file.delete();
		}
	}

}
