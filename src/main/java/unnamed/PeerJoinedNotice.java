/*
 * A room-status notice for joining peers: the RoomStatusDispatcher base receives the DataHolder
 * and participant ids, and this subclass only chooses onPeerJoined as the listener method that
 * receives the room and participants.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.ArrayList;

public final class PeerJoinedNotice extends RoomStatusDispatcher {

    PeerJoinedNotice(DataHolder dataHolder, String[] participantIds) {
        super(dataHolder, participantIds);
    }

    @Override
    protected void notifyRoomStatus(RoomStatusUpdateListener listener, Room room,
            ArrayList participants) {
        listener.onPeerJoined(room, participants);
    }
}
