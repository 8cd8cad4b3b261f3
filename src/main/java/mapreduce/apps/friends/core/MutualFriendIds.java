/*
 * A sorted set of ids that starts as a copy of the universe and shrinks with each intersectWith
 * call; because intersection is commutative, the order of the calls does not change the result.
 */
package mapreduce.apps.friends.core;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * The ids that are friends of all the accounts seen so far, starting from every id.
 */
public class MutualFriendIds {
    private final Set<AccountId> ids;

    private MutualFriendIds(Collection<AccountId> universe) {
        // Copying into a TreeSet leaves the caller's collection untouched, collapses duplicates
        // and makes toString list the ids in ascending order.
        this.ids = new TreeSet<>(universe);
    }

    public static MutualFriendIds createInitializedToUniverse(Collection<AccountId> universe) {
        return new MutualFriendIds(universe);
    }

    public void intersectWith(Set<AccountId> friendIds) {
        // An empty friend set empties the result, and it stays empty after every later call.
        ids.retainAll(friendIds);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when they hold the same ids, whatever universe each began from.
        return (obj instanceof MutualFriendIds other) && ids.equals(other.ids);
    }

    @Override
    public int hashCode() {
        return ids.hashCode();
    }

    @Override
    public String toString() {
        return ids.toString();
    }
}
