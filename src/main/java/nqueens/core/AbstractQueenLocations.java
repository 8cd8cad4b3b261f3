package nqueens.core;

/**
 * The threat rule and the drawing shared by the queen boards: row r holds its queen in column
 * getColumnOfQueenInRow( r ).
 */
public abstract class AbstractQueenLocations {
  public abstract int getBoardSize();

  public abstract int getColumnOfQueenInRow( int row );

  /**
   * The rows that hold queens. The mutable board holds all of them; the immutable one overrides
   * this with the rows placed so far.
   */
  public int getRowCount() {
    return getBoardSize();
  }

  /**
   * True when no queen in rows 0 to row-1 shares candidateColumn or a diagonal with it.
   */
  public boolean isCandidateThreatFree( int row, int candidateColumn ) {
    for( int r = 0; r < row; r++ ) {
      int column = getColumnOfQueenInRow( r );
      if( column == candidateColumn || Math.abs( column - candidateColumn ) == row - r ) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for( int row = 0; row < getRowCount(); row++ ) {
      for( int column = 0; column < getBoardSize(); column++ ) {
        sb.append( column == getColumnOfQueenInRow( row ) ? 'Q' : '.' );
      }
      sb.append( '\n' );
    }
    return sb.toString();
  }
}
