package kmer.core;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Counts the k-mers of DNA sequences.
 */
public interface KMerCounter {
  KMerCount parse( List<byte[]> sequences, int k ) throws InterruptedException, ExecutionException;
}
