/*
 * Builds the cards once, suit by suit and each suit in rank order, so iteration runs from ACE of
 * CLUBS to KING of SPADES.
 */
package mapreduce.apps.cards.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The 52 cards: every rank of every suit.
 */
public class Deck implements Iterable<Card> {
    private final List<Card> cards = new ArrayList<>();

    public Deck() {
        for (Suit suit : Suit.values()) {
            for (Rank rank : Rank.values()) {
                cards.add(new Card(rank, suit));
            }
        }
    }

    @Override
    public Iterator<Card> iterator() {
        return cards.iterator();
    }
}
