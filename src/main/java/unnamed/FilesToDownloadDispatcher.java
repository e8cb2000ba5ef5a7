/*
 * Sits between the file check and a weakly held listener, and stores the last plan or failure
 * together with its state. When a result arrives and the listener is alive, the result is passed
 * on at once. Otherwise notified stays false, and the next setListener call with a live listener
 * posts a FilesToDownloadRunnable that replays the result once. markLoading resets the flag for a
 * new run.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

class FilesToDownloadDispatcher implements FileCheckListener
{
	private WeakReference<FileCheckListener> listenerRef;
	private DownloadPlan result;
	private Exception failure;
	FilesToDownloadState state;
	private boolean notified;

	public FilesToDownloadDispatcher(FileCheckListener listener)
	{
		// The state field is still null at this point, so the constructor never posts a replay.
		setListener(listener);
		result = null;
		state = FilesToDownloadState.EHS_INIT;
		notified = false;
	}

	public void markLoading()
	{
		notified = false;
		state = FilesToDownloadState.EHS_LOADING;
	}

	public void setListener(FileCheckListener listener)
	{
		listenerRef = new WeakReference<FileCheckListener>(listener);
		if((state == FilesToDownloadState.EHS_SUCCES || state == FilesToDownloadState.EHS_ERROR) && listener != null && !notified)
		{
			notified = true;
			(new Handler()).post(new FilesToDownloadRunnable(this, listener));
		}

	}

	public DownloadPlan getResult()
	{
		return result;
	}

	public Exception getFailure()
	{
		return failure;
	}

	@Override
	public void onFilesToDownloadException(Exception exception)
	{
		state = FilesToDownloadState.EHS_ERROR;
		failure = exception;
		result = null;

		if(listenerRef != null && listenerRef.get() != null)
		{
			notified = true;
			listenerRef.get().onFilesToDownloadException(exception);
		}
		else
		{
			notified = false;
		}
	}

	@Override
	public void onFilesToDownloadFound(DownloadPlan plan)
	{

		state = FilesToDownloadState.EHS_SUCCES;
		result = plan;
		failure = null;

		if(listenerRef != null && listenerRef.get() != null)
		{
			notified = true;
			listenerRef.get().onFilesToDownloadFound(plan);
		}
		else
		{
			notified = false;
		}
	}
}
