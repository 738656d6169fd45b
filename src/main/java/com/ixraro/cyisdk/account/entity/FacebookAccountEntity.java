package com.ixraro.cyisdk.account.entity;

/**
 * The Facebook account FacebookHelper.login answers, read with Gson: {"id", "name", "email"}.
 */
public class FacebookAccountEntity {

    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
