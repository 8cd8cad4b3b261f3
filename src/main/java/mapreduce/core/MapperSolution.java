/*
 * Builds the mapper for each test application under STUDENT; INSTRUCTOR throws with its name as
 * the message.
 */
package mapreduce.core;

import mapreduce.apps.cards.studio.CardMapper;
import mapreduce.apps.cholera.studio.CholeraApp;
import mapreduce.apps.friends.studio.MutualFriendsMapper;
import mapreduce.apps.kmer.studio.KMerMapper;
import mapreduce.apps.wordcount.studio.WordCountMapper;
import mapreduce.framework.core.Mapper;

/**
 * The reference builds its own mapper for INSTRUCTOR and never hands it here.
 */
public enum MapperSolution {
    INSTRUCTOR, STUDENT;

    public <E, K, V> Mapper<E, K, V> create(TestApplication application) {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        // Covers all five TestApplication constants; the result is cast to the caller's key and
        // value types without a run-time check.
        return (Mapper<E, K, V>) switch (application) {
            case CARDS -> new CardMapper();
            // Reads the cholera system properties during this call, so they must be set before the
            // mapper is created.
            case CHOLERA -> CholeraApp.createMapper();
            // TWELVE_MER fixes k at 12.
            case TWELVE_MER -> new KMerMapper(12);
            case WORD_COUNT -> new WordCountMapper();
            case MUTUAL_FRIENDS -> new MutualFriendsMapper();
        };
    }
}
