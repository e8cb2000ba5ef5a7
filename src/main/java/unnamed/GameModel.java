package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Abstract base class for the game models. This class implements the general loading procedure
 * that is required for each flashcard style game. It lives until it's (explicitly) released.
 * A model is constructed from the game's configuration and encompasses
 * all resources and data the game relies on. Subclasses are responsible for preparing the game
 * data, eg. generate a seeded list of candidate items that's iterated sequentially.
 */
public abstract class GameModel
        implements PhonemeLoadListener, ItemsSaveListener, SaveItemListener, QueryCallback, SparseLoadListener,
                   SaveDataStore, ImageLoadCallback, SoundLoadCallback, SoundPlayCallback {

    /**
     * Time at which loading was started.
     */
    private long startTime;

    /**
     * While true, maybeCache() plays no sounds.
     */
    private boolean paused;

    /**
     * The cache to load and play sound files.
     */
    private SoundManager soundCache;

    /**
     * The cache to obtain and manage images from an image pack.
     */
    private ImageProvider imageCache;

    /**
     * The listeners that receive relevant game events like errors or loading progress.
     */
    private final List listeners;

    /**
     * The pending requests and their statuses.
     */
    private final Map requests;

    /**
     * Null until the word query returns. After release() the list is cleared in place.
     */
    List<Word> words;

    final GameOptions options;

    /**
     * The focused word's id.
     */
    int focusId = -1;

    PhonemeDictionary phonemes;

    /**
     * A map that facilitates efficient lookup of words and their image files.
     */
    private IdMap wordList = null;
    private IdMap extraList = null;
    private SparseArray stats;

    private Exception error;

    /**
     * True when languageId is a category id. The word query then goes through the lesson manager,
     * and no stats query is made.
     */
    private final boolean offline;

    /**
     * Indicates whether the model has been released.
     */
    private boolean released = false;

    /**
     * Receives loaded images for requested words.
     */
    private ImageListener listener = null;

    /**
     * Despite the name, this holds the ids returned by registerImageIds, which are used for image
     * loading. It is only non-null when images are enabled.
     */
    private final List soundFiles;
    private final List imageFiles;

    /**
     * a flag that indicates whether the model has finished loading.
     */
    boolean finished;

    /**
     * Creates a new instance.
     *
     * @param $options The game's configuration.
     */
    public GameModel(GameOptions $options) {
        options = $options;
        listeners = new ArrayList();
        requests = new HashMap();

        if (options.soundsEnabled) {
            soundCache = new SoundManager();
        }
        else {
            soundCache = null;
        }

        if (options.imagesEnabled) {
            // CACHE_FEW creates the provider now. CACHE_ALL creates it in onQueryDone, once the
            // word count that sizes it is known.
            if (options.cacheMode == CacheMode.CACHE_FEW) {
                imageCache = new ImageProvider(options.imageSource, options.imageWidth, options.imageHeight, options.cacheEnabled, options.reuseCache);
            }
            else {
                imageCache = null;
            }
            soundFiles = new ArrayList();
            imageFiles = new ArrayList();
        }
        else {
            imageCache = null;
            soundFiles = null;
            imageFiles = null;
        }

        stats = null;
        phonemes = null;
        finished = false;
        error = null;
        paused = false;
        offline = WordQueries.isCategoryId(options.languageId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getContext() {
        return options.context;
    }

    /**
     * Sets the progress for the specified request. This function also notifies the
     * model's listeners about the overall progress.
     * @param type The request type.
     * @param value The current progress. Must be in the range from 0 to 100.
     * @return The current global progress.
     */
    private int setProgress(RequestType type, int value) {
        // Progress for a request that was never created is ignored, but the average is still
        // recomputed and sent to the listeners.
        if (requests.containsKey(type)) {
            ((Request)requests.get(type)).progress = value;
        }

        final int result = averageProgress();

        for (Object listener : listeners) {
            ((ModelListener)listener).onSeedChanged(result);
        }

        return result;
    }

    /**
     * Saves the individual word progress states.
     * @param accurate A flag that indicates whether the states have just been changed.
     */
    private void saveStats(boolean accurate) {
        if (options.statsEnabled) {
            // The last flag is false only for an offline model whose states just changed.
            SaveSync.saveSparse(this, stats, !offline || !accurate);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(int value) {
        setProgress(RequestType.LOAD_WORD_SOUND_FILES, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveProgress(int value) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadProgress(int value) {
        setProgress(RequestType.QUERY_DB_FOR_WORDSTATS, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress4(int value) {
        setProgress(RequestType.PARSE_PHONEMES, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(Exception error) {
        this.error = error;

        // notify any listeners
        if (listeners != null) {
            for (Object listener : listeners.toArray()) {
                ((ModelListener)listener).onLoadFinished(false);
            }
        }

        if (error != null) {
            error.printStackTrace();
        }
    }

    /**
     * Loads the specified images.
     *
     * @param ids The image ids to load.
     */
    private void loadImages(List ids) {
        // Throws if no provider exists, for example when CACHE_ALL is used before words are
        // loaded.
        imageCache.cacheImagesAsync(this, ids);
    }

    /**
     * Determines whether all pending requests have finished.
     */
    private boolean allRequestsDone() {
        boolean result = true;

        for (RequestType type : RequestType.values()) {
            if (requests.containsKey(type)) {
                // The loop returns at the first created request that is not FINISHED. Request
                // types never created do not count.
                result = result && ((Request)requests.get(type)).status == TaskState.FINISHED;

                if (!result) {
                    return false;
                }
            }
        }

        // finished is set only on success, so checkDone() fires completion once.
        finished = result;
        return result;
    }

    /**
     * Unconditionally triggers {@link #onLoaded(List)} and similar allLoaded events
     * to finish the model and notify its listeners.
     */
    private void finishEmpty() {
        // Every enabled request is completed with empty data so that loading still ends and
        // listeners are told it succeeded.
        onBeforeLoad();

        if (options.soundsEnabled) {
            onLoaded(new ArrayList());
        }

        if (options.imagesEnabled) {
            onAllLoaded(new ArrayList());
        }

        if (options.statsEnabled) {
            onResult(new SparseArray());
        }

        if (options.phonemesEnabled) {
            // With no words, phonemes end up null.
            onPhonemesLoaded((PhonemeDictionary)null);
        }

        if (options.favoritesEnabled) {
            onItemsSaved();
        }

        checkDone();
    }

    /**
     * Checks and updates completion state
     */
    private void checkDone() {
        // Several callbacks call this method, and the finished flag keeps completion from running
        // twice.
        if (!finished && allRequestsDone()) {
            onRelease();

            // ensure 100% value once all requests have finished
            for (RequestType type : RequestType.values()) {
                setProgress(type, 100);
            }

            // prepareRound() runs after all data is present and before listeners hear of success,
            // so a game can build its first round at once.
            prepareRound();

            for (Object listener : listeners.toArray()) {
                ((ModelListener)listener).onLoadFinished(true);
            }
        }
    }

    /**
     * Called just before the loaded data is processed. This function gives the subclasses the possibility
     * to initialize soft resources.
     */
    void onBeforeLoad() {
    }

    /**
     * Determines the average percental progress of each task.
     *
     * @return The overall progression.
     */
    private int averageProgress() {
        int result = 0;

        for (RequestType type : RequestType.values()) {
            result = requests.containsKey(type) ? (result + ((Request)requests.get(type)).progress) : result;
        }

        // Integer average over created requests. For example progress values 100, 50 and 0 give
        // 50. Divides by zero if no requests exist.
        return result / requests.size();
    }

    /**
     * Called when the model has been completely loaded.
     */
    private void onRelease() {
    }

    /**
     * Sets the list of current candidates.
     *
     * @param $candidates The candidate list.
     */
    protected abstract void setCandidates(List $candidates);

    /**
     * The implementation may perform the last pending model preparations.
     */
    protected abstract void prepareRound();

    /**
     * Obtains the specific game type that's modeled.
     *
     * @return The game type.
     */
    public abstract GameType getGameType();

    /**
     * Obtains the game's candidate list for the current data set.
     *
     * @return The candidate list.
     */
    protected abstract List getCandidates();

    private void setSeed(int value) {
        options.seed = value;
    }

    Random createRandom(boolean forceNewSeed) {
        // restore the same seed as last time this function was called
        int result = getSeed();
        Log.i("GameModel", "createRandomSeed >> seed = " + result);

        // no seed yet or a new one is requested
        if (result < 0 || forceNewSeed) {
            final Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // The millisecond time is reduced below 0x7fffff, which gives a non-negative seed that
            // fits an int.
            result = (int)(calendar.getTimeInMillis() % 0x7fffff);
            Log.i("GameModel", "createRandomSeed >> new seed = " + result);
            // The seed is saved in the options so later calls without forceNewSeed repeat it.
            setSeed(result);
        }

        return new Random(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaded(List sounds) {
        if (requests.containsKey(RequestType.LOAD_WORD_SOUND_FILES)) {
            ((Request)requests.get(RequestType.LOAD_WORD_SOUND_FILES)).setResult(sounds);
            ((Request)requests.get(RequestType.LOAD_WORD_SOUND_FILES)).status = TaskState.FINISHED;
        }

        // onQueryDone passes null here, so extraList stays null unless sounds actually arrive.
        extraList = sounds != null ? (new IdMap(words, sounds, false)) : null;

        checkDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Boolean result) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSaved() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemsSaved() {
        if (requests.containsKey(RequestType.LOAD_FAVORITE_STATUS)) {
            ((Request)requests.get(RequestType.LOAD_FAVORITE_STATUS)).setResult(true);
            ((Request)requests.get(RequestType.LOAD_FAVORITE_STATUS)).status = TaskState.FINISHED;
        }

        checkDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onImageStarted(int numStarted) {
        setProgress(RequestType.LOAD_WORD_IMAGE_FILES, numStarted);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onImageLoaded(int paramId, Bitmap image) {
        if (listener != null) {
            // Image ids are mapped back to the word key before the listener is told. Images whose
            // id has no mapping are dropped.
            int dbIndex = wordList.keyOf(paramId);

            if (dbIndex >= 0) {
                listener.onImageReady(dbIndex, image);
            }
        }
    }

    /**
     * Adds the specified statistical word study level to the current stats list. If the entry doesn't
     * exist already it's created.
     *
     * @param wordID The word's database id.
     * @param stat   The word study level.
     */
    void addStat(int wordID, StudyLevel stat) {
        final int key = wordID;
        // Throws if stats have not been loaded yet.
        StudyState result = (StudyState)stats.get(key);

        if (result == null) {
            result = new StudyState(key, options.languageId);
            stats.put(key, result);
        }

        result.setStatus(getGameType(), stat);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(SparseArray result) {
        final int gameType = getGameType().ordinal();
        final int modeBits = AppGlobal.getInstance().getContentManager().getStarCount(getGameType(), options.languageId);

        // The current game type's state is stored under its ordinal as a key, in the same array as
        // word ids. A word id equal to an ordinal would collide with it.
        result.append(gameType, new StudyState(gameType, options.languageId, modeBits));

        if (requests.containsKey(RequestType.QUERY_DB_FOR_WORDSTATS)) {
            ((Request)requests.get(RequestType.QUERY_DB_FOR_WORDSTATS)).setResult(result);
            ((Request)requests.get(RequestType.QUERY_DB_FOR_WORDSTATS)).status = TaskState.FINISHED;
        }

        stats = result;
        checkDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPhonemesLoaded(PhonemeDictionary result) {
        if (requests.containsKey(RequestType.PARSE_PHONEMES)) {
            ((Request)requests.get(RequestType.PARSE_PHONEMES)).setResult(result);
            ((Request)requests.get(RequestType.PARSE_PHONEMES)).status = TaskState.FINISHED;
        }

        phonemes = result;
        checkDone();
    }

    /**
     * Forwards the updated word to the lesson manager.
     *
     * @param word The word to be updated.
     */
    public void onWordUpdate(Word word) {
        AppGlobal.getInstance().getLessonManager().applyFilter(this, word);
    }

    /**
     * Adds the specified listener to the model's notification list.
     *
     * @param listener The listener to add.
     */
    public final void addListener(ModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Creates a request entry for every request to be performed for the game.
     */
    void createRequests() {
        // The words query is always needed, whatever the options.
        final Request r1 = new Request(RequestType.QUERY_DB_FOR_WORDS);
        requests.put(RequestType.QUERY_DB_FOR_WORDS, r1);

        if (options.soundsEnabled) {
            final Request r2 = new Request(RequestType.LOAD_WORD_SOUND_FILES);
            requests.put(RequestType.LOAD_WORD_SOUND_FILES, r2);
        }
        if (options.imagesEnabled) {
            final Request r3 = new Request(RequestType.LOAD_WORD_IMAGE_FILES);
            requests.put(RequestType.LOAD_WORD_IMAGE_FILES, r3);
        }
        if (options.statsEnabled) {
            final Request r4 = new Request(RequestType.QUERY_DB_FOR_WORDSTATS);
            requests.put(RequestType.QUERY_DB_FOR_WORDSTATS, r4);
        }
        if (options.phonemesEnabled) {
            final Request r5 = new Request(RequestType.PARSE_PHONEMES);
            requests.put(RequestType.PARSE_PHONEMES, r5);
        }
        if (options.favoritesEnabled) {
            final Request r6 = new Request(RequestType.LOAD_FAVORITE_STATUS);
            requests.put(RequestType.LOAD_FAVORITE_STATUS, r6);
        }
    }

    /**
     * Starts the loading procedure.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        // Requests must exist before any query starts, because callbacks look them up to record
        // results.
        createRequests();

        if (offline) {
            AppGlobal.getInstance().getLessonManager().loadByParentId(options.languageId, getGameType(), this);
        }
        else {
            // Only the online query receives focusId.
            WordQueries.queryWordsWithParent(this, options.languageId, true, focusId);
        }

        if (options.statsEnabled && !offline) {
            AppGlobal.getInstance().getLessonManager().applyCallback(options.languageId, this);
        }

        if (options.phonemesEnabled) {
            PhonemeTokenizer.startLoading(this);
        }
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public void reload() {
        // Only the stored seed changes. The new order applies after the next prepareRound().
        createRandom(true);
    }

    public int getSeed() {
        return options.seed;
    }

    public void setFocusId(int value) {
        focusId = value;
    }

    @Override
    public void onSoundPlayed(int soundId) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAllLoaded(List images) {
        if (requests.containsKey(RequestType.LOAD_WORD_IMAGE_FILES)) {
            ((Request)requests.get(RequestType.LOAD_WORD_IMAGE_FILES)).setResult(images);
            ((Request)requests.get(RequestType.LOAD_WORD_IMAGE_FILES)).status = TaskState.FINISHED;
        }

        // Throws when images are disabled, because the list is then null. finishEmpty() calls this
        // only when images are enabled.
        imageFiles.clear();

        if (images != null) {
            imageFiles.addAll(images);
        }

        checkDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onQueryDone(List newWords) {
        if (released) {
            return;
        }

        ((Request)requests.get(RequestType.QUERY_DB_FOR_WORDS)).setResult(newWords);
        ((Request)requests.get(RequestType.QUERY_DB_FOR_WORDS)).status = TaskState.FINISHED;

        words = newWords;

        if (words == null || words.size() <= 0) {
            finishEmpty();
        }
        else {
            // call initialization implementation
            onBeforeLoad();

            if (options.soundsEnabled) {
                // The sounds request is marked finished at once. Sounds are loaded on demand,
                // later, through cacheSound().
                onLoaded(null);
            }

            if (options.imagesEnabled) {
                if (options.cacheMode == CacheMode.CACHE_ALL) {
                    // With prefixes each word has two images, so the cache capacity doubles. For
                    // example 30 words need 60 slots.
                    final int capa = options.includePrefix ? words.size() * 2 : words.size();
                    imageCache = new ImageProvider(options.imageSource, capa, options.imageWidth, options.imageHeight, true, options.reuseCache);
                }

                final List listIds = WordQueries.toIds(words, options.includePrefix);

                // fill the lists with filenames extracted from the database result set
                soundFiles.clear();
                soundFiles.addAll(imageCache.registerImageIds(listIds));

                // generate the data structures that manages the filenames and trigger the loading procedure
                wordList = new IdMap(words, soundFiles, options.includePrefix);

                if (options.cacheMode == CacheMode.CACHE_FEW) {
                    // load the initial item
                    if (!soundFiles.isEmpty()) {
                        // In few-image mode only the first image is loaded up front. The others
                        // come through requestWord().
                        loadImages(soundFiles.subList(0, 1));
                    } else {
                        loadImages(soundFiles);
                    }
                }
                else {
                    imageCache.cacheImagesAsync(this, soundFiles);
                }
            }

            if (!options.keepParentheses) {
                for (Word word : (List<Word>) words) {
                    // A trailing part starting with " (" is cut off. For example "bank (river)"
                    // becomes "bank".
                    int index = word.text.indexOf(" (");

                    if (index >= 0) {
                        word.text = word.text.substring(0, index);
                    }

                    index = word.prefixlessText.indexOf(" (");

                    if (index >= 0) {
                        word.prefixlessText = word.prefixlessText.substring(0, index);
                    }
                }
            }

            if (options.stripPrefixes) {
                for (Word word : (List<Word>) words) {
                    word.stripPrefix();
                }
            }

            final SparseArray lst = offline ? AppGlobal.getInstance().getLessonManager().mapList(words) : null;

            if (offline) {
                // An offline model queries no stats of its own: the stored states of its words are
                // its stats.
                onResult(lst);
            }

            if (options.favoritesEnabled) {
                AppGlobal.getInstance().getLessonManager().applyList(this, words);
            }

            checkDone();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onQueryProgress(int completion) {
        setProgress(RequestType.QUERY_DB_FOR_WORDS, completion);
    }

    /**
     * Requests the images of the specified word and, unless all images are cached, of its neighbours.
     *
     * @param id         The word's database id.
     * @param candidates The order of word indexes or null to use the order of the words.
     * @param listener   The listener that receives the images.
     */
    public void requestWord(int id, List candidates, ImageListener listener) {
        // Throws on unknown ids, before the listener is replaced.
        if (wordList.valueOf(id) == null) {
            throw new IllegalArgumentException("invalid wordID: " + id);
        }

        this.listener = listener;

        final List idList;

        // In CACHE_ALL mode every image is already cached, so only the requested one is asked for.
        if (options.cacheMode == CacheMode.CACHE_ALL) {
            idList = new ArrayList(1);
            idList.add(wordList.valueOf(id));
        }
        else {
            idList = new ArrayList(4);

            if (candidates == null) {
                final int index = words.indexOf(WordQueries.findWordById(words, id));

                // Loads the word, the one before it and the three after it, clamped to the list.
                // For index 0 that gives positions 0..3.
                for (int i = Math.max(index - 1, 0); i < Math.min(index + 4, words.size()); ++i) {
                    idList.add(wordList.valueOf(((Word) words.get(i)).id));
                }
            }
            else {
                // Here the window is taken along the given play order instead of the word order.
                final int index = candidates.indexOf(words.indexOf(WordQueries.findWordById(words, id)));

                for (int i = Math.max(index - 1, 0); i < Math.min(index + 4, candidates.size()); ++i) {
                    idList.add(wordList.valueOf(((Word) words.get((Integer) candidates.get(i))).id));
                }
            }
        }

        loadImages(idList);
    }

    /**
     * Requests the images of the specified words.
     *
     * @param ids      The words' database ids.
     * @param listener The listener that receives the images.
     */
    public void requestWords(List ids, ImageListener listener) {
        this.listener = listener;

        final List list = new ArrayList(ids.size());

        for (int i = 0; i < ids.size(); ++i) {
            list.add(wordList.valueOf((Integer) ids.get(i)));
        }

        loadImages(list);
    }

    /**
     * Plays the specified word's sound if the model isn't paused and either autoplay is enabled
     * or playing is forced.
     *
     * @param index word database id
     * @param must A flag that indicates whether the
     *             word is going to be played regardless of the user's settings.
     */
    public void maybeCache(int index, boolean must) {
        if (!paused && (AppGlobal.getInstance().getSoundManager().isSoundEnabled() || must)) {
            cacheSound(index);
        }
    }

    /**
     * Sends off a request to load the specified word's sound file which is then played.
     * @param wordID The word's database id.
     */
    public void cacheSound(int wordID) {
        // Throws when sounds are disabled, because soundCache is then null.
        soundCache.playSound(this, options.soundSource, wordID);
    }

    /**
     * Removes the specified listener from the model's notification list.
     *
     * @param listener The listener to remove.
     */
    public final void removeListener(ModelListener listener) {
        final int index = listeners.indexOf(listener);

        if (index >= 0) {
            listeners.remove(index);
        }
    }

    /**
     * Clears the image cache.
     */
    public void flushImages() {
        if (imageCache != null) {
            imageCache.release();
        }
    }

    /**
     * Releases any bound resources and clears the loaded data.
     */
    public void release() {
        // release() is idempotent. Later calls do nothing.
        if (!released) {
            released = true;

            // Going backwards keeps the remaining indexes valid while entries are removed.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                removeListener((ModelListener)listeners.get(i));
            }

            listener = null;

            if (options.imagesEnabled) {
                soundFiles.clear();
                // Passing null asks the provider to drop its registered ids before the reference
                // is cleared.
                if (imageCache != null) {
                    imageCache.registerImageIds(null);
                }
                imageCache = null;
            }

            if (options.soundsEnabled) {
                soundCache.release();
                soundCache = null;
            }

            if (words != null) {
                words.clear();
            }

            if (stats != null) {
                stats.clear();
            }

            if (phonemes != null) {
                phonemes.clear();
            }
        }
    }

    /**
     * Obtains the last exception if the model has died. Otherwise null is returned.
     */
    public Exception getError() { return error; }

    /**
     * Obtains the word's study level for the current game type.
     * @param wordId The word's id.
     * @return The study level or WSL_NONE.
     */
    StudyLevel getStat(int wordId) {
        StudyState states = (StudyState)stats.get(wordId);
        return states == null ? StudyLevel.WSL_NONE : states.getStatus(getGameType());
    }

    /**
     * Sets up the specified status bitset as the current gametype's stats and
     * saves them if they have increased.
     *
     * @param bitset The flags that describe the execution state.
     */
    void updateStats(int bitset) {
        // Category (offline) models never update stats here.
        if (!WordQueries.isCategoryId(options.languageId)) {
            AppGlobal.getInstance().getLessonManager().setSparseData(stats);
            final int gameType = getGameType().ordinal();
            StudyState cache = (StudyState)stats.get(gameType);

            if (cache == null) {
                cache = new StudyState(gameType, options.languageId);
                stats.put(gameType, cache);
            }

            final int lessonIndex = AppGlobal.getInstance().getSoundManager().getDifficulty();
            final int result = cache.getStateAt(lessonIndex);

            // A bitset of the stored value or lower is not saved as a progress change. The stats
            // are only written without the accurate flag.
            if (result >= bitset) {
                saveStats(false);
            } else {
                cache.setBits(bitset, lessonIndex);
                AppGlobal.getInstance().getContentManager().recordResult(cache);
                saveStats(true);
                AppGlobal.getInstance().getResourceManager().updateCompletedCount(AppGlobal.getInstance().getLessonManager().getSparseData());
                AppGlobal.getInstance().getResourceManager().updateProgress(options.languageId, getGameType(), AppGlobal.getInstance().getSoundManager().getDifficulty());
                AppGlobal.getInstance().getResourceManager().flushPending();
            }
        }
    }
}
