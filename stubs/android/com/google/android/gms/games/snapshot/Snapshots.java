package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games saved games (service not rebuilt): committed snapshots are kept in
 * memory per account and name, so what the app saves it reads back. Codes: 0 success, 4 sign-in
 * required, 4000 not found.
 */
public class Snapshots {
    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    public interface CommitSnapshotResult extends Result {
    }

    private final Map<String, LocalSnapshot> stored = new HashMap<String, LocalSnapshot>();

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        if (!client.isConnected()) {
            return new PendingResult<OpenSnapshotResult>(openResult(4, null));
        }
        String key = client.getAccountName() + "/" + name;
        LocalSnapshot saved = stored.get(key);
        if (saved != null) {
            return new PendingResult<OpenSnapshotResult>(openResult(0, new LocalSnapshot(key, saved.data, saved.progressValue)));
        }
        if (!createIfMissing) {
            return new PendingResult<OpenSnapshotResult>(openResult(4000, null));
        }
        return new PendingResult<OpenSnapshotResult>(openResult(0, new LocalSnapshot(key, new byte[0], 0)));
    }

    /**
     * The conflict id is ignored and the chosen snapshot is stored without checking the
     * connection.
     */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        LocalSnapshot chosen = (LocalSnapshot) snapshot;
        stored.put(chosen.key, new LocalSnapshot(chosen.key, chosen.data, chosen.progressValue));
        return new PendingResult<OpenSnapshotResult>(openResult(0, new LocalSnapshot(chosen.key, chosen.data, chosen.progressValue)));
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        final Status status = new Status(client.isConnected() ? 0 : 4);
        if (status.isSuccess()) {
            LocalSnapshot local = (LocalSnapshot) snapshot;
            long progress = change.progressValue != null ? change.progressValue : local.progressValue;
            stored.put(local.key, new LocalSnapshot(local.key, local.data, progress));
        }
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            public Status getStatus() {
                return status;
            }
        });
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        // Nothing is stored until a commit, so discarding keeps what was committed before.
    }

    private static OpenSnapshotResult openResult(int code, final Snapshot snapshot) {
        final Status status = new Status(code);
        return new OpenSnapshotResult() {
            public Status getStatus() {
                return status;
            }

            public Snapshot getSnapshot() {
                return snapshot;
            }

            // This stub never reports a conflict, while Play Games can return one with
            // STATUS_SNAPSHOT_CONFLICT when saves disagree.
            public Snapshot getConflictingSnapshot() {
                return null;
            }

            public String getConflictId() {
                return null;
            }
        };
    }
}
