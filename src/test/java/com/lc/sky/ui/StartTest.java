package com.lc.sky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.base.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {
    @Test
    public void splashWithoutSessionOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInOpensMainAndSavesSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText("alice");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10100", CoreManager.getInstance(login).getSelf().getUserId());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText("alice");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(CoreManager.getInstance(login).isLogin());
    }
}
