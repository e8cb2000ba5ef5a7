/*
 * Turns a GameModel into a paged data loader. load registers this object as the model's listener
 * and starts the model. Progress arrives through onSeedChanged. onLoadFinished detaches, marks the
 * data loaded and reports once to the LoadingListener. Until a load succeeds getCount returns
 * zero, so a pager built on it shows no pages. Subclasses supply getItem, while recordAnswer and
 * applyScore push answer results and a combo score into the pager's statistics and the model.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import java.util.Random;

public abstract class BaseDataLoader implements ModelListener
{
    boolean loaded;
    final GameModel source;
    final BaseGamePager settings;
    private LoadingListener listener;
    int position;

    public BaseDataLoader(BaseGamePager baseGamePager, GameModel gameModel)
    {
        loaded = false;
        source = gameModel;
        settings = baseGamePager;
        listener = null;
        position = -1;
    }

    /**
     * Gives the sampling weight for a word's study state: unseen words get 1000, correct or legacy
     * words get 1, wrong words get a random 1 to 100, and any other state gets 0. For example, a
     * wrong word whose nextInt returns 41 gets 42.
     */
    static int weightFor(StudyLevel level, Random rand)
    {
        switch(level)
        {
            case WSL_NONE:
                return 1000;
            case WSL_CORRECT:
            case WSL_LEGACY:
                return 1;
            case WSL_WRONG:
                return rand.nextInt(100) + 1;
            default:
                return 0;
        }
    }

    public int getCount()
    {
        if(!loaded)
            return 0;
        else
            return source.words.size();
    }

    protected abstract Word getItem(int i);

    void recordAnswer(int id, boolean is_correct)
    {
        GameStatistics s = settings.getStats();
        boolean notVocab = settings.getGameType() != GameType.GAMETYPE_VOCABULARY;
        // A correct answer changes anything only while getCount for the id is zero or below. A
        // wrong answer always records the id and marks it WSL_WRONG. Launch counters are skipped
        // for vocabulary games.
        if(is_correct)
        {
            if(s.getCount(id) <= 0)
            {
                s.recordMistake();
                source.addStat(id, StudyLevel.WSL_CORRECT);
                if(notVocab)
                    AppGlobal
                            .getInstance()
                            .getTrackingManager()
                            .getLaunchStats()
                            .addCorrect(1);
            }
        } 
        else
        {
            s.recordAnswer(id);
            source.addStat(id, StudyLevel.WSL_WRONG);
            if(notVocab)
                AppGlobal
                        .getInstance()
                        .getTrackingManager()
                        .getLaunchStats()
                        .addWrong(1);
        }
    }

    public void setCurrentPage(ViewPager awesomePager, int position)
    {
        this.position = position;
    }

    void applyScore(GameStatistics stats)
    {
        stats.setStars(AppGlobal.getInstance().getContentManager().getStarCountFor(source.getGameType(), source.options.categoryId, AppGlobal.getInstance().getSoundManager().getDifficulty()));
        // Worked example: with a total of 20 and 15 distinct, the difference is 5, so 1000 * 5 /
        // 20 gives 250, and max with 100 keeps 250. Vocabulary games then override the result to
        // 1000.
        int combo = Math.abs(stats.getTotalCount() - stats.getDistinctCount());
        combo = Math.max(100, (int)((double)1000 * ((double)combo / (double)stats.getTotalCount())));
        if(source.getGameType() == GameType.GAMETYPE_VOCABULARY)
            combo = 1000;
        stats.setBestCombo(combo);
        source.updateStats(combo);
    }

    public void load(LoadingListener listener)
    {
        // loaded is cleared before the model starts, so getCount reports zero for the whole load.
        this.loaded = false;
        this.listener = listener;
        source.addListener(this);
        source.start();
    }

    @Override
    public void onLoadFinished(boolean success)
    {
        // Detaches before notifying, so the model sends no further callbacks to this loader. On
        // failure with no listener, the model's error is thrown instead.
        source.removeListener(this);
        if(success)
        {
            loaded = true;
            if(listener != null)
                listener.onLoadingDataFinished();
        }
        else
        if(listener == null)
            throw new RuntimeException(source.getError());
        else
            listener.onLoadingDataException(source.getError());
        // The listener is used for one load only; after this, progress callbacks are ignored until
        // load is called again.
        listener = null;
    }

    public void restart()
    {
        source.reload();
        source.prepareRound();
    }

    public void stop()
    {
        source.flushImages();
    }

    @Override
    public void onSeedChanged(int seed)
    {
        // Progress is clamped to at most 100 out of 100.
        if(listener != null)
            listener.onLoadingDataProgress(Math.min(seed, 100), 100);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public int getStatus()
    {
        // Returns -1 when there is no model.
        return source != null ? source.getSeed() : -1;
    }

    public Word getCurrentItem()
    {
        // Uses the position stored by setCurrentPage, which is -1 until a page is set.
        return getItem(position);
    }
}
