package unnamed;

/**
 * The app store the build is published in; Settings.storeUrls is indexed by its ordinal.
 */
public enum ProviderType {
    P_GOOGLE,
    P_AMAZON
}
