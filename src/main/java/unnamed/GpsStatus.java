package unnamed;

/**
 * State of Play Games sign-in, as seen by GamesHelper.
 */
public enum GpsStatus {
    GPS_UNAVAILABLE, // Google play services are not available on the device
    GPS_SIGNED_IN, // Google play services are available. The user is signed in.
    GPS_SIGNING_IN, // Google play services are available. The user attempts to sign in.
    GPS_SIGNED_OUT, // Google play services are available. The user is not signed in.
}
