/*
 * Reports a failed console command with a code chosen by Console.run: UNKNOWN_EXCEPTION for an
 * interrupted wait or a "No space left on device" error line, CLEARMAKE_EXCEPTION when an output
 * line contains the L6314W warning.
 */
package utils;

public class ConsoleException extends Exception {

    protected int 	code ;
    protected String 	message ;

    public static final int 	UNKNOWN_EXCEPTION 	= 0 ;
    public static final int 	CLEARMAKE_EXCEPTION 	= 1 ;


    public ConsoleException(int code, String message) {
        super(message) ;
        this.message = message ;
        this.code = code ;
    }      // method    ConsoleException

    public int getCode() {
        return code ;
    }		// method    getCode

    /**
     * Cleartool.run passes this labelled text to PutMessage.error and then returns null rather
     * than rethrowing.
     */
    public String getMessage() {
      	String additional_message = new String() ;
        switch (code) {
            case ConsoleException.UNKNOWN_EXCEPTION :
                                    	additional_message = "UNKNOWN_EXCEPTION: " ;
                                    	break ;
            case ConsoleException.CLEARMAKE_EXCEPTION :
                                    	additional_message = "CLEARMAKE_EXCEPTION: " ;
                                    	break ;
            default    	:
                                    	break ;
        }	// switch
        return additional_message + message ;  // Return the actual message
    }		// method    getMessage
}		// Exception    ConsoleException
