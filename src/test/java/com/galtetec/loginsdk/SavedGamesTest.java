/*
 * Checks that SavedGames refuses to load or write before Play Games sign-in. After
 * SavedGameV2Login.startSignInIntent, it writes snapshots and loads back the latest bytes. Rec
 * turns loaded bytes into a String, so ok holds the text that was written.
 */
package com.galtetec.loginsdk;

import static com.galtetec.loginsdk.Rec.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtetec.loginsdk.googlegameplay.savedgamessdk.login.SavedGameV2Login;
import com.galtetec.loginsdk.googlegameplay.savedgamessdk.saved.SavedGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
    @Test
    public void loadGivesTheBytesLastWritten() {
        start("sam@example.com com.google");
        SavedGames sg = SavedGames.getInstance();
        Rec notSignedIn = new Rec(), w = new Rec(), l = new Rec(), l2 = new Rec();
        sg.loadSnapshot(notSignedIn);
        assertEquals("no", notSignedIn.err);
        Rec notSaved = new Rec();
        sg.writeSnapshot("zero".getBytes(), null, "none", notSaved);
        // The write fails before sign-in; its error ends with the Play Games sign-in message.
        assertTrue(notSaved.err.endsWith("Not signed in to Play Games"));

        SavedGameV2Login.getInstance().startSignInIntent();
        sg.writeSnapshot("one".getBytes(), null, "first", w);
        assertEquals("yes", w.ok);
        sg.loadSnapshot(l);
        assertEquals("one", l.ok);
        // A second write replaces the first, so the next load returns only the newest bytes.
        sg.writeSnapshot("two".getBytes(), null, "second", new Rec());
        sg.loadSnapshot(l2);
        assertEquals("two", l2.ok);
    }
}
