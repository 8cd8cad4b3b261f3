package sudoku.core;

import java.util.SortedSet;

public interface SudokuPuzzle {
	/**
	 * The square's value, 1 to 9, or 0 while it is not determined.
	 */
	int getValue( Square square );

	SortedSet<Integer> getOptions( Square square );

	default boolean isSquareValueDetermined( Square square ) {
		return getValue( square ) != 0;
	}
}
