package sudoku.viz.solution;

import static sudoku.instructor.InstructorSudokuTestUtils.createFewestOptionsFirstSearch;
import static sudoku.instructor.InstructorSudokuTestUtils.createPeerAndUnitConstraintPropagator;
import static sudoku.instructor.InstructorSudokuTestUtils.createPuzzle;
import static sudoku.instructor.InstructorSudokuTestUtils.solve;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import sudoku.core.ImmutableSudokuPuzzle;
import sudoku.core.Square;
import sudoku.core.SudokuPuzzle;

/**
 * Shows, as a text grid, each puzzle that the search creates, then the solution or that there is
 * none. The window opens only in main; until then the app shows nothing and does not pause.
 * Closing the window ends the program, even during the search.
 */
public class SudokuSolutionApp {
	private static final long PAUSE_NANOS = 10_000_000;

	private volatile JTextArea textArea;

	/**
	 * Called from many threads at once, once for each puzzle that the search creates.
	 */
	public void handleCreateNextPuzzle( ImmutableSudokuPuzzle puzzle ) {
		JTextArea area = this.textArea;
		if( area != null ) {
			String text = draw( puzzle ) + "searching";
			SwingUtilities.invokeLater( () -> area.setText( text ) );
			LockSupport.parkNanos( PAUSE_NANOS );
		}
	}

	private static String draw( SudokuPuzzle puzzle ) {
		StringBuilder sb = new StringBuilder();
		for( Square square : Square.values() ) {
			int value = puzzle.getValue( square );
			sb.append( value != 0 ? (char)( '0' + value ) : '.' );
			sb.append( square.getColumn() == 8 ? "\n" : square.getColumn() % 3 == 2 ? " | " : " " );
			if( square.getColumn() == 8 && square.getRow() % 3 == 2 && square.getRow() < 8 ) {
				sb.append( "------+-------+------\n" );
			}
		}
		return sb.toString();
	}

	private JTextArea open( String text ) throws InterruptedException, InvocationTargetException {
		SwingUtilities.invokeAndWait( () -> {
			JTextArea area = new JTextArea( text, 12, 21 );
			area.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 20 ) );
			area.setEditable( false );
			JFrame frame = new JFrame( "Sudoku" );
			// Exit rather than dispose: exec:java would otherwise wait long for the pool's idle threads.
			frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
			frame.add( area );
			frame.pack();
			frame.setVisible( true );
			this.textArea = area;
		} );
		return this.textArea;
	}

	public static void main( String[] args ) throws InterruptedException, ExecutionException, InvocationTargetException {
		String givens = args.length == 1 ? args[ 0 ] : "";
		if( !givens.matches( "[0-9.]{81}" ) ) {
			System.err.println( "givens must be 81 characters, row by row: 1 to 9, or . or 0 for a blank" );
			System.exit( 1 );
		}
		SudokuSolutionApp app = new SudokuSolutionApp();
		ImmutableSudokuPuzzle puzzle;
		try {
			puzzle = createPuzzle( createPeerAndUnitConstraintPropagator(), givens, app );
		} catch( IllegalArgumentException e ) {
			System.err.println( "givens contradict themselves" );
			System.exit( 1 );
			return;
		}
		JTextArea area = app.open( draw( puzzle ) + "searching" );
		ImmutableSudokuPuzzle solution = solve( puzzle, createFewestOptionsFirstSearch() );
		String text = solution != null ? draw( solution ) + "solved" : draw( puzzle ) + "no solution";
		SwingUtilities.invokeLater( () -> area.setText( text ) );
	}
}
