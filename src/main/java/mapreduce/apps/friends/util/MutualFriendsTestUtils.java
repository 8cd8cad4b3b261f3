/*
 * Collects each account's id, in array order, to serve as the universe for the mutual-friends
 * reducer.
 */
package mapreduce.apps.friends.util;

import java.util.Arrays;

import mapreduce.apps.friends.core.Account;
import mapreduce.apps.friends.core.AccountId;

public class MutualFriendsTestUtils {
    /**
     * The ids of all the accounts.
     */
    public static AccountId[] getUniverseOfIds(Account[] accounts) {
        return Arrays.stream(accounts).map(Account::getId).toArray(AccountId[]::new);
    }
}
