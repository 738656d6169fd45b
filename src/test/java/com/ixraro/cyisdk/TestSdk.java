package com.ixraro.cyisdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;

import stubs.GameServer;

/**
 * Test helper: the game-server stand-in on a free port, the host's config pointed at it, and
 * bounded main-looper idling.
 */
public final class TestSdk {

    private static GameServer server;
    private static JSONObject config;

    private TestSdk() {
    }

    /**
     * Stops the server an earlier call started, starts GameServer on a free port, runs
     * InitUtil.init(ctx), then sets AppInfoUtil's config to example/assets/CYPlatform.json with
     * billing_url and account_url = server.url() and crashsight_url = server.url() + "/crash".
     */
    public static GameServer startServer(Context ctx) {
        if (server != null) {
            server.stop();
        }
        server = GameServer.start(0);
        InitUtil.init(ctx);
        try {
            InputStream in = ctx.getAssets().open("CYPlatform.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            config = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            config.put("billing_url", server.url());
            config.put("account_url", server.url());
            config.put("crashsight_url", server.url() + GameServer.CRASH);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        applyConfig();
        return server;
    }

    /** Re-makes AppInfoUtil's config with one key changed (after startServer). */
    public static void setConfig(String key, Object value) {
        try {
            config.put(key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        applyConfig();
    }

    private static void applyConfig() {
        try {
            Field field = AppInfoUtil.class.getDeclaredField("param");
            field.setAccessible(true);
            field.set(null, new Param(new JSONObject(config.toString())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Idles the main looper until done answers true; fails after about 10 seconds.
     */
    public static void idleUntil(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("idleUntil: timed out");
    }

    /** The BI log file, emptied. */
    public static File biLog(Context context) {
        MBIConstant.init(context);
        File log = new File(SDCardUtils.isAvailable() ? MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR
                : MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBILogManager.LOG_FILE_NAME);
        log.delete();
        return log;
    }

    /**
     * Starts an SDK call with a callback and idles until it answers: the result, or
     * "error CODE MESSAGE".
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String call(Consumer<ISDKCallback> start) {
        final AtomicReference<String> out = new AtomicReference<>();
        start.accept(new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                out.set(result);
            }

            @Override
            public void onError(ISDKException e) {
                out.set("error " + e.getErrCode() + " " + e.getMessage());
            }
        });
        idleUntil(() -> out.get() != null);
        return out.get();
    }
}
