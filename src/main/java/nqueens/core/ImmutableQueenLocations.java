package nqueens.core;

/**
 * A board of getRowCount() placed rows; createNext returns a new board with one more row.
 */
public interface ImmutableQueenLocations {
  int getBoardSize();

  int getRowCount();

  int getColumnOfQueenInRow( int row );

  boolean isCandidateThreatFree( int row, int candidateColumn );

  boolean isNextRowThreatFree( int column );

  ImmutableQueenLocations createNext( int column );
}
