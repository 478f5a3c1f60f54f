/*
 * Stand-in for the Google Mobile Ads SDK interface of the same name: no registry here serves
 * that SDK and no ad network is reachable. Told the reward a rewarded ad granted; keeps no state.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
