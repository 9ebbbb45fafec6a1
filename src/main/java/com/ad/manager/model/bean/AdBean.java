package com.ad.manager.model.bean;

import java.util.List;

/**
 * All ad details as downloaded; Gson writes it to the cache and reads it back.
 */
public class AdBean {
    public List<AdDetail> adDetailList;

    public AdBean(List<AdDetail> adDetailList) {
        this.adDetailList = adDetailList;
    }

    public List<AdDetail> getAdDetailList() {
        return adDetailList;
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "adDetailList=" + adDetailList +
                '}';
    }
}
