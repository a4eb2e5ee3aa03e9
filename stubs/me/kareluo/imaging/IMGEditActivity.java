// Stand-in for IMGEditor (me.kareluo.imaging, not served): only the members this app calls.
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image editor screen. The stand-in has no editing tools: it shows the image, and Done writes it
 * unchanged to the save path and returns RESULT_OK; Back returns RESULT_CANCELED.
 */
public class IMGEditActivity extends Activity {

    private static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    private static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    public static void a(Activity activity, Uri source, String savePath, int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, source);
        intent.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri source = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageURI(source);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (save(source, savePath)) {
                setResult(RESULT_OK);
            }
            finish();
        });
        root.addView(done);
        setContentView(root);
    }

    /**
     * Copies the source bytes unchanged, so the saved file keeps the source's format; the
     * library's editor writes its re-encoded bitmap instead.
     */
    private boolean save(Uri source, String savePath) {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
