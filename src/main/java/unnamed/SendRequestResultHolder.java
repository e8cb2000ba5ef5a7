/*
 * A send-request result that hands the DataHolder to its SendRequestResultBase parent and also
 * keeps a frozen copy of the first game request found in it.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests$SendRequestResult;

public final class SendRequestResultHolder extends SendRequestResultBase implements
        Requests$SendRequestResult {

    private final GameRequest request;

    SendRequestResultHolder(DataHolder dataHolder) {
        super(dataHolder);

        GameRequestBuffer gameRequestBuffer = new GameRequestBuffer(dataHolder);
        try {
            if (gameRequestBuffer.getCount() > 0) {
                // Only row 0 is kept; freeze() makes the copy outlive the buffer released below.
                request = gameRequestBuffer.get(0).freeze();
            } else {
                // With no rows the field is null, so code reading request must allow for that; the
                // else branch also gives the final field a value on every path.
                request = null;
            }
        } finally {
            // Releases the buffer whether or not reading throws.
            gameRequestBuffer.release();
        }
    }
}
