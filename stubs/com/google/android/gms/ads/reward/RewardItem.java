// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: the reward that
// a watched rewarded video grants (the app reads nothing from it).
package com.google.android.gms.ads.reward;

public class RewardItem {
    RewardItem() {
    }
}
