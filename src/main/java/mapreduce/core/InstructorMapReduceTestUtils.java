/*
 * Runs map-reduce pipelines built from reference parts and from parts chosen by enum, and asserts
 * that their results match. The nested mapper, collector and matrix framework classes produce the
 * expected result. createMapper and createCollector pick the parts under test from the
 * TestApplication and solution enums, and the check methods feed both sides through the same
 * stages before comparing with checkMaps. The simple stages are a per-item map into lists, a
 * sequential per-key accumulation and a parallel finish. The matrix framework instead splits the
 * input into slices, accumulates into a slice-by-partition grid of maps, then combines and
 * finishes each column. Parallel work runs through V5, and a mismatch fails through JUnit with a
 * report of missing, extra and differing keys.
 */
package mapreduce.core;

import com.google.common.base.Equivalence;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;

import edu.wustl.cse231s.util.KeyValuePair;
import edu.wustl.cse231s.util.MultiWrapMap;
import edu.wustl.cse231s.util.OrderedPair;
import edu.wustl.cse231s.v5.V5;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mapreduce.apps.cards.core.Card;
import mapreduce.apps.cards.core.Deck;
import mapreduce.apps.cards.core.Suit;
import mapreduce.apps.cholera.core.CholeraDeath;
import mapreduce.apps.cholera.core.SohoCholeraOutbreak1854;
import mapreduce.apps.cholera.core.WaterPump;
import mapreduce.apps.cholera.studio.CholeraApp;
import mapreduce.apps.cholera.studio.CholeraAppValueRepresentation;
import mapreduce.apps.cholera.studio.CholeraThreshold;
import mapreduce.apps.friends.core.Account;
import mapreduce.apps.friends.core.AccountId;
import mapreduce.apps.friends.core.MutualFriendIds;
import mapreduce.apps.friends.util.MutualFriendsTestUtils;
import mapreduce.apps.wordcount.core.TextSection;
import mapreduce.framework.core.MapReduceFramework;
import mapreduce.framework.core.Mapper;
import mapreduce.framework.core.matrix.MatrixCombineFinishAllSolution;
import mapreduce.framework.core.matrix.MatrixMapAccumulateAllSolution;
import mapreduce.framework.lab.matrix.MatrixMapReduceFramework;
import mapreduce.framework.simple.core.SimpleAccumulateAllSolution;
import mapreduce.framework.simple.core.SimpleFinishAllSolution;
import mapreduce.framework.simple.core.SimpleMapAllSolution;

import org.apache.commons.lang3.mutable.MutableObject;
import org.junit.Assert;

import slice.core.Slice;
import slice.studio.Slices;

public class InstructorMapReduceTestUtils {

