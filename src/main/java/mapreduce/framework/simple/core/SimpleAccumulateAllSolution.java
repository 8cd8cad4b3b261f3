/*
 * Hands the accumulate stage for STUDENT to SimpleMapReduceFramework, which fills one buffer per
 * key; INSTRUCTOR throws with its own name.
 */
package mapreduce.framework.simple.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import edu.wustl.cse231s.util.KeyValuePair;

import mapreduce.core.TestApplication;
import mapreduce.framework.lab.simple.SimpleMapReduceFramework;

/**
 * The reference runs its own stage for INSTRUCTOR and never hands it here.
 */
public enum SimpleAccumulateAllSolution {
    INSTRUCTOR, STUDENT;

    public <K, V, A, R> Map<K, A> accumulateAll(TestApplication application, List<KeyValuePair<K, V>>[] mapAllResults, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        // The stage runs sequentially over the per-item lists, so each buffer fills in input
        // order.
        return SimpleMapReduceFramework.accumulateAll(mapAllResults, collector);
    }
}
