// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: the stand-in network
// needs no targeting, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
