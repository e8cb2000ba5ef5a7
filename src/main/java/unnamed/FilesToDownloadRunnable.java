/*
 * Replays the dispatcher's stored outcome to a listener: a non-null plan goes to
 * onFilesToDownloadFound, and otherwise the stored failure goes to onFilesToDownloadException.
 */
package unnamed;

class FilesToDownloadRunnable implements Runnable
{
	final FilesToDownloadDispatcher holder;
	final FileCheckListener listener;

	FilesToDownloadRunnable(FilesToDownloadDispatcher holder, FileCheckListener listener)
	{
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public void run()
	{

		if(holder.getResult() != null)
		{
			listener.onFilesToDownloadFound(holder.getResult());
		}
		else
		{
			listener.onFilesToDownloadException(holder.getFailure());
		}
	}
}
