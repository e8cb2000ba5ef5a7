package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for a saved game's contents. */
public interface SnapshotContents {
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);
}
