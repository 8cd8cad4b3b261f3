/*
 * Shows a queen-placement search on an 8x8 board one step at a time, in a Swing text area. main
 * opens the window on the event thread and waits for it. It then counts solutions on a mutable
 * board that reports each check and placement back through the two handle methods. Each report
 * redraws the grid and parks the search thread briefly. The close listener sets isCanceled, which
 * cancelIfAppropriate turns into a CancellationException for its caller, and main catches that
 * exception. Until open has finished, textArea is null, so reports draw nothing and do not pause.
 */
package nqueens.viz.solution;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import nqueens.instructor.InstructorNQueensTestUtils;

/**
 * Draws the 8x8 board as text while the search runs: Q for a placed queen, and for a candidate o
 * when it is safe, x when it is threatened. Closing the window cancels the search.
 */
public class NQueensVizApp {
  private static final int BOARD_SIZE = 8;
  /**
   * Pause after each drawn step: 300_000 ns is 0.3 ms.
   */
  private static final long PAUSE_NANOS = 300_000;

  /**
   * Volatile because the close listener writes it on the event thread and the search thread reads
   * it.
   */
  private volatile boolean isCanceled;
  /**
   * Written on the event thread at the end of open and read on the search thread; volatile makes
   * the finished area visible there.
   */
  private volatile JTextArea textArea;

  public void cancelIfAppropriate() {
    if( this.isCanceled ) {
      throw new CancellationException();
    }
  }

  public void handleIsCandidateThreatFree( boolean result, int row, int candidateColumn, int[] locations ) {
    // Example: result true for row 1, column 2 puts o at that spot and ends the text with "row 1,
    // column 2: safe".
    show( draw( row, candidateColumn, result ? 'o' : 'x', locations ) + "row " + row + ", column " + candidateColumn + ( result ? ": safe" : ": threatened" ) );
  }

  public void handleSetColumnOfQueenInRow( int row, int column, int[] locations ) {
    show( draw( row, column, 'Q', locations ) + "queen placed at row " + row + ", column " + column );
  }

  /**
   * Only the rows above row are read from locations: the mutable board still holds stale columns
   * below it.
   */
  private static String draw( int row, int column, char mark, int[] locations ) {
    StringBuilder sb = new StringBuilder();
    for( int r = 0; r < BOARD_SIZE; r++ ) {
      for( int c = 0; c < BOARD_SIZE; c++ ) {
        if( r < row && locations[ r ] == c ) {
          sb.append( 'Q' );
        } else if( r == row && c == column ) {
          sb.append( mark );
        } else {
          sb.append( '.' );
        }
        sb.append( ' ' );
      }
      sb.append( '\n' );
    }
    return sb.toString();
  }

  private void show( String text ) {
    // Reads the volatile field once, so the null check and the lambda below use the same area.
    JTextArea area = this.textArea;
    if( area != null ) {
      // setText is queued on the event thread, where Swing components are meant to be changed;
      // text is a new string on each call, so queued updates never share state.
      SwingUtilities.invokeLater( () -> area.setText( text ) );
      // Parks the calling search thread, not the event thread, so each step stays on screen long
      // enough to see; this happens only once a window exists.
      LockSupport.parkNanos( PAUSE_NANOS );
    }
  }

  private void open() throws InterruptedException, InvocationTargetException {
    SwingUtilities.invokeAndWait( () -> {
      // 10 rows fit the 8 board lines and the status text; each board line is 16 characters ("Q "
      // eight times), and 2 * 8 + 20 gives 36 columns.
      JTextArea area = new JTextArea( BOARD_SIZE + 2, 2 * BOARD_SIZE + 20 );
      area.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 20 ) );
      area.setEditable( false );
      JFrame frame = new JFrame( "N-Queens" );
      // Closing disposes the frame instead of exiting the program; the search learns of the close
      // only through the flag that the listener sets.
      frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      frame.addWindowListener( new WindowAdapter() {
        @Override
        public void windowClosing( WindowEvent e ) {
          isCanceled = true;
        }
      } );
      frame.add( area );
      frame.pack();
      frame.setVisible( true );
      // Assigned last, after the frame is visible, so show never writes to an area that is not yet
      // on screen.
      this.textArea = area;
    } );
  }

  public static void main( String[] args ) throws InterruptedException, InvocationTargetException {
    NQueensVizApp app = new NQueensVizApp();
    app.open();
    try {
      // Blocks the main thread until the count finishes, or until the close flag turns into a
      // CancellationException.
      int count = InstructorNQueensTestUtils.countSolutions( InstructorNQueensTestUtils.createVizMutableQueenLocations( app ) );
      JTextArea area = app.textArea;
      // app.textArea is set here, because invokeAndWait in open returned only after the event
      // thread had assigned it.
      SwingUtilities.invokeLater( () -> area.setText( count + " solutions" ) );
    } catch( CancellationException e ) {
      System.out.println( "canceled" );
    }
  }
}
