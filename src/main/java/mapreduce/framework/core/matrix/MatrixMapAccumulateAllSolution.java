/*
 * Runs the matrix framework's map-and-accumulate stage for STUDENT_ASSIGNMENT, returning its
 * matrix of per-key buffers with one row per input slice; INSTRUCTOR throws with its own name.
 */
package mapreduce.framework.core.matrix;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import mapreduce.framework.core.Mapper;
import mapreduce.framework.lab.matrix.MatrixMapReduceFramework;

/**
 * The reference runs its own stage for INSTRUCTOR and never hands it here.
 */
public enum MatrixMapAccumulateAllSolution {
    INSTRUCTOR, STUDENT_ASSIGNMENT;

    public <E, K, V, A, R> Map<K, A>[][] mapAndAccumulateAll(E[] input, Mapper<E, K, V> mapper, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        // Failures from the parallel stage propagate unchanged through the declared exceptions.
        return MatrixMapReduceFramework.mapAndAccumulateAll(input, mapper, collector);
    }
}
