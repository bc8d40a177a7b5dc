// Stand-in for the bytes of an opened Play Games save; they can no longer be read or written once
// the save is committed and closed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;
    private boolean closed;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        if (closed) {
            return false;
        }
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        if (closed) {
            throw new IOException("The save is closed");
        }
        return bytes.clone();
    }

    /** Called by SnapshotsClient once the save is committed. */
    public void close() {
        closed = true;
    }
}
