/*
 * Lists the 81 sudoku squares and derives each one's row and column, 0 to 8, from its ordinal. A
 * static block runs once at class load and gives every square its unmodifiable list of peers,
 * which getPeers then returns.
 */
package sudoku.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The 81 squares in row-major order: rows A to I, columns 1 to 9.
 */
public enum Square {
	A1, A2, A3, A4, A5, A6, A7, A8, A9,
	B1, B2, B3, B4, B5, B6, B7, B8, B9,
	C1, C2, C3, C4, C5, C6, C7, C8, C9,
	D1, D2, D3, D4, D5, D6, D7, D8, D9,
	E1, E2, E3, E4, E5, E6, E7, E8, E9,
	F1, F2, F3, F4, F5, F6, F7, F8, F9,
	G1, G2, G3, G4, G5, G6, G7, G8, G9,
	H1, H2, H3, H4, H5, H6, H7, H8, H9,
	I1, I2, I3, I4, I5, I6, I7, I8, I9;

	/**
	 * Cached because values() returns a new array on each call.
	 */
	private static final Square[] VALUES = values();

	private Collection<Square> peers;

	static {
		for( Square square : VALUES ) {
			List<Square> peers = new ArrayList<>();
			for( Square other : VALUES ) {
				// Integer division groups rows and columns into thirds: rows 3, 4 and 5 all give
				// 1.
				boolean isSameBox = other.getRow() / 3 == square.getRow() / 3 && other.getColumn() / 3 == square.getColumn() / 3;
				if( other != square && ( other.getRow() == square.getRow() || other.getColumn() == square.getColumn() || isSameBox ) ) {
					peers.add( other );
				}
			}
			square.peers = Collections.unmodifiableList( peers );
		}
	}

	public static Square valueOf( int row, int column ) {
		// Row-major index: row 2, column 3 gives 2 * 9 + 3 = 21, which is C4.
		return VALUES[ row * 9 + column ];
	}

	public int getRow() {
		// E5 has ordinal 40: row 40 / 9 = 4 and column 40 % 9 = 4.
		return ordinal() / 9;
	}

	public int getColumn() {
		return ordinal() % 9;
	}

	/**
	 * The 20 other squares that share this square's row, column or 3x3 box.
	 */
	public Collection<Square> getPeers() {
		return this.peers;
	}
}
