// Stand-in for the metadata a Play Games save is committed with.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    private Bitmap coverImage;
    private String description;

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private final SnapshotMetadataChange change = new SnapshotMetadataChange();

        public Builder setCoverImage(Bitmap coverImage) {
            change.coverImage = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            change.description = description;
            return this;
        }

        /**
         * Later setter calls still change this returned object, unlike Play Games' builder.
         */
        public SnapshotMetadataChange build() {
            return change;
        }
    }
}
