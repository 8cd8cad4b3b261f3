/*
 * Bundles a sequence with the bounds of a span of start offsets in it; the fields are final, but
 * the array is kept by reference, so writes to it show through getOriginalSequence.
 */
package kmer.core.bytearrayrange;

/**
 * The start offsets [minInclusive, maxExclusive) of k-mers in one sequence.
 */
public class ByteArrayRange {
  private final byte[] originalSequence;
  private final int minInclusive;
  private final int maxExclusive;

  public ByteArrayRange( byte[] originalSequence, int minInclusive, int maxExclusive ) {
    this.originalSequence = originalSequence;
    this.minInclusive = minInclusive;
    this.maxExclusive = maxExclusive;
  }

  public byte[] getOriginalSequence() {
    return this.originalSequence;
  }

  public int getMinInclusive() {
    return this.minInclusive;
  }

  public int getMaxExclusive() {
    return this.maxExclusive;
  }
}
