package com.lc.sky.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lc.sky.ui.account.LoginActivity;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Every screen of the app. A screen needs a signed-in user unless its constructor calls
 * noLoginRequired(); without one it gives way to the sign-in screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected CoreManager coreManager;
    protected Context mContext;
    protected Context context;
    private boolean loginRequired = true;

    protected void noLoginRequired() {
        loginRequired = false;
    }

    /**
     * The addresses are built from a local setting, so there is nothing to wait for.
     */
    protected void noConfigRequired() {
    }

    /**
     * Screens don't close by swiping here, so there is nothing to turn off.
     */
    protected void setSwipeBackEnable(boolean enable) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        context = this;
        coreManager = CoreManager.getInstance(this);
        super.onCreate(savedInstanceState);
        if (loginRequired && !coreManager.isLogin()) {
            LoginActivity.start(this);
            finish();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Screens with @Subscribe methods get their events without registering themselves.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // this screen listens to no event
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
