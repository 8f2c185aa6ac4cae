package com.cyvotia.app708848.config;

import com.cyvotia.app708848.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One section of the app as configured: its name, type (rss, album, html or message), url and
 * tab bar icon (a file under assets/tabbar_images/).
 */
public class Section {

    private final String sectionName;
    private final String sectionType;
    private final String url;
    private final String iconPath;
    private final boolean home;

    Section(JSONObject json) throws JSONException {
        sectionName = JSONUtils.getStringValue(json, "name");
        sectionType = JSONUtils.getStringValue(json, "type");
        url = JSONUtils.getStringValue(json, "url");
        iconPath = (String) JSONUtils.getValue(json, "icon");
        home = JSONUtils.getBooleanValue(json, "home");
    }

    public final String getSectionName() {
        return sectionName;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Null when the section has no icon.
     */
    public final String getIconPath() {
        return iconPath;
    }

    final boolean isHome() {
        return home;
    }

}
