// Stand-in for the Mobile Ads reward item handed to the rewarded listener's onRewarded(RewardItem). The project
// reads nothing from it; with no ad ever shown no reward is ever made.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
