/*
 * Builds reference Sudoku pieces for tests: two square-selection strategies, a constraint
 * propagator that keeps each square's remaining candidate digits, two immutable puzzle types, and
 * a parallel backtracking solver. A puzzle made with a propagator copies and narrows option sets
 * on each step; one made without a propagator recomputes a square's options from its peers'
 * values. solve runs solveKernel inside V5.finish, and each level picks a square and forks one
 * task per option through forasync. A branch that finds no unfilled square stores its puzzle in a
 * shared MutableObject, and branches that later see a stored value stop expanding.
 */
package sudoku.instructor;

import edu.wustl.cse231s.IntendedForStaticAccessOnlyError;
import edu.wustl.cse231s.v5.V5;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.mutable.MutableObject;

import sudoku.core.ConstraintPropagator;
import sudoku.core.ImmutableSudokuPuzzle;
import sudoku.core.Square;
import sudoku.core.SquareSearchAlgorithm;
import sudoku.core.SudokuPuzzle;
import sudoku.core.Units;
import sudoku.core.io.PuzzlesResourceUtils;
import sudoku.viz.solution.SudokuSolutionApp;

public class InstructorSudokuTestUtils {
	private InstructorSudokuTestUtils() {
		// Always throws, so the class cannot be instantiated.
		throw new IntendedForStaticAccessOnlyError();
	}

	public static SquareSearchAlgorithm createRowMajorSearch() {
		return new SquareSearchAlgorithm() {
			@Override
			public Square selectNextUnfilledSquare( SudokuPuzzle puzzle ) {
				// Returns the first undetermined square in Square.values() order, or null when all
				// are determined, which solveKernel treats as solved.
				for( Square currentSquare : Square.values() ) {
					if( !puzzle.isSquareValueDetermined(currentSquare) ) {
						return currentSquare;
					}
				}
				return null;
			}
		};
	}
	
	public static SquareSearchAlgorithm createFewestOptionsFirstSearch() {
		return new SquareSearchAlgorithm() {
			@Override
			public Square selectNextUnfilledSquare( SudokuPuzzle puzzle ) {
				Square minOptionSquare = null;
				int minOptionCount = Integer.MAX_VALUE;
				for( Square currentSquare : Square.values() ) {
					if( !puzzle.isSquareValueDetermined(currentSquare) ) {
						Set<Integer> options = puzzle.getOptions( currentSquare );
						int optionCount = options.size();
						// The strict comparison keeps the earliest square on ties, e.g. two
						// squares with 2 options each leave the first one selected.
						if( optionCount < minOptionCount ) {
							minOptionCount = optionCount;
							minOptionSquare = currentSquare;
							// A square with no options is a dead end that no other square can
							// beat, so the scan stops early.
							if( minOptionCount == 0 ) {
								return minOptionSquare;
							}
						}
					}
				}
				return minOptionSquare;
			}
		};
	}
	
