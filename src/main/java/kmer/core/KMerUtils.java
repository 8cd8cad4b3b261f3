/*
 * Converts DNA k-mers between letter arrays and packed int or long codes, and counts possible and
 * actual k-mers. The int methods delegate to the long ones, widening inputs as unsigned 32-bit
 * values and casting results back. The mask and shift methods let a caller slide a packed k-mer
 * one base along a sequence instead of repacking all k bases.
 */
package kmer.core;

import java.util.List;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;

/**
 * Packs k-mers two bits a base, A 0, C 1, G 2 and T 3, the first base in the lowest bits.
 */
public final class KMerUtils {
  /**
   * Indexed by base code, so unpackLong turns each 2-bit field straight back into its letter.
   */
  private static final byte[] BASES = { 'A', 'C', 'G', 'T' };

  /**
   * Only the static members are meant to be used; constructing an instance throws.
   */
  private KMerUtils() {
    throw new IntendedForStaticAccessOnlyError();
  }

  public static long calculatePossibleKMers( int k ) {
    // Four choices per base gives 4^k, e.g. 1L << 24 = 16,777,216 for k = 12; the long shift stays
    // exact for k up to 31.
    return 1L << ( 2 * k );
  }

  public static int calculateSumOfAllKMers( List<byte[]> sequences, int k ) {
    int sum = 0;
    for( byte[] sequence : sequences ) {
      // A sequence of length n holds n - k + 1 k-mers, e.g. 3 for n = 5 and k = 3; a sequence
      // shorter than k adds 0, not a negative count.
      sum += Math.max( 0, sequence.length - k + 1 );
    }
    return sum;
  }

  private static int toBaseIndex( byte base ) {
    switch( base ) {
    case 'A':
      return 0;
    case 'C':
      return 1;
    case 'G':
      return 2;
    case 'T':
      return 3;
    default:
      // Any byte other than the four upper-case letters is rejected, lower-case letters included.
      throw new IllegalArgumentException( "not a base: " + (char)base );
    }
  }

  public static int toPackedInt( byte[] kMer ) {
    return toPackedInt( kMer, 0, kMer.length );
  }

  public static int toPackedInt( byte[] sequence, int offset, int k ) {
    return (int)toPackedLong( sequence, offset, k );
  }

  public static long toPackedLong( byte[] kMer ) {
    return toPackedLong( kMer, 0, kMer.length );
  }

  public static long toPackedLong( byte[] sequence, int offset, int k ) {
    long result = 0;
    for( int i = 0; i < k; i++ ) {
      // Base i fills bits 2i and 2i+1; e.g. GAT packs to 2 | 0 << 2 | 3 << 4 = 50.
      result |= (long)toBaseIndex( sequence[ offset + i ] ) << ( 2 * i );
    }
    return result;
  }

  public static byte[] unpackInt( int packed, int k ) {
    // Widening with the mask stops a code whose bit 31 is set from sign-extending into the upper
    // half of the long.
    return unpackLong( packed & 0xFFFFFFFFL, k );
  }

  public static byte[] unpackLong( long packed, int k ) {
    byte[] kMer = new byte[ k ];
    for( int i = 0; i < k; i++ ) {
      kMer[ i ] = BASES[ (int)( ( packed >>> ( 2 * i ) ) & 3 ) ];
    }
    return kMer;
  }

  public static int createIntTMask( int k ) {
    return (int)createLongTMask( k );
  }

  public static int createIntCMask( int k ) {
    return (int)createLongCMask( k );
  }

  public static int createIntGMask( int k ) {
    return (int)createLongGMask( k );
  }

  /**
   * The last base's field starts at bit 2(k-1); T, C and G have the non-zero codes 3, 1 and 2, so
   * A needs no mask. For k = 3 the T mask is 3 << 4 = 48.
   */
  public static long createLongTMask( int k ) {
    return 3L << ( 2 * ( k - 1 ) );
  }

  public static long createLongCMask( int k ) {
    return 1L << ( 2 * ( k - 1 ) );
  }

  public static long createLongGMask( int k ) {
    return 2L << ( 2 * ( k - 1 ) );
  }

  /**
   * From the packed k-mer starting at offset - 1, the one starting at offset: its first base
   * dropped and sequence[ offset + k - 1 ] added through its mask (A needs none).
   */
  public static int shiftAndUpdateLastBaseIndexOfPackedInt( int packed, byte[] sequence, int offset, int k, int tMask, int cMask, int gMask ) {
    // Widening with the masks keeps sign bits out of the long; the cast back keeps the low 32
    // bits.
    return (int)shiftAndUpdateLastBaseIndexOfPackedLong( packed & 0xFFFFFFFFL, sequence, offset, k, tMask & 0xFFFFFFFFL, cMask & 0xFFFFFFFFL, gMask & 0xFFFFFFFFL );
  }

  public static long shiftAndUpdateLastBaseIndexOfPackedLong( long packed, byte[] sequence, int offset, int k, long tMask, long cMask, long gMask ) {
    // Dropping the first base moves every field down one place and leaves the top field zero for
    // the new base; e.g. GAT (50) >>> 2 = 12, and C's mask 16 gives 28, the code of ATC.
    long result = packed >>> 2;
    switch( sequence[ offset + k - 1 ] ) {
    case 'T':
      return result | tMask;
    case 'C':
      return result | cMask;
    case 'G':
      return result | gMask;
    default:
      return result;
    }
  }
}
