/*
 * Counts N-queens solutions by row-by-row backtracking, and builds QueenLocations wrappers that
 * report each step to an NQueensVizApp. Both wrappers call cancelIfAppropriate and then forward
 * threat checks and queen placements to the app, so the app can show or stop a search. Both boards
 * are 8 by 8.
 */
package nqueens.instructor;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;

import nqueens.core.AbstractQueenLocations;
import nqueens.core.ImmutableQueenLocations;
import nqueens.core.MutableQueenLocations;
import nqueens.viz.solution.NQueensVizApp;

public class InstructorNQueensTestUtils {
  private InstructorNQueensTestUtils() {
    throw new IntendedForStaticAccessOnlyError();
  }

  /**
   * at_count is a one-element array, so every level of recursion adds to the same counter. Each
   * threat-free column is tried in turn, and the next try overwrites the same row entry instead of
   * clearing it.
   */
  private static void placeQueenInRow( int[] at_count, MutableQueenLocations queenLocations, int row ) {
    int boardSize = queenLocations.getBoardSize();
    for( int column = 0; column < boardSize; column++ ) {
      if( queenLocations.isCandidateThreatFree( row, column ) ) {
        queenLocations.setColumnOfQueenInRow( row, column );
        // Filling the last row finishes one complete placement, which is counted.
        if( row == boardSize - 1 ) {
          at_count[ 0 ]++;
        } else {
          placeQueenInRow( at_count, queenLocations, row + 1 );
        }
      }
    }
  }

  public static int countSolutions( MutableQueenLocations queenLocations ) {
    System.err.println( "TODO: check stack trace InstructorNQueensTestUtils" );
    int[] at_count = new int[ 1 ];
    placeQueenInRow( at_count, queenLocations, 0 );
    return at_count[ 0 ];
  }

  public static ImmutableQueenLocations createVizImmutableQueenLocations( NQueensVizApp app ) {
    // Immutable board: each placement builds a new instance whose locations array is one longer
    // than its parent's.
    class VizImmutableQueenLocations extends AbstractQueenLocations implements ImmutableQueenLocations {
      private final NQueensVizApp app;
      private final int boardSize;
      private final int[] locations;

      public VizImmutableQueenLocations( NQueensVizApp app, int boardSize ) {
        this.app = app;
        this.boardSize = boardSize;
        this.locations = new int[] {};
      }

      /**
       * Rejects the column when it is threatened. Otherwise it copies the parent's columns and
       * appends the new one, so {1, 3} plus column 0 becomes {1, 3, 0} in row 2.
       */
      private VizImmutableQueenLocations( VizImmutableQueenLocations other, int column ) {
        if( other.isNextRowThreatFree( column ) ) {
          //pass
        } else {
          throw new IllegalArgumentException( "Unable to place queen at position (row=" + other.locations.length + ", column=" + column + ")\nCurrent board:\n" + other.toString() );
        }
        this.app = other.app;
        this.boardSize = other.boardSize;
        this.locations = new int[ other.locations.length + 1 ];
        System.arraycopy( other.locations, 0, this.locations, 0, other.locations.length );
        this.locations[ this.locations.length - 1 ] = column;
      }

      @Override
      public boolean isCandidateThreatFree( int row, int candidateColumn ) {
        this.app.cancelIfAppropriate();
        boolean result = super.isCandidateThreatFree( row, candidateColumn );
        // The app receives the result together with the current locations, after the real check
        // has run.
        this.app.handleIsCandidateThreatFree( result, row, candidateColumn, this.locations );
        return result;
      }

      public ImmutableQueenLocations createNext( int column ) {
        this.app.cancelIfAppropriate();
        // The app is told about the placement before the new board exists; the constructor then
        // runs its own threat check, which the app also sees.
        this.app.handleSetColumnOfQueenInRow( this.locations.length, column, this.locations );
        return new VizImmutableQueenLocations( this, column );
      }

      public int getColumnOfQueenInRow( int row ) {
        return this.locations[ row ];
      }

      public int getRowCount() {
        return this.locations.length;
      }

      public int getBoardSize() {
        return this.boardSize;
      }

      public boolean isNextRowThreatFree( int column ) {
        // The next free row is the number of queens already placed.
        final int row = getRowCount();
        return isCandidateThreatFree( row, column );
      }

    }
    return new VizImmutableQueenLocations( app, 8 );
  }

  public static MutableQueenLocations createVizMutableQueenLocations( NQueensVizApp app ) {
    class VizMutableQueenLocations extends AbstractQueenLocations implements MutableQueenLocations {
      private final NQueensVizApp app;
      private final int[] locations;

      public VizMutableQueenLocations( NQueensVizApp app ) {
        this.app = app;
        // Board size comes from this array's length, so a new board here is fixed at 8 rows.
        this.locations = new int[ 8 ];
      }

      public int getColumnOfQueenInRow( int row ) {
        return this.locations[ row ];
      }

      @Override
      public int getBoardSize() {
        return this.locations.length;
      }

      @Override
      public boolean isCandidateThreatFree( int row, int candidateColumn ) {
        this.app.cancelIfAppropriate();
        boolean result = super.isCandidateThreatFree( row, candidateColumn );
        this.app.handleIsCandidateThreatFree( result, row, candidateColumn, this.locations );
        return result;
      }

      @Override
      public void setColumnOfQueenInRow( int row, int column ) {
        this.app.cancelIfAppropriate();
        // The app sees the locations before the write, so it can show the old column beside the
        // new one.
        this.app.handleSetColumnOfQueenInRow( row, column, this.locations );
        this.locations[ row ] = column;
      }
    }
    return new VizMutableQueenLocations( app );
  }
}