	private static ConstraintPropagator createConstraintPropagator( final boolean isPropagationDesired ) {
		return new ConstraintPropagator() {
			@Override
			public Map<Square, SortedSet<Integer>> createOptionSetsFromGivens( String givens ) {
				int[][] values = PuzzlesResourceUtils.parseGivens( givens );
				Map<Square, SortedSet<Integer>> optionSets = new EnumMap<Square, SortedSet<Integer>>(Square.class);
				for( int row = 0; row < values.length; row++ ) {
					for( int column = 0; column < values[row].length; column++ ) {
						// Every square starts with all nine digits before any given is applied.
						optionSets.put( Square.valueOf(row, column), allOptions() );
					}
				}
				for( Square square : Square.values() ) {
					int row = square.getRow();
					int col = square.getColumn();
					// A zero in the parsed grid marks an empty square, which keeps all nine
					// options unless later assignments narrow it.
					if( values[row][col] != 0 ) {
						assign( optionSets, square, values[row][col] );
					}
				}
				return optionSets;
			}
			@Override
			public Map<Square, SortedSet<Integer>> createNextOptionSets( Map<Square, SortedSet<Integer>> otherOptionSets, Square square, int value ) {
				// Sibling branches forked from one parent all start from its map, so the child
				// works on a deep copy and the parent stays unchanged.
				Map<Square, SortedSet<Integer>> optionSets = deepCopyOf( otherOptionSets );
				assign( optionSets, square, value );
				return optionSets;
			}
			// Narrows a square to value by eliminating each other candidate, e.g. {3,5,8} assigned
			// 5 eliminates 3 and then 8. A value no longer in the set throws
			// IllegalArgumentException.
			private void assign( Map<Square, SortedSet<Integer>> optionSets, Square square, int value ) {
				Set<Integer> optionSet = optionSets.get( square );
				if( optionSet.contains( value ) ) {
					if( optionSet.size() > 1 ) {
						// eliminate removes entries from this same set, so the loop iterates a
						// copy to avoid a ConcurrentModificationException.
						Set<Integer> copy = copyOf( optionSet );
						for( int otherValue : copy ) {
							if( otherValue != value ) {
								eliminate( optionSets, square, otherValue );
							}
						}
					}
				} else {
					//constraint violation
					throw new IllegalArgumentException();
				}
			}
			private void eliminate( Map<Square, SortedSet<Integer>> optionSets, Square square, int value ) {
				Set<Integer> optionSet = optionSets.get( square );
				// Removing a value that is already gone returns false and does nothing, which is
				// what stops the recursive cascades from looping.
				boolean wasRemoved = optionSet.remove( value );			
				if( wasRemoved ) {
					// Once a square is down to one digit, that digit is eliminated from every
					// peer, which may shrink those peers and recurse further.
					if( optionSet.size() == 1 ) {
						/* 
						 * "single option" strategy. 
						 */
						int valueToEliminateFromPeers = optionSet.iterator().next();
						for( Square peer : square.getPeers() ) {
							eliminate( optionSets, peer, valueToEliminateFromPeers );
						}
					}
					// Checks every unit, not only those containing this square. When exactly one
					// square in a unit still allows the removed value, that square is assigned it.
					if( isPropagationDesired ) {
						/*
						 * "last remaining cell" strategy.
						 */
						for( Collection<Square> unit : Units.allUnits() ) {
							Square oneAndOnlyOneSquareInUnitWhichContainsValue = null;
							for( Square unitSquare : unit ) {
								if( optionSets.get( unitSquare ).contains( value ) ) {
									// A second square holding the value means the unit has no
									// unique place for it, so the candidate is cleared and the
									// scan of this unit ends.
									if( oneAndOnlyOneSquareInUnitWhichContainsValue != null ) {
										oneAndOnlyOneSquareInUnitWhichContainsValue = null;
										break;
									} else {
										oneAndOnlyOneSquareInUnitWhichContainsValue = unitSquare;
									}
								}
							}
							if( oneAndOnlyOneSquareInUnitWhichContainsValue != null ) {
								Set<Integer> os = optionSets.get( oneAndOnlyOneSquareInUnitWhichContainsValue );
								// A square already narrowed to one option needs no assignment;
								// assigning it again would eliminate nothing.
								if( os.size() > 1 ) {
									assign( optionSets, oneAndOnlyOneSquareInUnitWhichContainsValue, value );
								}
							}
						}
					}
				}
			}
		};
	}
	public static ConstraintPropagator createPeerOnlyConstraintPropagator() {
		return createConstraintPropagator( false );
	}
	public static ConstraintPropagator createPeerAndUnitConstraintPropagator() {
		return createConstraintPropagator( true );
	}

	private static void solveKernel( final MutableObject<ImmutableSudokuPuzzle> solution, final ImmutableSudokuPuzzle puzzle, final SquareSearchAlgorithm squareSearchAlgorithm ) throws InterruptedException, ExecutionException {
		// Once any branch has recorded a solution, remaining branches return without selecting or
		// forking.
		if( solution.getValue() == null ) {
			Square square = squareSearchAlgorithm.selectNextUnfilledSquare( puzzle );
			if( square != null ) {
				// Forks one task per candidate of the chosen square. With options {2,7} two tasks
				// run, each recursing on its own puzzle from createNext.
				V5.forasync( puzzle.getOptions(square), (option) -> {
					ImmutableSudokuPuzzle nextPuzzle = puzzle.createNext( square, option );
					solveKernel( solution, nextPuzzle, squareSearchAlgorithm );
				} );
			} else {
				solution.setValue( puzzle );
			}
		}
	}
	
