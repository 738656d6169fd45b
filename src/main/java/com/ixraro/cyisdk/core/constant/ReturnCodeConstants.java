/*
 * Holds integer result codes. Zero means success, and every other value marks an SDK-side, Google
 * Play, bind-info or update failure, so callers compare a returned code against these constants.
 */
package com.ixraro.cyisdk.core.constant;

public class ReturnCodeConstants {

    /**
     * Every error code in this class is non-zero; most of them lie between 89990 and 99999, and
     * two are negative.
     */
    public static final int SUCCESS					= 0;

    /**
     * One of the two negative codes, so callers must not assume an error code is positive.
     */
    public static final int ERR_CD_BINDINFONULL		= -1010;


    /*---------错误码 sdk 处理----------*/

    //没有网络
    public static final int ERR_CD_NET_WORK					= 90001;

    //获取openid 失败
    public static final int ERR_CD_GETOPENIDERROR			= 90000;

    //登录验证失败
    public static final int ERR_CD_GETCNMASTERERROR			= 89999;

    // 用户平台账号名或者渠道用户id有重复
    public static final int ERR_CD_INITDEVICEID				= 89990;

    // 取消或者连接失败
    public static final int ERR_CD_CANCEL					= 90002;

    //创建订单失败
    public static final int ERR_CD_SERVER					= 90003;


    /*---------google play相关错误码----------*/

    //没有服务
    public static final int ERR_CD_NO_GOOGLE				= 89997;
    // 没绑定google
    public static final int ERR_CD_NO_GOOGLEACCOUNT			= 89998;

    //连接Googlepaly 失败
    public static final int ERR_CD_PRUCHASE					= 89996;
    //Googleplay订单认证错误
    public static final int ERR_CD_VERIFYORDER				= 89995;
    //获取订单详情错误
    public static final int ERR_CD_SUBSITEMSERROR			= 89994;

    //未知错误
    public static final int ERR_CD_UNKNOWN					= 99999;

    //当前账号下无绑定信息
    public static final int ERR_TAKEOVERCODE_ERROR					= 10994;
    //绑定信息密码更新错误
    public static final int ERR_TAKEOVERCODE_PASSWORDERROR					= 10993;




    /** 更新版本失败 */
    public static final int SDK_ERR_UPDATEINFO_FAILED		= 4011;

    //SDK 在线升级失败
    public static final int SDK_ERR_ONLINECONFIG_FAILED								= -2000;



}
