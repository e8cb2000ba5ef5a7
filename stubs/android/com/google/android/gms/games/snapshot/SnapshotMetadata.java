package com.google.android.gms.games.snapshot;

/** Stand-in for a saved game's metadata. */
public interface SnapshotMetadata {
    long getProgressValue();
}
