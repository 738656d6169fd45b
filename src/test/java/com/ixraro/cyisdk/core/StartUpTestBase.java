package com.ixraro.cyisdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;

/**
 * Start-up as the example host runs it: a host activity, InitUtil.init (TestSdk.startServer, which
 * points the config at a fresh stand-in server), then InitUtil.initUpdate with a callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartUpTestBase {

    protected Activity activity;
    protected GameServer server;
    /** The start-up callback's answers, "code|text". */
    protected final List<String> results = new ArrayList<String>();

    @Before
    public void startHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.startServer(activity);
        newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A later start of the game is a new process: the SDK's singletons hold nothing from the last
     * start (the stored preferences stay).
     */
    protected static void newProcess() throws Exception {
        Field privacy = UpdateInfoManager.class.getDeclaredField("privacyConfigInfo");
        privacy.setAccessible(true);
        privacy.set(UpdateInfoManager.getInstance(), null);
        Field device = DeviceInfoUtil.class.getDeclaredField("instance");
        device.setAccessible(true);
        device.set(null, null);
    }

    protected void startUp() {
        InitUtil.initUpdate(activity, new CYISDKCallback<String>() {
            @Override
            public void handleResult(int code, String msg) {
                results.add(code + "|" + msg);
            }
        });
    }

    /** The shown dialog of that class, once it shows (bounded wait). */
    protected static <T extends Dialog> T waitForDialog(final Class<T> type) {
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(type) != null;
            }
        });
        return showing(type);
    }

    protected static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Waits until the callback has answered count times in all. */
    protected void waitForResults(final int count) {
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() >= count;
            }
        });
    }

    /** Views of that class under root, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
