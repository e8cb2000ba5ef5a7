/*
 * Opens Phonemes.xml from the listener's context assets in the background and parses it with
 * PhonemeXmlParser into a PhonemeDictionary, which it passes to onPhonemesLoaded. Progress 10 and
 * 100 go to onProgress4. A failure to open the asset is rethrown as a RuntimeException; errors
 * reach onError, or are printed when the listener is null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class PhonemeLoadTask extends BackgroundTask<Void, Integer, PhonemeDictionary>
{
	private final PhonemeLoadListener listener;

	public PhonemeLoadTask( PhonemeLoadListener l )
	{
		this.listener = l;
	}

	@Override
	public PhonemeDictionary doInBackground( Void... nothing )
	{
		InputStream inputStream;
		final String fileName = "Phonemes.xml";

		try
		{
			inputStream = listener.getContext().getAssets().open(fileName);
		}
		catch( IOException e1 )
		{
			throw new RuntimeException(e1);
		}

		final PhonemeXmlParser parser = new PhonemeXmlParser();

		publishProgress(10);
		final PhonemeDictionary dictionary = parser.parse(inputStream);

		if( inputStream != null )
		{
			try
			{
				// Closes the stream once parsing is done; a failure to close is ignored.
				inputStream.close();
			}
			catch( IOException e )
			{

			}
		}

		publishProgress(100);

		return dictionary;
	}

	@Override
	public void onPostExecute( PhonemeDictionary phonemes )
	{
		super.onPostExecute(phonemes);

		listener.onPhonemesLoaded(phonemes);
	}

	@Override
	public void onFailure( Exception e )
	{
		super.onFailure(e);

		if( listener != null )
			listener.onError(e);
		else
			e.printStackTrace();
	}

	@Override
	public void onProgressUpdate( Integer... values )
	{
		super.onProgressUpdate(values);

		listener.onProgress4(values[0]);
	}
}
