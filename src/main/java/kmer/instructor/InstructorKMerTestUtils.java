/*
 * Counts k-mers in a reference way and checks a student KMerCount against it. parse cuts each
 * sequence's k-mer start positions into slices with addToCollectionKernel, then counts them in
 * parallel. For k below 16 it fills an AtomicIntegerArray indexed by packed int; for larger k, one
 * task per processor drains a shared queue into its own HashMap keyed by packed long.
 * checkSampleKMers compares only sampled k-mers, while checkAllKMers walks every possible k-mer
 * and also checks totals.
 */
package kmer.instructor;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;
import edu.wustl.cse231s.v5.V5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicIntegerArray;

import kmer.core.KMerCount;
import kmer.core.KMerCounter;
import kmer.core.KMerUtils;
import kmer.core.bytearrayrange.ByteArrayRange;

import org.junit.Assert;

public final class InstructorKMerTestUtils {
  private InstructorKMerTestUtils() {
    throw new IntendedForStaticAccessOnlyError();
  }
  /**
   * Halves [min, max) until each piece is at most sliceThreshold long. For example, 250,000
   * positions with threshold 100,000 split into 125,000 twice, then into four slices of 62,500.
   */
  private static void addToCollectionKernel( Collection<ByteArrayRange> slices, byte[] sequence, int min, int max, int sliceThreshold ) {
    int sliceLength = max - min;
    if( sliceLength <= sliceThreshold ) {
      slices.add( new ByteArrayRange( sequence, min, max ) );
    } else {
      final int mid = min + sliceLength / 2;
      addToCollectionKernel( slices, sequence, min, mid, sliceThreshold );
      addToCollectionKernel( slices, sequence, mid, max, sliceThreshold );
    }
  }
  private static List<ByteArrayRange> createUnmodifiableList( List<byte[]> sequences, int k, int sliceThreshold ) {
    List<ByteArrayRange> list = new LinkedList<>();
    for( byte[] sequence : sequences ) {
      final int min = 0;
      // max is one past the last start offset that still fits a whole k-mer: length 10 with k 3
      // gives offsets 0..7. A sequence shorter than k gives max of zero or less, so its slice
      // yields no k-mers.
      final int max = ( sequence.length - k ) + 1;
      addToCollectionKernel( list, sequence, min, max, sliceThreshold );
    }
    return Collections.unmodifiableList( list );
  }

  /**
   * Same slicing as createUnmodifiableList, but into a ConcurrentLinkedQueue so several tasks can
   * poll slices off it at once.
   */
  private static Queue<ByteArrayRange> createConcurrentLinkedQueue( List<byte[]> sequences, int k, int sliceThreshold ) {
    Queue<ByteArrayRange> queue = new ConcurrentLinkedQueue<>();
    for( byte[] sequence : sequences ) {
      final int min = 0;
      final int max = ( sequence.length - k ) + 1;
      addToCollectionKernel( queue, sequence, min, max, sliceThreshold );
    }
    return queue;
  }

  /**
   * Holds one map per counting task. The same k-mer can appear in several maps, so counts must be
   * summed across them.
   */
  private static class InstructorLongMapKMerCount implements InstructorKMerCount {
    private final Map<Long, Integer>[] maps;
    private final int k;

    public InstructorLongMapKMerCount( Map<Long, Integer>[] maps, int k ) {
      this.maps = maps;
      this.k = k;
    }

    @Override
    public List<byte[]> getSampleKMers( int numSamples ) {
      List<byte[]> result = new ArrayList<>( numSamples );
      // Each map gives samplesPerMap keys and the last map also takes the remainder: 10 samples
      // over 4 maps gives 2, 2, 2 and then 4.
      final int samplesPerMap = numSamples / this.maps.length;
      int min = 0;
      boolean isProducingNumSamples = true;
      for( int i = 0; i < this.maps.length; i++ ) {
        Set<Long> keySet = this.maps[ i ].keySet();
        final int max = i == ( this.maps.length - 1 ) ? numSamples : min + samplesPerMap;
        Iterator<Long> iterator = keySet.iterator();
        for( int j = min; j < max; j++ ) {
          if( iterator.hasNext() ) {
            Long packedKMer = iterator.next();
            result.add( KMerUtils.unpackLong( packedKMer, this.k ) );
          } else {
            // A map with too few keys leaves the result short, and the size check below is
            // skipped.
            isProducingNumSamples = false;
          }
        }
        min = max;
      }
      if( min != numSamples ) {
        throw new RuntimeException();
      }
      if( isProducingNumSamples ) {
        if( result.size() != numSamples ) {
          throw new RuntimeException();
        }
      }
      return result;
    }

