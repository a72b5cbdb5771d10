package utils;

import java.io.PrintWriter;

/**
 * Static message sink writing to the console plus an optional log writer, which this class never
 * opens or closes. A null log_file_writer just skips the log.
 */
public class PutMessage {
/* Put message class
*/

        public static boolean 		debug_status = false ;
        public static PrintWriter 	log_file_writer = null ;

/**
*
* Method debug.
*
* @param obj          Object to put in message.
*/
	public static void debug(Object obj) {
    		if ( debug_status ) {
      			System.out.println(obj) ;
      			if ( log_file_writer != null )
      				log_file_writer.println(obj) ;
    		}
  	}	// method    debug() ;

/**
*
* Method debugOnly.
*
* Trace only in debug mode.
*
* @param obj    Object to put in message.
*/
	public static void debugOnly(Object obj) {
    		// Writes to the log only, never to the console, and only in debug mode.
    		if ( debug_status && (log_file_writer != null) ) {
      			log_file_writer.println(obj) ;
    		}
  	}	// method    debugOnly() ;

/**
*
* Method onlyInLog.
*
* Trace in the log file.
*
* @param obj    Object to put in message.
*/
	public static void onlyInLog(Object obj) {
      			if ( log_file_writer != null )
      				log_file_writer.println(obj) ;
  	}	// method    onlyInLog() ;

/**
*
* Method error.
*
* @param e          Exception whose stack trace is printed in debug mode.
* @param obj        Object to put in message.
*/
	public static void error(Exception e, Object obj) {
      			// Errors go to stderr and the log in every mode; the stack trace is added only in
      			// debug mode.
      			System.err.println(obj) ;
      			if ( log_file_writer != null )
      				log_file_writer.println(obj) ;
			if ( (e != null) && (debug_status == true) ) {
  				e.printStackTrace() ;
  	        	}
  	}	// method    error() ;

/**
*
* Method normal.
*
* @param obj   Object to put in message.
*/
	public static void normal(Object obj) {
      			// Without a log file, every call also prints a notice line to stdout.
      			System.out.println(obj) ;
      			if ( log_file_writer != null )
      				log_file_writer.println(obj) ;
      			else 
      				System.out.println("no log file to write!") ;
  	}	// method    normal() ;


}	// class    PutMessage
