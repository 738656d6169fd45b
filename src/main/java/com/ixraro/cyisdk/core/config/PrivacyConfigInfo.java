/*
 * Plain mutable holder with no checks: every field is null, or false for the flag, until its
 * setter runs. Lists are kept by reference, so later changes to the caller's list show through.
 */
package com.ixraro.cyisdk.core.config;

import java.util.List;

/**
 * The privacy agreement the server sends (privacy_config keys), shown by PrivacyDialog.
 * privacyName and privacyUrl are parallel lists: the name at index i links to the url at index i.
 */
public class PrivacyConfigInfo {

    private String privacyTitle;
    private String privacyContent;
    private String privacyVersion;
    private String privacyAgreeText;
    private String privacyDisAgreeText;
    /**
     * Defaults to false, so the content is shown as given unless the server sets this.
     */
    private boolean privacyContentUrlencode;
    /**
     * Must have as many entries as privacyName for the index pairing to hold; neither setter
     * compares the sizes.
     */
    private List<String> privacyUrl;
    private List<String> privacyName;
    /**
     * Null until setWarnTipInfo runs, and then there are no warning texts to read.
     */
    private WarnTipInfo warnTipInfo;

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public void setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getPrivacyAgreeText() {
        return privacyAgreeText;
    }

    public void setPrivacyAgreeText(String privacyAgreeText) {
        this.privacyAgreeText = privacyAgreeText;
    }

    public String getPrivacyDisAgreeText() {
        return privacyDisAgreeText;
    }

    public void setPrivacyDisAgreeText(String privacyDisAgreeText) {
        this.privacyDisAgreeText = privacyDisAgreeText;
    }

    /**
     * True when privacyContent is URL-encoded and must be decoded before it is shown.
     */
    public boolean isPrivacyContentUrlencode() {
        return privacyContentUrlencode;
    }

    public void setPrivacyContentUrlencode(boolean privacyContentUrlencode) {
        this.privacyContentUrlencode = privacyContentUrlencode;
    }

    public List<String> getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setPrivacyUrl(List<String> privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public List<String> getPrivacyName() {
        return privacyName;
    }

    /**
     * Same as setPrivacyUrl: the list is kept by reference, and its order must match the url list.
     */
    public void setPrivacyName(List<String> privacyName) {
        this.privacyName = privacyName;
    }

    public WarnTipInfo getWarnTipInfo() {
        return warnTipInfo;
    }

    /**
     * Accepts null, which getWarnTipInfo then returns.
     */
    public void setWarnTipInfo(WarnTipInfo warnTipInfo) {
        this.warnTipInfo = warnTipInfo;
    }
}
