/*
 * Checks that one InitUtil.init call on the Robolectric application loads the platform config that
 * AppInfoUtil serves (billing URL, user URL, app id) and also lets ResourcesUtil resolve the SDK's
 * string names. A name is resolved first to a resource id and then to its text.
 */
package com.ixraro.cyisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's CYPlatform.json and the SDK's string resources, read as InitUtil.init loads them. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void initReadsPlatformConfigAndResources() {
        Context context = RuntimeEnvironment.getApplication();
        InitUtil.init(context);

        assertEquals("http://127.0.0.1:18080" + HttpConstants.URL_PROD_BILLING, AppInfoUtil.getUrlBilling());
        assertEquals("http://127.0.0.1:18080/foreign", AppInfoUtil.getUrlUser());
        assertEquals("10001", AppInfoUtil.getAppId());

        // getString answers the resource id found by name, not its text; getMessage below turns
        // the same name into the string.
        assertEquals(com.ixraro.cyisdk_resource_four.R.string.cyisdk_four_server_code_0,
                ResourcesUtil.getString("cyisdk_four_server_code_0"));
        String text = ResourcesUtil.getMessage("cyisdk_four_server_code_0");
        assertEquals(context.getString(com.ixraro.cyisdk_resource_four.R.string.cyisdk_four_server_code_0), text);
        assertFalse(text.isEmpty());
    }
}
