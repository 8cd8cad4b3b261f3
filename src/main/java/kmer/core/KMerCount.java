package kmer.core;

/**
 * How many times each k-mer occurs in the sequences it was counted from.
 */
public interface KMerCount {
  int getCount( byte[] kMer );
}
