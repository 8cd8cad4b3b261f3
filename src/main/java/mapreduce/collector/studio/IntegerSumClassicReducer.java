/*
 * Sums the gathered Integer values into one boxed total; an empty list gives 0.
 */
package mapreduce.collector.studio;

import java.util.List;
import java.util.function.Function;

public class IntegerSumClassicReducer extends ClassicReducer<Integer, Integer> {
    @Override
    public Function<List<Integer>, Integer> finisher() {
        return (values) -> values.stream().mapToInt(Integer::intValue).sum();
    }
}
