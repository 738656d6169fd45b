package com.ixraro.cyisdk_resource_four;

public final class R {
  private R() {}

  public static final class string {
    public static final int SDK_AccountKit_Prompt_Apple_Login_Auth_VerifyFail = 0x7f0e0005;

    public static final int cyisdk_four_alert_cancel = 0x7f0e0094;

    public static final int cyisdk_four_alert_delete_saved_email = 0x7f0e0095;

    public static final int cyisdk_four_alert_okey = 0x7f0e0096;

    public static final int cyisdk_four_alert_warning = 0x7f0e0097;

    public static final int cyisdk_four_bind_account = 0x7f0e0098;

    public static final int cyisdk_four_bind_emailnotbind = 0x7f0e0099;

    public static final int cyisdk_four_bind_text = 0x7f0e009a;

    public static final int cyisdk_four_binded_text = 0x7f0e009b;

    public static final int cyisdk_four_core_refresh = 0x7f0e009c;

    public static final int cyisdk_four_corekit_cancel = 0x7f0e009d;

    public static final int cyisdk_four_corekit_net_error_hint = 0x7f0e009e;

    public static final int cyisdk_four_corekit_payment_cancel = 0x7f0e009f;

    public static final int cyisdk_four_corekit_payment_device_unsupport = 0x7f0e00a0;

    public static final int cyisdk_four_corekit_payment_goodsList_fail = 0x7f0e00a1;

    public static final int cyisdk_four_corekit_payment_not_available = 0x7f0e00a2;

    public static final int cyisdk_four_corekit_payment_procut_invalid = 0x7f0e00a3;

    public static final int cyisdk_four_corekit_payment_product_inuse = 0x7f0e00a4;

    public static final int cyisdk_four_corekit_payment_productinfo_fail = 0x7f0e00a5;

    public static final int cyisdk_four_corekit_payment_trancation_fail = 0x7f0e00a6;

    public static final int cyisdk_four_corekit_payment_verify_fail = 0x7f0e00a7;

    public static final int cyisdk_four_corekit_rate_cancel = 0x7f0e00a8;

    public static final int cyisdk_four_corekit_rate_sure = 0x7f0e00a9;

    public static final int cyisdk_four_corekit_rate_title = 0x7f0e00aa;

    public static final int cyisdk_four_corekit_requsest_config_failure = 0x7f0e00ab;

    public static final int cyisdk_four_corekit_ssl_cancel = 0x7f0e00ac;

    public static final int cyisdk_four_corekit_ssl_continue = 0x7f0e00ad;

    public static final int cyisdk_four_corekit_ssl_message = 0x7f0e00ae;

    public static final int cyisdk_four_corekit_ssl_title = 0x7f0e00af;

    public static final int cyisdk_four_corekit_success = 0x7f0e00b0;

    public static final int cyisdk_four_corekit_unknow_error = 0x7f0e00b1;

    public static final int cyisdk_four_corekit_update_cancel = 0x7f0e00b2;

    public static final int cyisdk_four_corekit_update_sure = 0x7f0e00b3;

    public static final int cyisdk_four_corekit_update_title = 0x7f0e00b4;

    public static final int cyisdk_four_custom_code__1 = 0x7f0e00b5;

    public static final int cyisdk_four_email_list_choose_saved = 0x7f0e00b6;

    public static final int cyisdk_four_email_list_use_another_email_login = 0x7f0e00b7;

    public static final int cyisdk_four_guest_login_cancel = 0x7f0e00b8;

    public static final int cyisdk_four_guest_login_message = 0x7f0e00b9;

    public static final int cyisdk_four_guest_login_title = 0x7f0e00ba;

    public static final int cyisdk_four_guest_login_verify = 0x7f0e00bb;

    public static final int cyisdk_four_login_apple_login = 0x7f0e00bc;

    public static final int cyisdk_four_login_email_login = 0x7f0e00bd;

    public static final int cyisdk_four_login_email_placeholder = 0x7f0e00be;

    public static final int cyisdk_four_login_facebook_login = 0x7f0e00bf;

    public static final int cyisdk_four_login_forget_password = 0x7f0e00c0;

    public static final int cyisdk_four_login_gameCenter_login = 0x7f0e00c1;

    public static final int cyisdk_four_login_google_login = 0x7f0e00c2;

    public static final int cyisdk_four_login_guest_login = 0x7f0e00c3;

    public static final int cyisdk_four_login_login = 0x7f0e00c4;

    public static final int cyisdk_four_login_password_placeholder = 0x7f0e00c5;

    public static final int cyisdk_four_login_register = 0x7f0e00c6;

    public static final int cyisdk_four_login_twitter_login = 0x7f0e00c7;

    public static final int cyisdk_four_login_use_apple_login = 0x7f0e00c8;

    public static final int cyisdk_four_login_use_email_login = 0x7f0e00c9;

    public static final int cyisdk_four_login_use_facebook_login = 0x7f0e00ca;

    public static final int cyisdk_four_login_use_gameCenter_login = 0x7f0e00cb;

