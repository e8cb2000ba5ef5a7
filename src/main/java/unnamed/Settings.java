package unnamed;

/**
 * Build settings: the app store this build is published in and, per store, the publisher's web
 * page that is opened when the store app is missing.
 */
public final class Settings {
    public static final ProviderType providerType = ProviderType.P_GOOGLE;

    public static final String[] storeUrls = {
            "https://play.google.com/store/apps/developer?id=Sample+Studio",
            "http://www.amazon.com/gp/mas/dl/android?p=com.example.wordsapp&showAll=1"
    };
}
