/*
 * Covers the skin picker and the language switcher, each used by signed-in user 10100. A skin pick
 * is checked through the skin ThemeUtil saved, the static MainActivity.needRecreate flag and the
 * restart of MainActivity. A language switch is checked through MultiLanguages, the broadcast to
 * the app's restart receiver and the SplashActivity started afterwards. Both tests change state
 * that lasts across tests, so restoreLanguage resets the language after every test and the skin
 * test clears its flag before it ends.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.language.MultiLanguages;
import com.lc.sky.ApiEndpoints;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.util.ThemeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SkinAndLanguageTest extends AppTestSupport {
    /**
     * Captured when JUnit builds the test instance, before any test body runs, so restoreLanguage
     * puts back whatever language was set beforehand.
     */
    private final Locale before = MultiLanguages.getAppLanguage();

    @After
    public void restoreLanguage() {
        MultiLanguages.setAppLanguage(app, before);
    }

    @Test
    public void tappedSkinIsSavedAndMainRecreated() {
        signIn("10100");
        SkinStore store = Robolectric.buildActivity(SkinStore.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.rv_pager);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(ThemeUtil.skinList.get(1), ThemeUtil.getCurrentSkin(app));
        assertTrue(MainActivity.needRecreate);
        assertEquals(MainActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store.isFinishing());
        // needRecreate is static, so it is cleared here to keep it out of later tests that start
        // MainActivity.
        MainActivity.needRecreate = false;
    }

    @Test
    public void englishIsAppliedAfterConfirming() {
        signIn("10100");
        // With the app set to Chinese first, picking the first row leaves OK disabled, while the
        // second row, English, enables it.
        MultiLanguages.setAppLanguage(app, Locale.CHINA);
        SwitchLanguage screen = Robolectric.buildActivity(SwitchLanguage.class).setup().get();
        ListView list = screen.findViewById(R.id.lg_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(screen.findViewById(R.id.tv_ok).isEnabled());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(screen.findViewById(R.id.tv_ok).isEnabled());
        screen.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(Locale.ENGLISH, MultiLanguages.getAppLanguage());
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent before it.
        assertEquals(ApiEndpoints.receiverClassName, sent.get(sent.size() - 1).getComponent().getClassName());
        // the receiver starts the screens again from the launcher
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(com.lc.sky.ui.SplashActivity.class.getName(),
                shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
