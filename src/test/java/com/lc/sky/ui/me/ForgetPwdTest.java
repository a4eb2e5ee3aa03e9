/*
 * Tests the "forgot password" flow, opened from the change-password screen. The phone number typed
 * is 11 digits, and the fake server keeps the codes under keys built from TEL. imageCodeShown()
 * asks for an image code and reads its value back from the server. The SMS code is sent only after
 * a correct image code, and the new password is saved only after a correct SMS code. The tests
 * cover three cases: a full reset, a wrong image code, and local form checks that must fail before
 * any request is made.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.account.ChangePasswordActivity;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends AppTestSupport {
    /**
     * This is the typed number "13800000002" with 86 in front; the server's code keys use this
     * form.
     */
    private static final String TEL = "8613800000002";

    /** Opened the way the program opens it: "forgot password" on the signed-out password screen. */
    private ForgetPwdNewActivity open() {
        // The screen is reached by clicking tv_forget on the change-password screen and following
        // the intent that click starts.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(change).getNextStartedActivity();
        return Robolectric.buildActivity(ForgetPwdNewActivity.class, next).setup().get();
    }

    private static void set(ForgetPwdNewActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicking the image-code view makes the server record a code under "img:" plus TEL. The
     * request is asynchronous, so the test waits for the key before reading it.
     */
    private String imageCodeShown(ForgetPwdNewActivity screen) {
        screen.findViewById(R.id.bl_imge_code).performClick();
        await(() -> server.state.sentCodes.containsKey("img:" + TEL));
        return server.state.sentCodes.get("img:" + TEL);
    }

    @Test
    public void codesThenNewPasswordResetIt() {
        ForgetPwdNewActivity screen = open();
        set(screen, R.id.et_phone, "13800000002");
        set(screen, R.id.password_edit, "new12345");
        set(screen, R.id.confirm_password_edit, "new12345");
        set(screen, R.id.image_tv, imageCodeShown(screen));
        // After the SMS request succeeds, the send button is disabled and a success toast is
        // shown. The test waits for the disabled state.
        screen.findViewById(R.id.send_again_btn).performClick();
        await(() -> !screen.findViewById(R.id.send_again_btn).isEnabled());
        assertEquals(screen.getString(R.string.verification_code_send_success), ShadowToast.getTextOfLatestToast());
        set(screen, R.id.auth_code_edit, server.state.sentCodes.get("sms:" + TEL));
        // The change button becomes enabled once the SMS code is filled in.
        assertTrue(screen.findViewById(R.id.btn_change).isEnabled());
        screen.findViewById(R.id.btn_change).performClick();
        await(screen::isFinishing);
        // User 10101 is the fake server's user for this phone number. Their stored password must
        // equal the encrypted new one.
        assertEquals(CryptoUtil.encrypt("new12345"), server.state.users.get("10101").getString("password"));
        assertEquals(screen.getString(R.string.update_sccuess), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongImageCodeSendsNoSmsAndLoadsANewImage() {
        ForgetPwdNewActivity screen = open();
        set(screen, R.id.et_phone, "13800000002");
        set(screen, R.id.password_edit, "new12345");
        set(screen, R.id.confirm_password_edit, "new12345");
        // The wrong code is "0000", unless the real code is "0000", in which case "1111" is used.
        // This guarantees a mismatch.
        String first = imageCodeShown(screen);
        set(screen, R.id.image_tv, first.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.send_again_btn).performClick();
        await(() -> "wrong image code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong image code must not lead to any SMS code being recorded, and the send button
        // stays usable for another try.
        assertFalse(server.state.sentCodes.containsKey("sms:" + TEL));
        await(() -> server.state.sentCodes.containsKey("img:" + TEL));
        assertTrue(screen.findViewById(R.id.send_again_btn).isEnabled());
    }

    @Test
    public void formChecksComeBeforeAnyRequest() {
        ForgetPwdNewActivity screen = open();
        // These checks run before any request, so each toast is asserted at once without await.
        // They fire in order: empty phone or code first, then mismatched passwords, then a phone
        // number that is not 11 digits ("2380000000" has 10).
        screen.findViewById(R.id.send_again_btn).performClick();
        assertEquals(screen.getString(R.string.tip_phone_number_verification_code_empty), ShadowToast.getTextOfLatestToast());
        set(screen, R.id.et_phone, "13800000002");
        set(screen, R.id.image_tv, "1234");
        set(screen, R.id.password_edit, "new12345");
        set(screen, R.id.confirm_password_edit, "new12346");
        screen.findViewById(R.id.send_again_btn).performClick();
        assertEquals(screen.getString(R.string.pwd_no_equal), ShadowToast.getTextOfLatestToast());
        set(screen, R.id.confirm_password_edit, "new12345");
        set(screen, R.id.et_phone, "2380000000");
        screen.findViewById(R.id.send_again_btn).performClick();
        assertEquals(screen.getString(R.string.Input_11_phoneNumber), ShadowToast.getTextOfLatestToast());
        // No code was requested and the password is unchanged, so none of the three failing checks
        // reached the server.
        assertTrue(server.state.sentCodes.isEmpty());
        assertNotEquals(CryptoUtil.encrypt("new12345"), server.state.users.get("10101").getString("password"));
    }
}
