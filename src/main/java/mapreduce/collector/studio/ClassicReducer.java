/*
 * A Collector whose container is an ArrayList holding every value; no reducing happens until the
 * subclass finisher runs on the full list for a key.
 */
package mapreduce.collector.studio;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Gathers the values in a list; subclasses reduce the list in their finisher.
 */
public abstract class ClassicReducer<V, R> implements Collector<V, List<V>, R> {
    @Override
    public Supplier<List<V>> supplier() {
        return ArrayList::new;
    }

    @Override
    public BiConsumer<List<V>, V> accumulator() {
        return List::add;
    }

    @Override
    public BinaryOperator<List<V>> combiner() {
        // Appends the second list to the first and reuses the first, so combining keeps every
        // value from both.
        return (a, b) -> {
            a.addAll(b);
            return a;
        };
    }

    @Override
    public Set<Characteristics> characteristics() {
        // IDENTITY_FINISH is not declared, so a framework that checks for it still calls the
        // finisher instead of returning the list.
        return EnumSet.of(Characteristics.UNORDERED);
    }
}
