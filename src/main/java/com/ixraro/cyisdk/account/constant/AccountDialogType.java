package com.ixraro.cyisdk.account.constant;

/**
 * Which email screen a dialog is, and which screen it came from.
 */
public enum AccountDialogType {
    BIND_NONE,
    BIND_EMAIL_LOGIN,
    BIND_EMAIL_REG_DIALOG,
    BIND_EMAIL_SETPASSWORD_DIALOG,
    BIND_EMAIL_TERMS_DIAOLOG,
    BIND_EMAIL_TERMS_REG_DIALOG,
    SIWTCH_EMAIL_NONE,
    SWITCH_EMAIL_HISTORY_DIALOG,
    SWITCH_EMAIL_HISTORY_SWITCH_DIALOG,
    SWITCH_EMAIL_SWITCH_DIALOG,
    SWITCH_EMAIL_SETPASSWORD_DIALOG
}
