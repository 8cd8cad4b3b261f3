/*
 * Finishes the list of friend sets gathered for one key by intersecting them all, beginning from
 * every known id, so a single set yields that set limited to the universe.
 */
package mapreduce.apps.friends.studio;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import mapreduce.apps.friends.core.AccountId;
import mapreduce.apps.friends.core.MutualFriendIds;
import mapreduce.collector.studio.ClassicReducer;

/**
 * Starts from the universe of ids and intersects it with each friend set.
 */
public class MutualFriendsClassicReducer extends ClassicReducer<Set<AccountId>, MutualFriendIds> {
    private final List<AccountId> universe;

    public MutualFriendsClassicReducer(AccountId[] universe) {
        // Arrays.asList wraps the given array rather than copying it, so later writes to that
        // array change the starting universe.
        this.universe = Arrays.asList(universe);
    }

    @Override
    public Function<List<Set<AccountId>>, MutualFriendIds> finisher() {
        return (friendIdSets) -> {
            // A fresh instance per key, so results for different keys share no state.
            MutualFriendIds result = MutualFriendIds.createInitializedToUniverse(universe);
            friendIdSets.forEach(result::intersectWith);
            return result;
        };
    }
}
