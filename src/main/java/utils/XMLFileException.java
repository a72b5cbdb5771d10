/*
 * A checked exception for XML handling that carries one of the integer codes declared below.
 * getMessage puts the matching constant name in front of the stored text. Codes cover XPath, SAX,
 * transformer and parser-configuration failures as well as missing, miscounted or badly formatted
 * nodes.
 */
package utils;

public class XMLFileException extends Exception {

	/**instance data**/
	protected int code;
	/**
	 * The raw text is kept apart from the superclass copy so getMessage can rebuild it with the
	 * prefix.
	 */
	protected String message;
	
	/**static data**/
	public final static int UNKNOWN_EXCEPTION				=   0;
	/**
	 * Each value here needs a matching case in getMessage, or its messages lose the name prefix.
	 */
	public final static int XPATH_EXCEPTION					=   1;
	public final static int NODE_MISSING_EXCEPTION			=   2;
	public final static int NODE_NUMBER_EXCEPTION			=   3;
	public final static int TRANSFORMER_EXCEPTION			=   4;
	public final static int SAX_EXCEPTION					=   5;
	public final static int PARSER_CONFIGURATION_EXCEPTION	=   6;
	public final static int NODE_FORMAT_EXCEPTION			=   7;
	
	/**
	 * XMLFileException constructor
	 * @param code exception code
	 * @param message exception additional message
	 */
	public XMLFileException(int code, String message) {
		// The superclass gets the unprefixed text, but getMessage is overridden, so callers still
		// see the prefix.
		super(message);
		this.message = message;
		this.code    = code;
	}

	/**
	 * Get exception code
	 * @return exception code
	 */
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Get exception message
	 * @return exception code name + message 
	 */
	public String getMessage() {
		// For example, code 1 with the text "bad path" gives "XPATH_EXCEPTION: bad path".
		String additional_message = new String();
			
			switch(this.code) {
				case XMLFileException.UNKNOWN_EXCEPTION:
					additional_message = "UNKNOWN_EXCEPTION: ";
					break;
				case XMLFileException.XPATH_EXCEPTION:
					additional_message = "XPATH_EXCEPTION: ";
					break;
				case XMLFileException.NODE_MISSING_EXCEPTION:
					additional_message = "NODE_MISSING_EXCEPTION: ";
					break;
				case XMLFileException.NODE_NUMBER_EXCEPTION:
					additional_message = "NODE_NUMBER_EXCEPTION: ";
					break;
				case XMLFileException.TRANSFORMER_EXCEPTION:
					additional_message = "TRANSFORMER_EXCEPTION: ";	
					break;
				case XMLFileException.SAX_EXCEPTION:
					additional_message = "SAX_EXCEPTION: ";	
					break;
				case XMLFileException.PARSER_CONFIGURATION_EXCEPTION:
					additional_message = "PARSER_CONFIGURATION_EXCEPTION: ";	
					break;
				case XMLFileException.NODE_FORMAT_EXCEPTION:
					additional_message = "NODE_FORMAT_EXCEPTION: ";	
					break;	
				// Code 0 gets the UNKNOWN_EXCEPTION prefix, but a code outside 0 to 7 gets no
				// prefix at all.
				default:
					break;
				}
				
			return additional_message + message;
		}	
}
