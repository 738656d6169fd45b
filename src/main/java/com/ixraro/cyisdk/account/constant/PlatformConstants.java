package com.ixraro.cyisdk.account.constant;

/**
 * Names of the social platforms, as the bind bundles and the BI records give them.
 */
public class PlatformConstants {

    public static final String PLATFORM_GOOGLE_PLUS = "googleplus";

    public static final String PLATFORM_TWITTER = "twitter";
}
