/*
 * Robolectric test for the group-file preview screen: given a MucFileBean in the "data" extra, the
 * screen loads the file's URL in a WebView and uses the file name as the title.
 */
package com.lc.sky.ui.mucfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.ui.mucfile.bean.MucFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MucFilePreviewActivityTest extends AppTestSupport {
    @Test
    public void showsTheFileOnline() {
        signIn("10100");
        MucFileBean bean = new MucFileBean();
        bean.setName("plan.pdf");
        bean.setUrl(server.baseUrl() + "mucfile/s1/plan.pdf");
        MucFilePreviewActivity activity = Robolectric.buildActivity(MucFilePreviewActivity.class,
                new Intent().putExtra("data", bean)).setup().get();
        // The WebView is expected as the first child of the content view, and Robolectric records
        // the last URL it loaded, which must be the bean's URL unchanged.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(bean.getUrl(), shadowOf(webView).getLastLoadedUrl());
        assertEquals("plan.pdf", activity.getTitle().toString());
    }
}
