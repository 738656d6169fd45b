/*
 * Plain holder for the four refusal-warning texts: a title, the body and the labels of its two
 * buttons. Each is null until its setter runs, and nothing is checked.
 */
package com.ixraro.cyisdk.core.config;

/**
 * Texts of the warning shown when the privacy agreement is refused (DisAgreeDialog).
 */
public class WarnTipInfo {

    private String warnTitle;
    private String warnContent;
    private String warnBackText;
    private String warnExitText;

    public String getWarnTitle() {
        return warnTitle;
    }

    /**
     * Any setter may be given null, and the matching getter then returns null.
     */
    public void setWarnTitle(String warnTitle) {
        this.warnTitle = warnTitle;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }

    public String getWarnBackText() {
        return warnBackText;
    }

    public void setWarnBackText(String warnBackText) {
        this.warnBackText = warnBackText;
    }

    public String getWarnExitText() {
        return warnExitText;
    }

    public void setWarnExitText(String warnExitText) {
        this.warnExitText = warnExitText;
    }
}