    public static final int cyisdk_four_login_use_google_login = 0x7f0e00cc;

    public static final int cyisdk_four_login_use_guest_login = 0x7f0e00cd;

    public static final int cyisdk_four_login_use_twitter_login = 0x7f0e00ce;

    public static final int cyisdk_four_other_login_title = 0x7f0e00cf;

    public static final int cyisdk_four_password_change_password = 0x7f0e00d0;

    public static final int cyisdk_four_prompt_apple_login_cancel = 0x7f0e00d1;

    public static final int cyisdk_four_prompt_apple_login_failed = 0x7f0e00d2;

    public static final int cyisdk_four_prompt_emailVC_enter_valid_password = 0x7f0e00d3;

    public static final int cyisdk_four_prompt_email_change_password_failed = 0x7f0e00d4;

    public static final int cyisdk_four_prompt_email_change_password_success = 0x7f0e00d5;

    public static final int cyisdk_four_prompt_email_login_cancel = 0x7f0e00d6;

    public static final int cyisdk_four_prompt_email_login_failed = 0x7f0e00d7;

    public static final int cyisdk_four_prompt_email_register_failed = 0x7f0e00d8;

    public static final int cyisdk_four_prompt_email_register_success = 0x7f0e00d9;

    public static final int cyisdk_four_prompt_enter_valid_email = 0x7f0e00da;

    public static final int cyisdk_four_prompt_enter_valid_password = 0x7f0e00db;

    public static final int cyisdk_four_prompt_enter_valid_password_ko = 0x7f0e00dc;

    public static final int cyisdk_four_prompt_enter_valid_verify_code = 0x7f0e00dd;

    public static final int cyisdk_four_prompt_facebook_login_cancel = 0x7f0e00de;

    public static final int cyisdk_four_prompt_facebook_login_failed = 0x7f0e00df;

    public static final int cyisdk_four_prompt_gameCenter_login_cancel = 0x7f0e00e0;

    public static final int cyisdk_four_prompt_gameCenter_login_failed = 0x7f0e00e1;

    public static final int cyisdk_four_prompt_get_verify_code_failed = 0x7f0e00e2;

    public static final int cyisdk_four_prompt_get_verify_code_success = 0x7f0e00e3;

    public static final int cyisdk_four_prompt_google_login_cancel = 0x7f0e00e4;

    public static final int cyisdk_four_prompt_google_login_failed = 0x7f0e00e5;

    public static final int cyisdk_four_prompt_guest_login_failed = 0x7f0e00e6;

    public static final int cyisdk_four_prompt_network_loading_failed = 0x7f0e00e7;

    public static final int cyisdk_four_prompt_twitter_login_failed = 0x7f0e00e8;

    public static final int cyisdk_four_reg_bind_button_regiestOrBind = 0x7f0e00e9;

    public static final int cyisdk_four_reg_bind_textView_xieyi = 0x7f0e00ea;

    public static final int cyisdk_four_reg_bind_textView_xieyi2 = 0x7f0e00eb;

    public static final int cyisdk_four_reg_bind_textView_xieyi3 = 0x7f0e00ec;

    public static final int cyisdk_four_reg_bind_textView_xieyi4 = 0x7f0e00ed;

    public static final int cyisdk_four_reg_bind_textView_xieyi5 = 0x7f0e00ee;

    public static final int cyisdk_four_reg_bind_textView_xieyi_Notice = 0x7f0e00ef;

    public static final int cyisdk_four_register_email_placeholder = 0x7f0e00f0;

    public static final int cyisdk_four_register_get_verify_code = 0x7f0e00f1;

    public static final int cyisdk_four_register_get_verify_code_again = 0x7f0e00f2;

    public static final int cyisdk_four_register_password_placeholder = 0x7f0e00f3;

    public static final int cyisdk_four_register_password_placeholder_ko = 0x7f0e00f4;

    public static final int cyisdk_four_register_privacy_policy = 0x7f0e00f5;

    public static final int cyisdk_four_register_privacy_policy_failed = 0x7f0e00f6;

    public static final int cyisdk_four_register_privacy_policy_tip = 0x7f0e00f7;

    public static final int cyisdk_four_register_privacy_policy_tip_1 = 0x7f0e00f8;

    public static final int cyisdk_four_register_privacy_policy_tip_2 = 0x7f0e00f9;

    public static final int cyisdk_four_register_privacy_policy_tip_3 = 0x7f0e00fa;

    public static final int cyisdk_four_register_privacy_policy_tip_4 = 0x7f0e00fb;

    public static final int cyisdk_four_register_privacy_policy_tip_5 = 0x7f0e00fc;

    public static final int cyisdk_four_register_register = 0x7f0e00fd;

    public static final int cyisdk_four_register_terms_of_service = 0x7f0e00fe;

    public static final int cyisdk_four_register_termsview_alert = 0x7f0e00ff;

    public static final int cyisdk_four_register_termsview_alertok = 0x7f0e0100;

    public static final int cyisdk_four_register_termsview_next = 0x7f0e0101;

