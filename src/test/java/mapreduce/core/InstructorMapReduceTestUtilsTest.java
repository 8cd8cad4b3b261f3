/*
 * Runs the checks of InstructorMapReduceTestUtils on small fixed inputs. Some tests build the
 * matrix framework and the simple stages from student parts. Another checks the warm-up mapper and
 * two broken mappers built from it, and others compare cholera results under system properties.
 * input picks the data for each application. The tests that set properties rely on
 * restoreProperties, which puts back the copy taken when the test instance was built.
 */
package mapreduce.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import edu.wustl.cse231s.util.KeyValuePair;

import mapreduce.apps.cards.core.Deck;
import mapreduce.apps.cholera.core.SohoCholeraOutbreak1854;
import mapreduce.apps.cholera.core.WaterPump;
import mapreduce.apps.cholera.studio.CholeraAppValueRepresentation;
import mapreduce.apps.friends.core.Account;
import mapreduce.apps.friends.core.AccountId;
import mapreduce.apps.wordcount.core.TextSection;
import mapreduce.apps.wordcount.studio.WordCountMapper;
import mapreduce.framework.core.Mapper;
import mapreduce.framework.core.matrix.MatrixCombineFinishAllSolution;
import mapreduce.framework.core.matrix.MatrixMapAccumulateAllSolution;
import mapreduce.framework.simple.core.SimpleAccumulateAllSolution;
import mapreduce.framework.simple.core.SimpleFinishAllSolution;
import mapreduce.framework.simple.core.SimpleMapAllSolution;

public class InstructorMapReduceTestUtilsTest {
    /**
     * Two sections whose words vary in case and are followed by punctuation; the word-count checks
     * use them.
     */
    private static final TextSection[] WORDS = {new TextSection("The cat sat; the HAT sat."), new TextSection(" a cat, a hat")};
    // Five accounts, so that on two cores the first slice is the longer.
    private static final Account[] FRIENDS = {account(1, 2, 3, 4), account(2, 1, 3), account(3, 1, 2, 4, 5), account(4, 1, 3), account(5, 3)};

    /**
     * Cloned when the instance is built; JUnit builds a new instance for each test method, so each
     * copy holds the properties as they were before that test.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();

    @After
    public void restoreProperties() {
        // setProperties replaces the whole set, which removes the cholera properties that a test
        // has set.
        System.setProperties(savedProperties);
    }

    private static Account account(int id, int... friendIds) {
        // account(1, 2, 3, 4) is account 1 with friends 2, 3 and 4; the friend ids are collected
        // into a set, so a repeated id counts once.
        return new Account(new AccountId(id), Arrays.stream(friendIds).mapToObj(AccountId::new).collect(Collectors.toSet()));
    }

    private static Object[] input(TestApplication application) {
        // A switch expression over an enum must cover every constant, so a new TestApplication
        // constant won't compile here until it has a case.
        return switch (application) {
            case CARDS -> new Deck[] {new Deck(), new Deck()};
            // Uses only the first 40 entries of getDeaths().
            case CHOLERA -> Arrays.copyOf(SohoCholeraOutbreak1854.getDeaths(), 40);
            case TWELVE_MER -> new byte[][] {"ACGTACGTACGTAC".getBytes(), "TTGTACGTACGTACGTA".getBytes(), "ACG".getBytes()};
            case WORD_COUNT -> WORDS;
            case MUTUAL_FRIENDS -> FRIENDS;
        };
    }

    /**
     * Same pumps, same value types, and values within 1.0E-6.
     */
    private static void assertCholeraEquals(Map<WaterPump, Number> expected, Map<WaterPump, Number> actual) {
        // Compares the key sets first, so a missing pump fails here instead of surfacing as a null
        // from actual.get below.
        assertEquals(expected.keySet(), actual.keySet());
        expected.forEach((pump, value) -> {
            // A value of the wrong class fails here even when the numbers are equal, for example a
            // Double returned where an Integer is expected.
            assertEquals(value.getClass(), actual.get(pump).getClass());
            // The tolerance absorbs the rounding that comes from adding doubles in a different
            // order.
            assertEquals(value.doubleValue(), actual.get(pump).doubleValue(), 1.0E-6);
        });
    }

