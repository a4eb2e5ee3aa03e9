/*
 * Checks the image picker dialog built from a page path and a list of image addresses. A tapped
 * image is passed to the callback and the dialog closes. Before the rows load, an address goes
 * back as given. After a relative address fails to load, the same tap returns it joined to the
 * page's folder.
 */
package com.lc.sky.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectImageDialogTest extends AppTestSupport {
    @Test
    public void tappedImageGoesBackResolvedAgainstThePageWhenItsOwnUrlFails() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        SelectImageDialog dialog = new SelectImageDialog(page, "/sdcard/pages/article.html",
                Arrays.asList("img/a.png", "img/b.png"), picked::add);
        dialog.show();
        GridView grid = dialog.findViewById(R.id.dialog_select_gv);
        // A tap straight after show returns the raw address "img/a.png" before any loading has
        // run.
        grid.performItemClick(null, 0, 0);
        assertEquals("[img/a.png]", picked.toString());
        assertFalse(dialog.isShowing());

        SelectImageDialog again = new SelectImageDialog(page, "/sdcard/pages/article.html",
                Arrays.asList("img/a.png", "img/b.png"), picked::add);
        again.show();
        GridView grid2 = again.findViewById(R.id.dialog_select_gv);
        // once laid out the rows load; the relative address fails and the row now stands for the
        // page's folder plus it
        shadowOf(Looper.getMainLooper()).idle();
        // The row changes some time after loading, so the tap repeats until the result differs
        // from the raw address. Clearing first keeps get(0) the latest answer.
        await(() -> {
            picked.clear();
            grid2.performItemClick(null, 1, 1);
            return !picked.get(0).equals("img/b.png");
        });
        // Page "/sdcard/pages/article.html" gives the folder "/sdcard/pages/", and joining
        // "img/b.png" yields "/sdcard/pages/img/b.png".
        assertEquals("/sdcard/pages/img/b.png", picked.get(0));
    }
}
