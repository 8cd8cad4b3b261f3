/*
 * One account and the ids of its friends; the set is kept as passed, not copied, so changes to it
 * show through getFriendIds.
 */
package mapreduce.apps.friends.core;

import java.util.Set;

public class Account {
    private final AccountId id;
    private final Set<AccountId> friendIds;

    public Account(AccountId id, Set<AccountId> friendIds) {
        this.id = id;
        this.friendIds = friendIds;
    }

    public AccountId getId() {
        return id;
    }

    public Set<AccountId> getFriendIds() {
        return friendIds;
    }
}