    @Override
    public int getCount( byte[] kMer ) {
      long packedKMer = KMerUtils.toPackedLong( kMer );
      int result = 0;
      // Sums over all maps because each task counted its own slices independently.
      for( Map<Long, Integer> map : this.maps ) {
        Integer count = map.get( packedKMer );
        if( count != null ) {
          result += count;
        }
      }
      return result;
    }

    public Iterator<byte[]> iterator() {
      throw new RuntimeException( "TODO" );
    }

  }

  /**
   * Counts live at the index equal to the packed k-mer, so every possible k-mer has a slot,
   * including those never seen.
   */
  private static class InstructorAtomicIntegerArrayKMerCount implements InstructorKMerCount {
    private final AtomicIntegerArray atomicIntegerArray;
    private final int k;
    public InstructorAtomicIntegerArrayKMerCount( AtomicIntegerArray atomicIntegerArray, int k ) {
      this.atomicIntegerArray = atomicIntegerArray;
      this.k = k;
    }

    @Override
    public List<byte[]> getSampleKMers( int numSamples ) {
      List<byte[]> result = new LinkedList<>();
      boolean isZeroCountKMerAlreadyAdded = false;
      int i = 0;
      // Walks indices upward, taking every k-mer with a positive count but at most one with count
      // zero. It stops at numSamples or at the array's end.
      while( result.size() < numSamples ) {
        final boolean isSample;
        final int count = this.atomicIntegerArray.get( i );
        if( count > 0 ) {
          isSample = true;
        } else {
          if( isZeroCountKMerAlreadyAdded ) {
            isSample = false;
          } else {
            isSample = true;
            isZeroCountKMerAlreadyAdded = true;
          }
        }
        if( isSample ) {
          result.add( KMerUtils.unpackInt( i, this.k ) );
        }
        i++;
        if( i < this.atomicIntegerArray.length() ) {
          //pass
        } else {
          break;
        }
      }
      return result;
    }
    @Override
    public int getCount( byte[] kMer ) {
      // The count is a direct lookup at the packed index, so no summing is needed here.
      return this.atomicIntegerArray.get( KMerUtils.toPackedInt( kMer ) );
    }
    public Iterator<byte[]> iterator() {
      throw new RuntimeException( "TODO" );
    }
  }

