/*
 * Chooses the collector for each test application; the three counting applications share an
 * integer sum, while cholera and mutual friends build their own.
 */
package mapreduce.core;

import java.util.stream.Collector;

import mapreduce.apps.cholera.studio.CholeraApp;
import mapreduce.apps.friends.core.Account;
import mapreduce.apps.friends.studio.MutualFriendsClassicReducer;
import mapreduce.apps.friends.util.MutualFriendsTestUtils;
import mapreduce.collector.studio.IntegerSumClassicReducer;

/**
 * The reference builds its own collector for INSTRUCTOR and never hands it here.
 */
public enum CollectorSolution {
    INSTRUCTOR, STUDENT_FINISHER_ONLY, STUDENT_COMPLETE, NOT_USED_STUDENT_WARM_UP;

    public <E, V, A, R> Collector<V, A, R> create(TestApplication application, E[] input) {
        if (this == INSTRUCTOR) {
            // INSTRUCTOR throws with its own name as the message.
            throw new RuntimeException(name());
        }
        // The switch covers every TestApplication constant; the cast to the caller's type
        // parameters is not checked at run time, so a mismatch fails only where values are used.
        return (Collector<V, A, R>) switch (application) {
            case CARDS, TWELVE_MER, WORD_COUNT -> new IntegerSumClassicReducer();
            case CHOLERA -> CholeraApp.createCollector();
            // Only MUTUAL_FRIENDS reads the input, which must then be an Account array.
            case MUTUAL_FRIENDS -> new MutualFriendsClassicReducer(MutualFriendsTestUtils.getUniverseOfIds((Account[]) input));
        };
    }
}
