/*
 * Parses the config JSON once into final fields, so an AppConfig never changes after it is built.
 * The nested objects ads, socialize, urbanAirship and theme are read through object(), which gives
 * an empty object when one is absent. Theme colours are parsed with Color.parseColor, and Theme's
 * own defaults are kept for empty fields. Sections are kept in config order, keyed by url. The
 * home section is chosen while they are read.
 */
package com.cyvotia.app708848.config;

import android.graphics.Color;

import com.cyvotia.app708848.util.JSONUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON config (bundled in assets/config.json, or the live copy from the host). Missing
 * fields read as empty strings, false or 0.
 */
public class AppConfig {

    /**
     * optInt gives 0 when appId is absent or cannot be read as a number.
     */
    private final int appID;
    private final String buildID;
    private final String appName;
    private final String user;
    private final String version;
    private final String cyvotiaHost;
    private final String deviceID;
    private final boolean allowUntrustedSslCertificates;

    private final String adType;
    private final String adTag;
    private final String adUponDisplayType;

    private final boolean socializeEnabled;
    private final String socializeConsumerKey;
    private final String socializeConsumerSecret;
    private final String facebookAppId;

    private final String urbanAirshipKey;
    private final String urbanAirshipSecret;

    /**
     * Starts with Theme's defaults, which color() keeps whenever a colour field is empty.
     */
    private final Theme theme = new Theme();

    /**
     * Keyed by section url, in config order.
     */
    private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
    /**
     * Stays null only when the config has no sections.
     */
    private Section homeSection;

    /**
     * @param deviceID the id of this device, sent with usage sessions
     */
    AppConfig(JSONObject json, String deviceID) throws JSONException {
        this.deviceID = deviceID;
        appID = json.optInt("appId", 0);
        buildID = JSONUtils.getStringValue(json, "buildId");
        appName = JSONUtils.getStringValue(json, "appName");
        user = JSONUtils.getStringValue(json, "user");
        version = JSONUtils.getStringValue(json, "version");
        cyvotiaHost = JSONUtils.getStringValue(json, "host");
        allowUntrustedSslCertificates = JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates");

        // object() stands in an empty object, so a config without "ads" gives empty strings for
        // the three ad fields rather than failing.
        JSONObject ads = object(json, "ads");
        adType = JSONUtils.getStringValue(ads, "type");
        adTag = JSONUtils.getStringValue(ads, "tag");
        adUponDisplayType = JSONUtils.getStringValue(ads, "aduponDisplayType");

        JSONObject socialize = object(json, "socialize");
        socializeEnabled = JSONUtils.getBooleanValue(socialize, "enabled");
        socializeConsumerKey = JSONUtils.getStringValue(socialize, "consumerKey");
        socializeConsumerSecret = JSONUtils.getStringValue(socialize, "consumerSecret");
        facebookAppId = JSONUtils.getStringValue(socialize, "facebookAppId");

        JSONObject urbanAirship = object(json, "urbanAirship");
        urbanAirshipKey = JSONUtils.getStringValue(urbanAirship, "key");
        urbanAirshipSecret = JSONUtils.getStringValue(urbanAirship, "secret");

        JSONObject themeJson = object(json, "theme");
        theme.setHeaderBGColor(color(themeJson, "headerBGColor", theme.getHeaderBGColor()));
        theme.setSectionHeaderBGColor(color(themeJson, "sectionHeaderBGColor", theme.getSectionHeaderBGColor()));
        theme.setHeaderTitleColor(color(themeJson, "headerTitleColor", theme.getHeaderTitleColor()));
        theme.setDescriptionColor(color(themeJson, "descriptionColor", theme.getDescriptionColor()));
        // The HTML form of the description title colour is kept matching the int form.
        if (themeJson.has("descriptionTitleColor")) {
            theme.setDescriptionTitleColor(color(themeJson, "descriptionTitleColor", theme.getDescriptionTitleColor()));
            // The raw string, for example "#336699", is kept as written for HTML, next to the int
            // parsed from it.
            theme.setDescriptionTitleColorHTMLRGB(themeJson.getString("descriptionTitleColor"));
        }
        theme.setHasHeader(JSONUtils.getBooleanValue(themeJson, "hasHeader"));
        theme.setHeaderImageUrl((String) JSONUtils.getValue(themeJson, "headerImageUrl"));

        // optJSONArray gives null when "sections" is missing or is not an array, which leaves the
        // config with no sections.
        JSONArray sectionArray = json.optJSONArray("sections");
        if (sectionArray != null) {
            for (int i = 0; i < sectionArray.length(); i++) {
                // An element that is not an object throws JSONException, and the whole config
                // fails.
                Section section = new Section(sectionArray.getJSONObject(i));
                // A later section with the same url replaces the earlier value, while the key
                // keeps its first position.
                sections.put(section.getUrl(), section);
                // The first section marked home wins. With A, B(home) and C(home), B is the home
                // section.
                if (homeSection == null && section.isHome()) {
                    homeSection = section;
                }
            }
        }
        // Without a section marked home, the first one is the home section.
        if (homeSection == null && !sections.isEmpty()) {
            // Example: with A and B and neither marked home, A is the home section.
            homeSection = sections.values().iterator().next();
        }
    }

    /**
     * optJSONObject gives null both for a missing field and for a field that is not an object.
     * Either way an empty object comes back.
     */
    private static JSONObject object(JSONObject json, String field) {
        JSONObject value = json.optJSONObject(field);
        return value == null ? new JSONObject() : value;
    }

    private static int color(JSONObject json, String field, int defaultColor) throws JSONException {
        String value = JSONUtils.getStringValue(json, field);
        // An empty field keeps the default. "#FF0000" or a colour name such as "red" is parsed.
        return value.length() == 0 ? defaultColor : Color.parseColor(value);
    }

    public final int getAppID() {
        return appID;
    }

    public final String getBuildID() {
        return buildID;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getUser() {
        return user;
    }

    public final String getVersion() {
        return version;
    }

    public final String getCyvotiaHost() {
        return cyvotiaHost;
    }

    public final String getDeviceID() {
        return deviceID;
    }

    public final boolean getAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    public final String getAdType() {
        return adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    public final String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    public final String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    public final String getFacebookAppId() {
        return facebookAppId;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    public final String getUrbanAirshipSecret() {
        return urbanAirshipSecret;
    }

    public final Theme getTheme() {
        return theme;
    }

    public final Map<String, Section> getSections() {
        // A read-only view over a map that is filled only in the constructor.
        return Collections.unmodifiableMap(sections);
    }

    public final Section getHomeSection() {
        return homeSection;
    }

}
