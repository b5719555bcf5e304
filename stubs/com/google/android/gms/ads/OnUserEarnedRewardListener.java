// Stand-in for the Mobile Ads SDK's OnUserEarnedRewardListener (Google Mobile Ads is a host service these machines
// lack): told when the user has earned the reward of a rewarded ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
