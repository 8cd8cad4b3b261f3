/*
 * Checks that the instructor's k-mer checks accept a correct count and reject a count that is off
 * by one. countPlainly counts every length-k substring of three fixed sequences and returns the
 * counts as a lambda. Each test first runs a check on the correct counter. It then runs the same
 * check on a counter with a single overcount and expects an AssertionError.
 */
package kmer;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

import kmer.core.KMerCount;
import kmer.instructor.InstructorKMerTestUtils;

public class InstructorKMerTestUtilsTest {
  /**
   * Each random sequence is seeded with its own length, so every run sees the same bases; "ACG" is
   * shorter than every k used here, so it adds no windows.
   */
  private static final List<byte[]> SEQUENCES = List.of( randomSequence( 400 ), randomSequence( 60 ), "ACG".getBytes( US_ASCII ) );

  private static byte[] randomSequence( int length ) {
    Random random = new Random( length );
    byte[] sequence = new byte[ length ];
    for( int i = 0; i < length; i++ ) {
      sequence[ i ] = (byte)"ACGT".charAt( random.nextInt( 4 ) );
    }
    return sequence;
  }

  /**
   * Counts substrings in a HashMap; with isOneCountOff, the first k-mer of the first sequence is
   * counted once too often.
   */
  private static KMerCount countPlainly( int k, boolean isOneCountOff ) {
    Map<String, Integer> counts = new HashMap<>();
    for( byte[] sequence : SEQUENCES ) {
      // i + k <= length keeps each window inside the sequence: 400 bases with k 4 give 397
      // windows.
      for( int i = 0; i + k <= sequence.length; i++ ) {
        counts.merge( new String( sequence, i, k, US_ASCII ), 1, Integer::sum );
      }
    }
    if( isOneCountOff ) {
      // Adds one more count to the first k-mer of the 400-base sequence, so exactly one k-mer is
      // one too high.
      counts.merge( new String( SEQUENCES.get( 0 ), 0, k, US_ASCII ), 1, Integer::sum );
    }
    // Any k-mer that was never counted gets 0 instead of null.
    return ( kMer ) -> counts.getOrDefault( new String( kMer, US_ASCII ), 0 );
  }

  @Test
  public void checkAllKMersPassesARightCountAndFailsOneOff() throws Exception {
    InstructorKMerTestUtils.checkAllKMers( SEQUENCES, 4, countPlainly( 4, false ) );
    assertThrows( AssertionError.class, () -> InstructorKMerTestUtils.checkAllKMers( SEQUENCES, 4, countPlainly( 4, true ) ) );
  }

  @Test
  public void checkSampleKMersWithKBelow16UsesThatK() throws Exception {
    InstructorKMerTestUtils.checkSampleKMers( SEQUENCES, 5, 1000, countPlainly( 5, false ) );
    assertThrows( AssertionError.class, () -> InstructorKMerTestUtils.checkSampleKMers( SEQUENCES, 5, 1000, countPlainly( 5, true ) ) );
  }

  @Test
  public void checkSampleKMersWithK16CountsAcrossTasksMaps() throws Exception {
    // With k 16 the 400-base sequence gives 385 windows and the 60-base one gives 45.
    InstructorKMerTestUtils.checkSampleKMers( SEQUENCES, 16, 1000, countPlainly( 16, false ) );
    assertThrows( AssertionError.class, () -> InstructorKMerTestUtils.checkSampleKMers( SEQUENCES, 16, 1000, countPlainly( 16, true ) ) );
  }
}
