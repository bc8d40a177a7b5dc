/*
 * Checks SavedGameV2Login's Play Games flow. Before startSignInIntent, silent sign-in is refused
 * and the player-info and server auth code calls fail; after it, they return the player name and a
 * code. savedInit also needs a Google Firebase session. Once one exists, it signs in as a "google
 * game play" user with the same uid that firebaseGamePlay gets from the auth code.
 */
package com.galtetec.loginsdk;

import static com.galtetec.loginsdk.Rec.answer;
import static com.galtetec.loginsdk.Rec.get;
import static com.galtetec.loginsdk.Rec.start;
import static org.junit.Assert.*;

import com.galtetec.loginsdk.googlegameplay.savedgamessdk.login.SavedGameV2Login;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SavedGameV2LoginTest {
    @Test
    public void playGamesSignInThenFirebase() {
        MainActivity a = start("pat@example.com com.google");
        SavedGameV2Login s = SavedGameV2Login.getInstance();
        Rec r = new Rec(), p = new Rec(), code = new Rec(), noGoogle = new Rec();
        s.signInSilently(r);
        assertEquals("refused", r.err);
        s.getUserInfo(p);
        assertNotNull(p.err);
        s.getRequestServerSideAccess("web-client", code);
        assertNotNull(code.err);

        s.startSignInIntent();
        // Fresh Recs make sure errors recorded before sign-in cannot satisfy the checks below.
        r = new Rec();
        p = new Rec();
        code = new Rec();
        s.signInSilently(r);
        assertEquals("yes", r.ok);
        s.getUserInfo(p);
        // The display name comes back as the account name up to the @.
        assertEquals("pat", p.ok);
        s.getRequestServerSideAccess("web-client", code);
        assertNotNull(code.ok);
        s.savedInit(noGoogle);
        // With Play Games signed in but no Google Firebase session, savedInit fails with an error
        // starting with the fixed prefix.
        assertTrue(noGoogle.err.startsWith("登录错误"));

        Rec g = new Rec(), init = new Rec(), direct = new Rec();
        LoginUtils.getInstance().googleLogin(g);
        answer(a, true);
        s.savedInit(init);
        assertEquals("google game play", get(init.ok, "type"));
        s.firebaseGamePlay(code.ok, direct);
        assertEquals(get(init.ok, "uid"), get(direct.ok, "uid"));
        // The no-argument savedInit reports only by logging, so the log is searched for the
        // expected prefix.
        s.savedInit();
        assertTrue(ShadowLog.getLogsForTag("galtetec_sdk").stream().anyMatch(l -> l.msg.startsWith("登录成功")));
    }
}
