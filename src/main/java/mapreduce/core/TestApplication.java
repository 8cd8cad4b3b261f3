/*
 * The five workloads that the solution enums switch over to pick mappers and collectors.
 */
package mapreduce.core;

public enum TestApplication {
    CARDS, CHOLERA, TWELVE_MER, WORD_COUNT, MUTUAL_FRIENDS
}
