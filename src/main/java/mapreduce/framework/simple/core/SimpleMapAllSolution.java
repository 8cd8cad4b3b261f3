/*
 * Hands the map stage for STUDENT to SimpleMapReduceFramework, giving one list of pairs per input
 * item; INSTRUCTOR throws with its own name.
 */
package mapreduce.framework.simple.core;

import java.util.List;
import java.util.concurrent.ExecutionException;

import edu.wustl.cse231s.util.KeyValuePair;

import mapreduce.core.TestApplication;
import mapreduce.framework.core.Mapper;
import mapreduce.framework.lab.simple.SimpleMapReduceFramework;

/**
 * The reference runs its own stage for INSTRUCTOR and never hands it here.
 */
public enum SimpleMapAllSolution {
    INSTRUCTOR, STUDENT;

    public <E, K, V> List<KeyValuePair<K, V>>[] mapAll(TestApplication application, E[] input, Mapper<E, K, V> mapper) throws InterruptedException, ExecutionException {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        // Items are mapped in parallel, but each item's pairs land in its own list at its input
        // index.
        return SimpleMapReduceFramework.mapAll(input, mapper);
    }
}
