package nqueens.core;

/**
 * A board of getBoardSize() rows whose queens are moved in place.
 */
public interface MutableQueenLocations {
  int getBoardSize();

  int getColumnOfQueenInRow( int row );

  boolean isCandidateThreatFree( int row, int candidateColumn );

  void setColumnOfQueenInRow( int row, int column );
}
