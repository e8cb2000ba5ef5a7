package unnamed;

import android.content.Context;

/**
 * Helper class to configure and instantiate {@link GameOptions} objects.
 */
public final class GameBuilder {
    /**
     * The final options object to be returned from {@link #build()}
     */
    private final GameOptions options;

    /**
     * The manager from which asset sources are retrieved.
     */
    private IspIndexLoader wispManager;

    /**
     * Creates a new instance.
     *
     * @param context The context for the model.
     */
    public GameBuilder(Context context) {
        options = new GameOptions();
        options.context = context;
        // Must be set through setWispManager() before enableSounds() or enableImages() are called.
        wispManager = null;
    }

    /**
     * Enables sound for the model.
     */
    public GameBuilder enableSounds() {
        if (wispManager == null) {
            // The sound source comes from the manager, so the call order matters.
            throw new IllegalStateException("setWISPManager() not called");
        }

        options.soundsEnabled = true;
        options.soundSource = wispManager.getSource(AssetType.SOUND);
        return this;
    }

    /**
     * Configures the model's seed.
     *
     * @param value The seed value to use.
     */
    public GameBuilder setSeed(int value) {
        options.seed = value;
        return this;
    }

    /**
     * Sets the language the model will operate for: the lesson or category whose words it loads.
     *
     * @param code The language id, also used as the category id.
     * @param k A flag that indicates whether the words' prefixes are stripped.
     */
    public GameBuilder setLanguage(int code, boolean k) {
        options.languageId = code;
        options.categoryId = code;
        options.stripPrefixes = k;
        return this;
    }

    /**
     * Enables image retrieval and caching for the data model.
     *
     * @param mode       The cache mode.
     * @param imageWidth  Image's width as required for item views.
     * @param imageHeight Image's height as required for item views.
     */
    public GameBuilder enableImages(CacheMode mode, int imageWidth, int imageHeight) {
        if (wispManager == null) {
            throw new IllegalStateException("setWISPManager() not called");
        }

        options.imagesEnabled = true;
        options.imageSource = wispManager.getSource(AssetType.IMAGE);
        options.cacheMode = mode;
        options.imageWidth = imageWidth;
        options.imageHeight = imageHeight;
        return this;
    }

    /**
     * Enables image retrieval and caching for the data model.
     *
     * @param mode          The cache mode.
     * @param imageWidth     Image's width as required for item views.
     * @param imageHeight    Image's height as required for item views.
     * @param includePrefix If true the model loads two images for each word.
     */
    public GameBuilder enableImages(CacheMode mode, int imageWidth, int imageHeight, boolean includePrefix) {
        // This sets the flag before the check in enableImages, so it stays set even if that call
        // throws.
        options.includePrefix = includePrefix;
        return enableImages(mode, imageWidth, imageHeight);
    }

    /**
     * Assigns the specified WISP manager instance, which must be non-null.
     *
     * @param value The manager to assign.
     */
    public GameBuilder setWispManager(IspIndexLoader value) {
        if (value == null) {
            throw new IllegalArgumentException("wispManager cannot be null");
        }

        wispManager = value;
        return this;
    }

    /**
     * Enables/disables caching for the data model's images.
     *
     * @param value Either enables or disables the image cache.
     */
    public GameBuilder setCacheEnabled(boolean value) {
        options.cacheEnabled = value;
        return this;
    }

    /**
     * Enables loading of the words' favorite status.
     */
    public GameBuilder enableFavorites() {
        options.favoritesEnabled = true;
        return this;
    }

    /**
     * Sets the image cache's reuse mode.
     *
     * @param value True ..
     */
    public GameBuilder setReuseCache(boolean value) {
        options.reuseCache = value;
        return this;
    }

    /**
     * Enables loading of WordStatus related data.
     */
    public GameBuilder enableStats() {
        options.statsEnabled = true;
        return this;
    }

    /**
     * Sets whether the words should be kept as is. If true the word loader leaves trailing
     * parentheses alone.
     *
     * @param value True ..
     */
    public GameBuilder setKeepParentheses(boolean value) {
        options.keepParentheses = value;
        return this;
    }

    /**
     * Enables parsing of the phonemes.
     */
    public GameBuilder enablePhonemes() {
        options.phonemesEnabled = true;
        return this;
    }

    /**
     * Finalizes the construction and returns the created object.
     */
    public GameOptions build() {
        // Returns the builder's own options object, so later builder calls still change it.
        return options;
    }
}
