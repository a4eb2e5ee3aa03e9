/*
 * Checks the Me tab's new-version banner against the version code the server's config offers.
 * meTab sets the offered code on the server, builds the main activity, waits until the stored
 * config holds that code, then opens the Me tab and runs the looper.
 */
package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionBannerTest extends AppTestSupport {
    /** The Me tab once the server's config (offering this version code) arrived. */
    private MainActivity meTab(int offered) {
        // Must be set before the activity is built, because the config is loaded while the
        // activity starts.
        server.state.latestVersionCode = offered;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The config keeps the code as a String, so the offered int is compared through
        // String.valueOf.
        await(() -> String.valueOf(offered).equals(CoreManager.getConfig(app).latestVersionCode));
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void bannerShowsOnlyWhenTheServerOffersANewerVersion() {
        signIn("10100");
        // the installed version code is 20202 (2.2.2)
        MainActivity same = meTab(20202);
        // When the offered code equals the installed one, the banner stays GONE and the version
        // label shows "V2.2.2".
        assertEquals(View.GONE, same.findViewById(R.id.ll_new_version).getVisibility());
        assertEquals("V2.2.2", ((TextView) same.findViewById(R.id.tv_version)).getText().toString());

        // 20203 is one above the installed code, so the banner is VISIBLE and the version label is
        // GONE.
        MainActivity newer = meTab(20203);
        assertEquals(View.VISIBLE, newer.findViewById(R.id.ll_new_version).getVisibility());
        assertEquals(View.GONE, newer.findViewById(R.id.tv_version).getVisibility());
    }
}
