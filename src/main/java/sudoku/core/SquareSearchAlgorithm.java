package sudoku.core;

public interface SquareSearchAlgorithm {
	/**
	 * The square to fill next, or null when every square is determined.
	 */
	Square selectNextUnfilledSquare( SudokuPuzzle puzzle );
}
