/*
 * Checks a promo code against a remote server off the main thread and hands the outcome to the
 * PromoCodeDialog. doInBackground passes the code strings to checkCode, which first tests network,
 * name resolution and port 443, then sends a GET request and maps the HTTP status to a
 * PromoCodeResult. onPostExecute forwards that result through onResult, while onFailure reports
 * PCR_CANCELED. Both reach the dialog through a weak reference and do nothing once it has been
 * collected.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

//-----------------------------------------------------------------------------
class PromoCodeCheckTask extends BackgroundTask
{
    final WeakReference listenerRef;
    /**
     * Held weakly so the running task does not keep the dialog alive.
     */
    final WeakReference dialogRef;

    //-------------------------------------------------------------------------
    public PromoCodeCheckTask(PromoCodeDialogListener listener, PromoCodeDialog dlg) {
        listenerRef = new WeakReference(listener);
        dialogRef = new WeakReference(dlg);
    }

    //-------------------------------------------------------------------------
    private boolean isHostReachable(Context context, String hostName) {
        //if no internet
        if(!NetworkUtils.isNetworkAvailable(context))
            return false;

        //if no www
        InetAddress host_address = NetworkUtils.resolveHost(hostName);
        // A null address means the host name did not resolve.
        if(host_address == null)
            return false;

        //if no server connectivity
        if(!NetworkUtils.isPortReachable(host_address, 443))
            return false;

        return true;
    }

    //-------------------------------------------------------------------------
    public PromoCodeResult checkCode(String... promoCode)
    {
        HttpURLConnection conn = null;
        try
        {
            // Only promoCode[0] is used, URL-encoded as UTF-8 into the pc query parameter; the
            // reachability check below takes its Context from the dialog.
            String uriStr = "https://www.appserver.example/download/promocode/check_promo_code.php?pc="
                    + URLEncoder.encode(promoCode[0], "UTF-8");
            if(!isHostReachable(((PromoCodeDialog)dialogRef.get()).getContext(),"www.appserver.example"))
                return PromoCodeResult.PCR_NO_INTERNET;

            URL url = new URL(uriStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            int response = conn.getResponseCode();

            // Status codes from 512 up to 512 plus the number of PromoCodeResult constants index
            // the enum: 512 gives PCR_CANCELED, 514 gives PCR_UNLOCK_LEVELS and 516 gives
            // PCR_NO_INTERNET, while anything else, such as 200 or 517, gives PCR_CANCELED; adding
            // a constant widens this range.
            if(response < 512 || response >= 512 + PromoCodeResult.values().length)
                return PromoCodeResult.PCR_CANCELED;

            return PromoCodeResult.values()[response - 512];
        }
        catch (IOException e)
        {
            // An IOException is rethrown unchecked, so it escapes checkCode; the finally block
            // still disconnects.
            throw new RuntimeException(e);
        }
        finally
        {
            if(conn != null)
            {
                conn.disconnect();
            }
        }
    }

    //-------------------------------------------------------------------------
    public void onResult(final PromoCodeResult result) {
        super.onPostExecute(result);
        // If the dialog has been collected, the result is dropped.
        if(dialogRef.get() != null)
            ((PromoCodeDialog)dialogRef.get()).finishWithResult(result);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onFailure(final Exception e)
    {
        super.onFailure(e);
        if(dialogRef.get() != null)
            ((PromoCodeDialog)dialogRef.get()).finishWithResult(PromoCodeResult.PCR_CANCELED);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onPostExecute(final Object o) {
        onResult((PromoCodeResult)o);
    }

    //-------------------------------------------------------------------------
    @Override
    public Object doInBackground(Object[] params) {
        // The background parameters are treated as the code strings passed to execute by
        // PromoCodeDialog.submitCode.
        return checkCode((String[]) params);
    }
}
