package com.ixraro.cyisdk.account.entity;

/**
 * The Twitter account TwitterHelper.login answers, read with Gson:
 * {"user_id", "user_name", "email"}.
 */
public class TwitterAccountEntity {

    private String user_id;
    private String user_name;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEmail() {
        return email;
    }
}
