/*
 * Sends one word report with an HTTP GET as a BackgroundTask and passes the outcome to a handler.
 * doInBackground hands the request array to sendReport, which builds the URL with buildUrl and
 * returns true only for a 202 response. onPostExecute forwards that value to onSendResult, and
 * onFailure reports false.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Фоновая задача, которая отправляет запрос об ошибке в слове
 */
class ReportWordTask extends BackgroundTask
{

	/**
	 * A weak reference, so the task does not keep the handler (the activity from ReportWordDialog)
	 * reachable. If the handler has been collected, the result is dropped.
	 */
	final WeakReference listenerRef;

	public ReportWordTask(final ReportWordResultHandler listener)
	{
		listenerRef = new WeakReference<ReportWordResultHandler>(listener);
	}

	/**Собрать URL для соеднинения с сервером*/
	private static String buildUrl(final ReportRequest request)
	{
		final StringBuilder urlBuffer = new StringBuilder(
				"http://reports.example/report/report.php?media_id=?&lang_code=?&error_code=?&db_word=?&data=?&comment=?&uid=?&submit=submit");
		// The first "?" ends the path and is skipped; each later "?" is a placeholder, filled in
		// order. Searching resumes just past the filled spot, which works because Uri.encode
		// escapes "?" and the id contains none. For example, mediaId 42 gives media_id=42.
		int index = urlBuffer.indexOf("?");
		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Integer.toString(request.mediaId)); // id

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.langCode)); //lang

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.errorCode)); //error

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.dbWord));

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.data));

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.comment)); //comment

		index = urlBuffer.indexOf("?", index + 1);
		urlBuffer.replace(index, index + 1, Uri.encode(request.uid));

		return urlBuffer.toString();
	}

	/** отправка сообщения об ошибке*/
	public Boolean sendReport(final ReportRequest... requests)
	{
		HttpURLConnection urlConnection = null;
		try
		{
			final String url = buildUrl(requests[0]);
			urlConnection = (HttpURLConnection) (new URL(url).openConnection());
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			// Only HTTP 202 counts as success; any other code, including 200, yields false.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (final IOException ex)
		{
			// The IOException is wrapped in an unchecked exception because doInBackground cannot
			// throw checked exceptions.
			throw new RuntimeException(ex);
		}
		finally
		{
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
	}

	/** вызывается после завершения отправки */
	public void onSendResult(Boolean success)
	{
		super.onPostExecute(success);
		if (listenerRef.get() != null)
		{
			((ReportWordResultHandler)listenerRef.get()).onReportWordDialogResult(success);
		}
	}

	@Override
	public void onFailure(final Exception e)
	{
		super.onFailure(e);
		if (listenerRef.get() != null)
		{
			((ReportWordResultHandler)listenerRef.get()).onReportWordDialogResult(false);
		}
	}

	@Override
	public void onPostExecute(final Object result)
	{
		onSendResult((Boolean) result);
	}

	@Override
	public Object doInBackground(final Object[] reportRequests)
	{
		// The cast needs an array created as ReportRequest[], as
		// ReportWordDialog.sendReportRequest does. sendReport uses only the first element.
		return sendReport((ReportRequest[]) reportRequests);
	}
}
