/*
 * Parses, compares, increments and validates version strings of the form "functional.incremental",
 * optionally followed by an underscore suffix such as "int". It also handles composite static data
 * versions such as "abc_3.4_v5.6", which pair an official version with a static one. detailVersion
 * is the common splitter, and the numeric comparison methods left-pad one-character indexes with
 * "0" so that String.compareTo orders two-digit indexes numerically. Version lists are read from
 * XML files through XMLFileOperation or from a semicolon-separated message log, then passed to the
 * max, check and new-version methods. A parallel ABS family treats each index as a single
 * character ranked by its position in "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ". The class has no
 * fields, so every method is static and keeps no state between calls.
 */
package utils;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Contains the operations on versions.
 */



public class VersionOperation{
    
    /**
     * 
     * @param version - version number, such as "23.sk" or "25" 
     * @return - a version list which contains functional index, incremental index and the suffix after '_'
     */
    
    public static String []  detailVersion (String version){
	// Slots are fixed: [0] is the functional index, [1] the incremental index and [2] the suffix,
	// with null in unused slots. For example, "23.5_int" gives {"23","5","int"} and "25" gives
	// {"25",null,null}.
	String detailed_version []=new String[3];	
	String functional_index;
	String incremental_version;
	String [] splited_incremental_version;	
	// Only the first point splits, so "1.2.3" gives functional "1" and the incremental part "2.3".
	int point_position_in_version=version.indexOf('.');
	
	if(point_position_in_version!=-1){
	    functional_index=version.substring(0, point_position_in_version);     //the functional_index is before the point
	    incremental_version=version.substring(point_position_in_version+1, version.length());         //the part after the point
	    splited_incremental_version = incremental_version.split("_");
	    detailed_version[0]=functional_index;
	    detailed_version[1]=splited_incremental_version[0];
	    // A suffix is kept only when exactly one underscore follows the point. "5_a_b" splits into
	    // three parts and "5_" into one, because String.split drops the trailing empty part, so
	    // both leave the suffix null.
	    if(splited_incremental_version.length==2)
		detailed_version[2]=splited_incremental_version[1];
	    else
		detailed_version[2]=null;	    
	}
	else{
	    // Without a point, the whole text becomes the functional index, including any "_int"
	    // suffix: "25_int" gives {"25_int",null,null}. This is why callers strip "_int" before
	    // calling here.
	    detailed_version[0]=version;
	    detailed_version[1]=null;
	    detailed_version[2]=null;
	    }
	return detailed_version;
    }
    
    /**
     * Splits a static data version on underscores and keeps the last two parts: the official
     * version and the "v"-prefixed static version. It returns {official functional, official
     * incremental, static functional, static incremental}, so "abc_3.4_v5.6" splits to
     * ["abc","3.4","v5.6"] and yields {"3","4","5","6"}. At least two parts are needed, or the
     * index nb-2 is negative and an ArrayIndexOutOfBoundsException is thrown. A trailing "_int"
     * would become the last part, so callers remove it first.
     */
    public static String []  detailStaticDataVersion (String version){
	String detailed_version []=new String[4];	
	String [] splited_version = version.split("_");
	int nb_splited_version = splited_version.length;	
	
	String official_static_version=splited_version[nb_splited_version-2];
	String static_version=splited_version[nb_splited_version-1];
	
	// The first character is dropped whatever it is.
	static_version=static_version.substring(1); //get rid of 'v'
	String [] official_static_detailed_version = detailVersion(official_static_version);
	String [] static_detailed_version = detailVersion(static_version);
	
	detailed_version[0]=official_static_detailed_version[0];
	detailed_version[1]=official_static_detailed_version[1];
	detailed_version[2]=static_detailed_version[0];
	detailed_version[3]=static_detailed_version[1];
	return detailed_version;
    }
    
    
    /**
     * 
     * @param - old version, such as "23.sk"
     * @return - a new version number
     * @throws VersionException
     */

    public static String  increaseVersion (String version) throws VersionException {
	// Requires a point: without one, indexOf returns -1 and substring(0, -1) throws
	// StringIndexOutOfBoundsException. Both parts are parsed with Integer.parseInt, so text that
	// is not a digit string throws NumberFormatException.
	int point_position_in_version=version.indexOf('.');
	String functional_index=version.substring(0, point_position_in_version);
	String incremental_index=version.substring(point_position_in_version+1, version.length());
	
	int functional_index_value = Integer.parseInt(functional_index);
	int incremental_index_value= Integer.parseInt(incremental_index);

	// 99 is the ceiling. "4.98" becomes "4.99", while "4.99" raises VersionException instead of
	// rolling over into the functional index.
	if(incremental_index_value==99) 
	    throw new VersionException(VersionException.INCREMENTAL_INDEX_EXCEPTION, "Incremental index reaches its limit");
	incremental_index_value++;
	// Rebuilding both parts from parsed ints drops leading zeros, so "07.03" becomes "7.4".
	functional_index=Integer.toString(functional_index_value);
	incremental_index=Integer.toString(incremental_index_value);
	
	return functional_index+'.'+incremental_index;
	}
    
    
    /**
     * 
     * @param - old version, such as "23.sk" where sk is in {0-9A-Z}
     * @return - a new version number, where the incremental index is increased
     * @throws VersionException
     */

