package com.lc.sky;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.fastjson.JSON;
import com.lc.sky.bean.User;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.SpUtils;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Each test gets its own server stand-in on 127.0.0.1, seeded with stubs/server/seed.json, and the
 * app's base-URL setting pointing at it.
 */
public abstract class AppTestSupport {
    protected ApiServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        server.state.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)));
        app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, CoreManager.KEY_BASE_URL, server.baseUrl());
        // FileProvider keeps the roots of the first test's data folder; each test has a new one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // ButterKnife turns clicks off after a tap until the main looper runs again; an earlier
        // test may have ended before that
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // and ClickUtil's: a tap on the same button id in the last test would drop this test's first
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // the loading dialog an earlier test left up belongs to that test's main looper: dismissing
        // it here would remove a traversal barrier this looper never had
        for (String name : new String[]{"dialog", "owner"}) {
            Field loading = LoadingHelper.class.getDeclaredField(name);
            loading.setAccessible(true);
            loading.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in as a seeded user the way LoginActivity does once the server answered.
     */
    protected User signIn(String userId) {
        User user = JSON.parseObject(server.state.users.get(userId).toJSONString(), User.class);
        CoreManager.getInstance(app).login(user, server.state.newToken(userId));
        return user;
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive from OkHttp's threads).
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