    /**
     * Splits indices 0 to the array's length into numSlices contiguous ranges, giving the first
     * length % numSlices slices one extra index. For 10 items and 4 slices there are 2 per slice
     * with remainder 2, so the ranges are [0,3), [3,6), [6,8), [8,10). numSlices must be positive,
     * since zero throws ArithmeticException on the division. With fewer items than slices, the
     * trailing slices are empty ranges. Array.getLength accepts any array object, which is why
     * data is typed as a plain T.
     */
    private static <T> List<Slice<T>> createNSlicesForArrayObject(T data, int numSlices) {
        int dataLength = Array.getLength(data);
        List<Slice<T>> result = new ArrayList<>(numSlices);
        int min = 0;
        int max = dataLength;
        int range = max - min;
        int indicesPerSlice = range / numSlices;
        int remainder = range % numSlices;
        int sliceMin = min;
        for (int sliceId = 0; sliceId < numSlices; sliceId++) {
            int sliceMax = sliceMin + indicesPerSlice;
            // Only the first remainder slices grow by one, so slice sizes differ by at most one
            // and the last slice ends exactly at dataLength.
            if (sliceId < remainder) {
                sliceMax++;
            }
            result.add(new Slice<T>(data, sliceId, sliceMin, sliceMax));
            // Each slice starts where the previous one ended, so the ranges neither overlap nor
            // leave gaps.
            sliceMin = sliceMax;
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Fixes T to the element array type so callers get List<Slice<E[]>>.
     */
    private static <E> List<Slice<E[]>> createNSlices(E[] data, int numSlices) {
        return createNSlicesForArrayObject(data, numSlices);
    }

    /**
     * Compares the slices from Slices.createNSlices against this reference split using Slice
     * equality, so ids, bounds and order must all agree.
     */
    private static <E> void checkSlices(List<Slice<E[]>> expected, E[] data, int numSlices) {
        List<Slice<E[]>> actual = Slices.createNSlices(data, numSlices);
        Assert.assertEquals("Slices must exactly meet the specification", expected, actual);
    }

    /**
     * Runs the framework inside V5.launchApp so its forall calls have a runtime. MutableObject
     * carries the map out because a lambda cannot assign an enclosing local.
     */
    private static <E, K, V, R> Map<K, R> mapReduce(E[] input, MapReduceFramework<E, K, V, ?, R> framework) {
        MutableObject<Map<K, R>> result = new MutableObject<>();
        V5.launchApp(() -> {
            result.setValue(framework.mapReduceAll(input));
        });
        return result.getValue();
    }

    /**
     * Appends a header built from format and the map size, then at most CAP entries in key order.
     * An empty map appends nothing. Keys are sorted by copying into a TreeMap, so they must be
     * mutually comparable or the copy throws ClassCastException. With 25 entries, the header notes
     * that the first 20 are listed and 20 lines follow.
     */
    private static <K, R> void appendMap(StringBuilder sb, Map<K, R> map, String format) {
        if (map.size() > 0) {
            final int CAP = 20;
            sb.append("\n");
            sb.append(String.format(format, map.size()));
            if (map.size() > CAP) {
                sb.append("(the first ").append(CAP).append(" listed)");
            }
            sb.append(":\n");
            SortedMap<K, R> sortedMap = new TreeMap<>(map);
            int i = 0;
            for (Map.Entry<K, R> e : sortedMap.entrySet()) {
                sb.append("    ").append(e).append("\n");
                i++;
                // The check comes after the append, so exactly CAP entries are printed before
                // stopping.
                if (i >= CAP) {
                    break;
                }
            }
        }
    }

    /**
     * Uses the same layout as appendMap, but each line shows the expected (left) and actual
     * (right) value for a key that both maps share.
     */
    private static <K, R> void appendMapValueDifference(StringBuilder sb, Map<K, MapDifference.ValueDifference<R>> map, String format) {
        if (map.size() > 0) {
            final int CAP = 20;
            sb.append("\n");
            sb.append(String.format(format, map.size()));
            if (map.size() > CAP) {
                sb.append("(the first ").append(CAP).append(" listed)");
            }
            sb.append(":\n");
            SortedMap<K, MapDifference.ValueDifference<R>> sortedMap = new TreeMap<>(map);
            int i = 0;
            for (Map.Entry<K, MapDifference.ValueDifference<R>> e : sortedMap.entrySet()) {
                sb.append("    ").append(e.getKey()).append(" expected: ").append(e.getValue().leftValue()).append("; actual: ").append(e.getValue().rightValue()).append("\n");
                i++;
                if (i >= CAP) {
                    break;
                }
            }
        }
    }

    /**
     * Fails with a readable report when actual differs from expected under the given value
     * equivalence; keys are always compared with equals. The Objects.equals shortcut skips the
     * diff when the maps are equal outright. When the maps differ only in values the equivalence
     * accepts, such as doubles within tolerance, MapDifference reports nothing and the check
     * passes.
     */
    private static <K, R> void checkMaps(Map<K, R> expected, Map<K, R> actual, Equivalence<? super R> equivalence) {
        if (Objects.equals(expected, actual)) {
            return;
        }
        MapDifference<K, R> mapDifference = Maps.difference(expected, actual, equivalence);
        // The report sections come in a fixed order: missing keys, extra keys, wrong values, then
        // matched pairs for context.
        if ((mapDifference.entriesDiffering().size() > 0) || (mapDifference.entriesOnlyOnLeft().size() > 0) || (mapDifference.entriesOnlyOnRight().size() > 0)) {
            StringBuilder sb = new StringBuilder();
            appendMap(sb, mapDifference.entriesOnlyOnLeft(), "ERROR. %d expected key(s) not found in student result");
            appendMap(sb, mapDifference.entriesOnlyOnRight(), "ERROR. %d unexpected key(s) found in student result");
            appendMapValueDifference(sb, mapDifference.entriesDiffering(), "ERROR. %d key(s) associated with incorrect value(s)");
            appendMap(sb, mapDifference.entriesInCommon(), "SUCCESS. %d key value pair(s) matched");
            // assertTrue with false always fails, and the whole report becomes the failure
            // message.
            Assert.assertTrue(sb.toString(), false);
        }
    }

    /**
     * Values are compared with plain equals.
     */
    private static <K, R> void checkMaps(Map<K, R> expected, Map<K, R> actual) {
        checkMaps(expected, actual, Equivalence.<R>equals());
    }

    /**
     * Builds the mapper for an application. INSTRUCTOR picks one of the nested reference mappers;
     * any other choice is delegated to the enum's own create. The unchecked casts rely on the
     * caller's E, K and V matching the application. An application not listed throws
     * RuntimeException carrying its name.
     */
    private static <E, K, V> Mapper<E, K, V> createMapper(TestApplication testApplication, MapperSolution mapperSolution) {
        switch (mapperSolution) {
            case INSTRUCTOR:
                switch (testApplication) {
                    case CARDS:
                        return (Mapper<E, K, V>) new InstructorCardMapper();
                    case CHOLERA:
                        // The cholera mapper follows the app-wide value representation.
                        // HIGH_NUMBERS_SUSPECT counts deaths per pump; the other settings emit
                        // distances, squared for LOW_NUMBERS_SUSPECT_SQUARED. createCollector and
                        // getEquivalence read the same setting, so the mapper, the summing
                        // collector and the value tolerance stay consistent.
                        CholeraAppValueRepresentation valueRepresentation = CholeraApp.getValueRepresentation();
                        if (valueRepresentation == CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT) {
                            return (Mapper<E, K, V>) new InstructorCholeraMapperDeathCount();
                        } else {
                            return (Mapper<E, K, V>) new InstructorCholeraMapperDistance(valueRepresentation == CholeraAppValueRepresentation.LOW_NUMBERS_SUSPECT_SQUARED);
                        }
                    case TWELVE_MER:
                        return (Mapper<E, K, V>) new InstructorKMerMapper(12);
                    case WORD_COUNT:
                        return (Mapper<E, K, V>) new InstructorWordCountMapper();
                    case MUTUAL_FRIENDS:
                        return (Mapper<E, K, V>) new InstructorMutualFriendsMapper();
                    default:
                        throw new RuntimeException(testApplication.name());
                }
            default:
                return mapperSolution.create(testApplication);
        }
    }

    /**
     * Builds the collector for an application and solution. The input array is needed only for
     * MUTUAL_FRIENDS, whose reducer starts from every id present in the input. An unknown
     * application or solution throws RuntimeException.
     */
    private static <E, V, A, R> Collector<V, A, R> createCollector(TestApplication testApplication, CollectorSolution collectorSolution, E[] input) {
        switch (collectorSolution) {
            case INSTRUCTOR:
                switch (testApplication) {
                    case CARDS:
                    case TWELVE_MER:
                    // Cards, k-mers and word counts all emit Integer values, so one summing
                    // reducer serves all three.
                    case WORD_COUNT: {
                        final boolean IS_INTERMEDIATE_SIGNIFICANT = true;
                        return (IS_INTERMEDIATE_SIGNIFICANT) ? (Collector<V, A, R>) (new InstructorIntegerSumClassicReducer()) : (Collector<V, A, R>) (new InstructorCustomFinisherClassicReducer<Integer, Integer>(new InstructorIntegerSumClassicReducer().finisher()));
                    }
                    case CHOLERA:
                        CholeraAppValueRepresentation valueRepresentation = CholeraApp.getValueRepresentation();
                        if (valueRepresentation == CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT) {
                            // The summing matches what the cholera mapper emits: Integer ones when
                            // counting deaths, Double distances otherwise.
                            return (Collector<V, A, R>) Collectors.summingInt(Integer::intValue);
                        } else {
                            return (Collector<V, A, R>) Collectors.summingDouble(Double::doubleValue);
                        }
                    case MUTUAL_FRIENDS:
                        // input must really be an Account[] here; any other array type fails this
                        // cast with ClassCastException.
                        AccountId[] universe = MutualFriendsTestUtils.getUniverseOfIds((Account[]) input);
                        return (Collector<V, A, R>) new InstructorMutualFriendsClassicReducer(universe);
                    default:
                        throw new RuntimeException(testApplication.name());
                }
            case STUDENT_FINISHER_ONLY:
                // Only the finisher comes from the STUDENT_COMPLETE collector. Supplier,
                // accumulator and combiner are the list-based ones of
                // InstructorCustomFinisherClassicReducer, so this isolates the finishing step. It
                // requires that collector's finisher to accept a List of values.
                return (Collector<V, A, R>) new InstructorCustomFinisherClassicReducer(CollectorSolution.STUDENT_COMPLETE.<E, V, A, R>create(testApplication, input).finisher());
            case STUDENT_COMPLETE:
                return collectorSolution.<E, V, A, R>create(testApplication, input);
            case NOT_USED_STUDENT_WARM_UP:
                return collectorSolution.<E, V, A, R>create(testApplication, input);
            default:
                throw new RuntimeException(Objects.toString(collectorSolution));
        }
    }

    /**
     * Values compare with equals, except in the cholera distance modes. There, Double values
     * within an absolute 1.0E-6 count as equal, so differences in summation order across parallel
     * runs do not fail the check. For example, 12.0000004 and 12.0 match, but 12.00001 and 12.0 do
     * not. Non-Double values in that mode still use Objects.equals.
     */
    private static <T> Equivalence<? super T> getEquivalence(TestApplication testApplication) {
        if (testApplication == TestApplication.CHOLERA) {
            CholeraAppValueRepresentation valueRepresentation = CholeraApp.getValueRepresentation();
            if (valueRepresentation != CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT) {
                return new Equivalence<T>() {
                    @Override
                    protected boolean doEquivalent(T a, T b) {
                        if ((a instanceof Double) && (b instanceof Double)) {
                            double aDouble = (Double) a;
                            double bDouble = (Double) b;
                            final double EPSILON = 1.0E-6;
                            if (Math.abs(aDouble - bDouble) < EPSILON) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return Objects.equals(a, b);
                        }
                    }

                    @Override
                    protected int doHash(T t) {
                        return Objects.hashCode(t);
                    }
                };
            }
        }
        return Equivalence.<T>equals();
    }

    /**
     * Assembles the mapper, collector and framework for one run. Only the INSTRUCTOR framework
     * takes the slice-check flag; other frameworks come from frameworkSolution.create. The
     * collector is cast to an Object accumulation type because the factory leaves its real
     * accumulation type unknown.
     */
    private static <E, K, V, R> Map<K, R> mapReduce(E[] input, TestApplication testApplication, FrameworkSolution frameworkSolution, MapperSolution mapperSolution, CollectorSolution collectorSolution, boolean isSliceCheckDesired) {
        Mapper<E, K, V> mapper = createMapper(testApplication, mapperSolution);
        Collector<V, ?, R> collector = createCollector(testApplication, collectorSolution, input);
        MapReduceFramework<E, K, V, ?, R> framework;
        if (frameworkSolution == FrameworkSolution.INSTRUCTOR) {
            framework = new InstructorMatrixMapReduceFramework<E, K, V, Object, R>(mapper, (Collector<V, Object, R>) collector, isSliceCheckDesired);
        } else {
            framework = frameworkSolution.create(mapper, (Collector<V, Object, R>) collector);
        }
        return mapReduce(input, framework);
    }

    /**
     * The expected map always comes from the all-INSTRUCTOR pipeline, and the actual map from the
     * chosen parts. The reference run also checks Slices.createNSlices against the local split,
     * but only when the chosen framework is STUDENT_MATRIX; the chosen run never does. Values are
     * compared with the application's equivalence.
     */
    public static <E, K, V, R> void testInput(E[] input, TestApplication testApplication, FrameworkSolution frameworkSolution, MapperSolution mapperSolution, CollectorSolution collectorSolution) {
        checkMaps(
                mapReduce(input, testApplication, FrameworkSolution.INSTRUCTOR, MapperSolution.INSTRUCTOR, CollectorSolution.INSTRUCTOR, frameworkSolution == FrameworkSolution.STUDENT_MATRIX),
                mapReduce(input, testApplication, frameworkSolution, mapperSolution, collectorSolution, false),
                getEquivalence(testApplication));
    }

    /**
     * Counts words directly, without map-reduce, lowercasing each word and skipping empty strings.
     * These are the same rules InstructorWordCountMapper applies, which gives an independent
     * expected result.
     */
    private static Map<String, Integer> createTruthAndBeautyWordCount(TextSection[] textSections) {
        Map<String, Integer> truthAndBeauty = new HashMap<>();
        for (TextSection lineOfWords : textSections) {
            for (String word : lineOfWords.getWords()) {
                if (word.length() > 0) {
                    // compute stores 1 the first time a word is seen and adds one on each later
                    // occurrence.
                    truthAndBeauty.compute(word.toLowerCase(), (k, v) -> {
                        return (v != null) ? v + 1 : 1;
                    });
                }
            }
        }
        return truthAndBeauty;
    }

    /**
     * Checks the reference word-count pipeline itself against the direct count, using exact map
     * equality rather than checkMaps.
     */
    public static void checkInstructorWordCountSolution(TextSection[] input) {
        Map<String, Integer> expectedResult = createTruthAndBeautyWordCount(input);
        Map<String, Integer> actualResult = InstructorMapReduceTestUtils.mapReduce(input, TestApplication.WORD_COUNT, FrameworkSolution.INSTRUCTOR, MapperSolution.INSTRUCTOR, CollectorSolution.INSTRUCTOR, false);
        Assert.assertEquals("something is broken in the instructors \"solution\"", expectedResult, actualResult);
    }

    /**
     * Runs a cholera mapper and collector over the fixed death data with a parallel stream instead
     * of a map-reduce framework. Each death's emissions go into its own Stream.Builder, so no
     * builder is shared between threads. flatMap joins those streams, and groupingBy feeds each
     * pump's values to the collector.
     */
    private static Map<WaterPump, Number> mapReduceCholera(Mapper<CholeraDeath, WaterPump, Number> mapper, Collector<Number, ?, Number> collector) {
        return Arrays.stream(SohoCholeraOutbreak1854.getDeaths()).parallel().flatMap((item) -> {
            Stream.Builder<Map.Entry<WaterPump, Number>> builder = Stream.<Map.Entry<WaterPump, Number>>builder();
            mapper.map(item, (k, v) -> {
                builder.accept(new AbstractMap.SimpleImmutableEntry<WaterPump, Number>(k, v));
            });
            return builder.build();
        }).collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.mapping(Map.Entry::getValue, collector)));
    }

