// Stand-in for the Mobile Ads SDK's RewardItem (Google Mobile Ads is a host service these machines lack): the reward
// a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
