package mapreduce.framework.core;

import java.util.function.BiConsumer;

/**
 * Turns one input item into key-value pairs, handing each to the consumer.
 */
public interface Mapper<E, K, V> {
    void map(E item, BiConsumer<K, V> keyValuePairConsumer);
}
