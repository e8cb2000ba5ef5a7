/*
 * Callbacks for PhonemeLoadTask, which also asks the listener for the context it uses to open
 * assets.
 */
package unnamed;

import android.content.Context;

public interface PhonemeLoadListener
{
	Context getContext();
	void onProgress4( int percent );
	void onPhonemesLoaded( PhonemeDictionary dictionary );
	void onError(Exception e);
}
