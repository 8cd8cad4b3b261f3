/*
 * Tests the instructor's sudoku helpers. Every way of building a puzzle must solve under both
 * square searches, and the app must be handed the puzzles that the search creates. Contradictory
 * givens must make createPuzzle throw, and an unsolvable puzzle must solve to null. Solutions are
 * compared as their 81-character toString.
 */
package sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sudoku.instructor.InstructorSudokuTestUtils.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sudoku.core.ConstraintPropagator;
import sudoku.core.ImmutableSudokuPuzzle;
import sudoku.core.SquareSearchAlgorithm;
import sudoku.viz.solution.SudokuSolutionApp;

public class InstructorSudokuTestUtilsTest {
	// Each solution was checked to keep the givens and to hold 1 to 9 in every row, column and box,
	// and each puzzle to have no other solution.
	private static final String EASY = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
	private static final String EASY_SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
	private static final String HARD = "8..........36......7..9.2...5...7.......457.....1...3...1....68..85...1..9....4..";
	private static final String HARD_SOLUTION = "812753649943682175675491283154237896369845721287169534521974368438526917796318452";

	@Test
	public void everySearchOnEveryWayOfBuildingAPuzzleReachesItsSolution() throws Exception {
		// This app never opens its window, so handleCreateNextPuzzle neither draws nor pauses.
		SudokuSolutionApp app = new SudokuSolutionApp();
		List<ImmutableSudokuPuzzle> puzzles = List.of( createUnpropagatedPuzzle( EASY, app ), createPuzzle( createPeerOnlyConstraintPropagator(), EASY, app ), createPuzzle( createPeerAndUnitConstraintPropagator(), EASY, app ) );
		for( ImmutableSudokuPuzzle puzzle : puzzles ) {
			// Three puzzles under two searches make six solves; each puzzle is reused across both
			// searches, which relies on it never changing.
			for( SquareSearchAlgorithm search : List.of( createRowMajorSearch(), createFewestOptionsFirstSearch() ) ) {
				assertEquals( EASY_SOLUTION, solve( puzzle, search ).toString() );
			}
		}
	}

	@Test
	public void appIsHandedThePuzzlesTheSearchCreates() throws Exception {
		// Synchronized because the search calls handleCreateNextPuzzle from many threads at once.
		List<ImmutableSudokuPuzzle> handed = Collections.synchronizedList( new ArrayList<>() );
		SudokuSolutionApp app = new SudokuSolutionApp() {
			@Override
			public void handleCreateNextPuzzle( ImmutableSudokuPuzzle puzzle ) {
				handed.add( puzzle );
			}
		};
		ImmutableSudokuPuzzle solution = solve( createPuzzle( createPeerAndUnitConstraintPropagator(), HARD, app ), createFewestOptionsFirstSearch() );
		assertEquals( HARD_SOLUTION, solution.toString() );
		// The solved puzzle itself must have been passed to the app, not just some other puzzle
		// equal to it in part.
		assertTrue( handed.contains( solution ) );
	}

	@Test
	public void contradictingGivensMakeCreatePuzzleThrow() {
		for( ConstraintPropagator propagator : List.of( createPeerOnlyConstraintPropagator(), createPeerAndUnitConstraintPropagator() ) ) {
			// A1 and A2 both hold 5 in the same row; no app is needed, so null is passed.
			assertThrows( IllegalArgumentException.class, () -> createPuzzle( propagator, "55" + ".".repeat( 79 ), null ) );
		}
	}

	@Test
	public void puzzleWithNoSolutionSolvesToNull() throws Exception {
		// Row A holds 2 to 9 and B1 holds 1, so A1 has no option left.
		assertNull( solve( createUnpropagatedPuzzle( ".234567891" + ".".repeat( 71 ), null ), createRowMajorSearch() ) );
	}
}
