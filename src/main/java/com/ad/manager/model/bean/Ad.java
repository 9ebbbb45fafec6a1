/*
 * Holds one ad's four strings; the constructor sets all of them and the getters read them, while
 * the public fields also allow direct reads and writes.
 */
package com.ad.manager.model.bean;

/**
 * One ad as handed to the caller.
 */
public class Ad {
    public String packageName; //包名
    public String name; //广告名字
    public String desc; //广告描述
    public String icon; //图标地址

    /**
     * Stores the arguments as given, with no null checks.
     */
    public Ad(String packageName, String name, String desc, String icon) {
        this.packageName = packageName;
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }
}
