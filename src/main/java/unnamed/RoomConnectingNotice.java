/*
 * A room-status notice whose only job is to choose onRoomConnecting as the listener method that
 * receives the room; the base class receives the DataHolder.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

public final class RoomConnectingNotice extends RoomSingleStatusDispatcher {

    RoomConnectingNotice(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public void notifyRoom(RoomStatusUpdateListener listener, Room room) {
        listener.onRoomConnecting(room);
    }
}
