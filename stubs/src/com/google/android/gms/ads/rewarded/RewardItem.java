/*
 * Stand-in for the Google Mobile Ads SDK interface of the same name: no registry here serves
 * that SDK and no ad network is reachable. A granted reward: its type and amount.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The SDK's DEFAULT_REWARD constant is absent here.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
