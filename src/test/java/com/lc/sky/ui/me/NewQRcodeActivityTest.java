/*
 * Renders the QR code screen for a user and for a group, then reads the drawn code back with
 * ZXing. Each check confirms the encoded link: the configured qrCodeBaseUrl, an action of user or
 * group, and the given id. For the user it also follows sharing: the code image is written to the
 * app's files directory and offered through a chooser that wraps a send intent with a content URI.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.base.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewQRcodeActivityTest extends AppTestSupport {
    @Test
    public void myCodeCarriesMyAccountAndShares() throws Exception {
        signIn("10100");
        NewQRcodeActivity activity = Robolectric.buildActivity(NewQRcodeActivity.class,
                NewQRcodeActivity.newIntent(app, false, "alice", "10100", "Alice", 1, "")).setup().get();
        // The expected link is built from the same config the screen reads, so it matches whatever
        // base URL the test server provides.
        String base = CoreManager.getConfig(app).qrCodeBaseUrl;
        assertEquals(base + "?action=user&shikuId=alice", decode(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.groutIv).getVisibility());

        activity.findViewById(R.id.shareTv).performClick();
        // The share click starts a chooser; the actual send intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.lst.chat.postbit.fileprovider/files/alice.jpg", image.toString());
        // The URI names alice.jpg, and the file behind it must be non-empty, so the bitmap was
        // written before it was shared.
        assertTrue(new File(app.getFilesDir(), "alice.jpg").length() > 0);
    }

    @Test
    public void groupCodeCarriesTheRoom() throws Exception {
        signIn("10100");
        Friend room = new Friend();
        room.setOwnerId("10100");
        room.setUserId("jid1");
        room.setNickName("Team");
        // The room is saved as a local friend of the signed-in user under jid1, the same jid
        // passed last to newIntent.
        FriendDao.getInstance().saveFriend(room);
        NewQRcodeActivity activity = Robolectric.buildActivity(NewQRcodeActivity.class,
                NewQRcodeActivity.newIntent(app, true, "room1", "", "Team", 0, "jid1")).setup().get();
        assertEquals(CoreManager.getConfig(app).qrCodeBaseUrl + "?action=group&shikuId=room1", decode(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groutIv).getVisibility());
    }

    private static String decode(NewQRcodeActivity activity) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCodeIv)).getDrawable()).getBitmap();
        // getPixels with a stride equal to the width fills the array row by row, one ARGB int per
        // pixel, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The code is read as the plain generated image it is; searching it as a photo misses a few
        // of the codes that the server's random port makes.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
