package com.google.android.gms.games.snapshot;

/** Stand-in for a change to a saved game's metadata (the progress value only). */
public final class SnapshotMetadataChange {
    final Long progressValue;

    SnapshotMetadataChange(Long progressValue) {
        this.progressValue = progressValue;
    }

    public static final class Builder {
        private Long progressValue;

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(progressValue);
        }
    }
}
