package mapreduce.core;

import java.util.stream.Collector;

import mapreduce.framework.core.MapReduceFramework;
import mapreduce.framework.core.Mapper;
import mapreduce.framework.lab.matrix.MatrixMapReduceFramework;

/**
 * The reference builds its own framework for INSTRUCTOR and never hands it here.
 */
public enum FrameworkSolution {
    INSTRUCTOR, STUDENT_MATRIX;

    public <E, K, V, A, R> MapReduceFramework<E, K, V, A, R> create(Mapper<E, K, V> mapper, Collector<V, A, R> collector) {
        if (this == INSTRUCTOR) {
            throw new RuntimeException(name());
        }
        return new MatrixMapReduceFramework<>(mapper, collector);
    }
}
