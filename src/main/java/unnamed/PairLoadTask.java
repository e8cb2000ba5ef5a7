/*
 * Picks one word pair in the background: it reads the UI language and difficulty from the sound
 * manager, loads notification pairs between that language and "en" from WordDatabase, and lets the
 * first WeightedPicker choose. Results and errors reach the listener only while its weak reference
 * still resolves.
 */
package unnamed;

import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.List;

class PairLoadTask extends BackgroundTask {
    /**
     * Weak, so a pending task does not keep the listener reachable; get() may return null later.
     */
    private final WeakReference listenerRef;

    public PairLoadTask(PairLoadListener pairLoadListener) {
        this.listenerRef = new WeakReference(pairLoadListener);
    }

    public Pair pickPair(WeightedPicker... pickers) {
        Pair pair = null;
        String langCode = AppGlobal.getInstance().getSoundManager().getLangCode();
        int level = AppGlobal.getInstance().getSoundManager().getDifficulty();
        if (langCode == null || langCode.isEmpty()) {
            throw new RuntimeException("Invalid user langcode");
        }
        WordDatabase wordStore = WordDatabase.getInstance(((PairLoadListener) this.listenerRef.get()).getContext());
        // acquire and release bracket the query so the open count returns to where it was even if
        // the query throws.
        wordStore.acquire();
        List notificationPairs;
        try {
            notificationPairs = wordStore.getNotificationPairs(langCode, "en", level);
        } finally {
            wordStore.release();
        }
        publishProgress(new Integer[]{50});
        // An empty or null pair list returns null, so no pair is delivered.
        if (notificationPairs != null && notificationPairs.size() != 0) {
            // Only pickers[0] is used, and picking also raises the chosen word's count inside that
            // picker.
            pair = pickers[0].pickRandom(notificationPairs);
            publishProgress(new Integer[]{100});
        }
        return pair;
    }

    public void onPairLoaded(Pair pair) {
        super.onPostExecute(pair);
        // The pair's second element is the grandparent id built by getNotificationPairs.
        if (this.listenerRef.get() != null && pair != null) {
            ((PairLoadListener) this.listenerRef.get()).onPairLoaded((Word) pair.first, ((Integer) pair.second).intValue());
        }
    }

    @Override // unnamed.BackgroundTask
    public void onFailure(Exception exc) {
        super.onFailure(exc);
        if (this.listenerRef.get() != null) {
            ((PairLoadListener) this.listenerRef.get()).onError(exc);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        onPairLoaded((Pair) result);
    }

    public void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return pickPair((WeightedPicker[]) params);
    }
}
