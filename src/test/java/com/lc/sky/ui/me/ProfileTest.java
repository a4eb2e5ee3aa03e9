/*
 * Drives the profile editor, NewBasicInfoEditActivity, against user 10100, plus the separate
 * account id screen. Row edits go through SetNicknameActivity: `edit` clicks a row, builds the
 * editor from the intent the profile started for a result, types, submits, and waits for the
 * editor to finish. It then hands the editor's result back to the profile by hand, since
 * Robolectric does not pass results between activities. Each change is checked on the server's
 * user record through `alice`, on the signed-in user held by CoreManager, and on the row text read
 * by `row`.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.view.BasicInfoItemLayout;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {
    private NewBasicInfoEditActivity open() {
        signIn("10100");
        return Robolectric.buildActivity(NewBasicInfoEditActivity.class).setup().get();
    }

    /** Clicks, then lets the main looper run what the click posted (dialog buttons, click debouncing). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(Activity screen, int id) {
        // An info row shows its current value as its right-hand title.
        return ((BasicInfoItemLayout) screen.findViewById(id)).getRightTitle();
    }

    private JSONObject alice() {
        // This is the live record in the server state, so reads after an edit see the saved
        // values.
        return server.state.users.get("10100");
    }

    /** Opens the edit screen the row starts, types, submits, and hands its result back. */
    private SetNicknameActivity edit(NewBasicInfoEditActivity profile, int rowId, int fieldId, String text) {
        click(profile.findViewById(rowId));
        ShadowActivity.IntentForResult next = shadowOf(profile).getNextStartedActivityForResult();
        SetNicknameActivity editor = Robolectric.buildActivity(SetNicknameActivity.class, next.intent).setup().get();
        ((EditText) editor.findViewById(fieldId)).setText(text);
        click(editor.findViewById(R.id.submitTv));
        await(editor::isFinishing);
        // The editor's result code and intent reach the profile as if the editor had returned
        // normally.
        shadowOf(profile).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    @Test
    public void profileShowsMeAndSavesTheNickname() {
        NewBasicInfoEditActivity profile = open();
        // The seeded user's name, sex and phone appear on their rows when the screen opens.
        assertEquals("Alice", row(profile, R.id.nicknameLayout));
        assertEquals(profile.getString(R.string.sex_woman), row(profile, R.id.sexLayout));
        assertEquals("13800000001", row(profile, R.id.iphoneLayout));
        edit(profile, R.id.nicknameLayout, R.id.titleEt, "Alicia");
        assertEquals("Alicia", alice().getString("nickName"));
        assertEquals("Alicia", CoreManager.getInstance(app).getSelf().getNickName());
        assertEquals("Alicia", row(profile, R.id.nicknameLayout));
        click(profile.findViewById(R.id.next_step_btn));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anInfoRowReadsItsTextSizeBesideARightText() {
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemRightText, "Alice").addAttribute(R.attr.itemTextSize, "20px").build();
        // itemTextSize is given in px and getTextSize returns pixels, so 20px compares to 20f with
        // no density scaling.
        BasicInfoItemLayout row = new BasicInfoItemLayout(open(), attrs);
        assertEquals(20f, ((android.widget.TextView) row.findViewById(R.id.name)).getTextSize(), 0f);
    }

    @Test
    public void uploadedAvatarIsShown() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 7 by 5 PNG from java.awt gives the server a real image to serve under the user's
        // avatar path.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        server.state.files.put("avatar/o/10100.jpg", png.toByteArray());
        android.widget.ImageView avatar = ((BasicInfoItemLayout) open().findViewById(R.id.avatarLayout)).getAvatar_img();
        // A width of 7 ties the shown bitmap to the served image rather than to some other
        // drawable.
        await(() -> avatar.getDrawable() instanceof RoundedDrawable && ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth() == 7);
    }

    @Test
    public void signatureAndAccountAreSaved() {
        NewBasicInfoEditActivity profile = open();
        edit(profile, R.id.scanDescLayout, R.id.autographEt, "On holiday");
        assertEquals("On holiday", alice().getString("description"));
        assertEquals("On holiday", row(profile, R.id.scanDescLayout));
        edit(profile, R.id.skAccountLayout, R.id.titleEt, "alice2026");
        assertEquals("alice2026", alice().getString("account"));
        // The server counts account changes, and after the first set the count is 1.
        assertEquals(1, alice().getIntValue("setAccountCount"));
        // the account id is set once: the row no longer opens the editor
        profile.findViewById(R.id.skAccountLayout).performClick();
        assertEquals(null, shadowOf(profile).getNextStartedActivityForResult());
    }

    @Test
    public void sexAndBirthdayAreSavedAtOnce() {
        NewBasicInfoEditActivity profile = open();
        click(profile.findViewById(R.id.sexLayout));
        // Picks male in the sex dialog, then confirms with determine; each click idles the looper
        // so the dialog's posted work runs.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.male));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.determine));
        // The server stores male as 1.
        await(() -> alice().getIntValue("sex") == 1);
        assertEquals(profile.getString(R.string.sex_man), row(profile, R.id.sexLayout));

        click(profile.findViewById(R.id.birthdayLayout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index is zero-based, as in Calendar.
        picker.updateDate(1990, 4, 17);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Calendar expected = Calendar.getInstance();
        // clear() zeroes every field, so expected is midnight of the chosen day in the default
        // time zone; birthdays are kept in seconds, hence the division by 1000.
        expected.clear();
        expected.set(1990, 4, 17);
        await(() -> CoreManager.getInstance(app).getSelf().getBirthday() == expected.getTimeInMillis() / 1000);
        assertEquals(expected.getTimeInMillis() / 1000, alice().getLongValue("birthday"));
    }

    @Test
    public void refusedEditsChangeNothing() {
        NewBasicInfoEditActivity profile = open();
        click(profile.findViewById(R.id.birthdayLayout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A birthday in the next year is refused with a toast and never saved.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(profile.getString(R.string.data_of_birth), ShadowToast.getTextOfLatestToast());

        click(profile.findViewById(R.id.nicknameLayout));
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        SetNicknameActivity editor = Robolectric.buildActivity(SetNicknameActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.titleEt)).setText("");
        click(editor.findViewById(R.id.submitTv));
        assertEquals(editor.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("Alice", alice().getString("nickName"));
        assertEquals(0L, alice().getLongValue("birthday"));
    }

    @Test
    public void setAccountScreenSetsTheIdOnce() {
        // Signs in as 10101; the server refuses the id "alice" as taken, and its message is shown
        // as a toast.
        signIn("10101");
        Intent intent = new Intent(app, SetAccountActivity.class).putExtra("userId", "10101").putExtra("nickName", "Bob");
        SetAccountActivity screen = Robolectric.buildActivity(SetAccountActivity.class, intent).setup().get();
        // An empty id is refused locally with the same toast as an empty name.
        screen.findViewById(R.id.a_sure_btn).performClick();
        assertEquals(screen.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.a_input_et)).setText("alice");
        screen.findViewById(R.id.a_sure_btn).performClick();
        await(() -> "account id already taken".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.a_input_et)).setText("bobby");
        screen.findViewById(R.id.a_sure_btn).performClick();
        await(screen::isFinishing);
        assertEquals("bobby", server.state.users.get("10101").getString("account"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
