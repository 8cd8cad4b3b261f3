/*
 * Emits one (suit, value) pair for each numeric card, so summing the values per suit gives 2 + 3 +
 * … + 10 = 54 for each suit of a full deck.
 */
package mapreduce.apps.cards.studio;

import java.util.function.BiConsumer;

import mapreduce.apps.cards.core.Card;
import mapreduce.apps.cards.core.Deck;
import mapreduce.apps.cards.core.Suit;
import mapreduce.framework.core.Mapper;

/**
 * Each numeric card of a deck gives (suit, value).
 */
public class CardMapper implements Mapper<Deck, Suit, Integer> {
    @Override
    public void map(Deck deck, BiConsumer<Suit, Integer> keyValuePairConsumer) {
        for (Card card : deck) {
            // Aces and face cards are skipped, since getNumericValue is meaningful only for TWO to
            // TEN.
            if (card.getRank().isNumeric()) {
                keyValuePairConsumer.accept(card.getSuit(), card.getRank().getNumericValue());
            }
        }
    }
}
