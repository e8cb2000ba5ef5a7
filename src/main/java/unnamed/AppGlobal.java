/*
 * Holds one shared instance of every app-wide service, built once from a Context. initInstance
 * must run before getInstance, which otherwise throws IllegalStateException. The first
 * initInstance call marks the instance initialized, builds each service, loads the fonts and reads
 * the package version name; later calls return the same instance. Both entry points are
 * synchronized on the class, so two concurrent first calls cannot both run setup. After setup the
 * getters return the stored objects without further checks.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.norvotix.base.global.FileDownload;
import com.norvotix.base.global.Notifications;

public class AppGlobal {

    /**
     * Set to true before setUp runs, so if setUp throws, later calls still count the instance as
     * initialized and setup is not retried.
     */
    private boolean initialized = false;
    private Context appContext;
    private GameFlow progressStore = null;
    private IspIndexLoader preferencesManager = null;
    private UserPrefs soundManager = null;
    private BillingController imageLoader = null;
    private FileDownload downloader = null;
    private BannerAdManager configManager = null;
    private Notifications notifications = null;
    private PurchaseManager scoreManager = null;
    private ResourceManager lessonManager = null;
    private SearchLangsLoader userManager = null;
    private GameCache gameCache = null;
    private UserProgress contentManager = null;
    private ProgressStore dataStore;
    private String versionName;
    private MemoryClass cacheStore;
    private DownloadController syncManager = null;
    private GamesHelper gamesHelper = null;
    private AchievementTracker resourceManager = null;
    private SupportHelper networkManager = null;
    private StatisticsManager trackingManager = null;

    AppGlobal() {
    }

    /**
     * The holder builds the object eagerly, so this flag, not a null check, decides readiness.
     */
    public synchronized static AppGlobal getInstance() {
        if (!AppGlobalHolder.instance.initialized) {
            throw new IllegalStateException("no context provided");
        }
        return AppGlobalHolder.instance;
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public synchronized static AppGlobal initInstance(Context context) {
        if (!AppGlobalHolder.instance.initialized) {
            AppGlobalHolder.instance.initialized = true;
            AppGlobalHolder.instance.setUp(context);
        }
        return AppGlobalHolder.instance;
    }

    /**
     * Because initialized is already true here, a constructor that calls getInstance during setup
     * receives this instance with only the services built before it set, and the rest still null.
     */
    private void setUp(Context context) {
        appContext = context;
        progressStore = new GameFlow();
        soundManager = new UserPrefs(context);
        imageLoader = new BillingController(context);
        preferencesManager = new IspIndexLoader(context);
        downloader = new FileDownload(context);
        configManager = new BannerAdManager(context);
        notifications = new Notifications(context);
        scoreManager = new PurchaseManager(context);
        lessonManager = new ResourceManager(context);
        userManager = new SearchLangsLoader(context);
        gameCache = new GameCache();
        contentManager = new UserProgress();
        dataStore = new ProgressStore(context);
        cacheStore = BitmapUtils.computeMemoryClass(context);
        syncManager = new DownloadController(context);
        gamesHelper = new GamesHelper(context);
        resourceManager = new AchievementTracker(context);
        networkManager = new SupportHelper(context);
        trackingManager = new StatisticsManager(context);

        // Fonts are loaded after every service exists, into AppFonts' static fields.
        loadFonts(context);

        // Starts as the empty string, so a failed package lookup leaves "" rather than null.
        versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppGlobal", "setupUIElements >> package name not found");
        }
    }

    /**
     * An exception from loading font.ttf is not caught and leaves setUp. gameFont falls back to
     * regularFont both when its asset throws and when it comes back null.
     */
    private static void loadFonts(Context context) {
        //load font
        AppFonts.regularFont = Typeface.createFromAsset(context.getAssets(), "font.ttf");

        try {
            AppFonts.gameFont = Typeface.createFromAsset(context.getAssets(), "font_game.ttf");
        } catch (Exception e) {
            AppFonts.gameFont = AppFonts.regularFont;
        }

        if (AppFonts.gameFont == null)
            AppFonts.gameFont = AppFonts.regularFont;

    }

    /**
     * Each getter returns exactly the object setUp stored; callers reach these only through
     * getInstance, after setup.
     */
    public GameFlow getProgressStore() {
        return progressStore;
    }

    public IspIndexLoader getPreferencesManager() {
        return preferencesManager;
    }

    public UserPrefs getSoundManager() {
        return soundManager;
    }

    public BillingController getImageLoader() {
        return imageLoader;
    }

    public FileDownload getDownloader() {
        return downloader;
    }

    public BannerAdManager getConfigManager() {
        return configManager;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public PurchaseManager getScoreManager() {
        return scoreManager;
    }

    public ResourceManager getLessonManager() {
        return lessonManager;
    }

    public SearchLangsLoader getUserManager() {
        return userManager;
    }

    public GameCache getGameCache() {
        return gameCache;
    }

    public UserProgress getContentManager() {
        return contentManager;
    }

    public ProgressStore getDataStore() {
        return dataStore;
    }

    public String getVersionName() {
        return versionName;
    }

    public MemoryClass getCacheStore() {
        return cacheStore;
    }

    public DownloadController getSyncManager() {
        return syncManager;
    }

    public GamesHelper getGamesHelper() {
        return gamesHelper;
    }

    public AchievementTracker getResourceManager() {
        return resourceManager;
    }

    public SupportHelper getNetworkManager() {
        return networkManager;
    }

    public StatisticsManager getTrackingManager() {
        return trackingManager;
    }
}
