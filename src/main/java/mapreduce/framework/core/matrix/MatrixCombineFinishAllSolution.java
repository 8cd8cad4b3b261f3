package mapreduce.framework.core.matrix;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import mapreduce.framework.lab.matrix.MatrixMapReduceFramework;

/**
 * The reference runs its own stage for INSTRUCTOR and never hands it here.
 */
public enum MatrixCombineFinishAllSolution {
    INSTRUCTOR, STUDENT_ASSIGNMENT;

    public <K, V, A, R> Map<K, R> combineAndFinishAll(Map<K, A>[][] matrix, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        return MatrixMapReduceFramework.combineAndFinishAll(matrix, collector);
    }
}
