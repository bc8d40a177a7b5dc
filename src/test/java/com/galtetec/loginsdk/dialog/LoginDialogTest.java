/*
 * Exercises the dialogs that LoginDialogInit shows on the activity's FragmentManager, and the
 * LoginManger calls, through real view clicks and Robolectric looper time. start() builds the
 * activity with the given device accounts and signs out. open() runs pending fragment transactions
 * and main-looper work before it looks up a dialog. click() calls open() again after each tap, so
 * follow-up dialogs are in place before the next step. type() reads the stored loginsign
 * preference to show which login kind the dialogs recorded. Native graphics and a fixed 360x640dp
 * screen give real layout sizes for shownWhole's width and text checks.
 */
package com.galtetec.loginsdk.dialog;

import static com.galtetec.loginsdk.Rec.answer;
import static com.galtetec.loginsdk.Rec.get;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.Rec;
import com.galtetec.loginsdk.callback.DialogInterface;
import com.galtetec.loginsdk.callback.LoginMangerInterface;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginManger;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LoginDialogTest {
    /** What a dialog flow or LoginManger call handed back. */
    static class Res implements DialogInterface, LoginMangerInterface {
        /**
         * onError(int, String) puts the code in front of the message, so a LoginManger error with
         * code 1 reads "1" followed by its text.
         */
        String ok, err;
        public void onfull(String s) { ok = s; }
        public void onError(String s) { err = s; }
        public void onError(int code, String s) { err = code + s; }
    }

    private final LoginDialogInit ldi = LoginDialogInit.getInstance();
    private final LoginUtils lu = LoginUtils.getInstance();
    private final LoginManger lm = LoginManger.getInstance();
    private final Res r = new Res();
    /**
     * a and fm are set by start() and replaced by the restore test.
     */
    private MainActivity a;
    private FragmentManager fm;

    /** The activity after adInit, signed out, on a device with these accounts. */
    private void start(String... accounts) {
        a = Rec.start(accounts);
        // Signing out here makes each test begin with no signed-in user.
        lu.firebaseSignOut();
        fm = a.getFragmentManager();
    }

    private String type() {
        // Gives "nul" when nothing is stored.
        return SharedPreferencesUtils.getParam(a, "loginsign", "nul").toString();
    }

    /** The open dialog of that class, or null. */
    private <T extends Fragment> T open(Class<T> c) {
        // Pending transactions and posted work must run first, or a dialog just shown or just
        // dismissed would not yet be in, or out of, the fragment list.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        for (Fragment f : fm.getFragments()) {
            // Only added fragments count, so a dismissed dialog reads as null.
            if (c.isInstance(f) && f.isAdded()) return c.cast(f);
        }
        return null;
    }

    private View view(Class<? extends Fragment> c, int id) {
        // Throws if that dialog is not open, which fails the test at that step.
        return open(c).getView().findViewById(id);
    }

    private void click(Class<? extends Fragment> c, int id) {
        view(c, id).performClick();
        // The second open runs what the click posted, such as dismissing this dialog or showing
        // the next one.
        open(c);
    }

    /** The dialog is its layout's 300dp wide, and the text shows all its lines. */
    private void shownWhole(Class<? extends DialogFragment> c, int textId) {
        // The expected width is 300dp converted to pixels with the screen density. A tolerance of
        // 1 pixel covers rounding.
        assertEquals(300 * a.getResources().getDisplayMetrics().density,
                open(c).getDialog().getWindow().getDecorView().getWidth(), 1);
        TextView text = (TextView) view(c, textId);
        // The laid-out text must fit inside the view's height minus its padding, so no line is cut
        // off.
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
    }

    private String toast() {
        // Throws if no toast has been shown, because the text is null then.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void onLoginDialogLogsInWithEachButton() {
        start("lina@example.com com.google", "lars@example.com com.facebook");
        ldi.onLoginDialog(r, fm);
        click(LoginDialog.class, R.id.login_google);
        answer(a, true);
        assertEquals("lina@example.com", get(r.ok, "email"));
        // A Google login through the dialog stores google and closes the dialog.
        assertEquals("google", type());
        assertNull(open(LoginDialog.class));

        lu.firebaseSignOut();
        ldi.onLoginDialog(r, fm);
        click(LoginDialog.class, R.id.login_facebook);
        answer(a, true);
        assertEquals("lars@example.com", get(r.ok, "email"));
        assertEquals("facebook", type());
        // A stored Google/Facebook type with a user is returned at once.
        Res again = new Res();
        ldi.onLoginDialog(again, fm);
        assertEquals(lu.getUser(), again.ok);
        assertNull(open(LoginDialog.class));

        lu.firebaseSignOut();
        ldi.onLoginDialog(r, fm);
        click(LoginDialog.class, R.id.login_guest);
        // The guest button signs in at once with no provider screen, so no answer is needed.
        assertEquals("guest", get(r.ok, "type"));
        assertEquals("guest", type());
        // A guest confirms in GuestDialog (no close button there) and goes on as the guest.
        Res guest = new Res();
        ldi.onLoginDialog(guest, fm);
        assertEquals(View.GONE, view(GuestDialog.class, R.id.guest_close).getVisibility());
        click(GuestDialog.class, R.id.guest_left);
        assertEquals(get(r.ok, "uid"), get(guest.ok, "uid"));
        assertNull(open(GuestDialog.class));
    }

    @Test
    public void onSwitchDialogRoutesByType() {
        start("sid@example.com com.google");
        // With no user, the switch dialog opens the login dialog instead.
        ldi.onSwitchDialog(r, fm);
        assertNotNull(open(LoginDialog.class));
        open(LoginDialog.class).dismiss();

        lm.googleLoginExcuse(r);
        answer(a, true);
        ldi.onSwitchDialog(r, fm);
        // With a Google user, switching signs out at once, hands back the LoginOut constant and
        // resets the stored type to nul.
        assertEquals(LoginUtils.LoginOut, r.ok);
        assertNull(lu.getUser());
        assertEquals("nul", type());

        ldi.guestLoginExcuse(r);
        ldi.onSwitchDialog(r, fm);
        // Opened from the switch, GuestDialog shows its close button, unlike the one opened by
        // onLoginDialog, and here guest_left signs the guest out.
        assertEquals(View.VISIBLE, view(GuestDialog.class, R.id.guest_close).getVisibility());
        shownWhole(GuestDialog.class, R.id.guest_content);
        click(GuestDialog.class, R.id.guest_left);
        assertEquals("Login out", r.ok);
        assertNull(lu.getUser());

        ldi.guestLoginExcuse(r);
        ldi.onSwitchDialog(r, fm);
        // guest_bind replaces GuestDialog with the binding dialog.
        click(GuestDialog.class, R.id.guest_bind);
        assertNull(open(GuestDialog.class));
        assertNotNull(open(BingDialog.class));
    }

    @Test
    public void onBindingDialogBindsTheGuest() {
        start("bill@example.com com.google", "bert@example.com com.facebook");
        Res guest = new Res();
        ldi.guestLoginExcuse(guest);
        ldi.onBindingDialog(r, fm);
        click(BingDialog.class, R.id.bing_google);
        answer(a, true);
        // Binding Google through the dialog keeps the guest's uid, stores google and closes the
        // dialog.
        assertEquals(get(guest.ok, "uid"), get(r.ok, "uid"));
        assertEquals("bill@example.com", get(r.ok, "email"));
        assertEquals("google", type());
        assertNull(open(BingDialog.class));
        // Already bound: the user comes back with no dialog.
        Res bound = new Res();
        ldi.onBindingDialog(bound, fm);
        assertEquals(lu.getUser(), bound.ok);
        assertNull(open(BingDialog.class));

        lu.firebaseSignOut();
        // guest.ok is overwritten by this call, so the uid check below compares against the
        // current guest.
        ldi.guestLoginExcuse(guest);
        ldi.onBindingDialog(r, fm);
        click(BingDialog.class, R.id.bing_facebook);
        answer(a, true);
        assertEquals(get(guest.ok, "uid"), get(r.ok, "uid"));
        assertEquals("facebook", type());
    }

    @Test
    public void failedLoginOrBindToastsAndStaysOpen() {
        start("fay@example.com com.google");
        // The cancelled login and the cancelled bind both show this same toast text.
        String msg = a.getString(R.string.login_error_message);
        ldi.onLoginDialog(r, fm);
        click(LoginDialog.class, R.id.login_google);
        answer(a, false);
        assertEquals(msg, toast());
        assertNull(r.ok);
        assertEquals("nul", type());
        // The login dialog stays open after the failure, so it is closed by hand.
        open(LoginDialog.class).dismiss();

        ldi.guestLoginExcuse(r);
        ldi.onBindingDialog(r, fm);
        // Resetting makes sure the next check sees the bind's toast, not the one left by the
        // login.
        ShadowToast.reset();
        click(BingDialog.class, R.id.bing_facebook);
        answer(a, false);
        assertEquals(msg, toast());
        assertNotNull(open(BingDialog.class));
        // The failed bind leaves the stored type as guest.
        assertEquals("guest", type());

        // The back key closes a dialog and tells the cancel listener.
        Res cancel = new Res();
        ldi.setDialogCancelInterface(() -> cancel.ok = "cancel");
        // The key event goes to the dialog's own window, not to the activity.
        open(BingDialog.class).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(open(BingDialog.class));
        assertEquals("cancel", cancel.ok);
    }

    /** From LoginWayDialog through the countdown form and DeleVerifyDialog's 3 s to its confirm. */
    private void delete() {
        click(LoginWayDialog.class, R.id.loginway_dele);
        // 31 seconds passes DeleDialog's 30-second lock on its confirm and agreement views.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        ((EditText) view(DeleDialog.class, R.id.dele_ed_tx)).setText("I confirm to delete my account immediately.");
        // The check image toggles the agreement, and it must be on before confirm accepts the
        // typed text.
        click(DeleDialog.class, R.id.dele_check_img);
        click(DeleDialog.class, R.id.dele_confirm);
        // Four seconds passes DeleVerifyDialog's 3-second wait before its confirm acts.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        click(DeleVerifyDialog.class, R.id.dele_left);
    }

    @Test
    public void onDeleDialogSignsOutAGuestAfterEachCheck() {
        start();
        ldi.onDeleDialog(r, fm);
        // With no user, the delete entry opens the login dialog instead.
        assertNotNull(open(LoginDialog.class));
        open(LoginDialog.class).dismiss();

        ldi.guestLoginExcuse(r);
        ldi.onDeleDialog(r, fm);
        // The way dialog's type text ends with the login kind.
        assertTrue(((TextView) view(LoginWayDialog.class, R.id.loginway_type)).getText().toString().endsWith("guest"));
        shownWhole(LoginWayDialog.class, R.id.loginway_type);
        click(LoginWayDialog.class, R.id.loginway_dele);
        // Locked for 30 s: the confirm and agreement take no taps.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // performClick returns false here because no click listener runs while the views are
        // locked.
        assertFalse(view(DeleDialog.class, R.id.dele_confirm).performClick());
        assertFalse(view(DeleDialog.class, R.id.dele_check_tx).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the agreement text swaps DeleDialog for AgreementDialog.
        click(DeleDialog.class, R.id.dele_check_tx);
        assertNull(open(DeleDialog.class));
        shownWhole(AgreementDialog.class, R.id.agreement_content);
        click(AgreementDialog.class, R.id.agreement_close);
        // Unlocked at once after the agreement.
        click(DeleDialog.class, R.id.dele_confirm);
        // Confirm with the check image off gives error text 2.
        assertEquals(a.getString(R.string.dele_erroe_txt_2), toast());
        // The check image toggles. After this tap it is on, so the text is checked, and text
        // missing its final period gives error 1. The next tap turns it off, so the right text
        // still gives error 2. A third tap turns it back on, and that confirm passes.
        click(DeleDialog.class, R.id.dele_check_img);
        EditText ed = (EditText) view(DeleDialog.class, R.id.dele_ed_tx);
        ed.setText("I confirm to delete my account immediately");
        click(DeleDialog.class, R.id.dele_confirm);
        assertEquals(a.getString(R.string.dele_erroe_txt_1), toast());
        click(DeleDialog.class, R.id.dele_check_img);
        ed.setText("I confirm to delete my account immediately.");
        click(DeleDialog.class, R.id.dele_confirm);
        assertEquals(a.getString(R.string.dele_erroe_txt_2), toast());
        click(DeleDialog.class, R.id.dele_check_img);
        click(DeleDialog.class, R.id.dele_confirm);
        assertNull(open(DeleDialog.class));

        // DeleVerifyDialog's confirm waits 3 s.
        click(DeleVerifyDialog.class, R.id.dele_left);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // At exactly 3 seconds the tap is still ignored; one more second lets the next tap delete.
        click(DeleVerifyDialog.class, R.id.dele_left);
        assertNotNull(open(DeleVerifyDialog.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(DeleVerifyDialog.class, R.id.dele_left);
        // The guest is deleted and signed out. GuestTipsDialog then ends the flow by handing back
        // the LoginDele constant.
        assertNull(lu.getUser());
        click(GuestTipsDialog.class, R.id.tips_confirm);
        assertEquals(LoginUtils.LoginDele, r.ok);
        assertNull(open(GuestTipsDialog.class));
    }

    @Test
    public void onDeleDialogDeletesAFreshAccountAndReLogsInAnOldOne() {
        start("dora@example.com com.google", "dirk@example.com com.facebook");
        // A fresh Google sign-in is within the recent-login window, so the delete flow succeeds
        // directly.
        lm.googleLoginExcuse(r);
        answer(a, true);
        ldi.onDeleDialog(r, fm);
        delete();
        click(GuestTipsDialog.class, R.id.tips_confirm);
        assertEquals("Login dele", r.ok);
        // The deleted account is signed out: the login dialog shows again.
        assertNull(lu.getUser());
        ldi.onLoginDialog(r, fm);
        assertNotNull(open(LoginDialog.class));
        open(LoginDialog.class).dismiss();

        // Clearing ok means the final check can only pass on this second flow's own result.
        r.ok = null;
        lm.facebookLoginExcuse(r);
        answer(a, true);
        // Six minutes make the Facebook session too old to delete, so the flow shows
        // DeleErrorTipsDialog and the user stays signed in.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        ldi.onDeleDialog(r, fm);
        delete();
        assertNotNull(lu.getUser());
        shownWhole(DeleErrorTipsDialog.class, R.id.dele_error_tx);
        // This confirm starts a re-login screen, and answering OK re-authenticates. Then the tips,
        // the verify wait and its confirm delete the account.
        click(DeleErrorTipsDialog.class, R.id.dele_confirm);
        answer(a, true);
        assertNull(open(DeleErrorTipsDialog.class));
        click(GuestTipsDialog.class, R.id.tips_confirm);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        click(DeleVerifyDialog.class, R.id.dele_left);
        click(GuestTipsDialog.class, R.id.tips_confirm);
        assertEquals("Login dele", r.ok);
    }

    @Test
    public void dialogsTheSystemReCreatesClose() {
        start();
        // Each dialog class is shown at the same time with a constructor that takes the manager
        // and callback.
        new LoginDialog(fm, r).show(fm, "login");
        new GuestDialog(fm, r, true, true).show(fm, "guest");
        new BingDialog(fm, r).show(fm, "bing");
        new LoginWayDialog(fm, r).show(fm, "way");
        new AgreementDialog(fm, r).show(fm, "agreement");
        new DeleDialog(fm, r, false).show(fm, "dele");
        new DeleVerifyDialog(fm, r).show(fm, "dele yes");
        new DeleErrorTipsDialog(fm, r).show(fm, "dele error");
        new GuestTipsDialog(fm, r, 3).show(fm, "tips");
        assertNotNull(open(GuestTipsDialog.class));
        // The process is restored: its saved state re-creates the dialogs, which lost their callbacks.
        Bundle saved = new Bundle();
        // Called reflectively to fill the Bundle the way the system does before the process goes
        // away.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "performSaveInstanceState", ClassParameter.from(Bundle.class, saved));
        // setup(saved) re-creates the activity from that bundle. The dialogs restored from it must
        // dismiss themselves, leaving none open.
        a = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        fm = a.getFragmentManager();
        assertNull(open(DialogFragment.class));
    }

    @Test
    public void loginMangerCallsStoreTheirType() {
        start("max@example.com com.google", "mia@example.com com.facebook");
        Res g = new Res();
        // A guest session is started first so that the Google call below finds an existing user.
        lm.guestLoginExcuse(g);
        assertEquals("guest", type());
        // An existing session wins: no Google screen starts.
        lm.googleLoginExcuse(r);
        assertEquals(get(g.ok, "uid"), get(r.ok, "uid"));
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // googleBing and facebookBing each link their provider to the guest and overwrite the
        // stored type.
        lm.googleBing(r);
        answer(a, true);
        assertEquals("google", type());
        lm.facebookBing(r);
        answer(a, true);
        assertEquals("facebook", type());
        assertEquals(get(g.ok, "uid"), get(r.ok, "uid"));

        lu.firebaseSignOut();
        lm.googleLoginExcuse(r);
        answer(a, true);
        assertEquals("google", type());
        lu.firebaseSignOut();
        lm.facebookLoginExcuse(r);
        answer(a, true);
        assertEquals("facebook", type());
        // After sign-out, the Facebook login with the bound account returns the original guest
        // uid.
        assertEquals(get(g.ok, "uid"), get(r.ok, "uid"));

        // A failed login keeps the stored type (code 1).
        lu.firebaseSignOut();
        lm.googleLoginExcuse(r);
        answer(a, false);
        assertTrue(r.err.startsWith("1"));
        // Sign-out had already reset the type to nul, and the failed login leaves it that way.
        assertEquals("nul", type());
    }

    @Test
    public void guestLoginExcuseWithoutADialog() {
        start();
        Res first = new Res(), second = new Res();
        // guestLoginExcuse signs in a guest without any dialog. The second call reuses the current
        // session, so both uids match.
        ldi.guestLoginExcuse(first);
        assertEquals("guest", type());
        ldi.guestLoginExcuse(second);
        assertEquals(get(first.ok, "uid"), get(second.ok, "uid"));
        assertNull(open(LoginDialog.class));
    }
}
