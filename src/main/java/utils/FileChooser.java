package utils;

import java.io.File;
import java.io.FileFilter;

/**
 *
 * FileChooser is an Implementation of FileFilter.
 *
 */

public class FileChooser implements FileFilter {

    /**
     * Matching modes: BY_EXTENSION tests the end of the file name, BY_NAME the whole name, and
     * BY_SUFFIX its start.
     */
    public static final int 	BY_EXTENSION = 0 ;
    public static final int 	BY_NAME = 1 ;
    public static final int 	BY_SUFFIX = 2 ;

    private int type ;
    private String param ;
    private String[] param_list ;

/**
 *
 * Empty constructor
 *
 */
    public FileChooser() {
    	// type -1 matches no case in accept(), so a chooser built this way accepts every file.
    	type = -1 ;
    	param = new String() ;
    	param_list = null ;
    }       // method    FileChooser()

/**
 *
 * Constructor with two parameters
 *
 * @param new_type         new search type BY_EXTENSION BY_NAME or BY_SUFFIX
 * @param new_param        the substring used by the search type given
 *                         in parameter new_type
 */
    public FileChooser(int new_type, String new_param) {
    	type = new_type ;
    	param = new_param ;
    	param_list = null ;
    }       // method    FileChooser(int new_type, String new_param)

/**
 *
 * Constructor with two parameters
 *
 * @param new_type          new search type BY_EXTENSION BY_NAME or BY_SUFFIX
 * @param new_param_list    an array of string used by the search type given
 *                          in parameter new_type
 */
    public FileChooser(int new_type, String[] new_param_list) {
    	type = new_type ;
    	param_list = new_param_list ;
    	// A null param is what tells accept() to use the list.
    	param = null ;
    }       // method    FileChooser(int new_type, String[] new_param_list)

/**
 *
 *  choose() method.
 *
 *  choose a list of files which corresponds to the search
 *  requirement are given in description of the constructor.
 *
 * @param file_list      a list of files.
 * @return Returns a list of files included in the given list
 *         which matches the search requirements.
 */
    public File[] choose(File[] file_list) {
      	int j = 0 ;
     	// Sized for the worst case, then cut to the number of matches.
     	File[] result = new File[file_list.length] ;		// results list
	for (int i = 0 ; i < file_list.length ; i++) {
            if ( accept(file_list[i]) ) {
              	result[j] = file_list[i] ;
              	j ++ ;
      	    }
	}        // for i
	result = java.util.Arrays.copyOf(result, j) ;
      	// No match yields null rather than an empty array, so callers must check for null.
      	if (result.length == 0) {
       	   result = null ;
        }
        return result ;
    } 		// method        choose()

/**
 *
 *  accept() method.
 *
 *  accept a file if it matches the search requirements are
 *   given in description of the constructor.
 *
 * @param file      a file.
 * @return Returns true if the file matches the search requirements;
 *         otherwise, returns false
 */
    public boolean accept(File file) {
        // Starts true, so an unrecognised type accepts the file.
        boolean result = true ;
        // Only the last path component is tested: for "/src/x.c" the test sees "x.c".
        String file_name = file.getName() ;

        if (param == null) {
        	switch (type) {
          	case BY_EXTENSION:
          	        result = false ;
			// Any one matching entry is enough, and the list must not be null here.
			for (int i = 0 ; i < param_list.length ; i ++) {
			    String parameter = param_list[i] ;
      	          	    if (file_name.endsWith(parameter)) {
		        	i = param_list.length ;  // to stop doing search
		                result = true ;
		            }
			}
			break ;

		case BY_NAME:
	                result = false ;
			for (int i = 0 ; i < param_list.length ; i ++) {
			    String parameter = param_list[i] ;
      	          	    if (file_name.equals(parameter)) {
		        	i = param_list.length ;  // to stop doing search
		                result = true ;
		            }
			}
			break ;

	    	case BY_SUFFIX:
	                result = false ;
			for (int i = 0 ; i < param_list.length ; i ++) {
			    String parameter = param_list[i] ;
      	          	    if (file_name.startsWith(parameter)) {
		        	i = param_list.length ;  // to stop doing search
		                result = true ;
		            }
			}
			break ;
		}
        }
        else {
        	switch (type) {
          	case BY_EXTENSION:
          	        if (file_name.endsWith(param)) {
	        	    	result = true ;
			}
			else {
                	    	result = false ;
			}
			break ;

			case BY_NAME:
                		if (file_name.equals(param)) {
	                	    result = true ;
                		}
                		else {
                    		    result = false ;
                		}
                		break ;

	    	case BY_SUFFIX:
                		if (file_name.startsWith(param)) {
	                	    result = true ;
                		}
	                	else {
        	            	    result = false ;
                		}
                		break ;
	    	}
      	}
        return result ;
    }    // method    accept()
}		// public    FileChooser
