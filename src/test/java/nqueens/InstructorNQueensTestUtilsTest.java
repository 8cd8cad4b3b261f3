/*
 * Tests the instructor's queen boards through the visualization hooks. One test checks the full
 * count on 8x8, and another checks the order of calls that a mutable board makes to its app. A
 * third checks how an immutable board grows by one row and rejects a threatened column.
 * RecordingApp overrides both handlers so that each call logs a string instead of drawing.
 */
package nqueens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nqueens.core.ImmutableQueenLocations;
import nqueens.core.MutableQueenLocations;
import nqueens.instructor.InstructorNQueensTestUtils;
import nqueens.viz.solution.NQueensVizApp;

public class InstructorNQueensTestUtilsTest {
  /**
   * Records what the boards tell their app.
   */
  private static class RecordingApp extends NQueensVizApp {
    /**
     * One entry per call, in call order: "set row column" or "check row column result".
     */
    private final List<String> calls = new ArrayList<>();

    @Override
    public void handleIsCandidateThreatFree( boolean result, int row, int candidateColumn, int[] locations ) {
      calls.add( "check " + row + " " + candidateColumn + " " + result );
    }

    @Override
    public void handleSetColumnOfQueenInRow( int row, int column, int[] locations ) {
      calls.add( "set " + row + " " + column );
    }
  }

  @Test
  public void countSolutionsOfTheEightByEightBoardIs92() {
    // A plain NQueensVizApp works here because main never runs: its textArea stays null, so show
    // draws nothing and never pauses.
    assertEquals( 92, InstructorNQueensTestUtils.countSolutions( InstructorNQueensTestUtils.createVizMutableQueenLocations( new NQueensVizApp() ) ) );
  }

  @Test
  public void mutableBoardTellsItsAppOfEachCheckAndPlacement() {
    RecordingApp app = new RecordingApp();
    MutableQueenLocations board = InstructorNQueensTestUtils.createVizMutableQueenLocations( app );
    board.setColumnOfQueenInRow( 0, 0 );
    // (1, 2) is one row and two columns from the queen at (0, 0), so it shares no line with it;
    // (1, 1) lies on that queen's diagonal.
    assertTrue( board.isCandidateThreatFree( 1, 2 ) );
    assertEquals( false, board.isCandidateThreatFree( 1, 1 ) );
    assertEquals( List.of( "set 0 0", "check 1 2 true", "check 1 1 false" ), app.calls );
  }

  @Test
  public void immutableBoardGrowsByOneRowAndRejectsAThreatenedColumn() {
    ImmutableQueenLocations empty = InstructorNQueensTestUtils.createVizImmutableQueenLocations( new NQueensVizApp() );
    ImmutableQueenLocations one = empty.createNext( 1 );
    assertEquals( 0, empty.getRowCount() );
    assertEquals( 1, one.getRowCount() );
    assertEquals( 1, one.getColumnOfQueenInRow( 0 ) );
    try {
      one.createNext( 2 );
      fail();
    } catch( IllegalArgumentException e ) {
      // The message draws one row with Q in column 1; column 2 of row 1 is diagonal to that queen.
      assertEquals( "Unable to place queen at position (row=1, column=2)\nCurrent board:\n.Q......\n", e.getMessage() );
    }
  }
}
