package mapreduce.framework.lab.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collector;

import edu.wustl.cse231s.util.KeyValuePair;
import edu.wustl.cse231s.v5.V5;

import mapreduce.framework.core.Mapper;

/**
 * MapReduce in three stages: map every item, accumulate the values of each key, finish each key.
 */
public class SimpleMapReduceFramework {
    /**
     * One list of pairs per item, in the order the mapper emits them; the items are mapped in
     * parallel.
     */
    public static <E, K, V> List<KeyValuePair<K, V>>[] mapAll(E[] input, Mapper<E, K, V> mapper) throws InterruptedException, ExecutionException {
        List<KeyValuePair<K, V>>[] result = (List<KeyValuePair<K, V>>[]) new List<?>[input.length];
        V5.forall(0, input.length, (i) -> {
            result[i] = new ArrayList<>();
            mapper.map(input[i], (key, value) -> result[i].add(new KeyValuePair<>(key, value)));
        });
        return result;
    }

    /**
     * One buffer per key, filled in input order.
     */
    public static <K, V, A, R> Map<K, A> accumulateAll(List<KeyValuePair<K, V>>[] mapAllResults, Collector<V, A, R> collector) {
        Map<K, A> result = new HashMap<>();
        for (List<KeyValuePair<K, V>> pairs : mapAllResults) {
            for (KeyValuePair<K, V> pair : pairs) {
                collector.accumulator().accept(result.computeIfAbsent(pair.getKey(), (unused) -> collector.supplier().get()), pair.getValue());
            }
        }
        return result;
    }

    public static <K, V, A, R> Map<K, R> finishAll(Map<K, A> accumulateAllResult, Collector<V, A, R> collector) {
        Map<K, R> result = new HashMap<>();
        accumulateAllResult.forEach((key, buffer) -> result.put(key, collector.finisher().apply(buffer)));
        return result;
    }
}
