package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network checks, and the one shared reachability test whose result goes to every registered
 * callback.
 */
public final class NetworkUtils {
    private static final ReachabilityCallbackList reachability = new ReachabilityCallbackList();

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Null when the name does not resolve.
     */
    public static InetAddress resolveHost(String host) {
        try {
            return InetAddress.getByName(host);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isPortReachable(InetAddress address, int port) {
        Socket socket = new Socket();

        try {
            socket.connect(new InetSocketAddress(address, port), 5000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Starts a new test of the host; callbacks of an earlier test are replaced by this one.
     */
    public static void testReachability(ReachabilityCallback callback, String host) {
        reachability.startTest(callback, host);
    }

    public static void addReachabilityCallback(ReachabilityCallback callback) {
        reachability.addCallback(callback);
    }

    public static void removeReachabilityCallback(ReachabilityCallback callback) {
        reachability.removeCallback(callback);
    }
}
