package mapreduce.framework.lab.matrix;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import edu.wustl.cse231s.v5.V5;

import mapreduce.framework.core.MapReduceFramework;
import mapreduce.framework.core.Mapper;
import slice.studio.Slices;

/**
 * Maps and accumulates into a matrix of maps, a row per slice of the input and a column per group
 * of keys, then combines and finishes each column.
 */
public class MatrixMapReduceFramework<E, K, V, A, R> implements MapReduceFramework<E, K, V, A, R> {
    private final Mapper<E, K, V> mapper;
    private final Collector<V, A, R> collector;

    public MatrixMapReduceFramework(Mapper<E, K, V> mapper, Collector<V, A, R> collector) {
        this.mapper = mapper;
        this.collector = collector;
    }

    /**
     * availableProcessors() rows and columns; each slice's task fills its row in item order, a
     * key going to column floorMod(hashCode, columns).
     */
    public static <E, K, V, A, R> Map<K, A>[][] mapAndAccumulateAll(E[] input, Mapper<E, K, V> mapper, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        int n = Runtime.getRuntime().availableProcessors();
        Map<K, A>[][] matrix = (Map<K, A>[][]) new Map<?, ?>[n][n];
        V5.forall(Slices.createNSlices(input, n), (slice) -> {
            Map<K, A>[] row = matrix[slice.getSliceIndexId()];
            for (int column = 0; column < n; column++) {
                row[column] = new HashMap<>();
            }
            for (int i = slice.getMinInclusive(); i < slice.getMaxExclusive(); i++) {
                mapper.map(input[i], (key, value) -> collector.accumulator().accept(row[Math.floorMod(key.hashCode(), n)].computeIfAbsent(key, (unused) -> collector.supplier().get()), value));
            }
        });
        return matrix;
    }

    /**
     * Folds each column's rows with the combiner, in a task per column, and finishes each key
     * unless the collector has IDENTITY_FINISH. A key lies in one column only.
     */
    public static <K, V, A, R> Map<K, R> combineAndFinishAll(Map<K, A>[][] matrix, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        boolean isIdentityFinish = collector.characteristics().contains(Collector.Characteristics.IDENTITY_FINISH);
        Map<K, R> result = new ConcurrentHashMap<>();
        V5.forall(0, matrix[0].length, (column) -> {
            Map<K, A> combined = new HashMap<>();
            for (Map<K, A>[] row : matrix) {
                row[column].forEach((key, buffer) -> combined.merge(key, buffer, collector.combiner()));
            }
            combined.forEach((key, buffer) -> result.put(key, isIdentityFinish ? (R) buffer : collector.finisher().apply(buffer)));
        });
        return result;
    }

    @Override
    public Map<K, R> mapReduceAll(E[] input) throws InterruptedException, ExecutionException {
        return combineAndFinishAll(mapAndAccumulateAll(input, mapper, collector), collector);
    }
}
