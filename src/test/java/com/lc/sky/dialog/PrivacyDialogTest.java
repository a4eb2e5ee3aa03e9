/*
 * Checks that PrivacyDialog opens the service agreement in WebViewActivity, and that its confirm
 * control reports agree to the listener. The agreement URL is built from the base URL setting and
 * the device language.
 */
package com.lc.sky.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.dialog.SettingPwdDialog;
import com.lc.sky.ui.tool.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest extends AppTestSupport {
    @Test
    public void agreementOpensInTheWebViewAndTheChoiceReachesTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records each callback in order, so the final check also shows onCancel never ran.
        List<String> answers = new ArrayList<>();
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.setListener(new SettingPwdDialog.OnPwdSettingListener() {
            @Override
            public void onConfirm() {
                answers.add("agree");
            }

            @Override
            public void onCancel() {
                answers.add("disagree");
            }
        });
        dialog.show();

        dialog.findViewById(R.id.tv_fwxy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The base URL is the test server's, set by AppTestSupport through SpUtils. With an
        // English locale the path is html/en/agreement.html.
        assertEquals(server.baseUrl() + "html/" + Locale.getDefault().getLanguage() + "/agreement.html",
                started.getStringExtra("url"));

        // The finishing control counts as agreement.
        dialog.findViewById(R.id.tv_finsh).performClick();
        assertEquals(List.of("agree"), answers);
    }
}
