/*
 * Carries a numeric code naming the failed cleartool operation with the raw message, and
 * getMessage puts the code's label in front of that text. The Cleartool wrappers catch one of
 * these and throw a new one with their own code and the caught exception's full getMessage() text,
 * so each level of wrapping adds its label again. For example, isco throws CHECKOUT_EXCEPTION with
 * "Error: file has been checked out already ..." and co rethrows it as CHECKOUT_EXCEPTION, giving
 * "CHECKOUT_EXCEPTION: CHECKOUT_EXCEPTION: Error: file has been checked out already ...".
 */
package utils;

public class CleartoolException extends Exception {

    /**
     * Returned by getCode; isElement, getView, desc and getElementGroup in Cleartool log it when
     * they catch the exception without rethrowing.
     */
    protected int 	code ;
    /**
     * Kept apart from the text passed to super so getMessage can append the unprefixed text after
     * the label; since getMessage is overridden, this field is how the class reaches the raw text.
     */
    protected String 	message ;

    /**
     * Each constant from 0 to 17 has a matching case in getMessage that picks its label; Cleartool
     * passes one of them when it builds a new exception.
     */
    public static final int 	UNKNOWN_EXCEPTION 	= 0 ;
    public static final int 	CHECKIN_EXCEPTION 	= 1 ;
    public static final int 	CHECKOUT_EXCEPTION 	= 2 ;
    public static final int 	UNCHECKOUT_EXCEPTION 	= 3 ;
    public static final int 	MAKELABELTYPE_EXCEPTION = 4 ;
    public static final int 	MAKELABEL_EXCEPTION 	= 5 ;
    public static final int 	MAKEELEM_EXCEPTION 	= 6 ;
    public static final int 	MAKEDIR_EXCEPTION 	= 7 ;
    public static final int 	MAKELINK_EXCEPTION 	= 8 ;
    public static final int 	FIND_EXCEPTION 		= 9 ;
    public static final int 	REMOVELEM_EXCEPTION 	= 10 ;
    public static final int 	RECHECKOUT_EXCEPTION 	= 11 ;
    public static final int 	CATCS_EXCEPTION 	= 12 ;
    public static final int 	SETCS_EXCEPTION 	= 13 ;
    public static final int 	LS_EXCEPTION 		= 14 ;
    public static final int 	LSTYPE_EXCEPTION 	= 15 ;
    public static final int 	DESC_EXCEPTION 		= 16 ;
    public static final int 	VIEW_EXCEPTION 		= 17 ;

    /**
     * The code is not checked against the constants; a value outside 0 to 17 is stored as given
     * and later gets no label.
     */
    public CleartoolException(int code, String message) {
        super(message) ;
        this.message = message ;
        this.code = code ;
    }      // method    CleartoolException

    public int getCode() {
        return code ;
    }		// method    getCode

    /**
     * Throwable's toString and getLocalizedMessage go through getMessage, so printed stack traces
     * and logged exceptions also show the labelled text.
     */
    public String getMessage() {
      	String additional_message = new String() ;
        switch (code) {
            case CleartoolException.UNKNOWN_EXCEPTION :
                                    	additional_message = "UNKNOWN_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.CHECKIN_EXCEPTION :
					additional_message = "CHECKIN_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.CHECKOUT_EXCEPTION :
                                    	additional_message = "CHECKOUT_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.UNCHECKOUT_EXCEPTION :
                                    	additional_message = "UNCHECKOUT_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.MAKELABELTYPE_EXCEPTION :
                                    	additional_message = "MAKELABELTYPE_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.MAKELABEL_EXCEPTION :
                                    	additional_message = "MAKELABEL_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.MAKEELEM_EXCEPTION :
                                    	additional_message = "MAKEELEM_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.MAKEDIR_EXCEPTION :
                                    	additional_message = "MAKEDIR_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.MAKELINK_EXCEPTION :
                                    	additional_message = "MAKELINK_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.FIND_EXCEPTION :
                                    	additional_message = "FIND_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.REMOVELEM_EXCEPTION :
                                    	additional_message = "REMOVELEM_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.RECHECKOUT_EXCEPTION :
                                    	additional_message = "RECHECKOUT_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.CATCS_EXCEPTION :
                                    	additional_message = "CATCS_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.SETCS_EXCEPTION :
                                    	additional_message = "SETCS_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.LS_EXCEPTION :
                                    	additional_message = "LS_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.LSTYPE_EXCEPTION :
                                    	additional_message = "LSTYPE_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.DESC_EXCEPTION :
                                    	additional_message = "DESC_EXCEPTION: " ;
                                    	break ;
            case CleartoolException.VIEW_EXCEPTION :
                                    	additional_message = "VIEW_EXCEPTION: " ;
                                    	break ;
            // An unmatched code leaves the label empty, so the raw message is returned unchanged,
            // e.g. code 42 with message "x" yields "x".
            default    	:
                                    	break ;
        }	// switch
        // A null message yields the label followed by "null", since string concatenation renders
        // null that way.
        return additional_message + message ;  // Return the actual message
    }		// method    getMessage
}		// Exception    CleartoolException