    public static final int cyisdk_four_register_termsview_of_age = 0x7f0e0102;

    public static final int cyisdk_four_register_termsview_of_all = 0x7f0e0103;

    public static final int cyisdk_four_register_termsview_of_privacy = 0x7f0e0104;

    public static final int cyisdk_four_register_termsview_of_privacytip = 0x7f0e0105;

    public static final int cyisdk_four_register_termsview_of_user = 0x7f0e0106;

    public static final int cyisdk_four_register_termsview_of_usertip = 0x7f0e0107;

    public static final int cyisdk_four_register_verify_code_placeholder = 0x7f0e0108;

    public static final int cyisdk_four_server_code_0 = 0x7f0e0109;

    public static final int cyisdk_four_server_code_1 = 0x7f0e010a;

    public static final int cyisdk_four_server_code_101 = 0x7f0e010b;

    public static final int cyisdk_four_server_code_101_msg = 0x7f0e010c;

    public static final int cyisdk_four_server_code_102 = 0x7f0e010d;

    public static final int cyisdk_four_server_code_103 = 0x7f0e010e;

    public static final int cyisdk_four_server_code_106 = 0x7f0e010f;

    public static final int cyisdk_four_server_code_108 = 0x7f0e0110;

    public static final int cyisdk_four_server_code_109 = 0x7f0e0111;

    public static final int cyisdk_four_server_code_10995 = 0x7f0e0112;

    public static final int cyisdk_four_server_code_10996 = 0x7f0e0113;

    public static final int cyisdk_four_server_code_10997 = 0x7f0e0114;

    public static final int cyisdk_four_server_code_10999 = 0x7f0e0115;

    public static final int cyisdk_four_server_code_110 = 0x7f0e0116;

    public static final int cyisdk_four_server_code_112 = 0x7f0e0117;

    public static final int cyisdk_four_server_code_113 = 0x7f0e0118;

    public static final int cyisdk_four_server_code_2 = 0x7f0e0119;

    public static final int cyisdk_four_server_code_200 = 0x7f0e011a;

    public static final int cyisdk_four_server_code_201 = 0x7f0e011b;

    public static final int cyisdk_four_server_code_240 = 0x7f0e011c;

    public static final int cyisdk_four_server_code_242 = 0x7f0e011d;

    public static final int cyisdk_four_server_code_245 = 0x7f0e011e;

    public static final int cyisdk_four_server_code_246 = 0x7f0e011f;

    public static final int cyisdk_four_server_code_261 = 0x7f0e0120;

    public static final int cyisdk_four_server_code_262 = 0x7f0e0121;

    public static final int cyisdk_four_server_code_263 = 0x7f0e0122;

    public static final int cyisdk_four_server_code_264 = 0x7f0e0123;

    public static final int cyisdk_four_server_code_265 = 0x7f0e0124;

    public static final int cyisdk_four_server_code_3 = 0x7f0e0125;

    public static final int cyisdk_four_server_code_300 = 0x7f0e0126;

    public static final int cyisdk_four_server_code_301 = 0x7f0e0127;

    public static final int cyisdk_four_server_code_304 = 0x7f0e0128;

    public static final int cyisdk_four_server_code_4 = 0x7f0e0129;

    public static final int cyisdk_four_server_code_400 = 0x7f0e012a;

    public static final int cyisdk_four_server_code_401 = 0x7f0e012b;

    public static final int cyisdk_four_server_code_402 = 0x7f0e012c;

    public static final int cyisdk_four_server_code_403 = 0x7f0e012d;

    public static final int cyisdk_four_server_code_405 = 0x7f0e012e;

    public static final int cyisdk_four_server_code_406 = 0x7f0e012f;

    public static final int cyisdk_four_server_code_407 = 0x7f0e0130;

    public static final int cyisdk_four_server_code_800 = 0x7f0e0131;

    public static final int cyisdk_four_server_code_900 = 0x7f0e0132;

    public static final int cyisdk_four_server_code_999 = 0x7f0e0133;

    public static final int cyisdk_four_setpassword_textView_xieyi = 0x7f0e0134;

    public static final int cyisdk_four_setpassword_textView_xieyi2 = 0x7f0e0135;

    public static final int cyisdk_four_switch_account_text = 0x7f0e0136;

    public static final int cyisdk_four_switch_notice_text = 0x7f0e0137;

    public static final int cyisdk_four_switch_text = 0x7f0e0138;

    public static final int cyisdk_four_switchemail_choose = 0x7f0e0139;

    public static final int cyisdk_four_switchemail_loginanother_button = 0x7f0e013a;

    public static final int cyisdk_four_switchemail_or = 0x7f0e013b;

    public static final int cyisdk_four_warning_switch_notice_message = 0x7f0e013c;

    public static final int isdk_textView_xieyi_error = 0x7f0e0150;

    public static final int isdk_third_email_reg_textView_xieyi_error = 0x7f0e0151;

    public static final int xieyi = 0x7f0e016d;

    private string() {}
  }
}
