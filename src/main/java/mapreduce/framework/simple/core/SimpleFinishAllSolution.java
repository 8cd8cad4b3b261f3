/*
 * Hands the finish stage for STUDENT to SimpleMapReduceFramework, giving one result per key;
 * INSTRUCTOR throws with its own name.
 */
package mapreduce.framework.simple.core;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import mapreduce.core.TestApplication;
import mapreduce.framework.lab.simple.SimpleMapReduceFramework;

/**
 * The reference runs its own stage for INSTRUCTOR and never hands it here.
 */
public enum SimpleFinishAllSolution {
    INSTRUCTOR, STUDENT;

    public <K, V, A, R> Map<K, R> finishAll(TestApplication application, Map<K, A> accumulateAllResult, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        // Every key's buffer goes through the finisher, whatever characteristics the collector
        // declares.
        return SimpleMapReduceFramework.finishAll(accumulateAllResult, collector);
    }
}
