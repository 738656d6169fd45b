package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * Release type and log switch set by the host in its manifest:
 * <pre>
 * &lt;meta-data android:name="releaseType" android:value="1" /&gt;   0 release, 1 test, 2 develop
 * &lt;meta-data android:name="debugMode" android:value="true" /&gt;
 * </pre>
 * Absent (or unknown) values mean release (0) and no log.
 */
public class ProviderConfig {

    private static final String META_RELEASE_TYPE = "releaseType";
    private static final String META_DEBUG_MODE = "debugMode";

    /**
     * Release type; its code picks the server hosts in AppInfoUtil.
     */
    public enum Mode {
        RELEASE(0), TEST(1), DEVELOP(2);

        private final int code;

        Mode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        static Mode fromCode(int code) {
            for (Mode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return RELEASE;
        }
    }

    private Mode mode = Mode.RELEASE;
    private boolean log = false;

    public ProviderConfig(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object type = meta.get(META_RELEASE_TYPE);
                if (type != null) {
                    mode = Mode.fromCode(Integer.parseInt(String.valueOf(type).trim()));
                }
                Object debug = meta.get(META_DEBUG_MODE);
                if (debug != null) {
                    log = Boolean.parseBoolean(String.valueOf(debug).trim());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        } catch (NumberFormatException e) {
            LogUtil.e("ProviderConfig releaseType is not a number: " + e.getMessage());
        }
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLog() {
        return log;
    }
}
