/*
 * Holds one ad configuration as public mutable fields, which can also be reached through getter
 * and setter pairs. It can be built empty or with every field at once, and toString prints every
 * field.
 */
package com.ad.manager.model.bean;

import java.util.ArrayList;

/**
 * All fields are public, so code can bypass the accessors. The setters add no checks.
 */
public class AdConfig {
    public String packageName; //包名
    public String name; //广告名称
    public ArrayList<String> block_ver_name; //屏蔽版本
    public long offset_time; //多久开始显示
    public boolean show_ad; //是否显示广告
    public long show_count; //广告位个数
    public ArrayList<String> ads; //广告列表

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this object's list.
     */
    public ArrayList<String> getAds() {
        return ads;
    }

    public ArrayList<String> getBlock_ver_name() {
        return block_ver_name;
    }

    public String getName() {
        return name;
    }

    public long getOffset_time() {
        return offset_time;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getShow_count() {
        return show_count;
    }

    public boolean isShow_ad() {
        return show_ad;
    }

    public void setAds(ArrayList<String> ads) {
        this.ads = ads;
    }

    public void setBlock_ver_name(ArrayList<String> block_ver_name) {
        this.block_ver_name = block_ver_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffset_time(long offset_time) {
        this.offset_time = offset_time;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShow_ad(boolean show_ad) {
        this.show_ad = show_ad;
    }

    public void setShow_count(long show_count) {
        this.show_count = show_count;
    }

    /**
     * Leaves the object at Java defaults. The strings and both lists are null, offset_time and
     * show_count are 0, and show_ad is false.
     */
    public AdConfig() {
    }

    /**
     * Stores the given list references as-is. Later changes to the caller's lists show up here,
     * and null arguments stay null.
     */
    public AdConfig(String packageName, String name, ArrayList<String> block_ver_name, long offset_time, boolean show_ad, long show_count, ArrayList<String> ads) {
        this.packageName = packageName;
        this.name = name;
        this.block_ver_name = block_ver_name;
        this.offset_time = offset_time;
        this.show_ad = show_ad;
        this.show_count = show_count;
        this.ads = ads;
    }

    @Override
    public String toString() {
        // Lists print through ArrayList.toString, for example [a, b], and null fields print as
        // null.
        return "AdConfig{" +
                "packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", block_ver_name=" + block_ver_name +
                ", offset_time=" + offset_time +
                ", show_ad=" + show_ad +
                ", show_count=" + show_count +
                ", ads=" + ads +
                '}';
    }
}
