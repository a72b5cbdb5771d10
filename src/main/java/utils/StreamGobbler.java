package utils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * StreamGobbler is a thread that reads one stream of a started process
 * line by line until it ends, displays it, keeps it or writes it to a file.
 *
 */
public class StreamGobbler extends Thread {
	private InputStream 		is ;
	private String 			type ;
	private boolean 		msg_display = true ;  // display logs flag
	private boolean 		keep_return_character = false ;
	private FileOutputStream 	fos = null ;  // stream the lines are written to
	/**
	 * StringBuffer is synchronized, so getResult may be called from another thread while run still
	 * appends.
	 */
	private StringBuffer 		the_result = new StringBuffer() ;

/**
 *
 * Constructor: each line read is displayed.
 *
 * @param  is      stream to read.
 * @param  type    label put before each displayed line.
 */
    public StreamGobbler(InputStream is, String type) {
	this.is = is ;
	this.type = type ;
    }  // method    StreamGobbler(InputStream is, String type)

/**
 *
 * Constructor.
 *
 * @param  is      stream to read.
 * @param  type    label put before each displayed line.
 * @param is_msg_display    each line read is displayed only when it is set.
 */
    public StreamGobbler(InputStream is, String type, boolean is_msg_display) {
	this(is, type) ;
	msg_display = is_msg_display ;
    }  // method    StreamGobbler(InputStream is, String type, boolean is_msg_display)

/**
 *
 * Constructor.
 *
 * @param  is      stream to read.
 * @param  type    label put before each displayed line.
 * @param is_msg_display    each line read is displayed only when it is set.
 * @param is_return_character    a '\n' is kept after each line of the result only when it is set.
 */
    public StreamGobbler(InputStream is, String type, boolean is_msg_display, boolean is_return_character) {
	this(is, type, is_msg_display) ;
	keep_return_character = is_return_character ;
    }  // method    StreamGobbler(InputStream is, String type, boolean is_msg_display, boolean is_return_character)

/**
 *
 * Constructor: each line read is written to a file.
 *
 * @param  is      stream to read.
 * @param  type    label put before each displayed line.
 * @param  fos     stream each line is written to.
 */
    public StreamGobbler(InputStream is, String type, FileOutputStream fos) {
	// Writing to a file turns display off; the caller owns fos and closes it, since run never
	// does.
	this(is, type, false) ;
	this.fos = fos ;
    }  // method    StreamGobbler(InputStream is, String type, FileOutputStream fos)

/**
 *
 * method run reads the stream until it ends.
 *
 */
    public void run() {
	try {
	    // No charset is given, so bytes are decoded with the platform default.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is)) ;
	    String line ;
	    while ( (line = reader.readLine()) != null ) {
		if ( msg_display ) {
		    PutMessage.normal(type + ">" + line) ;
		}
		if ( fos != null ) {
		    // The file always gets "\n" after each line, whatever keep_return_character says.
		    fos.write((line + "\n").getBytes()) ;
		}
		// readLine drops the line ending, so without keep_return_character the input "a\nb\n"
		// gives "ab".
		the_result.append(line) ;
		// Possibility to keep '\n' in return string or not
		if ( keep_return_character ) {
		    the_result.append("\n") ;
		}
	    }
	    // Closing the reader also closes is.
	    reader.close() ;
	}
	catch (IOException ioe) {
	    // On a read error, the lines appended so far stay in the result.
	    ioe.printStackTrace() ;
	}
    }  // method    run()

/**
 *
 * method getResult.
 *
 * @return the lines read.
 */
    public String getResult() {
	// Complete only once the thread has ended, for example after join.
	return the_result.toString() ;
    }  // method    getResult()
}	// end class StreamGobbler