    public static Map<WaterPump, Number> mapReduceCholeraStudent() {
        // Uses whatever mapper and collector CholeraApp provides, so the result reflects its
        // current value representation.
        return mapReduceCholera(CholeraApp.createMapper(), CholeraApp.createCollector());
    }

    public static Map<WaterPump, Number> mapReduceCholeraInstructorDeathCount() {
        // The raw Collector cast is needed because summingInt produces Integer, not Number. Its
        // values pass through Integer::intValue, so the mapper must emit Integer values, as
        // InstructorCholeraMapperDeathCount does.
        return mapReduceCholera(new InstructorCholeraMapperDeathCount(), (Collector) Collectors.summingInt(Integer::intValue));
    }

    public static Map<WaterPump, Number> mapReduceCholeraInstructorDistance(boolean isSquared) {
        // Same pattern with summingDouble, which needs the Double values that
        // InstructorCholeraMapperDistance emits.
        return mapReduceCholera(new InstructorCholeraMapperDistance(isSquared), (Collector) Collectors.summingDouble(Double::doubleValue));
    }

    /**
     * Maps each input item into its own list of emitted pairs, kept in emission order. Each forall
     * iteration writes only index i, so the lists fill in parallel without shared state. An empty
     * input gives an empty array.
     */
    private static <E, K, V> List<KeyValuePair<K, V>>[] simpleMapAll(E[] input, Mapper<E, K, V> mapper) throws InterruptedException, ExecutionException {
        List<KeyValuePair<K, V>>[] lists = (List<KeyValuePair<K, V>>[]) new List<?>[input.length];
        V5.forall(0, lists.length, (int i) -> {
            lists[i] = new LinkedList<>();
            mapper.map(input[i], (k, v) -> lists[i].add(new KeyValuePair<>(k, v)));
        });
        return lists;
    }

