// Stand-in for Play Games v2 saved games: saves are kept in memory by name for the signed-in game.
// open creates a missing save when asked, commitAndClose stores the written bytes and description,
// discardAndClose closes a save unchanged.
// Saves here have one writer, so no conflict ever arises to be resolved.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "snapshot_metadata";
    public static final String EXTRA_SNAPSHOT_NEW = "snapshot_new";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 1;

    /**
     * Shared by every player who signs in and lost when the process ends, whereas Play Games keeps
     * each player's saves apart on its servers.
     */
    private static final Map<String, SnapshotMetadata> metadata = new HashMap<>();
    private static final Map<String, byte[]> data = new HashMap<>();

    SnapshotsClient() {
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    /** The saved-games screen, to be started for a result. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.stand_in.SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allow_add", allowAddButton)
                .putExtra("allow_delete", allowDelete)
                .putExtra("max_snapshots", maxSnapshots));
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (PlayGames.player == null) {
            return Tasks.forException(PlayGames.notSignedIn());
        }
        if (!metadata.containsKey(name)) {
            if (!createIfNotFound) {
                return Tasks.forException(new ApiException("No save named " + name));
            }
            metadata.put(name, new SnapshotMetadata(name, null, System.currentTimeMillis()));
            data.put(name, new byte[0]);
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(metadata.get(name), data.get(name)), null));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        byte[] bytes;
        try {
            bytes = snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        snapshot.getSnapshotContents().close();
        SnapshotMetadata old = snapshot.getMetadata();
        String description = change.getDescription() != null ? change.getDescription() : old.getDescription();
        SnapshotMetadata saved = new SnapshotMetadata(old.getUniqueName(), description, System.currentTimeMillis());
        metadata.put(saved.getUniqueName(), saved);
        data.put(saved.getUniqueName(), bytes);
        return Tasks.forResult(saved);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        snapshot.getSnapshotContents().close();
        return Tasks.forResult(null);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        return Tasks.forException(new ApiException("No conflict " + conflictId + " to resolve"));
    }
}
