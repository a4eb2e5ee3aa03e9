/*
 * Checks that registering for push with the signed-in user's access token leads the test server to
 * record a push id for user 10100.
 */
package com.utils;

import com.lc.sky.AppTestSupport;
import com.lc.sky.ui.base.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JPushUtilsTest extends AppTestSupport {
    @Test
    public void registerPushStoresTheDeviceForTheSignedInUser() {
        signIn("10100");
        JPushUtils.registerPush(app, CoreManager.getSelfStatus(app).accessToken);
        await(() -> server.state.pushIds.containsKey("10100"));
    }
}
