package sudoku.core.io;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;

public class PuzzlesResourceUtils {
	private PuzzlesResourceUtils() {
		throw new IntendedForStaticAccessOnlyError();
	}

	/**
	 * Givens of 81 characters, row by row, into [row][column]: '.' and '0' as 0, '1' to '9' as
	 * themselves.
	 */
	public static int[][] parseGivens( String givens ) {
		int[][] values = new int[ 9 ][ 9 ];
		for( int index = 0; index < 81; index++ ) {
			char c = givens.charAt( index );
			values[ index / 9 ][ index % 9 ] = c == '.' ? 0 : c - '0';
		}
		return values;
	}
}
