/*
 * Holds one ad entry as public mutable fields with getters, setters, an empty constructor, an
 * all-fields constructor and a toString over every field.
 */
package com.ad.manager.model.bean;

public class AdDetail {
    public String packageName; //包名
    public String name; //广告名字
    public String desc; //广告描述
    public String icon; //图标地址
    public long weight; //权重
    public boolean show; //是否显示

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getWeight() {
        return weight;
    }

    public boolean isShow() {
        return show;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    /**
     * Leaves all four strings null, weight 0 and show false.
     */
    public AdDetail() {
    }

    /**
     * Copies each argument straight into its field with no checks, so null strings or a negative
     * weight are kept.
     */
    public AdDetail(String packageName, String name, String desc, String icon, long weight, boolean show) {
        this.packageName = packageName;
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.weight = weight;
        this.show = show;
    }

    @Override
    public String toString() {
        // Null strings print inside quotes as 'null', because the concatenation turns null into
        // that text.
        return "AdDetail{" +
                "packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", weight=" + weight +
                ", show=" + show +
                '}';
    }
}