    public static String  increaseABSVersion (String version) throws VersionException {
	// The incremental index is one character, ranked by its position in this alphabet, and
	// incrementing moves to the next character. So "3.A" (position 10) becomes "3.B" (position
	// 11), and "3.9" becomes "3.A". The functional index text is returned as given.
	String possible_version=new String("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	int point_position_in_version=version.indexOf('.');
	String functional_index=version.substring(0, point_position_in_version);
	String incremental_index=version.substring(point_position_in_version+1, version.length());
	int functional_index_value;
	int incremental_index_value;
	
	
	functional_index_value=possible_version.indexOf(functional_index);
	incremental_index_value=possible_version.indexOf(incremental_index);
	
	
	// "Z" is the last position, so "3.Z" raises VersionException rather than running past the end
	// of the alphabet.
	if(incremental_index_value==possible_version.indexOf("Z")) 
	    throw new VersionException(VersionException.INCREMENTAL_INDEX_EXCEPTION, "Incremental index reaches its limit");
	incremental_index_value++;
	incremental_index = possible_version.substring(incremental_index_value, incremental_index_value+1);
	
	return functional_index+'.'+incremental_index;
	}
    
    /**
     * 
     * @param - xml_file_name: name of the xml file that contains the versions
     * @param - branch_name: the xml node name of the branch
     * @param - version_type: the xml node name of the version entries
     * @param - name: the custo name to match
     * @param - prefix: the custo name prefix to match
     * @return - a vector with all the versions for the given name and prefix
     * @throws FileNotFoundException 
     * @throws XMLFileException
     * @throws IOException
     */
    
    public static Vector getAllVersions (String xml_file_name, String branch_name, String version_type, String name, String prefix) throws FileNotFoundException, XMLFileException, IOException{
	// Walks every version_type element under the branch node and keeps those whose first
	// CUSTO_NAME and CUSTO_NAME_PREFIX texts both equal the arguments exactly, case included. It
	// returns "functional.incremental" strings in document order; duplicates are kept, and no
	// match gives an empty Vector.
	Vector version_list = new Vector();
	NodeList version_type_node_list;
	NodeList custo_name_index_node_list;
	NodeList custo_prefix_node_list;	
	NodeList functional_index_node_list;
	NodeList incremental_index_node_list;	
	
	Node branch_node = XMLFileOperation.getSingleNodeFromXMLFile(branch_name, xml_file_name);
	version_type_node_list = XMLFileOperation.getNodeListFromNode(version_type, branch_node);
	for(int i=0; i<version_type_node_list.getLength(); i++){
	    Node version_type_node=version_type_node_list.item(i);	    
	    // The cast assumes every node in the list is an Element; any other node type throws
	    // ClassCastException.
	    Element version_type_element = (Element) version_type_node;
	    custo_prefix_node_list = version_type_element.getElementsByTagName("CUSTO_NAME_PREFIX");  
	    custo_name_index_node_list = version_type_element.getElementsByTagName("CUSTO_NAME");       	    
	    functional_index_node_list = version_type_element.getElementsByTagName("FUNCTIONAL_INDEX");
	    incremental_index_node_list = version_type_element.getElementsByTagName("INCREMENTAL_INDEX");
	    
	    // Only the first matching descendant of each tag is read, and its text comes from its
	    // first child. An entry lacking one of these tags, or with an empty tag, ends in a
	    // NullPointerException.
	    String custo_prefix_value = custo_prefix_node_list.item(0).getFirstChild().getNodeValue();	    
	    String version_name_value=custo_name_index_node_list.item(0).getFirstChild().getNodeValue();
	    
	    if(version_name_value.equals(name) && custo_prefix_value.equals(prefix)){
		String functional_index=functional_index_node_list.item(0).getFirstChild().getNodeValue();
		String incremental_index=incremental_index_node_list.item(0).getFirstChild().getNodeValue();
		version_list.addElement(functional_index+'.'+incremental_index);
		}
	    }	
	return version_list;
	} 
    
    /**
     * 
     * @param - xml_file_name: name of the xml file that contains the versions
     * @param - branch_name: the xml node name of the branch
     * @param - version_type: the xml node name of the version entries
     * @return - a vector with all the versions of the given branch
     * @throws XMLFileException
     * @throws FileNotFoundException 
     * @throws IOException
     */
    
    public static Vector getAllVersions (String xml_file_name, String branch_name, String version_type) throws FileNotFoundException, XMLFileException, IOException{
	// Same walk as the filtered overload but with no name or prefix test. Every version_type entry
	// under the branch contributes one "functional.incremental" string, in document order.
	Vector version_list = new Vector();
	NodeList version_type_node_list;
	NodeList functional_index_node_list;
	NodeList incremental_index_node_list;	
	
	Node branch_node = XMLFileOperation.getSingleNodeFromXMLFile(branch_name, xml_file_name);
	version_type_node_list = XMLFileOperation.getNodeListFromNode(version_type, branch_node);
	for(int i=0; i<version_type_node_list.getLength(); i++){
	    Node version_type_node=version_type_node_list.item(i);	    
	    Element version_type_element = (Element) version_type_node;
	    functional_index_node_list = version_type_element.getElementsByTagName("FUNCTIONAL_INDEX");
	    incremental_index_node_list = version_type_element.getElementsByTagName("INCREMENTAL_INDEX");
	    
	    Node functional_index_node=functional_index_node_list.item(0);
	    Node incremental_index_node=incremental_index_node_list.item(0);
	    String functional_index=functional_index_node.getFirstChild().getNodeValue();
	    String incremental_index=incremental_index_node.getFirstChild().getNodeValue();
	    version_list.addElement(functional_index+'.'+incremental_index);
	    }	
	return version_list;
	}   
    

    /**
     * Produces static data version strings in the layout that detailStaticDataVersion parses. For
     * each version_type entry it scans the descendants named version_name. When the j-th one has
     * text equal to type_name, the j-th FUNCTIONAL_INDEX, INCREMENTAL_INDEX, OFF_FUNCTIONAL_INDEX
     * and OFF_INCREMENTAL_INDEX of the same entry are read. For example, type_name "ABC" with
     * official 3.4 and static 5.6 gives "abc_3.4_v5.6".
     */
    public static Vector getAllStaticDataVersions (String xml_file_name, String branch_name, String version_type, String version_name, String type_name) throws FileNotFoundException, XMLFileException, IOException{
	Vector version_list = new Vector();
	NodeList version_type_node_list;
	NodeList version_name_node_list;
	NodeList functional_index_node_list;
	NodeList incremental_index_node_list;	
	NodeList official_functional_index_node_list;
	NodeList official_incremental_index_node_list;
	
	String version_name_value;
	
	Node branch_node=XMLFileOperation.getSingleNodeFromXMLFile(branch_name, xml_file_name);
	version_type_node_list=XMLFileOperation.getNodeListFromNode(version_type, branch_node);
	for(int i=0; i<version_type_node_list.getLength(); i++){
	    Node version_type_node=version_type_node_list.item(i);	    
	    Element version_type_element = (Element) version_type_node;
	    version_name_node_list=version_type_element.getElementsByTagName(version_name);
	    for(int j=0; j<version_name_node_list.getLength(); j++){
		Node version_name_node=version_name_node_list.item(j);
		// The text comparison is exact and case-sensitive; only the output name is lower-cased.
		version_name_value=version_name_node.getFirstChild().getNodeValue();
		if(version_name_value.equals(type_name)){
		    functional_index_node_list = version_type_element.getElementsByTagName("FUNCTIONAL_INDEX");
		    incremental_index_node_list = version_type_element.getElementsByTagName("INCREMENTAL_INDEX");
		    official_functional_index_node_list = version_type_element.getElementsByTagName("OFF_FUNCTIONAL_INDEX");
		    official_incremental_index_node_list = version_type_element.getElementsByTagName("OFF_INCREMENTAL_INDEX");		    
		    Node functional_index_node = functional_index_node_list.item(j);
		    Node incremental_index_node=incremental_index_node_list.item(j);
		    Node official_functional_index_node = official_functional_index_node_list.item(j);
		    Node official_incremental_index_node=official_incremental_index_node_list.item(j);
		    String functional_index=functional_index_node.getFirstChild().getNodeValue();
		    String incremental_index=incremental_index_node.getFirstChild().getNodeValue();
		    String official_functional_index=official_functional_index_node.getFirstChild().getNodeValue();
		    String official_incremental_index=official_incremental_index_node.getFirstChild().getNodeValue();
		    version_list.addElement(type_name.toLowerCase()+'_'+official_functional_index+'.'+official_incremental_index+'_'+'v'+functional_index+'.'+incremental_index);
		    }
		}
	    }	
	return version_list;
	}   
    
    /**
     * Builds a table from message version to comma-separated package list, using a log file whose
     * relevant lines have the form label;packages. A line is kept only if it contains
     * cid_group_name anywhere in its text and its label's "_int" ending matches the branch.
     */
    public static Hashtable getAllMsgVersions (String branch_version, String cid_group_name, String msg_log_file_name) throws FileNotFoundException, IOException{
	
	Hashtable msg_versions_hashtable = new Hashtable();
	
	File msg_log_file = new File(msg_log_file_name);
	FileReader msg_log_file_reader = new FileReader(msg_log_file);
	LineNumberReader msg_log_line_number_reader = new LineNumberReader(msg_log_file_reader);
	
	String msg_log_line = null;
	while ((msg_log_line = msg_log_line_number_reader.readLine()) != null){
	    				
	    if (msg_log_line.indexOf(cid_group_name) != -1){

		// A selected line needs at least one ";", otherwise reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		String [] msg_log_category = msg_log_line.split(";");
		String msg_label = msg_log_category[0];
		String package_list = msg_log_category[1];
		// Any branch_version other than these two literal values selects no line, which gives an
		// empty table.
		if ((branch_version.equals("INT_VERSION") && msg_label.endsWith("_int")) ||
		    (branch_version.equals("MAIN_VERSION") && !msg_label.endsWith("_int"))) {
		    // The version is the text after the last "_v", suffix included: "msg_v12.3_int" gives
		    // "12.3_int", which detailVersion splits into {"12","3","int"}.
		    int version_position = msg_label.lastIndexOf("_v");
		    String version = msg_label.substring(version_position + 2);
		    String[] detailled_version = VersionOperation.detailVersion(version);
		    boolean functional_index_found = false;
		    for (Enumeration e = msg_versions_hashtable.elements(); e.hasMoreElements() ;){
			String key = (String)e.nextElement();
			String[] detailled_key = VersionOperation.detailVersion(key);			
			if (detailled_key[0].equals(detailled_version[0])){
			    if (detailled_key[2] != null) {
				if (detailled_version[2] != null && detailled_key[2].equals("int") && detailled_version[2].equals("int")) {
				    msg_versions_hashtable.remove(key);
				    msg_versions_hashtable.put(key, package_list);
				    functional_index_found = true;
				}
			    } else {
				if (detailled_version[2] == null) {
				    msg_versions_hashtable.remove(key);
				    msg_versions_hashtable.put(key, package_list);
				    functional_index_found = true;
				}	
			    }
			}
		    }
		    // A new entry keyed by the version text is added only when no existing entry was
		    // matched above and every package in the list passes checkFormatPackageList. A line
		    // with a malformed list is dropped silently.
		    if ((!functional_index_found) && (checkFormatPackageList(package_list)==true)) {			
			msg_versions_hashtable.put(version, package_list);
		    }
		}
	    }
	}
	msg_log_file_reader.close();
	return msg_versions_hashtable;
    }
    
    /**
     * Returns true only if every comma-separated entry is "G" followed by exactly two word
     * characters (letters, digits or underscore). "GAB,G1_" passes, but "GAB, GCD" fails because
     * of the space. An empty string fails because split yields one empty entry. The loop does not
     * stop early, but the result is the same.
     */
    public static boolean checkFormatPackageList(String package_list_string){
	boolean result;
	result=true;
	String [] package_list = package_list_string.split(",");
	for(int i=0; i<package_list.length; i++){
	    String group_package = package_list[i];
	    if (!group_package.matches("G\\w\\w")) result = false;
	}
	return result;
    }
    
    /**
     * 
     * @param version_list
     * @return
     * 
     * Pre-condition : version_list is a list of version, it can not be null
     */
    public static String getMaxVersion (Vector version_list){
	// Returns the highest "functional.incremental" entry, or null for an empty list. Each index is
	// padded to two characters so that string comparison matches numeric order:
	// ["9.5","10.2","10.11"] compares "09" < "10", then "02" < "11", giving "10.11". Every entry
	// needs a point, because a null incremental index makes the length check throw
	// NullPointerException.
	String max_version = null; 
	if(version_list.size()>0){
	    max_version=(String)version_list.elementAt(0);
	    String [] detailed_max_version = detailVersion(max_version);
	    String max_version_functional_index = detailed_max_version[0];
	    if (max_version_functional_index.length() == 1) max_version_functional_index = "0" + max_version_functional_index;
	    String max_version_incremental_index = detailed_max_version[1];
	    if (max_version_incremental_index.length() == 1) max_version_incremental_index = "0" + max_version_incremental_index;
	    for(int i=1; i<version_list.size(); i++){
		String version_from_list=(String)version_list.elementAt(i);
		String [] detailed_version_from_list = detailVersion(version_from_list);
		String version_from_list_functional_index = detailed_version_from_list[0];
		if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
		String version_from_list_incremental_index = detailed_version_from_list[1];
		if (version_from_list_incremental_index.length() == 1) version_from_list_incremental_index = "0" + version_from_list_incremental_index;
		// A higher functional index wins regardless of the incremental index, and the strict
		// comparison keeps the first of equal entries.
		if (max_version_functional_index.compareTo(version_from_list_functional_index) < 0)  {
		    max_version = version_from_list;
		    max_version_functional_index = version_from_list_functional_index;
		    max_version_incremental_index = version_from_list_incremental_index;
		} 
		// The assignment runs only when the functional indexes are equal. Right after the block
		// above replaces the maximum, the incremental indexes are equal too, so this test does
		// nothing in that case.
		if ((max_version_functional_index.compareTo(version_from_list_functional_index) == 0) && 
		    (max_version_incremental_index.compareTo(version_from_list_incremental_index) < 0) ) {
		    max_version = version_from_list;
		    max_version_incremental_index = version_from_list_incremental_index;
		}
	    }	
	}
	return max_version;
	}
    
    
    //max official version --> max static version
    public static String getMaxStaticDataVersion (Vector version_list){
	// Orders static data versions on four padded fields in turn: official functional, official
	// incremental, static functional, static incremental. For example, "a_3.10_v0.1" beats
	// "a_3.4_v1.9" because "10" > "04" on the official incremental index, even though its static
	// part is lower. Returns null for an empty list. Entries must use the layout from
	// getAllStaticDataVersions, without an "_int" suffix.
	String max_version = null; 
	if(version_list.size()>0){
	    max_version=(String)version_list.elementAt(0);
	    for(int i=1; i<version_list.size(); i++){
		// The current maximum is re-split on every pass, so its padded fields stay current after
		// max_version changes.
		String [] detailed_max_version = detailStaticDataVersion(max_version);
		String max_official_version_functional_index = detailed_max_version[0];
		if (max_official_version_functional_index.length() == 1) max_official_version_functional_index = "0" + max_official_version_functional_index;
		String max_official_version_incremental_index = detailed_max_version[1];
		if (max_official_version_incremental_index.length() == 1) max_official_version_incremental_index = "0" + max_official_version_incremental_index;		
		String max_version_functional_index = detailed_max_version[2];
		if (max_version_functional_index.length() == 1) max_version_functional_index = "0" + max_version_functional_index;
		String max_version_incremental_index = detailed_max_version[3];
		if (max_version_incremental_index.length() == 1) max_version_incremental_index = "0" + max_version_incremental_index;
		
		String version_from_list=(String)version_list.elementAt(i);
		String [] detailed_version_from_list = detailStaticDataVersion(version_from_list);
		String official_version_from_list_functional_index = detailed_version_from_list[0];
		if (official_version_from_list_functional_index.length() == 1) official_version_from_list_functional_index = "0" + official_version_from_list_functional_index;
		String official_version_from_list_incremental_index = detailed_version_from_list[1];
		if (official_version_from_list_incremental_index.length() == 1) official_version_from_list_incremental_index = "0" + official_version_from_list_incremental_index;	
		String version_from_list_functional_index = detailed_version_from_list[2];
		if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
		String version_from_list_incremental_index = detailed_version_from_list[3];
		if (version_from_list_incremental_index.length() == 1) version_from_list_incremental_index = "0" + version_from_list_incremental_index;		
		
		// The nested tests form a lexicographic comparison. A later field is examined only when
		// all earlier fields are equal, and a strictly greater field replaces the maximum.
		if (max_official_version_functional_index.compareTo(official_version_from_list_functional_index) < 0)  {
		    max_version = version_from_list;
		} else {
		    if (max_official_version_functional_index.compareTo(official_version_from_list_functional_index) == 0) {
			if (max_official_version_incremental_index.compareTo(official_version_from_list_incremental_index) < 0){
			    max_version = version_from_list;
			} else {
			    if (max_official_version_incremental_index.compareTo(official_version_from_list_incremental_index) == 0) {	
				if (max_version_functional_index.compareTo(version_from_list_functional_index) < 0) {
				    max_version = version_from_list;				    
				} else {
				    if ((max_version_functional_index.compareTo(version_from_list_functional_index) == 0) && 
					(max_version_incremental_index.compareTo(version_from_list_incremental_index) < 0) ) {
					max_version = version_from_list;
				    }				
				} 
			     }
			}
		    }
		}
	     }	
	}
	return max_version;
	}
    
    /**
     * Returns false when some list entry has the candidate's official version and static
     * functional index, and a static incremental index equal to or greater than the candidate's.
     * An empty list, or entries with a different official version or static functional index,
     * leave it true. For example, candidate "abc_3.4_v5.6" gives false against "abc_3.4_v5.7" and
     * true against "abc_3.4_v6.0".
     */
    public static boolean checkStaticDataVersion(String version, Vector version_list){
	boolean checked_version=true;
	if(version_list.size()>0){
		String max_version = version;
		// replaceAll removes every "_int", not only the trailing one, before the static data
		// split.
		if (max_version.endsWith("_int")) max_version=max_version.replaceAll("_int", "");
		String [] detailed_max_version = detailStaticDataVersion(max_version);
		String max_official_version_functional_index = detailed_max_version[0];
		if (max_official_version_functional_index.length() == 1) max_official_version_functional_index = "0" + max_official_version_functional_index;
		String max_official_version_incremental_index = detailed_max_version[1];
		if (max_official_version_incremental_index.length() == 1) max_official_version_incremental_index = "0" + max_official_version_incremental_index;		
		String max_version_functional_index = detailed_max_version[2];
		if (max_version_functional_index.length() == 1) max_version_functional_index = "0" + max_version_functional_index;
		String max_version_incremental_index = detailed_max_version[3];
		if (max_version_incremental_index.length() == 1) max_version_incremental_index = "0" + max_version_incremental_index;
		for(int i=0; i<version_list.size(); i++){
			String version_from_list=(String)version_list.elementAt(i);
			String [] detailed_version_from_list = detailStaticDataVersion(version_from_list);
			String official_version_from_list_functional_index = detailed_version_from_list[0];
			if (official_version_from_list_functional_index.length() == 1) official_version_from_list_functional_index = "0" + official_version_from_list_functional_index;
			String official_version_from_list_incremental_index = detailed_version_from_list[1];
			if (official_version_from_list_incremental_index.length() == 1) official_version_from_list_incremental_index = "0" + official_version_from_list_incremental_index;	
			String version_from_list_functional_index = detailed_version_from_list[2];
			if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
			String version_from_list_incremental_index = detailed_version_from_list[3];
			if (version_from_list_incremental_index.length() == 1) version_from_list_incremental_index = "0" + version_from_list_incremental_index;
			if	((max_official_version_functional_index.compareTo(official_version_from_list_functional_index) == 0) && 
				 (max_official_version_incremental_index.compareTo(official_version_from_list_incremental_index) == 0) &&
				 (max_version_functional_index.compareTo(version_from_list_functional_index) == 0) && 
				 (max_version_incremental_index.compareTo(version_from_list_incremental_index) <= 0) )  {
				 checked_version=false;
			     }
		     }
	     }
	return checked_version;
    }
    
    /**
     * Among entries whose functional index sits at the same alphabet position as
     * default_abs_functional_index, returns the one with the highest incremental position. It
     * returns null when none matches or the list is empty. Default "3" with ["3.4","3.B","4.Z"]
     * gives "3.B": "4.Z" is skipped for its functional index, and "B" (11) beats "4" (4). Ties
     * keep the first entry. Every entry needs a point, since indexOf on a null incremental index
     * throws NullPointerException.
     */
    public static String getABSMaxVersion (Vector version_list, String default_abs_functional_index){
	String max_version = null; 
	String possible_version = new String("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	int default_abs_functional_index_position=possible_version.indexOf(default_abs_functional_index);
	//positions start at 0, so any incremental index found is higher than -1
	int default_abs_incremental_index_position=-1;
	String version_from_list;
	String [] detailed_version_from_list;
	String version_from_list_functional_index_string;
	String version_from_list_incremental_index_string;
	int position_functional_index_from_list;
	int position_incremental_index_from_list;
	if(version_list.size()>0){
	    for(int i=0; i<version_list.size(); i++){
		version_from_list=(String)version_list.elementAt(i);
		detailed_version_from_list = detailVersion(version_from_list);
		version_from_list_functional_index_string = detailed_version_from_list[0];
		position_functional_index_from_list=possible_version.indexOf(version_from_list_functional_index_string);
		version_from_list_incremental_index_string = detailed_version_from_list[1];
		position_incremental_index_from_list = possible_version.indexOf(version_from_list_incremental_index_string);
		if(default_abs_functional_index_position==position_functional_index_from_list &&	default_abs_incremental_index_position < position_incremental_index_from_list) {
		    max_version = version_from_list;
		    default_abs_incremental_index_position = position_incremental_index_from_list;
		}
	    }
	}
	return max_version;
    }
    
    
    public static String getMaxVersion (String xml_file_name, String branch_name, String version_type, String version_name,String version_name_prefix, String type_name) throws FileNotFoundException, XMLFileException, IOException{
	// Feeds the XML reader into the numeric maximum: entries matching version_name and
	// version_name_prefix are collected, and null comes back when none match.
	Vector version_list=getAllVersions(xml_file_name, branch_name, version_type, version_name, version_name_prefix);
	return getMaxVersion (version_list);
    }
    
    public static String getABSMaxVersion (String xml_file_name, String branch_name, String version_type, String version_name, String type_name, String version_name_prefix, String default_functional_index) throws XMLFileException, FileNotFoundException, IOException{
	// The custo name filter here is type_name, paired with version_name_prefix; the ABS maximum is
	// then taken within default_functional_index.
	Vector version_list = getAllVersions(xml_file_name, branch_name, version_type, type_name, version_name_prefix);
	return getABSMaxVersion(version_list, default_functional_index);
    }
    
    
    /**
     * Resolves a version given only as a functional index to a full version from the list; a
     * version that already has an incremental index comes back unchanged. Example: "7_int" with
     * ["6.2","07.3","7.1"]. The suffix is removed and "7" pads to "07"; "6.2" pads to "06" and
     * fails, while "07.3" matches first, so "07.3_int" is returned. With no match, the input comes
     * back as given.
     */
    public static String getVersion(String version_to_check, Vector version_list){
	boolean is_int_version = false;
	String version = version_to_check;
        // The suffix must go first, because detailVersion("7_int") would yield the functional
        // index "7_int".
        if (version.endsWith("_int")) {
        	version = version.replaceAll("_int", "");
        	is_int_version = true;
        }    
	String version_functional_index;
	String version_from_list_functional_index;
	String [] detailed_version;
	String [] detailed_version_from_list;

	detailed_version = detailVersion(version);
	version_functional_index=detailed_version[0];
	if (version_functional_index.length() == 1) version_functional_index = "0" + version_functional_index; 
	//without incremental index, take the first version of the list with the same functional index
	if (detailed_version[1] == null) {
	    for(int i=0; i<version_list.size(); i++){
		String version_from_list=(String)version_list.elementAt(i);
		detailed_version_from_list = detailVersion(version_from_list);
		version_from_list_functional_index = detailed_version_from_list[0];
		if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
		if	((version_from_list_functional_index.equals(version_functional_index))){
		    // Setting i to the size ends the loop after the first match, so list order, not
		    // magnitude, decides which version is picked.
		    i=version_list.size();
		    version = version_from_list;
		}
	    }
	}
	if (is_int_version) version=version+"_int";
	return version;
    }
    
    
    
    
    /**
     * Returns true when version_to_check can be used as a new version against the list. A
     * candidate given only as a functional index is rejected when any entry shares that functional
     * index. A full candidate is rejected when an entry has the same functional index and an equal
     * or higher incremental index. For example, "5.3" gives false against ["5.3"] and true against
     * ["5.2","6.9"].
     */
    public static boolean checkVersion(String version_to_check, Vector version_list){

	  String version = version_to_check;
	  // Any "_int" is dropped, so "5.3_int" and "5.3" are checked identically.
	  if (version.endsWith("_int")) version=version.replaceAll("_int", "");	  
	  String version_functional_index;
	  String version_incremental_index;
	  String version_from_list_functional_index;
	  String version_from_list_incremental_index;
	  String [] detailed_version;
	  String [] detailed_version_from_list;

	  //check that no version of the list is the same as or higher than @version
	  detailed_version = detailVersion(version);
	  version_functional_index=detailed_version[0];
	  if (version_functional_index.length() == 1) version_functional_index = "0" + version_functional_index; 

	  
	boolean checked_version=true;
	  
	  if (detailed_version[1] == null) {
	      for(int i=0; i<version_list.size(); i++){
		  String version_from_list=(String)version_list.elementAt(i);
		  detailed_version_from_list = detailVersion(version_from_list);
		  version_from_list_functional_index = detailed_version_from_list[0];
		  if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
		  if	((version_from_list_functional_index.equals(version_functional_index))){
		      checked_version=false;
		      i=version_list.size();
		  }
	      }
	      return checked_version;
	  }

	  // From here on, every list entry needs an incremental index, or the padding length check
	  // throws NullPointerException.
	  version_incremental_index=detailed_version[1];
	  if (version_incremental_index.length() == 1) version_incremental_index = "0" + version_incremental_index;	  

	  for(int i=0; i<version_list.size(); i++){
		  String version_from_list=(String)version_list.elementAt(i);
		  detailed_version_from_list = detailVersion(version_from_list);
		  version_from_list_functional_index = detailed_version_from_list[0];
		  if (version_from_list_functional_index.length() == 1) version_from_list_functional_index = "0" + version_from_list_functional_index;
		  version_from_list_incremental_index = detailed_version_from_list[1];
		  if (version_from_list_incremental_index.length() == 1) version_from_list_incremental_index = "0" + version_from_list_incremental_index;
		  if	((version_functional_index.compareTo(version_from_list_functional_index) == 0) && 
				 (version_incremental_index.compareTo(version_from_list_incremental_index) <= 0) )  {
			  checked_version=false;
		  }
	  }
	  return checked_version;
	}

    /**
     * Applies checkVersion's acceptance rule to single-character ABS indexes, without padding and
     * without "_int" handling. Lower-cased digits sort before lower-cased letters in compareTo,
     * matching the alphabet order. So "3.A" gives false against ["3.b"] and true against ["3.9"].
     * The candidate and every entry need a point, or toLowerCase on a null incremental index
     * throws NullPointerException.
     */
    public static boolean checkABSVersion(String version, Vector version_list){
	    String version_functional_index;
	    String version_incremental_index;
	    String version_from_list_functional_index;
	    String version_from_list_incremental_index;
	    String [] detailed_version;
	    String [] detailed_version_from_list;

	    //check that no version of the list is the same as or higher than @version
	    detailed_version = detailVersion(version);
	    version_functional_index=detailed_version[0].toLowerCase();
	    version_incremental_index=detailed_version[1].toLowerCase();
	    boolean checked_version=true;
	    for(int i=0; i<version_list.size(); i++){
		    String version_from_list=(String)version_list.elementAt(i);
		    detailed_version_from_list = detailVersion(version_from_list);
		    // Both versions are lower-cased, so the case of either does not matter.
		    version_from_list_functional_index = detailed_version_from_list[0].toLowerCase();
		    version_from_list_incremental_index = detailed_version_from_list[1].toLowerCase();
		    if	((version_functional_index.equals(version_from_list_functional_index)) && 
				     (version_incremental_index.compareTo(version_from_list_incremental_index) <= 0) )  {
				    checked_version=false;
		    }
	    }
	    return checked_version;
	}
    
    /**
     * Returns true if any entry matches version on both indexes, so "3.a" is found in ["3.A"]; an
     * empty list gives false. The loop keeps scanning after a match, which leaves the result
     * unchanged.
     */
    public static boolean isABSVersionInList(String version, Vector version_list){
	    String version_functional_index;
	    String version_incremental_index;
	    String version_from_list_functional_index;
	    String version_from_list_incremental_index;
	    String [] detailed_version;
	    String [] detailed_version_from_list;

	    //try to find if @version is already in the list
	    detailed_version = detailVersion(version);
	    version_functional_index=detailed_version[0].toLowerCase();
	    version_incremental_index=detailed_version[1].toLowerCase();
	    boolean checked_version=false;
	    for(int i=0; i<version_list.size(); i++){
		    String version_from_list=(String)version_list.elementAt(i);
		    detailed_version_from_list = detailVersion(version_from_list);
		    // Matching is exact on both parts after lower-casing both versions.
		    version_from_list_functional_index = detailed_version_from_list[0].toLowerCase();
		    version_from_list_incremental_index = detailed_version_from_list[1].toLowerCase();
		    if	((version_functional_index.equals(version_from_list_functional_index)) && 
				     (version_incremental_index.equals(version_from_list_incremental_index)) )  {
				    checked_version=true;
		    }
	    }
	    return checked_version;
	}
    
     /**
      * Returns false for null, for indexes that are not integers, or for a suffix other than
      * "int". "3.4", "3.4_int" and "12" pass, while "3.sk" and "3.4_x" fail. "3_int" also fails:
      * without a point the whole text is the functional index, and parseInt rejects it.
      */
     public static boolean checkFormatVersion(String version_to_check){
		boolean result=false;
		String [] detailed_version;
		int functional_index_value;
		int incremental_index_value;
		
		if(version_to_check!=null){
		    detailed_version=detailVersion(version_to_check);
		    if (detailed_version[1] != null) {
				try{
				    functional_index_value = Integer.parseInt(detailed_version[0]);
				    incremental_index_value = Integer.parseInt(detailed_version[1]);			    
				    if(((functional_index_value<99) || (functional_index_value>0)) && 
						((incremental_index_value<99) || (incremental_index_value>0)))  {
						result=true;
					}
				    // Runs after the index checks and overrides their result, so any suffix other
				    // than "int" gives false.
				    if ((detailed_version[2] != null) && (!detailed_version[2].equals("int")) ) { result = false; }
				    }
				catch(NumberFormatException number_format_exception){
				    // Text that is not an integer, such as "sk" or an empty string, lands here.
				    result=false;
				}
			} else {
				// A version given only as a functional index needs just an integer there.
				try{
				    functional_index_value = Integer.parseInt(detailed_version[0]);		    
				    if((functional_index_value<99) || (functional_index_value>0)) {
						result=true;
				    }
				    
				    }
				catch(NumberFormatException number_format_exception){
				    result=false;
				}
			}
		}
		return result;
    }
    
 
     /**
      * Accepts only versions whose two indexes are each one character of the alphabet after
      * upper-casing, so "3.b" passes and "3.10" fails. Null gives false. A non-null version
      * without a point throws NullPointerException on the missing incremental index.
      */
     public static boolean checkFormatABSVersion(String version){
 	boolean result=false;
 	String [] detailed_version;
 	String possible_version=new String("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
 	String functional_index;
 	String incremental_index;
 	
 	if(version!=null){
 	    detailed_version=detailVersion(version);
 	    functional_index = detailed_version[0].toUpperCase();
 	    incremental_index = detailed_version[1].toUpperCase();
 	    // Each index is a single character of the alphabet.
 	    if((functional_index.length() == 1) && (incremental_index.length() == 1) &&
 	       ((possible_version.indexOf(functional_index))!=-1) && ((possible_version.indexOf(incremental_index))!=-1))
 		result=true;
 	}
 	return result;
     }
     
     
     /**
      * Validates the static data layout name_official_vstatic. After every "_int" is removed, at
      * least three underscore parts are needed. The second-to-last part must pass
      * checkFormatVersion, and so must the last part minus its first character. "abc_3.4_v5.6"
      * passes, "3.4_v5.6" has only two parts and fails, and "abc_3.4_v" leaves an empty static
      * version that checkFormatVersion rejects.
      */
     public static boolean checkFormatStaticVersion(String version_to_check){
		boolean result=true;
		String version = version_to_check;
        if (version.endsWith("_int")) version=version.replaceAll("_int", "");    

		String [] splited_version= version.split("_");
		int nb_splited_version=splited_version.length;
		// The part count is checked first, so the negative indexes below cannot occur.
		if (nb_splited_version < 3) { result = false; }			
		else {
			try{
				// official static version: second to last part
				String official_static_version=splited_version[nb_splited_version-2];
				PutMessage.debugOnly("official static version : "+official_static_version);

				if((!checkFormatVersion(official_static_version)))	result = false;
				
				// static version: last part
				String static_version=splited_version[nb_splited_version-1];
				// The first character is removed without checking that it is 'v'.
				static_version=static_version.substring(1); //get rid of 'v'
				PutMessage.debugOnly("static version : "+static_version);
				if((!checkFormatVersion(static_version)))	result = false;
			     }
			catch (StringIndexOutOfBoundsException exception) {
			    result = false;
			}
		}
		return result;
    }

    
     /**
      * Handles four cases. With no old version, an empty list gives "0.0", and a non-empty list
      * gives its maximum incremented by one ("4.7" becomes "4.8"). An old version with an empty
      * list is returned as is; otherwise it is returned only if checkVersion accepts it against
      * the list. An increment past 99 or a rejected version raises VersionException.
      */
     public static String getNewVersion (String old_version, Vector version_list) throws VersionException{
 	String new_version = null;
 	String max_version=getMaxVersion(version_list);
 	if(old_version==null){
 	    if(max_version==null)
 		new_version="0.0";
 	    else{
 		old_version=max_version;
 		new_version=increaseVersion(old_version);
 	    }
 	}
 	else{
 	    if(max_version==null)
 		new_version=old_version;
 	    else{
 		if (!checkVersion(old_version, version_list))
 		    throw new VersionException(VersionException.VERSION_ALREADY_FOUND_EXCEPTION, "Bad version number: there is higher version");
 		else
 		    new_version = old_version;
 	    }
 	}
 	return new_version;
     }
    
     /**
      * Reads the message version from the first MESSAGE_VERSION_DB element, or
      * MESSAGE_VERSION_DB_INT for the int branch, found at any depth below the document node. The
      * text of its first child is returned. A file without the element gives a null item and a
      * NullPointerException.
      */
     public static String getMsgVersion (String msg_version_file_name, boolean is_int_version) throws VersionException, XMLFileException, IOException, TransformerException{
 	String node_path = ".//MESSAGE_VERSION_DB";
 	if (is_int_version) {
 		node_path = ".//MESSAGE_VERSION_DB_INT";
 	}
 	Document msg_version_file_doc = XMLFileOperation.openXMLFile(msg_version_file_name);
 	NodeList msg_node_list = XPathAPI.selectNodeList(msg_version_file_doc, node_path);
 	String msg_version = msg_node_list.item(0).getFirstChild().getNodeValue(); 
 	PutMessage.debugOnly("\tgetMsgVersion->MSG Version is " + msg_version);
 	return msg_version;
     }

     /**
      * Same lookup as the one-file getMsgVersion, but on THEME_VERSION_DB or THEME_VERSION_DB_INT.
      */
     public static String getThemeVersion (String theme_version_file_name, boolean is_int_version) throws VersionException, XMLFileException, IOException, TransformerException{
 	String node_path = ".//THEME_VERSION_DB";
 	if (is_int_version) {
 		node_path = ".//THEME_VERSION_DB_INT";
 	}
 	Document theme_version_file_doc = XMLFileOperation.openXMLFile(theme_version_file_name);
 	NodeList msg_node_list = XPathAPI.selectNodeList(theme_version_file_doc, node_path);
 	String theme_version = msg_node_list.item(0).getFirstChild().getNodeValue(); 
 	PutMessage.debugOnly("\tgetThemeVersion->THEME Version is " + theme_version);
 	return theme_version;
     }

     
     
     
    /**
     * Resolves the message version for package cid_package along three paths. With no version,
     * cs_msg_version is resolved against the version file list, and the log table then gives the
     * best version for that functional index, possibly null. A version given only as a functional
     * index takes the same path, but a null result raises VersionException. A full version must be
     * a key of the log table, else VersionException. Example: "12", list ["12.1"], log
     * "12.1"->"GAB" and "12.4"->"GAB,GCD", package "GCD": getVersion gives "12.1", getLogVersion
     * returns "12.4".
     */
    public static String getMsgVersion (String version, String cid_package, Vector version_file_versions_list, Hashtable log_file_versions_hashtable, String cs_msg_version) throws VersionException{
	
	String[] detailed_version;
	
	if (version == null) {
	    version = getVersion(cs_msg_version,version_file_versions_list);
	    PutMessage.debugOnly("\tgetMaxVersion->MSG Version is " + version);
	    version = getLogVersion(version,cid_package,log_file_versions_hashtable);
	    PutMessage.debugOnly("\tgetLogVersion->MSG Version is " + version);
	} else {
	    detailed_version = VersionOperation.detailVersion(version);
	    if (detailed_version[1] == null) {
		version = getVersion(version,version_file_versions_list);
		PutMessage.debugOnly("\tgetVersion->MSG Version is " + version);
		version = getLogVersion(version, cid_package,log_file_versions_hashtable);
		PutMessage.debugOnly("\tgetLogVersion->MSG Version is " + version);		
		// detailed_version still holds the caller's version, so the message names the functional
		// index that was asked for.
		if (version == null) throw new VersionException(VersionException.VERSION_NOT_FOUND_EXCEPTION, "No message version found for language group " + cid_package +" with functional index " + detailed_version[0]);
	    } else {
		// getVersion leaves a full version unchanged, so the key test uses the caller's text,
		// "_int" suffix included.
		version = getVersion(version,version_file_versions_list);
		PutMessage.debugOnly("\tgetVersion->MSG Version is " + version);
		if (!log_file_versions_hashtable.containsKey(version)) {
		    throw new VersionException(VersionException.INCREMENTAL_INDEX_EXCEPTION, "language group " + cid_package +" not delivered for message version " + version);
		}
	    }
	} 
        
	return version;
	}
    
    /**
     * Returns the log key with the highest incremental index among keys that share
     * version_to_check's functional index and whose package list contains cid_package exactly. It
     * returns null when no key qualifies. Functional indexes are compared as plain strings, so "7"
     * does not match "07". Keys with an "_int" suffix still parse, because detailVersion puts the
     * suffix in its own slot.
     */
    public static String getLogVersion (String version_to_check, String cid_package, Hashtable log_file_versions_hashtable) throws VersionException{
	String version = null;
	String [] package_list;
	boolean package_found;
	String [] detailed_version_to_check = VersionOperation.detailVersion(version_to_check); 
	String functional_index = detailed_version_to_check[0];
	// The keys are copied into a Vector so they can be sorted with VersionComparator without
	// touching the table. The sort fixes the order in which equal incremental indexes are met.
	Vector log_file_versions_list = new Vector(log_file_versions_hashtable.keySet());
	Collections.sort(log_file_versions_list, new VersionComparator());
	for (Enumeration e = log_file_versions_list.elements() ; e.hasMoreElements() ;){
	    String key = (String)e.nextElement();
	    String val = (String)log_file_versions_hashtable.get(key);
	    String [] detailed_key = VersionOperation.detailVersion(key);	    
	    PutMessage.debugOnly("\tLog version: " + key);
	    if (functional_index.equals(detailed_key[0])) {
		package_list = val.split(",");
		int i=0;
		package_found = false;
		while (i<package_list.length) {
		    if (cid_package.equals(package_list[i])) {
			// Setting i to the length, then incrementing, ends the scan at the first exact match.
			i=package_list.length;
			package_found = true;
		    }
		    i++;
		}
		if (package_found) {
		    if (version == null) {
			version = key;
		    } else {
			 String [] detailed_version = VersionOperation.detailVersion(version); 
			 // Incremental indexes are compared as integers, so "10" beats "9". A non-numeric
			 // incremental index throws NumberFormatException, and an equal one keeps the earlier
			 // key in sorted order.
			 int version_index = Integer.parseInt(detailed_version[1]);
			 int key_index = Integer.parseInt(detailed_key[1]);
			 if (key_index > version_index) {
			     version = key;
			 } 
		    }
		}
	    }
	}
	return version;
    }
	
    
  }
