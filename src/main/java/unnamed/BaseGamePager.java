package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.norvotix.base.ui.components.UserViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class for games. This is the presenter class in the presenter-view model. For a
 * given game, subclass this class and its main two associated classes, It will be responsible for:
 *
 * <ul>
 * <li>Managing the data loading
 * <li>Bootstrapping the game when it is first created
 * <li>Responding to viewpager events
 * <li>Informing the layout fragment of events (tightly coupled)
 * </ul>
 * <p/>
 * The page fragments are held through weak references.
 */
public abstract class BaseGamePager implements android.support.v4.view.ViewPager.OnPageChangeListener, android.support.v4.view.ViewPager.PageTransformer {

    /**
     * Kept separately from the engine's type because getGameType() reports the engine's view and
     * is invalid until loading starts.
     */
    final int gameType;
    // background information
    private final GameFlow config; // data and config for progress storage

    // progress listeners
    private final List progressListeners; // progress sync

    // player info
    private final Word progressData;

    // pager
    WeakReference pagerRef;
    private int currentPosition;

    // game info
    private int difficulty;
    /**
     * Passed unchanged to each subclass's engine constructor.
     */
    final IspIndexLoader gameData;
    private int level;
    private int gameWidth;
    private int gameHeight;

    // setup/loading/progress
    private List wordList;
    private boolean paused;
    private boolean finished;
    private BaseDataLoader engine;

    // results information
    private GameStatistics stats;

    // layout pages //
    private final SparseArray pageRegistry;


    /**
     * Creates a new presenter object
     */
    BaseGamePager(int gameType, IspIndexLoader data) {
        // references
        this.config = AppGlobal.getInstance().getProgressStore();
        this.gameType = gameType;
        this.gameData = data;

        // progress and rendering
        this.progressListeners = new ArrayList();

        // objects that will only be set when the pager is attached
        currentPosition = 0;

        // layout pages fill
        pageRegistry = new SparseArray();

        // game size defaults
        gameWidth = 0;
        gameHeight = 0;

        // player data, grab the progress data (could be null)
        CacheFactory store = config.getCacheFactory();
        Word temp = null;
        if (store != null) {
            temp = store.getCache().findItemById(gameType);
        }
        // Stays null when the progress store has no lesson store. The field is final, so it
        // reflects the store only at construction time.
        progressData = temp;

        // game settings that come optionally
        difficulty = -1;
        wordList = null;
        level = -1;

        // not paused by default
        paused = false;
    }

    /**
     * Sends a progress report ratio to listeners
     */
    private void reportProgress(int ratio, int total) {
        // Listeners are held weakly. Cleared entries are pruned during the walk, so a listener
        // that was never removed costs nothing once it is collected.
        for (int i = 0; i < progressListeners.size(); i++) {
            if (((WeakReference) progressListeners.get(i)).get() != null) {
                ((GameProgressListener) ((WeakReference) progressListeners.get(i)).get()).onGameProgress(ratio, total);
            } else {
                // Stepping i back after the removal keeps the element that moved into slot i from
                // being skipped. For example, with three entries and entry 1 cleared, the old
                // entry 2 is visited next at index 1.
                progressListeners.remove(i--);
            }
        }
    }

    /**
     * @return the number of pages to include
     */
    public abstract int getPageCount();

    /**
     * Creates and returns the engine for the game type
     */
    protected abstract BaseDataLoader createEngine(Context context, int difficulty);

