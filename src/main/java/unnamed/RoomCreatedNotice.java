/*
 * A room-update notice that calls onRoomCreated; the RoomUpdateDispatcher base receives the
 * DataHolder, and this override passes the status code first and the room second, in the
 * listener's order.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public final class RoomCreatedNotice extends RoomUpdateDispatcher {

    public RoomCreatedNotice(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public void notifyRoomUpdate(RoomUpdateListener listener, Room room,
            int statusCode)
    {
        listener.onRoomCreated(statusCode, room);
    }
}
