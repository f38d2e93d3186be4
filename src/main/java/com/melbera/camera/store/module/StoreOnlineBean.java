/*
 * Plain data holder that Gson fills field by field from JSON, so field names must match the
 * server's keys. Each node's childModules and recommends hold further nodes, which makes the
 * catalogue a tree. parse and toJson convert both ways with a fresh Gson on each call, and
 * Serializable lets a node be serialized whole, its child lists included.
 */
package com.melbera.camera.store.module;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the online store catalogue: the root (type 0), a module or group (1), an item (2) or
 * a category (3), parsed with Gson from the store server's answer.
 */
public class StoreOnlineBean implements Serializable {

    /**
     * Kept fixed so serialized nodes still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int type;
    private String pkgName;
    private String categoryId;
    private String param;
    private String style;
    private String preview;
    private String icon;
    private String banner;
    private int versioncode;
    private boolean buy;
    private boolean downloadOnGP;
    /**
     * Null when the JSON has no such key, since Gson leaves absent fields at their defaults.
     */
    private ArrayList<StoreOnlineBean> childModules;
    private ArrayList<StoreOnlineBean> recommends;

    /**
     * Gson builds nodes through this no-argument constructor, so every key the JSON leaves out
     * keeps its Java default: null, 0 or false.
     */
    public StoreOnlineBean() {
    }

    /**
     * The URL without its "?query" part; null stays null.
     */
    public static String removeQueryString(String url) {
        if (url == null) {
            return null;
        }
        // For "a.jpg?x=1" the index is 5 and the result is "a.jpg"; a URL with no '?' gives -1 and
        // comes back unchanged.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * The bean in its JSON form; null for null or unreadable text.
     */
    public static StoreOnlineBean parse(String json) {
        try {
            // Null input makes Gson return null rather than throw; JsonSyntaxException extends
            // JsonParseException, so malformed text also lands in the catch.
            return new Gson().fromJson(json, StoreOnlineBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson() {
        // Gson skips null fields by default, so absent values stay absent and parse(toJson())
        // rebuilds the same values.
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getParam() {
        return param;
    }

    public String getStyle() {
        return style;
    }

    public String getPreview() {
        return preview;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public void setChildModules(ArrayList<StoreOnlineBean> childModules) {
        this.childModules = childModules;
    }

    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }
}