    @Test
    public void studentMatrixMapperAndCollectorMatchTheReferenceForEachApplication() {
        for (TestApplication application : TestApplication.values()) {
            // Each application runs on its own data from input(); the first failure ends the loop,
            // so any later applications go unchecked in that run.
            InstructorMapReduceTestUtils.testInput(input(application), application, FrameworkSolution.STUDENT_MATRIX, MapperSolution.STUDENT, CollectorSolution.STUDENT_COMPLETE);
        }
    }

    @Test
    public void studentCholeraFinisherAloneMatchesTheReference() {
        InstructorMapReduceTestUtils.testInput(input(TestApplication.CHOLERA), TestApplication.CHOLERA, FrameworkSolution.STUDENT_MATRIX, MapperSolution.STUDENT, CollectorSolution.STUDENT_FINISHER_ONLY);
    }

    @Test
    public void instructorWordCountMatchesASequentialCount() {
        InstructorMapReduceTestUtils.checkInstructorWordCountSolution(WORDS);
    }

    @Test
    public void broadStreetHas354Of578Deaths() {
        Map<WaterPump, Number> counts = InstructorMapReduceTestUtils.mapReduceCholeraInstructorDeathCount();
        // 354 is boxed to an Integer and compared with equals, so the check also requires the
        // count to be an Integer.
        assertEquals(354, counts.get(WaterPump.BROAD_ST));
        // Adds the counts of all pumps as ints; the total is 578.
        assertEquals(578, counts.values().stream().mapToInt(Number::intValue).sum());
    }

    @Test
    public void broadStreetHasTheSmallestSumOfDistancesSquaredOrNot() {
        for (boolean isSquared : new boolean[] {false, true}) {
            Map<WaterPump, Number> sums = InstructorMapReduceTestUtils.mapReduceCholeraInstructorDistance(isSquared);
            // Picks the entry whose sum is smallest, comparing the values as doubles; this runs
            // once for plain distances and once for squared distances.
            assertEquals(WaterPump.BROAD_ST, Collections.min(sums.entrySet(), Comparator.comparingDouble((e) -> e.getValue().doubleValue())).getKey());
        }
    }

    @Test
    public void studentCholeraMatchesTheReferenceUnderEachValueRepresentation() {
        for (CholeraAppValueRepresentation representation : CholeraAppValueRepresentation.values()) {
            // Set before both the reference run and the student run, so each sees the same
            // representation; restoreProperties removes it after the test.
            System.setProperty("cholera.valueRepresentation", representation.name());
            // Picks the reference: death counts for HIGH_NUMBERS_SUSPECT, squared distances for
            // LOW_NUMBERS_SUSPECT_SQUARED, and plain distances for every other constant.
            Map<WaterPump, Number> expected = (representation == CholeraAppValueRepresentation.HIGH_NUMBERS_SUSPECT) ? InstructorMapReduceTestUtils.mapReduceCholeraInstructorDeathCount() : InstructorMapReduceTestUtils.mapReduceCholeraInstructorDistance(representation == CholeraAppValueRepresentation.LOW_NUMBERS_SUSPECT_SQUARED);
            assertCholeraEquals(expected, InstructorMapReduceTestUtils.mapReduceCholeraStudent());
        }
    }

    @Test
    public void studentCholeraCountsEachPumpWithinTheThreshold() {
        // Set before both runs, so the reference and the student run see the same threshold.
        System.setProperty("cholera.threshold", "2.5");
        Map<WaterPump, Number> expected = InstructorMapReduceTestUtils.mapReduceCholeraInstructorDeathCount();
        // 345 deaths lie within 250 metres of Broad St, against 354 nearest to it.
        assertEquals(345, expected.get(WaterPump.BROAD_ST));
        assertCholeraEquals(expected, InstructorMapReduceTestUtils.mapReduceCholeraStudent());
    }

