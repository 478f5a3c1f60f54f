/*
 * Invokable that casts list element 0 to a reward and returns its type field. The scope is unused.
 */
package ads.mediation;

import com.my.target.ads.Reward;

import java.util.ArrayList;

public final class RewardTypeGetter implements Invokable {
    public final RewardHolder owner;

    public RewardTypeGetter(RewardHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        RewardHolder rewardHolder = owner;
        Reward reward = (Reward) list.get(0);
        // A null holder throws NullPointerException here.
        rewardHolder.getClass();
        return reward.type;
    }
}
