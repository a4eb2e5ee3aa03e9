/*
 * Starts the app under Robolectric against a local API server and reports what its first screen
 * shows. The server takes its port from the server.port system property (8092 by default) and
 * loads stubs/server/seed.json before any activity starts. SplashActivity is built first. The
 * activity it starts is then built from the recorded intent, its visible texts and field hints are
 * printed, and it is rendered to a 480 × 800 PNG. The server is stopped in a finally block, so it
 * shuts down even when a step fails.
 */
package com.lc.sky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.ApiServer;

/**
 * The start command (see README): the server stand-in on 127.0.0.1 at the app's default address, then
 * the app from its launcher, SplashActivity, under Robolectric. Prints what the first screen shows and
 * saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("server.port", 8092));
        server.state.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Under Robolectric, startActivity only records the intent, so the next screen is read
            // from the shadow and launched by hand.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Building from the recorded intent passes its extras to the new screen. asSubclass
            // makes sure the named class is an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            print(root);
            // The decor view is measured and laid out at a fixed size before drawing, so the
            // picture has the 480 × 800 bitmap's exact dimensions.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // Returning here also skips the whole subtree of a hidden view.
            return;
        }
        // EditText is tested first because it is also a TextView; for an input field the hint is
        // printed instead of any typed text.
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so the lines follow the screen's view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
