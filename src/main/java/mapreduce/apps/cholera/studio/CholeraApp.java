package mapreduce.apps.cholera.studio;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collector;

import mapreduce.apps.cholera.core.CholeraDeath;
import mapreduce.apps.cholera.core.WaterPump;
import mapreduce.collector.studio.ClassicReducer;
import mapreduce.framework.core.Mapper;

public class CholeraApp {
    /**
     * The system property cholera.valueRepresentation, read on each call; HIGH_NUMBERS_SUSPECT when
     * it is not set.
     */
    public static CholeraAppValueRepresentation getValueRepresentation() {
        return CholeraAppValueRepresentation.valueOf(System.getProperty("cholera.valueRepresentation", "HIGH_NUMBERS_SUSPECT"));
    }

    /**
     * HIGH_NUMBERS_SUSPECT emits 1 for the death's nearest pump, the first in values() order on a
     * tie, or, with a threshold, 1 for each pump strictly closer than it. The other representations
     * emit the distance to every pump, squared for LOW_NUMBERS_SUSPECT_SQUARED.
     */
    public static Mapper<CholeraDeath, WaterPump, Number> createMapper() {
        CholeraAppValueRepresentation valueRepresentation = getValueRepresentation();
        double threshold = CholeraThreshold.getThresholdIfApplicable();
        return (death, keyValuePairConsumer) -> {
            WaterPump closestPump = null;
            double minDistance = Double.MAX_VALUE;
            for (WaterPump pump : WaterPump.values()) {
                double distance = death.getLocation().getDistanceTo(pump.getLocation());
                if (valueRepresentation != CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT) {
                    keyValuePairConsumer.accept(pump, (valueRepresentation == CholeraAppValueRepresentation.LOW_NUMBERS_SUSPECT_SQUARED) ? (distance * distance) : distance);
                } else if (!Double.isNaN(threshold)) {
                    if (distance < threshold) {
                        keyValuePairConsumer.accept(pump, 1);
                    }
                } else if (distance < minDistance) {
                    closestPump = pump;
                    minDistance = distance;
                }
            }
            if (closestPump != null) {
                keyValuePairConsumer.accept(closestPump, 1);
            }
        };
    }

    /**
     * Sums the values, to an Integer for HIGH_NUMBERS_SUSPECT and a Double otherwise.
     */
    public static Collector<Number, ?, Number> createCollector() {
        boolean isCount = (getValueRepresentation() == CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT);
        return new ClassicReducer<Number, Number>() {
            @Override
            public Function<List<Number>, Number> finisher() {
                return (values) -> {
                    if (isCount) {
                        return values.stream().mapToInt(Number::intValue).sum();
                    }
                    return values.stream().mapToDouble(Number::doubleValue).sum();
                };
            }
        };
    }
}
