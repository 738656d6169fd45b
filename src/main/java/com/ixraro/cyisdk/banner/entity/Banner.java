package com.ixraro.cyisdk.banner.entity;

/**
 * One banner that BannerDialog shows: its id (written into the BI click record), the image url,
 * the type (3 hands gameJson to the game, 2 opens clickUrl), and whether it is forced (a forced
 * banner hides the "don't show again" checkbox).
 */
public class Banner {

    private int id;
    private String url;
    private int type;
    private boolean isForced;
    private String clickUrl;
    private String gameJson;

    public Banner(int id, String url, int type, boolean isForced, String clickUrl, String gameJson) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.isForced = isForced;
        this.clickUrl = clickUrl;
        this.gameJson = gameJson;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean getIsForced() {
        return isForced;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getGameJson() {
        return gameJson;
    }
}