    /**
     * Returns the page created from the page adapter
     */
    protected abstract GameFragment createPage(int position, Bundle args);

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state. The current page is refreshed once, after a scroll
        // has fully settled, not during it.
        if (state == 0) {
            // Assumes a pager is attached; scroll events only arrive after attachPager registered
            // this object.
            GameFragment page = getPage(((UserViewPager) pagerRef.get()).getCurrentItem());
            if (page != null) {
                page.onRefresh();
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Forwards a progress report to the listeners
     */
    public void onProgress(int ratio, int total) {
        reportProgress(ratio, total);
    }

    /**
     * Registers a fragment for the given page number
     */
    public void registerPage(int position, GameFragment fragment) {
        // register the page
        pageRegistry.put(position, new WeakReference(fragment));
    }

    @Override
    public void transformPage(View page, float ratio) {
        // get the associated pager
        if (pagerRef == null || pagerRef.get() == null) {
            // The transformer can run before a pager is attached or after the weak reference was
            // cleared. In both cases there is nothing to animate.
            return;
        }

        // get the fragment view
        View fragmentView = page.findViewById(R.id.fragment_activity_view_pager);
        if (fragmentView == null) {
            return;
        }

        // fetch the tagged position
        Object tagged = fragmentView.getTag();
        // The fragment view must be tagged with its page position. Untagged views are ignored
        // rather than guessed.
        if (tagged == null) {
            return;
        }

        // fetch the associated fragment
        GameFragment frag = getPage((Integer) tagged);
        if (frag == null) {
            return;
        }

        frag.onAnimate(page, ratio);
    }


    /**
     * Adds a listener to the list of listeners
     */
    public void addProgressListener(GameProgressListener listener) {
        // Listeners are compared by identity, so adding the same listener twice is a no-op.
        for (int i = 0; i < this.progressListeners.size(); i++) {
            if (((WeakReference) this.progressListeners.get(i)).get() == listener) {
                return;
            }
        }
        this.progressListeners.add(new WeakReference(listener));
    }

    /**
     * Called after the pager has been attached
     */
    void onPagerAttached(UserViewPager pager) {
    }

    /**
     * Sets the pager in this object
     */
    public final void attachPager(UserViewPager pager, FragmentManager manager) {
        // detach previous pager //
        if (pagerRef != null && pagerRef.get() != null) {
            ((UserViewPager) pagerRef.get()).clearOnPageChangeListeners();
        }

        // Held weakly so this presenter never keeps a destroyed pager alive.
        this.pagerRef = new WeakReference(pager);
        pager.addOnPageChangeListener(this);

        // set the page adapter if necessary //
        if (pager.getAdapter() == null) {
            try {
                // An IllegalStateException from the adapter setup is swallowed; the pager then
                // keeps no adapter and attaching still completes.
                pager.setAdapter(new LessonPagerAdapter(manager, this));
            } catch (IllegalStateException e) {
            }
        }

        // trim to reasonable page caching //
        pager.setOffscreenPageLimit(1);
        // false keeps the default child drawing order while pages are transformed.
        pager.setPageTransformer(false, this);
        // Runs last so subclass hooks see the listener, adapter and transformer already in place.
        this.onPagerAttached(pager);
    }

    /**
     * Sets the word list for the game
     */
    public void setWordList(List list) {
        this.wordList = list;
    }

    public void setMusicEnabled(boolean shouldEnable) {
        if (this.engine != null && this.engine.source != null) {
            this.engine.source.setPaused(!shouldEnable);
        }
    }

    /**
     * Starts the data loading process for the game. Width and height is used to compute game size.
     * Returns false if the engine could not be created.
     */
    public boolean startLoading(LoadingListener listener, int width, int height) {
        // must not be loaded yet //
        if (engine == null) {
            // compute the game size //
            computeGameSize(width, height);

            // Any exception while creating or configuring the engine is reported as a false return
            // instead of propagating.
            try {
                // create the engine //
                engine = createEngine(listener.getApplicationContext(), difficulty);
                // set the word list //
                engine.source.setCandidates(wordList);
                // set the level //
                engine.source.setFocusId(level);
            } catch (Exception e) {
                engine = null;
                return false;
            }


            // Loading starts only after the word list and level were handed to the engine, so the
            // loader sees them from the first step.
            engine.load(listener);

            // engine has been created, create statistics object //
            stats = new GameStatistics(engine);
        }
        // Also true when an engine already exists; a second call neither reloads nor recomputes
        // the game size.
        return true;
    }

    /**
     * Pauses the game.
     */
    public void pause() {
        this.paused = true;
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        // Requires both a loaded engine and a live pager.
        this.engine.setCurrentPage((ViewPager) this.pagerRef.get(), position);

        GameFragment page = getPage(((UserViewPager) this.pagerRef.get()).getCurrentItem());
        if (page != null) {
            page.onClear();
        }
    }

    //setup properties phase //

    /**
     * Sets the difficulty. Cant be changed after game is loaded
     */
    public void setDifficulty(int difficulty) {
        // Read only when startLoading creates the engine, so later changes have no effect.
        this.difficulty = difficulty;
    }

    /**
     * Sets the game width, for game width dependent games
     */
    void setGameSize(int width, int height) {
        this.gameWidth = width;
        this.gameHeight = height;
    }

    /**
     * Removes a listener from the list of listeners
     */
    public void removeProgressListener(GameProgressListener listener) {
        // remove the listener
        for (int i = 0; i < this.progressListeners.size(); i++) {
            if (((WeakReference) this.progressListeners.get(i)).get() == listener) {
                this.progressListeners.remove(i);
                break;
            }
        }
    }

    /**
     * Resumes the game.
     */
    public void resume() {
        this.paused = false;
    }

    /**
     * Sets the level. Can't be changed after game is loaded
     */
    public void setLevel(int lvl) {
        this.level = lvl;
    }

    /**
     * Subclass should override this to compute the game size based on the given width and height
     */
    protected abstract void computeGameSize(int width, int height);

    // game results //

    /**
     * Returns true if the game is paused.
     */
    public boolean isPaused() {
        return this.paused;
    }

    // game information //

    /**
     * Returns the game type
     */
    public GameType getGameType() {
        if (engine != null) {
            return engine.source.getGameType();
        } else {
            return GameType.GAMETYPE_INVALID;
        }
    }

    /**
     * Creates a new page to be used in the page adapter
     */
    public GameFragment newPage(int position) {
        Bundle args = new Bundle();
        // The same Bundle is given to createPage and set as the fragment's arguments, so both see
        // these two keys.
        args.putInt("ba0", position);
        args.putBoolean("ba1", true);
        GameFragment frag = this.createPage(position, args);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns the game id
     */
    public int getGameId() {
        return gameType;
    }

    /**
     * @return the page fragment of the given position, or null if not loaded or previously attached
     */
    public GameFragment getPage(int position) {
        // SparseArray yields null for a position that was never registered.
        WeakReference wr = (WeakReference) pageRegistry.get(position);
        if (wr != null && wr.get() != null) {
            return (GameFragment) wr.get();
        }
        return null;
    }

    public Word getProgressData() {
        return progressData;
    }

    /**
     * Returns the level of the game. Undefined until the game is actually loaded and data has been set up
     */
    public int getCurrentLevel() {
        if (engine == null) {
            return -1;
        }
        // The level reported here comes from the engine's status, not from the value given to
        // setLevel.
        return engine.getStatus();
    }

    /**
     * Returns the word data
     */
    public List getWordList() {
        return engine != null ? engine.source.getCandidates() : null;
    }

    /**
     * Returns the number of words
     */
    public int getWordCount() {
        // Requires startLoading to have created the engine.
        if (engine.isLoaded()) {
            return engine.source.words.size();
        } else {
            return 0;
        }

    }

    /**
     * @return the maximum number of answers
     */
    public int getMaxAnswers() {
        return engine.getCount();
    }

    /**
     * Returns true if loading is finished
     */
    public boolean isComplete() {
        return engine.loaded;
    }

    /**
     * Resets this presenter to its empty state
     */
    public void reset() {
        this.resume();
        // The global game cache is cleared before the engine's source is reset, so no stale cached
        // entries survive the reset.
        AppGlobal.getInstance().getGameCache().clear();

        // Requires an engine, so reset is only valid after startLoading.
        engine.source.release();

        // reset the page registry
        pageRegistry.clear();

        // detach from the pager
        if (pagerRef != null && pagerRef.get() != null) {
            ((UserViewPager) pagerRef.get()).clearOnPageChangeListeners();
        }
    }

    public BaseDataLoader getEngine() {
        return engine;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public boolean nextPage() {
        ViewPager pager = getPager();
        if (pager == null) {
            return false;
        }

        // check if the next view exist
        if (this.currentPosition < pager.getAdapter().getCount() - 1) {
            // Smooth scroll; currentPosition is updated later by onPageSelected, not here.
            pager.setCurrentItem(this.currentPosition + 1, true);
            return true;
        } else {
            // the last page has been played: the game is over
            finishGame();
            return false;
        }
    }

    /**
     * Returns true once the game has been finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Ends the game and notifies the listeners
     */
    public void finishGame() {
        finished = true;
        // notify listeners before game over, dropping cleared references //
        for (int i = 0; i < progressListeners.size(); i++) {
            // Prunes cleared references the same way as reportProgress before the score is
            // applied.
            if (((WeakReference) progressListeners.get(i)).get() != null) {
                ((GameProgressListener) ((WeakReference) progressListeners.get(i)).get()).onBeforeGameOver();
            } else {
                progressListeners.remove(i--);
            }
        }

        // apply the score //
        engine.applyScore(stats);

        // notify game over //
        for (int i = 0; i < progressListeners.size(); i++) {
            GameProgressListener gameOverListener = (GameProgressListener) ((WeakReference) progressListeners.get(i)).get();
            if (gameOverListener != null) {
                gameOverListener.onGameOver();
            }
        }
    }

    /**
     * Returns the game statistics object, which contains information regarding the current game.
     */
    public GameStatistics getStats() {
        return stats;
    }

    /**
     * Retry, meaning reset score to zero, as well as remake pages as necessary
     */
    public void restart() {
        this.resume();
        finished = false;
        AppGlobal.getInstance().getGameCache().clear();

        // reset all pages and recreate elements, so the game becomes a new instance //
        engine.restart();

        // create an entire GameStatistics object //
        stats = new GameStatistics(engine);

        // disable music for current round //
        setMusicEnabled(false);

        // reset the viewing pager if it exists //
        ViewPager pager = getPager();
        if (pager != null) {
            PagerAdapter adapter = pager.getAdapter();
            // Detaching and reattaching the adapter forces every page fragment to be recreated for
            // the new round.
            pager.removeAllViews();
            pager.setAdapter(null);
            adapter.notifyDataSetChanged();
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // No animation, so the restarted game appears directly on its first page.
            pager.setCurrentItem(0, false);
            // Called directly so the engine and page 0 are told about the selection even when the
            // pager raises no selection event.
            this.onPageSelected(0);
        }
    }

    public void refreshCurrentPage() {
        if (pagerRef != null && pagerRef.get() != null) {
            int index = ((UserViewPager) pagerRef.get()).getCurrentItem();

            GameFragment frag = getPage(index);
            if (frag != null) {
                // Re-runs the selection logic only when the current page's fragment is registered.
                this.onPageSelected(index);
            }
        }
    }

    ViewPager getPager() {
        if (this.pagerRef == null) {
            return null;
        }
        if (this.pagerRef.get() == null) {
            // Drops the stale reference so later null checks short-circuit.
            this.pagerRef = null;
            return null;
        }

        return (ViewPager) pagerRef.get();
    }

}
