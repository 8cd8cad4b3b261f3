/*
 * Slides a window of k bytes along each sequence and emits every window as a String key with the
 * count 1.
 */
package mapreduce.apps.kmer.studio;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import mapreduce.framework.core.Mapper;

/**
 * Each k-mer of a byte sequence, as a String, gives (k-mer, 1).
 */
public class KMerMapper implements Mapper<byte[], String, Integer> {
    private final int k;

    public KMerMapper(int k) {
        this.k = k;
    }

    @Override
    public void map(byte[] sequence, BiConsumer<String, Integer> keyValuePairConsumer) {
        // Start offsets run from 0 to length - k, e.g. 3 windows for length 5 and k 3; a sequence
        // shorter than k emits nothing.
        for (int i = 0; (i + k) <= sequence.length; i++) {
            keyValuePairConsumer.accept(new String(sequence, i, k, StandardCharsets.UTF_8), 1);
        }
    }
}
