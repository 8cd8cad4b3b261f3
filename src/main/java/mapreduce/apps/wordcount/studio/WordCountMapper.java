/*
 * Lowercases each word so that case variants share one key, and emits 1 per occurrence for a
 * summing reducer.
 */
package mapreduce.apps.wordcount.studio;

import java.util.function.BiConsumer;

import mapreduce.apps.wordcount.core.TextSection;
import mapreduce.framework.core.Mapper;

/**
 * Each non-empty word, lowercased, gives (word, 1).
 */
public class WordCountMapper implements Mapper<TextSection, String, Integer> {
    @Override
    public void map(TextSection section, BiConsumer<String, Integer> keyValuePairConsumer) {
        for (String word : section.getWords()) {
            // Skips the empty string that split returns when the text begins with a non-word
            // character.
            if (!word.isEmpty()) {
                keyValuePairConsumer.accept(word.toLowerCase(), 1);
            }
        }
    }
}