	public static ImmutableSudokuPuzzle solve( final ImmutableSudokuPuzzle puzzle, final SquareSearchAlgorithm squareSearchAlgorithm ) throws InterruptedException, ExecutionException {
		// Shared by all forked tasks; stays null unless some branch reaches a puzzle with no
		// unfilled square.
		final MutableObject<ImmutableSudokuPuzzle> solution = new MutableObject<ImmutableSudokuPuzzle>( null );
		V5.finish( () -> {
			solveKernel( solution, puzzle, squareSearchAlgorithm );
		} );
		// finish has waited for every nested task, so this is either a stored puzzle or null.
		return solution.getValue();
	}
	public static ImmutableSudokuPuzzle createUnpropagatedPuzzle( String givens, SudokuSolutionApp app ) {
		// Stores one digit per square in row-major order, with 0 for an empty square.
		class InstructorUnpropagatedPuzzle implements ImmutableSudokuPuzzle {
			private final int[] values;
			public InstructorUnpropagatedPuzzle( String givens ) {
				this.values = new int[ 81 ];
				int index = 0;
				// Expects one character per square, 81 in all. A '.' becomes 0 and any other
				// character becomes c - '0'.
				for( char c : givens.toCharArray() ) {
					int value;
					if( c == '.' ) {
						value = 0;
					} else {
						value = c - '0';
					}
					this.values[ index ] = value;
					index++;
				}
			}
			private InstructorUnpropagatedPuzzle( InstructorUnpropagatedPuzzle other, Square square, int value ) {
				// The array is cloned so the parent puzzle keeps its values.
				this.values = other.values.clone();
				int row = square.getRow();
				int column = square.getColumn();
				// Row-major index, e.g. row 2, column 4 maps to 2 * 9 + 4 = 22.
				this.values[ row * 9 + column ] = value;
			}
			@Override
			public ImmutableSudokuPuzzle createNext( Square square, int value ) {
				ImmutableSudokuPuzzle result = new InstructorUnpropagatedPuzzle( this, square, value );
				// The app is notified of every created puzzle and may be null.
				if( app != null ) {
					app.handleCreateNextPuzzle( result );
				}
				return result;
			}
			@Override
			public SortedSet<Integer> getOptions( Square square ) {
				int value = getValue( square );
				SortedSet<Integer> options;
				// An empty square allows 1 to 9 minus its peers' values. Empty peers contribute 0,
				// which the set does not contain, so removing it has no effect.
				if( value == 0 ) {
					options = allOptions();
					for( Square peer : square.getPeers() ) {
						options.remove( getValue( peer ) );
					}
				} else {
					// A filled square reports only its own digit.
					options = singleOption( value );
				}
				return options;
			}
			public int getValue( Square square ) {
				int row = square.getRow();
				int column = square.getColumn();
				return this.values[ row * 9 + column ];
			}
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				for( int value : this.values ) {
					if( value != 0 ) {
						sb.append( value );
					} else {
						sb.append( '.' );
					}
				}
				return sb.toString();
			}
		}
		return new InstructorUnpropagatedPuzzle( givens );
	}
	public static ImmutableSudokuPuzzle createPuzzle( ConstraintPropagator constraintPropagator, String givens, SudokuSolutionApp app ) {
		if( constraintPropagator != null ) {
			class InstructorPropagatedPuzzle implements ImmutableSudokuPuzzle {
				private final ConstraintPropagator constraintPropagator;
				private final Map<Square, SortedSet<Integer>> optionSets;
				public InstructorPropagatedPuzzle( ConstraintPropagator constraintPropagator, String givens ) {
					this.constraintPropagator = constraintPropagator;
					// The top-level map is wrapped read-only, while its sets stay mutable.
					// createNextOptionSets works on a copy, so this puzzle's sets remain as built.
					this.optionSets = Collections.unmodifiableMap( constraintPropagator.createOptionSetsFromGivens( givens ) );
				}
				private InstructorPropagatedPuzzle( InstructorPropagatedPuzzle other, Square square, int value ) {
					this.constraintPropagator = other.constraintPropagator;
					// The propagator is carried over so every descendant narrows options the same
					// way.
					this.optionSets = this.constraintPropagator.createNextOptionSets( other.optionSets, square, value );
				}
				@Override
				public ImmutableSudokuPuzzle createNext( Square square, int value ) {
					ImmutableSudokuPuzzle result = new InstructorPropagatedPuzzle( this, square, value );
					if( app != null ) {
						app.handleCreateNextPuzzle( result );
					}
					return result;
				}
				public int getValue( Square square ) {
					final int value;
					SortedSet<Integer> optionSet = this.optionSets.get( square );
					// A square counts as determined only when exactly one option remains;
					// otherwise it reads as 0.
					if( optionSet.size() == 1 ){
						value = optionSet.first();
					} else {
						value = 0;
					}
					return value;
				}
				@Override
				public SortedSet<Integer> getOptions( Square square ) {
					return this.optionSets.get( square );
				}
				@Override
				public String toString() {
					StringBuilder sb = new StringBuilder();
					for( int row = 0; row < 9; row++ ) {
						for( int column = 0; column < 9; column++ ) {
							Square square = Square.valueOf( row, column );
							SortedSet<Integer> optionSet = this.optionSets.get( square );
							int size = optionSet.size();
							// A single option prints as its digit, an empty set prints 'X', and
							// anything else prints '.'.
							if( size == 1 ) {
								sb.append( optionSet.iterator().next() );
							} else if( size == 0 ) {
								sb.append( 'X' );
							} else {
								sb.append( '.' );
							}
						}
					}
					return sb.toString();
				}
			}
			return new InstructorPropagatedPuzzle( constraintPropagator, givens );
		} else {
			// Without a propagator the puzzle falls back to computing options from peer values.
			return createUnpropagatedPuzzle( givens, app );
		}
	}

	private static SortedSet<Integer> allOptions() {
		// Returns a fresh mutable set on each call, since callers remove digits from it.
		return new TreeSet<Integer>( Arrays.asList( 1, 2, 3, 4, 5, 6, 7, 8, 9 ) );
	}
	private static SortedSet<Integer> singleOption( int value ) {
		return new TreeSet<Integer>( Arrays.asList( value ) );
	}
	private static SortedSet<Integer> copyOf( Set<Integer> other ) {
		return new TreeSet<Integer>( other );
	}
	/**
	 * Copies each option set into a new EnumMap, so removals in the copy never reach the original
	 * sets.
	 */
	private static Map<Square, SortedSet<Integer>> deepCopyOf( Map<Square, SortedSet<Integer>> other ) {
		Map<Square, SortedSet<Integer>> result = new EnumMap<>(Square.class);
		for( Map.Entry<Square, SortedSet<Integer>> entry : other.entrySet() ) {
			result.put( entry.getKey(), copyOf( entry.getValue() ) );
		}
		return result;
	}
}
