package com.google.android.gms.games.snapshot;

/** Stand-in saved game: a name, its bytes and its progress value, held in memory. */
class LocalSnapshot implements Snapshot, SnapshotMetadata, SnapshotContents {
    final String key;
    byte[] data;
    long progressValue;

    LocalSnapshot(String key, byte[] data, long progressValue) {
        this.key = key;
        this.data = data;
        this.progressValue = progressValue;
    }

    public SnapshotMetadata getMetadata() {
        return this;
    }

    public SnapshotContents getSnapshotContents() {
        return this;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public byte[] readFully() {
        return data.clone();
    }

    /**
     * Always reports success, while the library's writeBytes returns false when the write fails.
     */
    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
