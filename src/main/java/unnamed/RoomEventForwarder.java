/*
 * Routes real-time multiplayer events from the games callback interface to one of three zzq
 * targets. Room lifecycle results (zzz, zzD, zzA and onLeftRoom) go to roomCallbacks. Peer,
 * connection and room-status events go to p2pCallbacks. Received messages go to messageCallbacks.
 * The one-argument constructor leaves both optional targets null, so an instance built that way
 * forwards only the four room lifecycle events and drops all the rest.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

public final class RoomEventForwarder extends AbstractGamesCallbacks {

    /**
     * Checked at construction in both constructors, so the four methods that use it call it
     * without a null test.
     */
    private final zzq roomCallbacks;
    /**
     * Optional: every method that uses it tests for null first and does nothing when it is absent.
     */
    private final zzq p2pCallbacks;
    /**
     * Optional, used only by onRealTimeMessageReceived, which drops messages when this is null.
     */
    private final zzq messageCallbacks;

    public RoomEventForwarder(zzq roomCallbacks) {
        this.roomCallbacks = ((zzq) zzx.zzb(roomCallbacks, "Callbacks must not be null"));
        this.p2pCallbacks = null;
        this.messageCallbacks = null;
    }

    public RoomEventForwarder(zzq roomCallbacks, zzq p2pCallbacks,
            zzq messageCallbacks) {
        this.roomCallbacks = ((zzq) zzx.zzb(roomCallbacks, "Callbacks must not be null"));
        this.p2pCallbacks = p2pCallbacks;
        this.messageCallbacks = messageCallbacks;
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // Goes straight to roomCallbacks, with no null check, because both constructors check it.
        this.roomCallbacks
                .zza(new LeftRoomEvent(statusCode, roomId));
    }

    @Override
    public void onP2PConnected(String participantId) {
        // The same guard is on each p2pCallbacks method, so an instance without that target drops
        // these events instead of throwing.
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new P2PConnectedEvent(participantId));
        }
    }

    @Override
    public void onP2PDisconnected(String participantId) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new P2PDisconnectedEvent(participantId));
        }
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        if (this.messageCallbacks != null) {
            this.messageCallbacks.zza(new RealTimeMessageEvent(message));
        }
    }

    @Override
    public void zzA(DataHolder dataHolder) {
        // A lifecycle result like zzz and zzD, so it uses the required roomCallbacks target.
        this.roomCallbacks.zza(new RoomHolderEvent2(dataHolder));
    }

    @Override
    public void zzB(DataHolder dataHolder) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new RoomConnectingNotice(dataHolder));
        }
    }

    @Override
    public void zzC(DataHolder dataHolder) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new RoomAutoMatchingNotice(dataHolder));
        }
    }

    @Override
    public void zzD(DataHolder dataHolder) {
        // Connected results go to roomCallbacks, not to p2pCallbacks, where the connecting (zzB)
        // and auto-matching (zzC) status notices go.
        this.roomCallbacks.zza(new RoomConnectedNotice(dataHolder));
    }

    @Override
    public void zzE(DataHolder dataHolder) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new RoomHolderEvent(dataHolder));
        }
    }

    @Override
    public void zzF(DataHolder dataHolder) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new RoomPeerHolderEvent(dataHolder));
        }
    }

    @Override
    public void zza(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            // zza, zzb and zzc map to invited, joined and left notices; each receives the
            // DataHolder and the participant id array unchanged.
            this.p2pCallbacks.zza(new PeerInvitedNotice(dataHolder,
                    participantIds));
        }
    }

    @Override
    public void zzb(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks.zza(new PeerJoinedNotice(dataHolder,
                    participantIds));
        }
    }

    @Override
    public void zzc(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks
                    .zza(new PeerLeftNotice(dataHolder, participantIds));
        }
    }

    @Override
    public void zzd(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            // zzd, zze and zzf use the same pattern with PeerDataEventB, PeerDataEvent and
            // PeerDataEventC.
            this.p2pCallbacks.zza(new PeerDataEventB(dataHolder,
                    participantIds));
        }
    }

    @Override
    public void zze(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks
            .zza(new PeerDataEvent(dataHolder, participantIds));
        }
    }

    @Override
    public void zzf(DataHolder dataHolder, String[] participantIds) {
        if (this.p2pCallbacks != null) {
            this.p2pCallbacks
                    .zza(new PeerDataEventC(dataHolder, participantIds));
        }
    }

    @Override
    public void zzz(DataHolder dataHolder) {
        // Creation results go to the required roomCallbacks, together with connected and left-room
        // results.
        this.roomCallbacks.zza(new RoomCreatedNotice(dataHolder));
    }
}
