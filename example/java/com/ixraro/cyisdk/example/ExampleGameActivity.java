/*
 * Builds a scrolling text screen, then runs the SDK start-up calls one after another on the main
 * thread, ending with initUpdate. Only a code 0 from initUpdate goes on to getCYSID, so any other
 * code makes the initUpdate line the last one. Every answer goes through show, which logs a line
 * in the form "call: code=..., text=..." and appends it to the screen. ExampleRun reads those log
 * lines to tell when a start has ended. Each lifecycle hook passes the event to AccountManager
 * after calling super, except onDestroy, which calls AccountManager first.
 */
package com.ixraro.cyisdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.InitUtil;

/**
 * The host game's part of the SDK start-up: init, plugins, accounts, then the update/privacy
 * check, and on success the device's account. Each callback's code and text is logged under the
 * tag "ExampleGame" and shown on screen. Lifecycle events are forwarded to AccountManager.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Public so a driver can filter the log by it; ExampleRun counts and reads only the lines
     * under this tag.
     */
    public static final String TAG = "ExampleGame";

    /**
     * Written only inside show's Runnable, so every append happens on the UI thread.
     */
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultView);
        setContentView(scrollView);

        // These three calls run and return before initUpdate is asked, so the update check starts
        // after them.
        InitUtil.init(this);
        CYISDKPluginsManager.getInstance().initPluginMember(this);
        AccountManager.getInstance().initAccountMember(this);
        InitUtil.initUpdate(this, new CYISDKCallback<String>() {
            @Override
            public void handleResult(int code, String msg) {
                show("initUpdate", code, msg);
                // Any non-zero code stops here: getCYSID is never called and no further line is
                // logged for this start.
                if (code == 0) {
                    // ExampleGameActivity.this is needed because a bare this here would be the
                    // anonymous CYISDKCallback.
                    AccountManager.getInstance().getCYSID(ExampleGameActivity.this, false, true, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            show("getCYSID", 0, result);
                        }

                        @Override
                        public void onError(ISDKException e) {
                            // The error path logs the exception's own code, so a failed getCYSID
                            // line still starts with "getCYSID".
                            show("getCYSID", e.getErrCode(), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Callbacks may come on a background thread (getCYSID), so the screen is written on the UI
     * thread.
     */
    private void show(String call, int code, String text) {
        // Example: show("getCYSID", 0, "abc") logs "getCYSID: code=0, text=abc"; ExampleRun
        // matches these prefixes, so a change to the format changes when its runs stop.
        final String line = call + ": code=" + code + ", text=" + text;
        Log.i(TAG, line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultView.append(line + "\n");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AccountManager.getInstance().handleOnNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager.getInstance().handleOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AccountManager.getInstance().handleOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AccountManager.getInstance().handleOnStop(this);
    }

    @Override
    protected void onDestroy() {
        // AccountManager is told before super.onDestroy, the reverse of the order in the other
        // hooks.
        AccountManager.getInstance().handleOnDestory(this);
        super.onDestroy();
    }
}
