/*
 * Holds the billing public key and the six product ids that ShopDialogFragment passes to
 * IabHelper, one for each paid shop button, with the last used for ad removal.
 */
package com.fenvidor.flower.googlepay;

public class GooglePayConfig {
    public static final String base64EncodedPublicKey =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final String good1 = "240_coin";
    public static final String good2 = "720_coin";
    public static final String good3 = "1320_coin";
    public static final String good4 = "2880_coin";
    public static final String good5 = "6240_coin";
    public static final String good6 = "no_ad";
}
