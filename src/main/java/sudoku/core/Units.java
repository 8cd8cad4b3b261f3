/*
 * Builds the 27 sudoku units as lists of squares once, at class load, and returns the same
 * unmodifiable outer list on every call. The private constructor throws, so the class is never
 * instantiated.
 */
package sudoku.core;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Units {
	private static final List<Collection<Square>> ALL_UNITS = createAllUnits();

	private Units() {
		throw new IntendedForStaticAccessOnlyError();
	}

	/**
	 * The 27 units: the 9 rows, then the 9 columns, then the 9 3x3 boxes.
	 */
	public static List<Collection<Square>> allUnits() {
		return ALL_UNITS;
	}

	private static List<Collection<Square>> createAllUnits() {
		List<Collection<Square>> units = new ArrayList<>();
		// All 27 lists must exist before the loop below, because each square is added to three of
		// them by index.
		for( int i = 0; i < 27; i++ ) {
			units.add( new ArrayList<>() );
		}
		for( Square square : Square.values() ) {
			units.get( square.getRow() ).add( square );
			units.get( 9 + square.getColumn() ).add( square );
			// Box index row / 3 * 3 + column / 3: E5 (row 4, column 4) gives 1 * 3 + 1 = 4, so it
			// goes into unit 22.
			units.get( 18 + square.getRow() / 3 * 3 + square.getColumn() / 3 ).add( square );
		}
		return Collections.unmodifiableList( units );
	}
}
