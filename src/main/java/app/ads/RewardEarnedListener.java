/*
 * Records a granted reward in the shared AppConfig.rewardEarned flag; the reward item's type and
 * amount are not read.
 */
package app.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Sets the flag that showRewardDialog clears before each attempt, like onUserRewarded of the MAX
 * rewarded ad.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        AppConfig.rewardEarned = true;
    }
}
