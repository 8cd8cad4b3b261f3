package sudoku.core;

import java.util.Map;
import java.util.SortedSet;

/**
 * Keeps, for every square, the set of values still open to it.
 */
public interface ConstraintPropagator {
	Map<Square, SortedSet<Integer>> createOptionSetsFromGivens( String givens );

	/**
	 * The option sets once value is placed in square; otherOptionSets is left unchanged.
	 */
	Map<Square, SortedSet<Integer>> createNextOptionSets( Map<Square, SortedSet<Integer>> otherOptionSets, Square square, int value );
}
