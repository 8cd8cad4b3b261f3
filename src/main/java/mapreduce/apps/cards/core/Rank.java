package mapreduce.apps.cards.core;

public enum Rank {
    ACE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING;

    public boolean isNumeric() {
        return (compareTo(TWO) >= 0) && (compareTo(TEN) <= 0);
    }

    /**
     * The value of a numeric rank, 2 to 10: ACE comes first, so it is the ordinal plus one.
     */
    public int getNumericValue() {
        return ordinal() + 1;
    }
}
