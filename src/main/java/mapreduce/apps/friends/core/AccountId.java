/*
 * Orders ids by their int value, so a TreeSet of them sorts numerically.
 */
package mapreduce.apps.friends.core;

public record AccountId(int value) implements Comparable<AccountId> {
    @Override
    public int compareTo(AccountId other) {
        return Integer.compare(value, other.value);
    }
}
