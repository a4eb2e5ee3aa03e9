/*
 * Tests the change-password screen signed in and signed out. fill types the old password, new
 * password and confirmation, then taps the submit button. password reads the server's stored value
 * for a user. A successful change shows a ChangePwdDialog, and its ok button signs out and opens
 * the login screen. The server stores the CryptoUtil.encrypt form of the new password.
 */
package com.lc.sky.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.ChangePwdDialog;
import com.lc.sky.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestSupport {
    /**
     * On this screen the button with id login_btn is the submit button.
     */
    private static void fill(ChangePasswordActivity screen, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password_edit)).setText(old);
        ((EditText) screen.findViewById(R.id.password_edit)).setText(pwd);
        ((EditText) screen.findViewById(R.id.confirm_password_edit)).setText(confirm);
        // Local checks show their toast straight away, while a request that reaches the server
        // answers later.
        screen.findViewById(R.id.login_btn).performClick();
    }

    private String password(String userId) {
        return server.state.users.get(userId).getString("password");
    }

    @Test
    public void signedInChangeSetsTheNewPasswordAndSignsOut() {
        signIn("10100");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Signed in, the phone field is filled with the user's telephone.
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.phone_numer_edit)).getText().toString());
        fill(screen, "123456", "abc12345", "abc12345");
        await(() -> ShadowDialog.getLatestDialog() instanceof ChangePwdDialog);
        // The server now holds the encrypted form of the new password.
        assertEquals(CryptoUtil.encrypt("abc12345"), password("10100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Ok in the dialog signs out, finishes the screen and starts the login screen.
        assertFalse(CoreManager.getInstance(app).isLogin());
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutFormChangesThePasswordOfTheTelephone() {
        // Signed out, the screen stays open and the phone must be typed in.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.phone_numer_edit)).setText("13800000002");
        fill(screen, "123456", "xyz98765", "xyz98765");
        await(() -> ShadowDialog.getLatestDialog() instanceof ChangePwdDialog);
        // The server finds user 10101 by that telephone and changes that user's password.
        assertEquals(CryptoUtil.encrypt("xyz98765"), password("10101"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserWithoutTelephoneGetsAnEmptyPhoneField() {
        // The telephone is removed on the server before sign-in, so the signed-in user has none.
        server.state.users.get("10100").remove("telephone");
        User user = signIn("10100");
        // The account user id is set and the user saved locally so the screen reads this user.
        AccountDataManager.getInstance(app).setUserId("10100");
        UserDao.getInstance().saveUser(user);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A missing telephone gives an empty field.
        assertEquals("", ((EditText) screen.findViewById(R.id.phone_numer_edit)).getText().toString());
    }

    @Test
    public void refusedInputsChangeNothing() {
        signIn("10100");
        String before = password("10100");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Letters only, with no digit, fail the pwd_regx_new check.
        fill(screen, "123456", "abcdefgh", "abcdefgh");
        assertEquals(screen.getString(R.string.pwd_regx_new), ShadowToast.getTextOfLatestToast());
        // Six characters are too short for pwd_regx_min.
        fill(screen, "123456", "abc123", "abc123");
        assertEquals(screen.getString(R.string.pwd_regx_min), ShadowToast.getTextOfLatestToast());
        // A confirmation that differs from the new password shows the mismatch toast.
        fill(screen, "123456", "abc12345", "abc12346");
        assertEquals(screen.getString(R.string.password_confirm_password_not_match), ShadowToast.getTextOfLatestToast());
        // A wrong old password passes the local checks and is refused by the server with "wrong
        // old password".
        fill(screen, "wrong1", "abc12345", "abc12345");
        await(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        // After all four refusals the stored password is unchanged and the user is still signed
        // in.
        assertEquals(before, password("10100"));
        assertTrue(CoreManager.getInstance(app).isLogin());
    }
}
