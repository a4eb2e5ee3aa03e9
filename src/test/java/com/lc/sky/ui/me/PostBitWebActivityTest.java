/*
 * Checks that the website screen shows the test server's base URL, and that the copy button puts
 * that URL on the clipboard and toasts a confirmation.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostBitWebActivityTest extends AppTestSupport {
    @Test
    public void showsTheWebsiteAndCopiesIt() {
        signIn("10100");
        PostBitWebActivity activity = Robolectric.buildActivity(PostBitWebActivity.class).setup().get();
        assertEquals(server.baseUrl(), ((TextView) activity.findViewById(R.id.tv_web_url)).getText().toString());

        activity.findViewById(R.id.tv_copy_url).performClick();
        assertEquals(activity.getString(R.string.url_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Robolectric keeps the clipboard in memory, so the copied text can be read straight back
        // from the primary clip.
        assertEquals(server.baseUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
