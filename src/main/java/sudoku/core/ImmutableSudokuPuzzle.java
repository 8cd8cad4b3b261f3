package sudoku.core;

/**
 * A puzzle that never changes; createNext returns a new puzzle with one more square filled.
 */
public interface ImmutableSudokuPuzzle extends SudokuPuzzle {
	ImmutableSudokuPuzzle createNext( Square square, int value );
}
