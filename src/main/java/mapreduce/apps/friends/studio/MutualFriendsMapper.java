package mapreduce.apps.friends.studio;

import java.util.Set;
import java.util.function.BiConsumer;

import edu.wustl.cse231s.util.OrderedPair;

import mapreduce.apps.friends.core.Account;
import mapreduce.apps.friends.core.AccountId;
import mapreduce.framework.core.Mapper;

/**
 * For each friend of an account: (the pair of the two ids, the account's friend ids).
 */
public class MutualFriendsMapper implements Mapper<Account, OrderedPair<AccountId>, Set<AccountId>> {
    @Override
    public void map(Account account, BiConsumer<OrderedPair<AccountId>, Set<AccountId>> keyValuePairConsumer) {
        for (AccountId friendId : account.getFriendIds()) {
            keyValuePairConsumer.accept(new OrderedPair<>(account.getId(), friendId), account.getFriendIds());
        }
    }
}
