package mapreduce.framework.core;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Maps every item of the input, then reduces the values of each key to one result.
 */
public interface MapReduceFramework<E, K, V, A, R> {
    Map<K, R> mapReduceAll(E[] input) throws InterruptedException, ExecutionException;
}
