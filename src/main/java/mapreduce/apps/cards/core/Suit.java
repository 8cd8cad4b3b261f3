/*
 * The four suits; their declaration order sets the order of a Deck.
 */
package mapreduce.apps.cards.core;

public enum Suit {
    CLUBS, DIAMONDS, HEARTS, SPADES
}
