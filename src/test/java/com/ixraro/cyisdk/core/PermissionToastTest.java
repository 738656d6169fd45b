/*
 * Robolectric tests of two InitUtil helpers: a permission check and a toast.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixraro.cyisdk.core.utils.InitUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** checkPermissions answers whether a permission is still missing; showToast shows. */
public class PermissionToastTest extends StartUpTestBase {

    @Test
    public void checkPermissionsTrueWhileOneIsMissingFalseOnceAllAreGranted() {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // True here because CAMERA is denied, even though the other permission is granted.
        assertTrue(InitUtil.checkPermissions(asked));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once both permissions are granted, the check returns false.
        assertFalse(InitUtil.checkPermissions(asked));
    }

    @Test
    public void showToastShowsItsText() {
        InitUtil.showToast("Progress saved");
        // ShadowToast records the last toast shown, so its text can be read back.
        assertEquals("Progress saved", ShadowToast.getTextOfLatestToast());
    }
}
