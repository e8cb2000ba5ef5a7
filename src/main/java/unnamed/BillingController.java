/*
 * Drives loading that follows billing setup. bindBilling starts the score manager's setup with
 * this object as listener, and onIABSetupFinished then queries purchases. onHasPurchased, which is
 * also reached when setup or inventory fails, starts language loading and disposes the score
 * manager. Language loading first runs AppInitializer; a null result in onError starts the word
 * fetch, whose outcome arrives in onWordsLoaded or onWordsFailed. loadPurchases fetches records
 * separately and reports to the progress listener, and both listeners are held weakly and skipped
 * when unset or collected.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

public class BillingController implements RecordsListener, WordsListener, InitCallback, PurchaseStatusListener, IabSetupListener {
    private List pendingList;
    private List langList;
    private Context context;
    private boolean langSuccess;
    private boolean langLoaded;
    private boolean purchaseRequested;
    private WeakReference progressListener;
    private WeakReference langListener;

    public BillingController(Context context) {
        this.langListener = null;
        this.progressListener = null;
        this.langList = null;
        // The application context is kept instead of the caller's context, so an activity passed
        // in is not retained by this long-lived controller.
        this.context = context.getApplicationContext();
        this.langLoaded = false;
        this.purchaseRequested = false;
        this.langSuccess = false;
        this.pendingList = null;
    }

    private void tryLoadLanguages() {
        // Both flags are set only after a successful init and a started fetch, so this path
        // replays the stored list through onWordsLoaded instead of initializing again.
        if (this.langSuccess && this.langLoaded) {
            onWordsLoaded(this.langList);
        } else {
            // Clearing the flag lets the next successful init result in onError start a fresh word
            // fetch.
            this.langLoaded = false;
            AppInitializer.initialize(this);
        }

    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void onRecordProgress(int processed, int total) {
        // The reference itself is null until setProgressListener runs, and its referent may have
        // been collected, so both checks are needed.
        if (this.progressListener != null && this.progressListener.get() != null) {
            ((UpdateListener) this.progressListener.get()).onUProgress(processed, total);
        }
    }

    public void bindBilling(Activity activity) {
        AppGlobal.getInstance().getScoreManager().startSetup(activity, this);
    }

    public void setLangListener(LangLoadListener langload) {
        this.langListener = new WeakReference(langload);
    }

    public void setProgressListener(UpdateListener updateListener) {
        this.progressListener = new WeakReference(updateListener);
    }

    @Override
    public void onProgress(int processed) {
    }

    @Override
    public void onRecordsLoaded(List records) {
        // A null list, as passed by loadPurchases when content is already loaded, skips reloading
        // and only reports success.
        if (records != null) {
            AppGlobal.getInstance().getContentManager().loadProgress(records);
        }

        if (this.progressListener != null && this.progressListener.get() != null) {
            ((UpdateListener) this.progressListener.get()).onUProgressLResult((Exception) null);
        }
    }

    @Override
    public void onRecordsFailed(Exception error) {
        // On failure, pending state and content manager state are reset before the listener
        // receives the error.
        this.pendingList = null;
        AppGlobal.getInstance().getContentManager().reset();
        if (this.progressListener != null && this.progressListener.get() != null) {
            ((UpdateListener) this.progressListener.get()).onUProgressLResult(error);
        }

    }

    @Override
    public void onWordsLoaded(List words) {
        this.langList = words;
        if (this.langListener != null && this.langListener.get() != null) {
            ((LangLoadListener) this.langListener.get()).onLangLResult((Exception) null);
        }
    }

    @Override
    public void onWordsProgress(int processed, int total) {
        if (this.langListener != null && this.langListener.get() != null) {
            ((LangLoadListener) this.langListener.get()).onLangLProgress(processed, total);
        }
    }

    @Override
    public void onWordsFailed(Exception error) {
        this.langList = null;
        this.langLoaded = false;
        if (this.langListener != null && this.langListener.get() != null) {
            ((LangLoadListener) this.langListener.get()).onLangLResult(error);
        }
    }

    public boolean isLangReady() {
        // Unlike isLangLoaded, this also needs the list itself, because langLoaded becomes true in
        // onError when the fetch starts, before any words arrive.
        return this.langLoaded && this.langList != null;
    }

    public boolean isLangLoaded() {
        return this.langLoaded;
    }

    @Override
    public void onError(Exception error) {
        // This is AppInitializer's completion callback: a null error means success and a non-null
        // error means the init failed.
        if (error != null) {
            if (this.langListener != null && this.langListener.get() != null) {
                ((LangLoadListener) this.langListener.get()).onLangLResult(error);
            }

            this.langSuccess = false;
            this.langLoaded = false;
        } else {
            this.langSuccess = true;
            // The langLoaded guard keeps a repeated success report from starting a second fetch
            // while one is already running or done.
            if (!this.langLoaded) {
                this.langLoaded = true;
                NodeUtils.startFetch(this);
            }
        }

    }

    public List getLangList() {
        return this.langList;
    }

    public void loadPurchases() {
        // Later calls made after content is loaded skip the fetch and report success at once
        // through onRecordsLoaded(null).
        if (this.purchaseRequested && AppGlobal.getInstance().getContentManager().isLoaded()) {
            this.onRecordsLoaded((List) null);
        } else {
            this.purchaseRequested = true;
            GameRecordUtils.startFetch(this);
        }
    }

    @Override
    public void onHasPurchased(PremiumStatus premium, RemoveAdsStatus removeAds) {
        // The purchase statuses are not read here; whatever they are, language loading proceeds
        // and the score manager is released.
        this.tryLoadLanguages();
        AppGlobal.getInstance().getScoreManager().dispose();
    }

    @Override
    public void onIABSetupFinished() {
        AppGlobal.getInstance().getScoreManager().queryPurchases(this);
    }

    @Override
    public void onIABSetupError(Exception ex) {
        // Setup failures are reported with a false flag and then treated as unknown purchase
        // status, so startup loading still continues.
        Analytics.sendException(ex, false);
        this.onHasPurchased(PremiumStatus.IPS_UNKNOWN, RemoveAdsStatus.IRS_UNKNOWN);
    }

    @Override
    public void onInventoryError(Exception ex) {
        Analytics.sendException(ex, false);
        this.onHasPurchased(PremiumStatus.IPS_UNKNOWN, RemoveAdsStatus.IRS_UNKNOWN);
    }


}