    /**
     * Folds every pair, sequentially and in input order, into one accumulation per key. The
     * accumulation is created from the collector's supplier the first time the key appears. With
     * values 1, 1, 1 for key "a" and a list-based reducer, "a" maps to the list [1, 1, 1].
     */
    private static <E, K, V, A, R> Map<K, A> simpleAccumulateAll(List<KeyValuePair<K, V>>[] mapAllResults, Collector<V, A, R> collector) {
        Map<K, A> dictionary = new HashMap<>();
        for (Collection<KeyValuePair<K, V>> keyValuePairs : mapAllResults) {
            for (KeyValuePair<K, V> keyValuePair : keyValuePairs) {
                A accumulationBuffer = dictionary.computeIfAbsent(keyValuePair.getKey(), (unused) -> {
                    return collector.supplier().get();
                });
                collector.accumulator().accept(accumulationBuffer, keyValuePair.getValue());
            }
        }
        return dictionary;
    }

    private static <K, V, A, R> Map<K, R> simpleFinishAll(Map<K, A> accumulateAllResult, Collector<V, A, R> collector) throws InterruptedException, ExecutionException {
        // A ConcurrentHashMap is used because forall tasks put into it at the same time. It throws
        // NullPointerException on a null key or a null finished value.
        Map<K, R> reduceAllResults = new ConcurrentHashMap<>();
        V5.forall(accumulateAllResult.entrySet(), (entry) -> {
            reduceAllResults.put(entry.getKey(), collector.finisher().apply(entry.getValue()));
        });
        return reduceAllResults;
    }

