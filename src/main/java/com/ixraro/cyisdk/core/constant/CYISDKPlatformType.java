package com.ixraro.cyisdk.core.constant;

/**
 * 登录平台类型枚举
 */
public enum  CYISDKPlatformType {

	/**
	 * Reordering these constants changes their ordinal() values and anything relying on them.
	 */
	PLATFORM_TYPE_EMAIL,//邮箱
	PLATFORM_TYPE_FACEBOOK,//FACEBOOK
	PLATFORM_TYPE_GOOGLE,//GOOGLE
	PLATFORM_TYPE_TWITTER,//TWITTER
	PLATFORM_TYPE_APPLE,//APPLE
	PLATFORM_TYPE_GUEST//游客
	
}
