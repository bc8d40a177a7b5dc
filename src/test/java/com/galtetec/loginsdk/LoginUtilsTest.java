/*
 * Drives the LoginUtils singleton through guest, Google, Facebook, email and phone sign-in,
 * provider binding, token, unlink and delete. Each test calls Rec.start with the device accounts
 * it needs, passes a Rec as the callback, and reads its ok or err field, which holds a JSON user
 * or an error string. Google and Facebook calls start a sign-in screen for result. Rec.answer then
 * plays the host's OK or cancel on it, so each such call is followed by an answer before its
 * assertions.
 */
package com.galtetec.loginsdk;

import static com.galtetec.loginsdk.Rec.answer;
import static com.galtetec.loginsdk.Rec.get;
import static com.galtetec.loginsdk.Rec.start;
import static org.junit.Assert.*;

import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    private final LoginUtils lu = LoginUtils.getInstance();

    /**
     * Gives the latest message under the SDK's log tag, for calls such as unlink that report only
     * by logging.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("galtetec_sdk");
        // Throws if nothing has been logged under that tag yet.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void guestSignIn() {
        start();
        Rec r = new Rec();
        lu.signInAnonymously(r);
        assertEquals("guest", get(r.ok, "type"));
        assertEquals(lu.getFirebaseUser().getUid(), get(r.ok, "uid"));
    }

    @Test
    public void googleLoginThroughThePicker() {
        MainActivity a = start("gina@example.com com.google");
        Rec r = new Rec();
        lu.googleLogin(r);
        answer(a, true);
        assertEquals("Google", get(r.ok, "type"));
        assertEquals("gina@example.com", get(r.ok, "email"));

        Rec c = new Rec();
        lu.googleLogin(c);
        answer(a, false);
        assertNull(c.ok);
        assertNotNull(c.err);
    }

    @Test
    public void facebookLoginThroughTheLoginScreen() {
        MainActivity a = start("fred@example.com com.facebook");
        Rec r = new Rec();
        lu.facebookBt(r);
        answer(a, true);
        assertEquals("Facebook", get(r.ok, "type"));
        assertEquals("fred@example.com", get(r.ok, "email"));

        Rec c = new Rec();
        lu.facebookBt(c);
        answer(a, false);
        // Cancelling gives this fixed text as the error.
        assertEquals("取消登录", c.err);
    }

    @Test
    public void emailSignsUpThenSignsInWithItsPassword() {
        start();
        Rec up = new Rec(), in = new Rec(), wrong = new Rec(), again = new Rec();
        // The first call for an unknown address creates the account. The second call with the same
        // password signs into it, so both uids match.
        lu.emailLogin("eve@example.com", "secret1", up);
        assertEquals("Email", get(up.ok, "type"));
        assertEquals("eve@example.com", get(up.ok, "email"));
        lu.emailLogin("eve@example.com", "secret1", in);
        assertEquals(get(up.ok, "uid"), get(in.ok, "uid"));
        lu.emailLogin("eve@example.com", "secret2", wrong);
        assertEquals("验证失败", wrong.err);
        // email(...) with the correct password fails with the same text as the wrong password
        // above.
        lu.email("eve@example.com", "secret1", again);
        assertEquals("验证失败", again.err);
    }

    @Test
    public void phoneCodeSignsIn() {
        start();
        Rec bad = new Rec(), sent = new Rec(), wrong = new Rec(), r = new Rec();
        // A malformed number fails at once with an error, and "sent" is never reported.
        lu.phoneLogin("12345", bad);
        assertNull(bad.ok);
        assertNotNull(bad.err);

        lu.phoneLogin("+15550100123", sent);
        assertEquals("sent", sent.ok);
        // The code is read from the last six characters of the latest PhoneAuthProvider log
        // message, so this relies on that message ending in the code.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String msg = sms.get(sms.size() - 1).msg;
        String code = msg.substring(msg.length() - 6);
        // Prefixing x gives a seven-character code that cannot match.
        lu.phoneValidation("x" + code, wrong);
        assertEquals("验证码错误", wrong.err);
        lu.phoneValidation(code, r);
        assertEquals("Phone", get(r.ok, "type"));
        assertEquals("+15550100123", get(r.ok, "phone"));
    }

    @Test
    public void bindingLinksProviderTokensToTheGuest() {
        MainActivity a = start("bob@example.com com.google", "bea@example.com com.facebook");
        Rec guest = new Rec(), gt = new Rec(), g = new Rec(), ft = new Rec(), f = new Rec();
        lu.signInAnonymously(guest);
        // bingGoogle puts a provider token in ok instead of signing in. bindLogin then links that
        // token to the current guest and keeps the guest's uid.
        lu.bingGoogle(gt);
        answer(a, true);
        lu.bindLogin(LoginUtils.GOOGLE, gt.ok, g);
        assertEquals(get(guest.ok, "uid"), get(g.ok, "uid"));
        assertEquals("bob@example.com", get(g.ok, "email"));

        lu.bingFacebook(ft);
        answer(a, true);
        lu.bindLogin(LoginUtils.FACEBOOK, ft.ok, f);
        assertEquals(get(guest.ok, "uid"), get(f.ok, "uid"));
        assertEquals("Facebook", get(f.ok, "type"));

        // The Google account now belongs to the first guest.
        Rec other = new Rec(), taken = new Rec();
        // A second guest replaces the first session. Binding the same Google token then fails
        // because that credential is already linked to the first guest.
        lu.signInAnonymously(other);
        lu.bindLogin(LoginUtils.GOOGLE, gt.ok, taken);
        assertNull(taken.ok);
        assertNotNull(taken.err);
    }

    @Test
    public void getUserSignOutTokenAndUnlink() {
        MainActivity a = start("uma@example.com com.google");
        lu.firebaseSignOut();
        assertNull(lu.getUser());
        Rec g = new Rec(), t = new Rec(), g2 = new Rec();
        lu.googleLogin(g);
        answer(a, true);
        // getUser reports the stored loginsign value as its type, so that value is written
        // directly here.
        SharedPreferencesUtils.setParam(a, "loginsign", "google");
        assertEquals("google", get(lu.getUser(), "type"));
        assertEquals(get(g.ok, "uid"), get(lu.getUser(), "uid"));
        lu.getUserToken(t);
        assertNotNull(t.ok);

        // Unlinking takes the service's provider id; one that isn't linked fails.
        lu.unlink("facebook.com");
        assertEquals("取消绑定失败", lastLog());
        lu.unlink("google.com");
        assertEquals("取消绑定成功", lastLog());
        lu.firebaseSignOut();
        assertNull(lu.getUser());
        lu.googleLogin(g2);
        answer(a, true);
        // After sign-out the stored type reads "nul", and googleLogin leaves it that way. Because
        // google.com was unlinked, the same account now signs in with a different uid.
        assertEquals("nul", get(lu.getUser(), "type"));
        assertNotEquals(get(g.ok, "uid"), get(g2.ok, "uid"));
    }

    @Test
    public void deleteNeedsASignInWithinFiveMinutes() {
        MainActivity a = start("dan@example.com com.google");
        Rec g = new Rec(), d = new Rec(), t = new Rec(), bad = new Rec(), re = new Rec(), d2 = new Rec();
        lu.googleLogin(g);
        answer(a, true);
        // Six minutes pass, beyond the five-minute recent-sign-in window, so deletion fails with
        // FirebaseAuthRecentLoginRequiredException.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        lu.deleUser(d);
        assertTrue(d.err.contains("FirebaseAuthRecentLoginRequiredException"));

        lu.bingGoogle(t);
        answer(a, true);
        // reLogin needs the provider that issued the token: a Google token under FACEBOOK fails.
        // Under GOOGLE it re-authenticates, and deletion then succeeds and signs the user out.
        lu.reLogin(LoginUtils.FACEBOOK, t.ok, bad);
        assertNotNull(bad.err);
        lu.reLogin(LoginUtils.GOOGLE, t.ok, re);
        assertNotNull(re.ok);
        lu.deleUser(d2);
        assertNotNull(d2.ok);
        assertNull(lu.getUser());
    }
}
