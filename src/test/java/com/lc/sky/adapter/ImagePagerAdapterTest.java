/*
 * Checks that ImagePagerAdapter loads chat pictures over HTTP from the test server, and that
 * loadImage later replaces one page's picture. picture() encodes a blank bitmap as PNG into the
 * server's file map and returns its address. awaitShape() pumps the main looper until Glide has
 * put a bitmap of the wanted aspect on a page, since each picture has a different shape.
 */
package com.lc.sky.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lc.sky.AppTestSupport;
import com.lc.sky.bean.message.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerAdapterTest extends AppTestSupport {
    /** A picture the server serves; its shape (square, wide or tall) tells the pictures apart on this host. */
    private String picture(String name, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        server.state.files.put("download/" + name, out.toByteArray());
        return server.baseUrl() + "download/" + name;
    }

    /** Waits for the page to show a picture of that shape: 0 square, 1 wide, -1 tall. */
    private void awaitShape(ImageView view, int shape) {
        // Integer.signum of width minus height gives 0 for 4x4, 1 for 8x4 and -1 for 4x8. The
        // instanceof test comes first, so the casts run only once a GlideBitmapDrawable is shown.
        await(() -> view.getDrawable() instanceof GlideBitmapDrawable && shape == Integer.signum(
                ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getWidth() - ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getHeight()));
    }

    @Test
    public void chatPicturesShowByAddressAndTakeALaterPicture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a file that is no longer on the device: the picture comes from its address
        ChatMessage gone = new ChatMessage();
        // No file is created at this path, so the square picture can only come from the content
        // address.
        gone.setFilePath(host.getCacheDir() + "/deleted.png");
        gone.setContent(picture("square.png", 4, 4));
        ChatMessage remote = new ChatMessage();
        // The page still ends up showing the wide picture, so the adapter loads only the address
        // before this suffix.
        remote.setContent(picture("wide.png", 8, 4) + "APP_APPENDING{\"w\":8}");

        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(host, Arrays.asList(gone, remote));
        pager.setAdapter(adapter);
        pager.measure(0, 0);
        // Measuring and laying out makes the pager create its pages, so getChildAt(0) and
        // getChildAt(1) exist below.
        pager.layout(0, 0, 400, 400);
        awaitShape((ImageView) pager.getChildAt(0), 0);
        awaitShape((ImageView) pager.getChildAt(1), 1);

        // Page 1 goes from the wide picture to the tall one.
        adapter.loadImage(picture("tall.png", 4, 8), 1);
        awaitShape((ImageView) pager.getChildAt(1), -1);
    }
}
