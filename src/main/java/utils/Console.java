package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

/**
 *
 * Console is a static Java class that executes a system command, returns its output
 * and can display its logs on standard output or redirect its output to a file.
 *
 */
public class Console {
	/**
	 * These flags are static and outlive the call that set them. After run(cmd, true), every later
	 * run(cmd) also displays its logs until a call resets the flag.
	 */
	private static boolean 			msg_display = false ;  // display logs flag
	/**
	 * run(cmd, dir) joins output lines with no separator while this is false; run(cmd) hands the
	 * flag to the output StreamGobbler.
	 */
	private static boolean 			keep_return_character = false ;
	private static int 			status_display = -1 ; // < 0 if there is no display of the status
	public static Runtime 			my_run_time = Runtime.getRuntime() ;  // Runtime to execute system commands

/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd) throws IOException, ConsoleException {
      // No shell is involved: Runtime.exec splits cmd on whitespace, so quotes, pipes and
      // redirections reach the program as literal text.
      String the_result_string = new String() ;
      try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(cmd);
            // error and output streams must be read just after the Runtime.exec() statement
            // otherwise the process might get blocked at an I_O function
            // some systems have a limited capacity of I_O buffering; normally
            // if not read by the Java application
            // NB: it isn't guaranteed that errors and outputs will show at the same time
            // since there are two threads reading them

            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR", msg_display);
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT", msg_display, keep_return_character);

            // start the two threads
            errorGobbler.start();
            outputGobbler.start();

            // Waiting for the process and then joining the output reader ensures the whole stdout
            // is in the result. The error reader is not joined, and its text is not returned.
            int exitVal = proc.waitFor();
            outputGobbler.join();
	    	the_result_string = outputGobbler.getResult() ;
            // A non-zero exit status is only printed, never thrown, so callers receive whatever
            // the command wrote to stdout.
            if ( exitVal != 0) {
	    	    	System.out.println("ExitValue: " + exitVal);
            }
    	}	// try
    	catch (InterruptedException t) {
      		// An interrupt while waiting becomes a ConsoleException with UNKNOWN_EXCEPTION.
      		throw new ConsoleException(ConsoleException.UNKNOWN_EXCEPTION, t.toString()) ;
    	}
	return the_result_string ;
     } // method    run()



/**
 *
 * method RunRedirect.
 * Maybe we must call it a specialized run method ....
 *
 * @param  cmd     system command to execute.
 * @param  fos     stream the command output is written to; it is closed at the end.
 * @return exit status.
 * @exception IOException, ConsoleException
 */
    public static int RunRedirect(String cmd, FileOutputStream fos) throws IOException, ConsoleException {
      int exitVal = 0 ;
      try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(cmd);
            // error and output streams must be read just after the Runtime.exec() statement
            // otherwise the process might get blocked at an I_O function
            // some systems have a limited capacity of I_O buffering; normally
            // if not read by the Java application
            // NB: it isn't guaranteed that errors and outputs will show at the same time
            // since there are two threads reading them

            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
            // stdout goes to fos instead of being collected.
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT", fos);

            // start the two threads
            errorGobbler.start();
            outputGobbler.start();

            exitVal = proc.waitFor();
            outputGobbler.join();
	    	System.out.println("ExitValue: " + exitVal);
	    	fos.flush();
    	}	// try
    	catch (InterruptedException t) {
      		throw new ConsoleException(ConsoleException.UNKNOWN_EXCEPTION, t.toString()) ;
    	}
    	finally {
	    	// fos is closed in every case, including an interrupt, so the caller must not write to
	    	// it afterwards.
	    	fos.close();
    	}
	return exitVal ;
     } // method    RunRedirect



/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @param  dir     command directory.
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd, File dir) throws IOException, ConsoleException {
	String line ;
	String the_result_string = new String() ;
	// A null environment makes the child inherit this process's environment; dir becomes its
	// working directory.
	Process p = Runtime.getRuntime().exec(cmd, null, dir) ;
	// the error stream is read by its own thread, so that a full error pipe cannot block the command
	StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR", false, true) ;
	errorGobbler.start() ;
	BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream())) ;
	// Display result
	int i = 0 ;
	while ( (line = output.readLine()) != null ) {
	    if ( msg_display ) {
		PutMessage.normal(i + ":" + line) ;
	    }
	    // Lines are joined with no separator unless keep_return_character is set: "a" and "b" give
	    // "ab", or "a\nb\n" when it is set.
	    the_result_string += line ;
	    // Possibility to keep '\n' in return string or not
	    if ( keep_return_character == true ) {
	    	the_result_string += "\n" ;
	    }
	    i ++ ;
	    // This warning ends the command at once: the process is destroyed and the output read so
	    // far is dropped.
	    if ( line.indexOf("Warning: L6314W") != -1 ) {
	    	p.destroy() ;
	    	throw new ConsoleException(ConsoleException.CLEARMAKE_EXCEPTION, "Clearmake Warning: L6314W: ") ;
	    }
	}
	output.close() ;
	// Error Status
	try {
	    // stderr is examined only after stdout has ended and its reader thread has finished. An
	    // out-of-space message is therefore raised only after the command has run.
	    errorGobbler.join() ;
	} catch (InterruptedException e) {
	    throw new ConsoleException(ConsoleException.UNKNOWN_EXCEPTION, e.toString()) ;
	}
	BufferedReader error = new BufferedReader(new StringReader(errorGobbler.getResult())) ;
	while ( (line = error.readLine()) != null ) {
	    if ( msg_display ) {
		PutMessage.normal("SCGNG Console Error : " + line) ;
	    }
	    if ( line.indexOf("No space left on device") != -1 ) {
		p.destroy() ;
		throw new ConsoleException(ConsoleException.UNKNOWN_EXCEPTION, "No space left on device") ;
	    }
	}	// while
	error.close() ;
	return the_result_string ;
    } // method run()



/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @param is_msg_display
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd, boolean is_msg_display) throws IOException, ConsoleException {
	// The flag stays set for later calls.
	msg_display = is_msg_display ;
	return run(cmd) ;
    }  // method    run(String cmd, boolean is_msg_display)



/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @param  dir     command directory.
 * @param is_msg_display
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd, File dir, boolean is_msg_display) throws IOException, ConsoleException {
	msg_display = is_msg_display ;
	return run(cmd, dir) ;
    }  // method    run(String cmd, File dir, boolean is_msg_display)



/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @param is_msg_display
 * @param is_return_character
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd, boolean is_msg_display, boolean is_return_character) throws IOException, ConsoleException {
	msg_display = is_msg_display ;
	// Both flags stay set for later calls that do not pass them.
	keep_return_character = is_return_character ;
	return run(cmd) ;
    }  // method    run(String cmd, boolean is_msg_display, boolean is_return_character)



/**
 *
 * method run.
 *
 * @param  cmd     system command to execute.
 * @param status
 * @return result of the command in a String.
 * @exception IOException, ConsoleException
 */
    public static String run(String cmd, int status) throws IOException, ConsoleException {
	status_display = status ;
	return run(cmd) ;
     } // method    run(String cmd, int status)
}	// end class Console