  private static InstructorKMerCount parse( List<byte[]> sequences, int k ) throws InterruptedException, ExecutionException {
    // Upper bound on slice length; longer position ranges are halved by addToCollectionKernel.
    final int sliceThreshold = 100_000;
    KMerCounter kMerCounter;
    if( k < 16 ) {
      kMerCounter = new KMerCounter() {
        @Override
        public KMerCount parse( List<byte[]> sequences, int k ) throws InterruptedException, ExecutionException {
          long possibleKMers = KMerUtils.calculatePossibleKMers( k );
          // One slot per possible k-mer, so this branch is only taken for k below 16.
          int arrayLength = (int)possibleKMers;
          AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray( arrayLength );
          List<ByteArrayRange> slices = createUnmodifiableList( sequences, k, sliceThreshold );
          final int T_MASK = KMerUtils.createIntTMask( k );
          final int C_MASK = KMerUtils.createIntCMask( k );
          final int G_MASK = KMerUtils.createIntGMask( k );
          V5.forall( slices, ( sequenceSlice ) -> {
            final int min = sequenceSlice.getMinInclusive();
            final int max = sequenceSlice.getMaxExclusive();
            byte[] sequence = sequenceSlice.getOriginalSequence();
            int packedKMer = -1;
            for( int offset = min; offset < max; offset++ ) {
              // pack the first k-mer fully, then roll the previous one forward by a base
              if( offset == min ) {
                // Each slice packs its first k-mer from scratch, so slices never depend on one
                // another's rolling state.
                packedKMer = KMerUtils.toPackedInt( sequence, offset, k );
              } else {
                packedKMer = KMerUtils.shiftAndUpdateLastBaseIndexOfPackedInt( packedKMer, sequence, offset, k, T_MASK, C_MASK, G_MASK );
              }
              // getAndAdd keeps increments from parallel slices from being lost when they hit the
              // same k-mer.
              atomicIntegerArray.getAndAdd( packedKMer, 1 );
            }
          } );
          return new InstructorAtomicIntegerArrayKMerCount( atomicIntegerArray, k );
        }
      };
    } else {
      kMerCounter = new KMerCounter() {
        @Override
        public KMerCount parse( List<byte[]> sequences, int k ) throws InterruptedException, ExecutionException {
          Queue<ByteArrayRange> slices = InstructorKMerTestUtils.createConcurrentLinkedQueue( sequences, k, sliceThreshold );
          // One map task per available processor; each keeps polling the shared queue until it is
          // empty, so faster tasks take more slices.
          final int MAP_TASK_COUNT = Runtime.getRuntime().availableProcessors();
          @SuppressWarnings( "unchecked" )
          Map<Long,Integer>[] maps = new Map[ MAP_TASK_COUNT ];
          final long T_MASK = KMerUtils.createLongTMask( k );
          final long C_MASK = KMerUtils.createLongCMask( k );
          final long G_MASK = KMerUtils.createLongGMask( k );
          V5.forall( 0, MAP_TASK_COUNT, (taskIndex) -> {
            // Each task owns its HashMap, so updates need no locking; the maps are only combined
            // when read through getCount.
            Map<Long, Integer> map = new HashMap<>();
            while( true ) {
              ByteArrayRange sequenceSlice = slices.poll();
              if( sequenceSlice != null ) {
                final int min = sequenceSlice.getMinInclusive();
                final int max = sequenceSlice.getMaxExclusive();
                byte[] sequence = sequenceSlice.getOriginalSequence();
                long packedKMer = -1;
                for( int offset = min; offset < max; offset++ ) {
                  if( offset == min ) {
                    packedKMer = KMerUtils.toPackedLong( sequence, offset, k );
                  } else {
                    packedKMer = KMerUtils.shiftAndUpdateLastBaseIndexOfPackedLong( packedKMer, sequence, offset, k, T_MASK, C_MASK, G_MASK );
                  }
                  // Starts a new key at 1 and otherwise adds one to its count.
                  map.compute( packedKMer, (unusedKey, v) -> v != null ? (v+1) : 1 );
                }
              } else {
                break;
              }
            }
            // Each task writes only its own index, so the array slots are never shared.
            maps[ taskIndex ] = map;
          } );
          return new InstructorLongMapKMerCount( maps, k );
        }
      };
    }
    // Both anonymous counters return an InstructorKMerCount implementation, so this cast holds.
    return (InstructorKMerCount)kMerCounter.parse( sequences, k );
  }
  /**
   * Builds the reference count, then asserts that the student count matches it on each sampled
   * k-mer.
   */
  public static void checkSampleKMers( List<byte[]> sequences, int k, int numSamples, KMerCount actualKMerCount ) throws InterruptedException, ExecutionException {
    InstructorKMerCount instructorKMerCount = parse( sequences, k );
    List<byte[]> samples = instructorKMerCount.getSampleKMers( numSamples );
    for( byte[] kMer : samples ) {
      int actual = actualKMerCount.getCount( kMer );
      int instructor = instructorKMerCount.getCount( kMer );
      Assert.assertEquals( instructor, actual );
    }
  }
  public static void checkAllKMers( List<byte[]> sequences, int k, KMerCount actualKMerCount ) throws InterruptedException, ExecutionException {
    // Every index from 0 to the number of possible k-mers minus one is unpacked back into a k-mer.
    int totalPossibleKMers = (int)KMerUtils.calculatePossibleKMers( k );
    KMerCount instructorKMerCount = parse( sequences, k );
    int actualSum = 0;
    int instructorSum = 0;
    for( int i = 0; i < totalPossibleKMers; i++ ) {
      byte[] kMer = KMerUtils.unpackInt( i, k );
      int actual = actualKMerCount.getCount( kMer );
      int instructor = instructorKMerCount.getCount( kMer );
      actualSum += actual;
      instructorSum += instructor;
    }
    int sumOfAllKMers = KMerUtils.calculateSumOfAllKMers( sequences, k );
    // First checks the reference total against calculateSumOfAllKMers, then checks the student
    // total against the reference total, before any per-k-mer check.
    Assert.assertEquals( sumOfAllKMers, instructorSum );
    Assert.assertEquals( instructorSum, actualSum );
    // The second pass repeats the lookups so that each k-mer's count is asserted one by one.
    for( int i = 0; i < totalPossibleKMers; i++ ) {
      byte[] kMer = KMerUtils.unpackInt( i, k );
      int actual = actualKMerCount.getCount( kMer );
      int instructor = instructorKMerCount.getCount( kMer );
      Assert.assertEquals( instructor, actual );
    }
  }
  private static interface InstructorKMerCount extends KMerCount {
    List<byte[]> getSampleKMers( int numSamples );
  }
}
