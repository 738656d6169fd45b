/*
 * Holds string constants for the SDK's HTTP layer: relative request paths for version updates and
 * IP lookup, the names of request header fields, and path prefixes for account, user and billing
 * services in production and development forms.
 */
package com.ixraro.cyisdk.core.constant;

public class HttpConstants {


	public static final String PATH_UPDATE_INFO = "/cyou/version/getNewVersion.json";

	public static final String	IP_ADDRESS				= "/cyou/sys/ip.json";


	/*--------------------------请求头字段---------------------------*/
	public static final String HTTPCLIENT_HEADER_APP_KEY = "app_key";
	public static final String HTTPCLIENT_HEADER_VERSION = "clientVersion";
	public static final String HTTPCLIENT_HEADER_CHANNEL_ID = "channel_id";
	public static final String HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id";
	public static final String HTTPCLIENT_HEADER_SIGN = "sign";
	public static final String HTTPCLIENT_HEADER_DEBUG = "debug";
	public static final String HTTPCLIENT_HEADER_TAG = "tag";

	/**
	 * 
	 * ------------------------------接口地址---------------------------------
	 */

	public static String URL_PROD_ACOUNT = "/account";
	/**
	 * These prefixes are not final, unlike the constants above; the dev account prefix equals the
	 * prod one, while the user and billing prefixes differ between prod and dev.
	 */
	public static String URL_DEV_ACOUNT = "/account";
	public static String URL_PROD_USER = "/user";
	public static String URL_DEV_USER = "/sdk-user-eu";
	public static String URL_PROD_BILLING = "/billing";
	public static String URL_DEV_BILLING = "/sdk-billing-eu";


}
