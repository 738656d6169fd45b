package com.ixraro.cyisdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.banner.entity.Banner;
import com.ixraro.cyisdk.banner.entity.BannerDialog;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The banner dialog as a host opens it, its images served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest {

    private HttpServer server;
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // each image has its own size, so the test can tell which one is on screen
        serve("/a.png", 40, 20, null);
        serve("/b.png", 30, 60, null);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsFirstImageAndHidesCheckboxForForcedBanner() throws Exception {
        new BannerDialog(activity, new Banner[]{banner(1, "/a.png", 1, true)}, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitForImage(dialog, 40, 20);
        assertEquals(View.GONE, checkbox(dialog).getVisibility());
        assertNotNull(dialog.findViewById(R.id.buttonclose));
    }

    @Test
    public void tapWritesClickRecordAndHandsOnJsonOrOpensUrl() throws Exception {
        SPUtils.setCYIDSP(activity, "cy77");
        final List<String> got = new ArrayList<>();
        Banner[] banners = {
                new Banner(501, base + "/a.png", 3, false, "", "{\"scene\":\"shop\"}"),
                new Banner(502, base + "/b.png", 2, false, "http://127.0.0.1/event", "")};
        new BannerDialog(activity, banners, new ISDKMsgCallback() {
            @Override
            public void getMsg(String msg) {
                got.add(msg);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitForImage(dialog, 40, 20);

        dialog.findViewById(R.id.imgview).performClick();
        assertEquals(Collections.singletonList("{\"scene\":\"shop\"}"), got);
        assertNull(shadowOf(activity).getNextStartedActivity());
        String log = biLog();
        assertTrue(log, log.contains("\u00011012\u0001") && log.contains("\u0001cy77\u0001501\u0001"));

        dialog.findViewById(R.id.buttonclose).performClick();
        waitForImage(dialog, 30, 60);
        dialog.findViewById(R.id.imgview).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/event", opened.getDataString());
        assertEquals(1, got.size());
        assertTrue(biLog().contains("\u0001cy77\u0001502\u0001"));
    }

    @Test
    public void closeShowsPreloadedNextThenStoresDayAndChoice() throws Exception {
        new BannerDialog(activity, new Banner[]{banner(1, "/a.png", 1, true), banner(2, "/b.png", 1, false)}, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitForImage(dialog, 40, 20);
        assertEquals(View.GONE, checkbox(dialog).getVisibility());
        // the second image was asked for before any close
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested.contains("/b.png");
            }
        });

        Bitmap first = shown(dialog);
        dialog.findViewById(R.id.buttonclose).performClick();
        // the image on screen is recycled only once the next one has replaced it
        assertFalse(first.isRecycled());
        waitForImage(dialog, 30, 60);
        assertTrue(first.isRecycled());
        assertTrue(dialog.isShowing());
        // the checkbox follows the banner now shown
        assertEquals(View.VISIBLE, checkbox(dialog).getVisibility());
        assertFalse(activity.getSharedPreferences("show_Banner", Context.MODE_PRIVATE).contains("date"));

        checkbox(dialog).performClick();
        dialog.findViewById(R.id.buttonclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = activity.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
        assertEquals(SystemUtils.getDate(), prefs.getInt("date", -1));
        assertTrue(prefs.getBoolean("show", false));
    }

    @Test
    public void closeBeforeNextImageArrivesShowsItOnArrivalThenTheOneAfter() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        serve("/late.png", 50, 10, gate);
        serve("/c.png", 20, 20, null);
        new BannerDialog(activity, new Banner[]{banner(1, "/a.png", 1, true), banner(2, "/late.png", 1, false),
                banner(3, "/c.png", 1, false)}, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitForImage(dialog, 40, 20);

        dialog.findViewById(R.id.buttonclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        waitForImage(dialog, 50, 10);
        dialog.findViewById(R.id.buttonclose).performClick();
        waitForImage(dialog, 20, 20);
    }

    @Test
    public void malformedUrlStillAppliesTheBannersCheckbox() {
        new BannerDialog(activity, new Banner[]{new Banner(1, "not a url", 1, false, "", "")}, null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checkbox(dialog).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void nullArrayOrNullFirstBannerDismissesAtOnce() {
        new BannerDialog(activity, null, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        new BannerDialog(activity, new Banner[]{null, banner(2, "/b.png", 1, false)}, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Banner banner(int id, String path, int type, boolean forced) {
        return new Banner(id, base + path, type, forced, "", "");
    }

    /** Serves a w x h PNG at path, once gate (when given) is opened. */
    private void serve(final String path, int w, int h, final CountDownLatch gate) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        final byte[] png = out.toByteArray();
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requested.add(path);
                try {
                    if (gate != null) {
                        gate.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                OutputStream body = exchange.getResponseBody();
                body.write(png);
                body.close();
            }
        });
    }

    private static CheckBox checkbox(Dialog dialog) {
        return (CheckBox) dialog.findViewById(R.id.checkbox);
    }

    private static Bitmap shown(Dialog dialog) {
        Drawable d = ((ImageView) dialog.findViewById(R.id.imgview)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void waitForImage(final Dialog dialog, final int w, final int h) {
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap b = shown(dialog);
                return b != null && b.getWidth() == w && b.getHeight() == h;
            }
        });
    }

    private static String biLog() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String dir : new String[]{MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR}) {
            File f = new File(dir, MBILogManager.LOG_FILE_NAME);
            if (!dir.isEmpty() && f.isFile()) {
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
