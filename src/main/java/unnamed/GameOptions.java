/*
 * A plain mutable settings record with public fields and no logic. Fields left unset keep Java's
 * defaults of false, 0 or null, so every option is off unless it is set.
 */
package unnamed;

import android.content.Context;

/**
 * The settings a game model is built with; filled by {@link GameBuilder}.
 */
public class GameOptions {
    public Context context;
    public boolean soundsEnabled;
    public PackReader soundSource;
    public boolean imagesEnabled;
    public PackReader imageSource;
    public CacheMode cacheMode;
    public int imageWidth;
    public int imageHeight;
    public boolean includePrefix;
    public boolean cacheEnabled;
    public boolean reuseCache;
    public boolean favoritesEnabled;
    public boolean statsEnabled;
    public boolean keepParentheses;
    public boolean phonemesEnabled;
    public int seed;
    public int languageId;
    public boolean stripPrefixes;
    public int categoryId;
    public boolean searchEnabled;
}
