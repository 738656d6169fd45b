/*
 * Holds one account's ids, login type and email and fb binding state, filled from a JSON result by
 * getAccountInfo or through the setters. The name setters keep a name only when it is non-empty
 * and not the text "null". A kept name also raises the matching bind flag, so a name set after its
 * flag can only turn the flag on.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import com.ixraro.cyisdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ISDK_AccountInfo {

    private String cyId;
    private String cySid;
    private String loginType;
    private boolean isBindEmail;
    private String emailName;
    private boolean isBindFb;
    private String fbName;
    private String fbId;

    public String getCyId() {
        // Null maps to "", so callers and log lines never get null for the id; getCySid has no
        // such default.
        return cyId == null ? "" : cyId;
    }

    public void setCyId(String cyId) {
        this.cyId = cyId;
    }

    public String getCySid() {
        return cySid;
    }

    public void setCySid(String cySid) {
        this.cySid = cySid;
    }

    public String getLoginType() {
        // A value that StringUtils.isEmpty calls empty comes back as "".
        return StringUtils.isEmpty(loginType) ? "" : loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean isBindEmail) {
        this.isBindEmail = isBindEmail;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        // A rejected name clears the stored name but leaves isBindEmail as it was, so an earlier
        // setBindEmail(true) survives.
        if (!StringUtils.isEmpty(emailName) && !emailName.equals("null")) {
            this.emailName = emailName;
            isBindEmail = true;
        } else {
            this.emailName = null;
        }
    }

    public boolean isBindFb() {
        return isBindFb;
    }

    public void setBindFb(boolean isBindFb) {
        this.isBindFb = isBindFb;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        // Same rule as setEmailName: a kept name also sets isBindFb, while a rejected one stores
        // null and leaves the flag alone.
        if (!StringUtils.isEmpty(fbName) && !fbName.equals("null")) {
            this.fbName = fbName;
            isBindFb = true;
        } else {
            this.fbName = null;
        }
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        // Only filters the id to null; no bind flag is touched.
        if (!StringUtils.isEmpty(fbId) && !fbId.equals("null")) {
            this.fbId = fbId;
        } else {
            this.fbId = null;
        }
    }

    @Override
    public String toString() {
        return "ISDK_AccountInfo [cyId=" + cyId + ", cySid=" + cySid + ", loginType=" + loginType + ", isBindEmail="
                + isBindEmail + ", emailName=" + emailName + ", isBindFb=" + isBindFb + ", fbName=" + fbName + ", fbId="
                + fbId + "]";
    }

    /**
     * Fields are set in this order. A missing key stops the rest, so the caller gets a partly
     * filled object, never null. If "email" is absent, only cyId and cySid are set. "email" and
     * "nick" may hold a name or a boolean.
     */
    public static ISDK_AccountInfo getAccountInfo(String result) {
        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
        try {
            // Text that is not a JSON object throws here, and the caller gets a fresh object with
            // every field unset.
            JSONObject jsonObject = new JSONObject(result);
            accountInfo.setCyId(jsonObject.getString("cyid"));
            accountInfo.setCySid(jsonObject.getString("cysid"));
            // optBoolean gives false for a name, and "email" is then read again below
            accountInfo.setBindEmail(jsonObject.optBoolean("email"));
            accountInfo.setEmailName(jsonObject.getString("email"));
            accountInfo.setBindFb(jsonObject.optBoolean("nick"));
            accountInfo.setFbName(jsonObject.getString("nick"));
            accountInfo.setFbId(jsonObject.getString("openid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }
}
