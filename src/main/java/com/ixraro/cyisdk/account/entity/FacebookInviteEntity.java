package com.ixraro.cyisdk.account.entity;

import java.util.List;

/**
 * The result of a Facebook invite (a game request), read with Gson from the request dialog's
 * answer: {"requestId", "recipients": [ids of the friends it went to]}.
 */
public class FacebookInviteEntity {

    private String requestId;
    private List<String> recipients;

    public String getRequestId() {
        return requestId;
    }

    public List<String> getRecipients() {
        return recipients;
    }
}