    @Test
    public void warmUpMapItemsPassesTheStudioMapperAndFailsOnePairTooManyOrTooFew() throws Exception {
        InstructorMapReduceTestUtils.checkWarmUpMapItems(WORDS, TestApplication.WORD_COUNT, new WordCountMapper());
        // Passes on every pair that the studio mapper emits, then adds one more ("cat", 1).
        Mapper<TextSection, String, Integer> onePairTooMany = (section, keyValuePairConsumer) -> {
            new WordCountMapper().map(section, keyValuePairConsumer);
            keyValuePairConsumer.accept("cat", 1);
        };
        assertThrows(AssertionError.class, () -> InstructorMapReduceTestUtils.checkWarmUpMapItems(WORDS, TestApplication.WORD_COUNT, onePairTooMany));
        Mapper<TextSection, String, Integer> lastPairOmitted = (section, keyValuePairConsumer) -> {
            List<KeyValuePair<String, Integer>> pairs = new ArrayList<>();
            new WordCountMapper().map(section, (k, v) -> pairs.add(new KeyValuePair<>(k, v)));
            // subList drops the last pair; both WORDS sections yield pairs, so pairs.size() - 1 is
            // never negative here.
            pairs.subList(0, pairs.size() - 1).forEach((pair) -> keyValuePairConsumer.accept(pair.getKey(), pair.getValue()));
        };
        assertThrows(AssertionError.class, () -> InstructorMapReduceTestUtils.checkWarmUpMapItems(WORDS, TestApplication.WORD_COUNT, lastPairOmitted));
    }

    @Test
    public void simpleMapAllKeepsEachItemsPairsInOrder() throws Exception {
        InstructorMapReduceTestUtils.checkSimpleMapAll(FRIENDS, TestApplication.MUTUAL_FRIENDS, MapperSolution.STUDENT, SimpleMapAllSolution.STUDENT);
    }

    @Test
    public void simpleAccumulateAllFillsEachBufferInInputOrder() throws Exception {
        InstructorMapReduceTestUtils.checkSimpleAccumulateAll(FRIENDS, TestApplication.MUTUAL_FRIENDS, CollectorSolution.STUDENT_COMPLETE, SimpleAccumulateAllSolution.STUDENT);
    }

    @Test
    public void simpleFinishAllFinishesEachBuffer() throws Exception {
        InstructorMapReduceTestUtils.checkSimpleFinishAll(FRIENDS, TestApplication.MUTUAL_FRIENDS, CollectorSolution.STUDENT_COMPLETE, SimpleFinishAllSolution.STUDENT);
    }

    @Test
    public void simpleStagesChainedMatchTheReference() throws Exception {
        // Chains all three student simple stages after the student mapper and collector and
        // compares the result with the reference.
        InstructorMapReduceTestUtils.checkSimple(FRIENDS, TestApplication.MUTUAL_FRIENDS, MapperSolution.STUDENT, CollectorSolution.STUDENT_COMPLETE, SimpleMapAllSolution.STUDENT, SimpleAccumulateAllSolution.STUDENT, SimpleFinishAllSolution.STUDENT);
    }

    @Test
    public void matrixMapAndAccumulateAllMatchesTheReferenceCellForCellAndSlicesAlike() throws Exception {
        InstructorMapReduceTestUtils.checkMatrixMapAndAccumulateAll(FRIENDS, TestApplication.MUTUAL_FRIENDS, MapperSolution.STUDENT, CollectorSolution.STUDENT_COMPLETE, MatrixMapAccumulateAllSolution.STUDENT_ASSIGNMENT);
    }

    @Test
    public void matrixCombineAndFinishAllMatchesTheReference() throws Exception {
        InstructorMapReduceTestUtils.checkMatrixCombineAndFinishAll(FRIENDS, TestApplication.MUTUAL_FRIENDS, CollectorSolution.STUDENT_COMPLETE, MatrixCombineFinishAllSolution.STUDENT_ASSIGNMENT);
    }

    @Test
    public void matrixFrameworkMatchesTheReference() throws Exception {
        // Takes the three simple-stage solutions together with the mapper and collector, unlike
        // the two matrix-stage tests above it.
        InstructorMapReduceTestUtils.checkMatrix(FRIENDS, TestApplication.MUTUAL_FRIENDS, MapperSolution.STUDENT, CollectorSolution.STUDENT_COMPLETE, SimpleMapAllSolution.STUDENT, SimpleAccumulateAllSolution.STUDENT, SimpleFinishAllSolution.STUDENT);
    }
}