    /**
     * Each student emission must match the next expected pair for the same item, in order. An
     * emission beyond the expected ones fails the hasNext assertion, and so does one too few.
     */
    public static <E, K, V> void checkWarmUpMapItems(E[] input, TestApplication application, Mapper<E, K, V> mapper) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        List<KeyValuePair<K, V>>[] expected = simpleMapAll(input, instructorMapper);
        // i walks input in step with expected, whose lists follow input order.
        int i = 0;
        for (List<KeyValuePair<K, V>> list : expected) {
            Iterator<KeyValuePair<K, V>> iterator = list.iterator();
            // A fresh iterator per item is captured by the lambda, so each emission is checked
            // only against the next reference pair for that same item.
            mapper.map(input[i], (k, v) -> {
                Assert.assertTrue(iterator.hasNext());
                KeyValuePair<K, V> expectedKV = iterator.next();
                Assert.assertEquals(expectedKV.getKey(), k);
                Assert.assertEquals(expectedKV.getValue(), v);
            });
            // Rejects a mapper that emitted fewer pairs than the reference for this item.
            Assert.assertFalse(iterator.hasNext());
            i++;
        }
    }

    /**
     * Compares per-item emission lists with List.equals, so each item must yield the same pairs in
     * the same order as the reference mapper. The array lengths must match first.
     */
    public static <E, K, V> void checkSimpleMapAll(E[] input, TestApplication application, MapperSolution mapperSolution, SimpleMapAllSolution simpleMapAllSolution) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        List<KeyValuePair<K, V>>[] expected = simpleMapAll(input, instructorMapper);
        Mapper<E, K, V> mapper = createMapper(application, mapperSolution);
        List<KeyValuePair<K, V>>[] actual;
        switch (simpleMapAllSolution) {
            case INSTRUCTOR:
                actual = simpleMapAll(input, mapper);
                break;
            default:
                actual = simpleMapAllSolution.mapAll(application, input, mapper);
                break;
        }
        Assert.assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            Assert.assertEquals(expected[i], actual[i]);
        }
    }

    /**
     * The expected accumulations come from the reference mapper and collector. The actual ones
     * reuse the same map output, so only the accumulate stage and the chosen collector differ.
     * Accumulations are compared with equals; for list-based reducers, the value lists must
     * therefore match in order.
     */
    public static <E, K, V, A, R> void checkSimpleAccumulateAll(E[] input, TestApplication application, CollectorSolution collectorSolution, SimpleAccumulateAllSolution simpleAccumulateAllSolution) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        List<KeyValuePair<K, V>>[] mapAllResult = simpleMapAll(input, instructorMapper);
        Map<K, A> expected = simpleAccumulateAll(mapAllResult, instructorCollector);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        Map<K, A> actual;
        switch (simpleAccumulateAllSolution) {
            case INSTRUCTOR:
                actual = simpleAccumulateAll(mapAllResult, collector);
                break;
            default:
                actual = simpleAccumulateAllSolution.accumulateAll(application, mapAllResult, collector);
                break;
        }
        checkMaps(expected, actual);
    }

    /**
     * Both sides finish the same reference accumulation map, so the chosen collector's finisher
     * must accept the reference accumulation type. Only the finish stage and the collector's
     * finisher vary.
     */
    public static <E, K, V, A, R> void checkSimpleFinishAll(E[] input, TestApplication application, CollectorSolution collectorSolution, SimpleFinishAllSolution simpleFinishAllSolution) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        List<KeyValuePair<K, V>>[] mapAllResult = simpleMapAll(input, instructorMapper);
        Map<K, A> accumulateAllResult = simpleAccumulateAll(mapAllResult, instructorCollector);
        Map<K, R> expected = simpleFinishAll(accumulateAllResult, instructorCollector);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        Map<K, R> actual;
        switch (simpleFinishAllSolution) {
            case INSTRUCTOR:
                actual = simpleFinishAll(accumulateAllResult, collector);
                break;
            default:
                actual = simpleFinishAllSolution.finishAll(application, accumulateAllResult, collector);
                break;
        }
        checkMaps(expected, actual);
    }

    /**
     * Runs the whole simple pipeline twice. The first run uses reference parts to produce the
     * expected map. The second chains the chosen mapper, collector and per-stage implementations,
     * each stage fed the previous stage's actual output, so an error in an early stage surfaces in
     * the final comparison.
     */
    public static <E, K, V, A, R> void checkSimple(E[] input, TestApplication application,
            MapperSolution mapperSolution, CollectorSolution collectorSolution,
            SimpleMapAllSolution simpleMapAllSolution, SimpleAccumulateAllSolution simpleAccumulateAllSolution, SimpleFinishAllSolution simpleFinishAllSolution)
            throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        List<KeyValuePair<K, V>>[] expectedMapAllResult = simpleMapAll(input, instructorMapper);
        Map<K, A> expectedAccumulateAllResult = simpleAccumulateAll(expectedMapAllResult, instructorCollector);
        Map<K, R> expected = simpleFinishAll(expectedAccumulateAllResult, instructorCollector);
        Mapper<E, K, V> mapper = createMapper(application, mapperSolution);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        List<KeyValuePair<K, V>>[] mapAllResult;
        switch (simpleMapAllSolution) {
            case INSTRUCTOR:
                mapAllResult = simpleMapAll(input, mapper);
                break;
            default:
                mapAllResult = simpleMapAllSolution.mapAll(application, input, mapper);
                break;
        }
        Map<K, A> accumulateAllResult;
        switch (simpleAccumulateAllSolution) {
            case INSTRUCTOR:
                accumulateAllResult = simpleAccumulateAll(mapAllResult, collector);
                break;
            default:
                accumulateAllResult = simpleAccumulateAllSolution.accumulateAll(application, mapAllResult, collector);
                break;
        }
        Map<K, R> actual;
        switch (simpleFinishAllSolution) {
            case INSTRUCTOR:
                actual = simpleFinishAll(accumulateAllResult, collector);
                break;
            default:
                actual = simpleFinishAllSolution.finishAll(application, accumulateAllResult, collector);
                break;
        }
        checkMaps(expected, actual);
    }

    /**
     * Builds a slice-by-partition matrix of accumulations with the reference framework and
     * compares it cell by cell with one built from the chosen parts. The slice check runs in the
     * reference build only for STUDENT_ASSIGNMENT. Both reference matrices use availableProcessors
     * rows and columns, so cells line up only if the chosen code slices and partitions the same
     * way.
     */
    public static <E, K, V, A, R> void checkMatrixMapAndAccumulateAll(
            E[] input,
            TestApplication application,
            MapperSolution mapperSolution,
            CollectorSolution collectorSolution,
            MatrixMapAccumulateAllSolution matrixMapAccumulateAllSolution) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        InstructorMatrixMapReduceFramework<E, K, V, A, R> instructorFramework = new InstructorMatrixMapReduceFramework<E, K, V, A, R>(instructorMapper, instructorCollector, (matrixMapAccumulateAllSolution == MatrixMapAccumulateAllSolution.STUDENT_ASSIGNMENT));
        Map<K, A>[][] expected = instructorFramework.mapAndAccumulateAll(input);
        Mapper<E, K, V> mapper = createMapper(application, mapperSolution);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        Map<K, A>[][] actual;
        switch (matrixMapAccumulateAllSolution) {
            case INSTRUCTOR: {
                InstructorMatrixMapReduceFramework<E, K, V, A, R> framework = new InstructorMatrixMapReduceFramework<E, K, V, A, R>(mapper, collector, false);
                actual = framework.mapAndAccumulateAll(input);
            }
            break;
            default:
                actual = matrixMapAccumulateAllSolution.mapAndAccumulateAll(input, mapper, collector);
        }
        // The row count, then each row's column count, must agree before the cells are compared.
        Assert.assertEquals(actual.length, expected.length);
        for (int r = 0; r < expected.length; r++) {
            Map<K, A>[] expectedRow = expected[r];
            Map<K, A>[] actualRow = actual[r];
            Assert.assertEquals(expectedRow.length, actualRow.length);
            for (int c = 0; c < expectedRow.length; c++) {
                checkMaps(expectedRow[c], actualRow[c]);
            }
        }
    }

    /**
     * The expected map is the reference framework's full run. The actual run keeps the reference
     * mapper and accumulation, so only combining and finishing vary.
     */
    public static <E, K, V, A, R> void checkMatrixCombineAndFinishAll(
            E[] input,
            TestApplication application,
            CollectorSolution collectorSolution,
            MatrixCombineFinishAllSolution matrixCombineFinishAllSolution) throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        InstructorMatrixMapReduceFramework<E, K, V, A, R> instructorFramework = new InstructorMatrixMapReduceFramework<E, K, V, A, R>(instructorMapper, instructorCollector, false);
        Map<K, R> expected = instructorFramework.mapReduceAll(input);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        InstructorMatrixMapReduceFramework<E, K, V, A, R> framework = new InstructorMatrixMapReduceFramework<E, K, V, A, R>(instructorMapper, collector, false);
        Map<K, R> actual;
        switch (matrixCombineFinishAllSolution) {
            case INSTRUCTOR:
                actual = framework.mapReduceAll(input);
                break;
            default: {
                // A fresh matrix is built here, since the reference combineAndFinishAll rewrites
                // row zero in place and a matrix cannot be combined twice.
                Map<K, A>[][] mapAndAccumulateAllResults = framework.mapAndAccumulateAll(input);
                actual = matrixCombineFinishAllSolution.combineAndFinishAll(mapAndAccumulateAllResults, collector);
            }
        }
        checkMaps(expected, actual);
    }

    /**
     * Compares the output of MatrixMapReduceFramework with the simple reference pipeline built
     * from reference mapper and collector.
     */
    public static <E, K, V, A, R> void checkMatrix(E[] input, TestApplication application,
            MapperSolution mapperSolution, CollectorSolution collectorSolution,
            SimpleMapAllSolution simpleMapAllSolution, SimpleAccumulateAllSolution simpleAccumulateAllSolution, SimpleFinishAllSolution simpleFinishAllSolution)
            throws InterruptedException, ExecutionException {
        Mapper<E, K, V> instructorMapper = createMapper(application, MapperSolution.INSTRUCTOR);
        Collector<V, A, R> instructorCollector = createCollector(application, CollectorSolution.INSTRUCTOR, input);
        List<KeyValuePair<K, V>>[] expectedMapAllResult = simpleMapAll(input, instructorMapper);
        Map<K, A> expectedAccumulateAllResult = simpleAccumulateAll(expectedMapAllResult, instructorCollector);
        Map<K, R> expected = simpleFinishAll(expectedAccumulateAllResult, instructorCollector);
        Mapper<E, K, V> mapper = createMapper(application, mapperSolution);
        Collector<V, A, R> collector = createCollector(application, collectorSolution, input);
        MapReduceFramework<E, K, V, A, R> framework = new MatrixMapReduceFramework<E, K, V, A, R>(mapper, collector);
        Map<K, R> actual = framework.mapReduceAll(input);
        checkMaps(expected, actual);
    }

    /**
     * Reference matrix framework. Rows are map tasks, one per input slice, and columns are reduce
     * tasks, one per key partition. Each map task writes only its own row and each reduce task
     * works on one column, so the HashMaps are never written by two tasks at once.
     */
    private static class InstructorMatrixMapReduceFramework<E, K, V, A, R> implements MapReduceFramework<E, K, V, A, R> {
        private final int mapTaskCount;
        private final int reduceTaskCount;
        private final Mapper<E, K, V> mapper;
        private final Collector<V, A, R> collector;
        private final boolean isSliceCheckDesired;

        public InstructorMatrixMapReduceFramework(Mapper<E, K, V> mapper, Collector<V, A, R> collector, int mapTaskCount, int reduceTaskCount, boolean isSliceCheckDesired) {
            this.mapper = mapper;
            this.collector = collector;
            this.mapTaskCount = mapTaskCount;
            this.reduceTaskCount = reduceTaskCount;
            this.isSliceCheckDesired = isSliceCheckDesired;
        }

        /**
         * Uses the processor count for both dimensions, so the matrix shape depends on the machine
         * running the test.
         */
        public InstructorMatrixMapReduceFramework(Mapper<E, K, V> mapper, Collector<V, A, R> collector, boolean isSliceCheckDesired) {
            this(mapper, collector, Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), isSliceCheckDesired);
        }

        public Mapper<E, K, V> getMapper() {
            return mapper;
        }

        public Collector<V, A, R> getCollector() {
            return collector;
        }

        /**
         * floorMod keeps the column in range for negative hash codes. A hashCode of -7 with 4
         * columns gives 1, where % would give -3. Equal keys always reach the same column, which
         * lets each column be combined independently.
         */
        private int getReduceIndex(K key) {
            return Math.floorMod(key.hashCode(), reduceTaskCount);
        }

        /**
         * Maps every slice's items in parallel and accumulates each emitted value into its slice's
         * row and its key's column. The result is a mapTaskCount by reduceTaskCount grid of
         * accumulation maps.
         */
        private Map<K, A>[][] mapAndAccumulateAll(E[] input) throws InterruptedException, ExecutionException {
            Map<K, A>[][] matrix = (Map<K, A>[][]) (new Map<?, ?>[mapTaskCount][reduceTaskCount]);
            List<Slice<E[]>> slices = createNSlices(input, mapTaskCount);
            // The slice check compares the local split with Slices.createNSlices before any
            // mapping happens.
            if (isSliceCheckDesired) {
                checkSlices(slices, input, mapTaskCount);
            }
            V5.forall(slices, (slice) -> {
                int rowIndex = slice.getSliceIndexId();
                // Each task fills its own row before mapping, so no cell is left null even when
                // the slice is empty.
                for (int columnIndex = 0; columnIndex < matrix[rowIndex].length; columnIndex++) {
                    matrix[rowIndex][columnIndex] = new HashMap<K, A>();
                }
                for (int i = slice.getMinInclusive(); i < slice.getMaxExclusive(); i++) {
                    mapper.map(input[i], (K key, V value) -> {
                        int reduceIndex = getReduceIndex(key);
                        Map<K, A> dictionary = matrix[rowIndex][reduceIndex];
                        // compute creates the accumulation from the supplier on the key's first
                        // value in this cell, then feeds each value to the accumulator.
                        dictionary.compute(key, (unusedKey, prevAccumulation) -> {
                            A nextAccumulation = (prevAccumulation != null) ? prevAccumulation : collector.supplier().get();
                            collector.accumulator().accept(nextAccumulation, value);
                            return nextAccumulation;
                        });
                    });

                }
            });
            return matrix;
        }

        /**
         * Merges each column across all rows into row zero, finishes it, and returns all columns
         * as one map. Row zero of the input is consumed: its maps become the output and, unless
         * the collector has IDENTITY_FINISH, hold finished R values afterwards. Column tasks run
         * in parallel, and each touches only its own column.
         */
        private Map<K, R> combineAndFinishAll(Map<K, A>[][] input) throws InterruptedException, ExecutionException {
            Map<K, A>[] output = input[0];
            V5.forall(0, output.length, (int columnIndex) -> {
                for (int row = 1; row < input.length; row++) {
                    for (Map.Entry<K, A> entry : input[row][columnIndex].entrySet()) {
                        output[columnIndex].compute(entry.getKey(), (unused, prevA) -> {
                            // A key missing from row zero takes the other row's accumulation as
                            // is; a key already present is merged with the combiner.
                            return (prevA != null) ? collector.combiner().apply(prevA, entry.getValue()) : entry.getValue();
                        });
                    }
                }
                // With IDENTITY_FINISH the accumulation already is the result, so the finishing
                // pass is skipped.
                if (!collector.characteristics().contains(Collector.Characteristics.IDENTITY_FINISH)) {
                    for (Iterator<Map.Entry<K, A>> iterator = output[columnIndex].entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<K, A> entry = iterator.next();
                        R reduction = collector.finisher().apply(entry.getValue());
                        // Each entry's value is replaced through setValue, reusing the map for R
                        // values instead of building a new one. The casts only change the static
                        // type.
                        Map.Entry<K, R> darkSideEntry = (Map.Entry<K, R>) (Map.Entry<K, ?>) entry;
                        darkSideEntry.setValue(reduction);
                    }
                }
            });
            @SuppressWarnings({"unchecked", "rawtypes"}) Map<K, R>[] darkSideOutput = (Map[]) output;
            // Each key lives in exactly one column, so the column maps hold disjoint keys before
            // MultiWrapMap wraps them together.
            return new MultiWrapMap<>(darkSideOutput);
        }

        @Override
        public Map<K, R> mapReduceAll(E[] input) throws InterruptedException, ExecutionException {
            // Mapping and accumulating must finish first, because combining reads every row of
            // each column.
            Map<K, A>[][] mapAndGroupAllResult = mapAndAccumulateAll(input);
            return combineAndFinishAll(mapAndGroupAllResult);
        }

    }

    /**
     * Emits each numeric card's suit with its numeric value; non-numeric ranks emit nothing.
     */
    private static class InstructorCardMapper implements Mapper<Deck, Suit, Integer> {
        @Override
        public void map(Deck deck, BiConsumer<Suit, Integer> keyValuePairConsumer) {
            for (Card card : deck) {
                if (card.getRank().isNumeric()) {
                    keyValuePairConsumer.accept(card.getSuit(), card.getRank().getNumericValue());
                }
            }
        }
    }

    private static class InstructorCholeraMapperDeathCount implements Mapper<CholeraDeath, WaterPump, Number> {
        @Override
        public void map(CholeraDeath death, BiConsumer<WaterPump, Number> keyValuePairConsumer) {
            // A NaN threshold selects nearest-pump mode; any other value selects within-threshold
            // mode.
            final double threshold = CholeraThreshold.getThresholdIfApplicable();
            if (Double.isNaN(threshold)) {
                double minDistance = Double.MAX_VALUE;
                WaterPump closestPump = null;
                for (WaterPump pump : WaterPump.values()) {
                    double distance = death.getLocation().getDistanceTo(pump.getLocation());
                    // The strict comparison keeps the first pump in values() order when two pumps
                    // tie.
                    if (distance < minDistance) {
                        closestPump = pump;
                        minDistance = distance;
                    }
                }
                keyValuePairConsumer.accept(closestPump, 1);
            } else {
                // Every pump strictly closer than threshold gets a 1, so one death may count
                // toward several pumps or none.
                for (WaterPump pump : WaterPump.values()) {
                    double distance = death.getLocation().getDistanceTo(pump.getLocation());
                    if (distance < threshold) {
                        keyValuePairConsumer.accept(pump, 1);
                    }
                }
            }
        }
    }

    /**
     * Emits the death's distance to every pump, or its square when isSquared, so summing gives
     * each pump's total over all deaths.
     */
    private static class InstructorCholeraMapperDistance implements Mapper<CholeraDeath, WaterPump, Number> {
        private final boolean isSquared;

        public InstructorCholeraMapperDistance(boolean isSquared) {
            this.isSquared = isSquared;
        }

        @Override
        public void map(CholeraDeath death, BiConsumer<WaterPump, Number> keyValuePairConsumer) {
            for (WaterPump pump : WaterPump.values()) {
                double distance = death.getLocation().getDistanceTo(pump.getLocation());
                keyValuePairConsumer.accept(pump, isSquared ? (distance * distance) : distance);
            }
        }
    }

    /*package-private*/abstract static class InstructorClassicReducer<V, R> implements Collector<V, List<V>, R> {
        /**
         * The private constructor limits subclasses to classes inside
         * InstructorMapReduceTestUtils.
         */
        private InstructorClassicReducer() {
        }

        @Override
        public Supplier<List<V>> supplier() {
            return new Supplier<List<V>>() {
                @Override
                public List<V> get() {
                    return new LinkedList<>();
                }
            };
        }

        @Override
        public BiConsumer<List<V>, V> accumulator() {
            return new BiConsumer<List<V>, V>() {
                @Override
                public void accept(List<V> l, V v) {
                    l.add(v);
                }
            };
        }

        @Override
        public BinaryOperator<List<V>> combiner() {
            return new BinaryOperator<List<V>>() {
                @Override
                public List<V> apply(List<V> a, List<V> b) {
                    // Combining appends b's values to a and returns a, so a is modified in place
                    // while b is left as it was.
                    a.addAll(b);
                    return a;
                }
            };
        }

        @Override
        public Set<Collector.Characteristics> characteristics() {
            // Only UNORDERED is declared; without IDENTITY_FINISH, the matrix framework runs the
            // finisher on every key.
            return EnumSet.<Collector.Characteristics>of(Collector.Characteristics.UNORDERED);
        }
    }

    @SuppressWarnings("unused")
    static class InstructorCustomFinisherClassicReducer<V, R> implements Collector<V, List<V>, R> {
        private Function<List<V>, R> finisher;

        public InstructorCustomFinisherClassicReducer(Function<List<V>, R> finisher) {
            this.finisher = finisher;
        }

        @Override
        public Supplier<List<V>> supplier() {
            return new Supplier<List<V>>() {
                @Override
                public List<V> get() {
                    return new LinkedList<>();
                }
            };
        }

        @Override
        public BiConsumer<List<V>, V> accumulator() {
            return new BiConsumer<List<V>, V>() {
                @Override
                public void accept(List<V> l, V v) {
                    l.add(v);
                }
            };
        }

        @Override
        public BinaryOperator<List<V>> combiner() {
            return new BinaryOperator<List<V>>() {
                @Override
                public List<V> apply(List<V> a, List<V> b) {
                    a.addAll(b);
                    return a;
                }
            };
        }

        @Override
        public Function<List<V>, R> finisher() {
            return finisher;
        }

        @Override
        public Set<Collector.Characteristics> characteristics() {
            return EnumSet.<Collector.Characteristics>of(Collector.Characteristics.UNORDERED);
        }
    }

    /*package-private*/static class InstructorIntegerSumClassicReducer extends InstructorClassicReducer<Integer, Integer> {
        private InstructorIntegerSumClassicReducer() {
        }

        @Override
        public Function<List<Integer>, Integer> finisher() {
            // Sums the list: [3, 4, 5] gives 12, an empty list gives 0, and int addition wraps on
            // overflow.
            return new Function<List<Integer>, Integer>() {
                @Override
                public Integer apply(List<Integer> t) {
                    int result = 0;
                    for (int i : t) {
                        result += i;
                    }
                    return result;
                }
            };
        }
    }

    /**
     * Emits each window of k consecutive bytes, decoded as UTF-8, with count 1.
     */
    private static class InstructorKMerMapper implements Mapper<byte[], String, Integer> {
        private final int k;

        public InstructorKMerMapper(int k) {
            this.k = k;
        }

        @Override
        public void map(byte[] sequence, BiConsumer<String, Integer> keyValuePairConsumer) {
            // N is the number of windows: 15 bytes with k of 12 gives 4, starting at offsets 0 to
            // 3. A sequence shorter than k makes N zero or negative, so nothing is emitted.
            int N = (sequence.length - k) + 1;
            for (int i = 0; i < N; i++) {
                String kMer = toStringKMer(sequence, i, k);
                keyValuePairConsumer.accept(kMer, 1);
            }
        }

        private static String toStringKMer(byte[] sequence, int offset, int k) {
            return new String(sequence, offset, k, StandardCharsets.UTF_8);
        }
    }

    /*package-private*/ static class InstructorMutualFriendsClassicReducer extends InstructorClassicReducer<Set<AccountId>, MutualFriendIds> {
        /**
         * Arrays.asList gives a fixed-size list view of the array passed to the constructor.
         */
        final List<AccountId> universe;

        public InstructorMutualFriendsClassicReducer(AccountId[] universe) {
            this.universe = Arrays.asList(universe);
        }

        @Override
        public Function<List<Set<AccountId>>, MutualFriendIds> finisher() {
            return new Function<List<Set<AccountId>>, MutualFriendIds>() {
                @Override
                public MutualFriendIds apply(List<Set<AccountId>> t) {
                    // Starts from every id and narrows by each friend set, so the result holds
                    // only ids found in all the sets. An empty list leaves the whole universe.
                    MutualFriendIds result = MutualFriendIds.createInitializedToUniverse(universe);
                    for (Set<AccountId> friendIds : t) {
                        result.intersectWith(friendIds);
                    }
                    return result;
                }
            };
        }
    }

    /**
     * For each friend of the account, emits the pair (account id, friend id) with the account's
     * friend set as the value. The same Set instance is passed for every emission rather than a
     * copy.
     */
    private static class InstructorMutualFriendsMapper implements Mapper<Account, OrderedPair<AccountId>, Set<AccountId>> {
        @Override
        public void map(Account t, BiConsumer<OrderedPair<AccountId>, Set<AccountId>> keyValuePairConsumer) {
            AccountId id = t.getId();
            Set<AccountId> friendIds = t.getFriendIds();
            for (AccountId friendId : friendIds) {
                OrderedPair<AccountId> keyOut = new OrderedPair<>(id, friendId);
                Set<AccountId> valueOut = friendIds;
                keyValuePairConsumer.accept(keyOut, valueOut);
            }
        }
    }

    /**
     * Lowercases each non-empty word and emits it with count 1, matching
     * createTruthAndBeautyWordCount.
     */
    private static class InstructorWordCountMapper implements Mapper<TextSection, String, Integer> {
        @Override
        public void map(TextSection section, BiConsumer<String, Integer> keyValuePairConsumer) {
            for (String word : section.getWords()) {
                if (word.length() > 0) {
                    keyValuePairConsumer.accept(word.toLowerCase(), 1);
                }
            }
        }
    }
}
