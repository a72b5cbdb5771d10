package utils;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class allows to open an xml file, and returns a dom tree. It allows
 * also to find in this tree nodes and node values from a node name, and to
 * update version xml files.
 */
public class XMLFileOperation {
  /**
   * Shared by every printNode call and never reset, so a later write starts from whatever the
   * previous write left here.
   */
  protected static int previous_type = Node.DOCUMENT_NODE;
  protected static boolean is_tab_in_XML_file = false;
  protected static int nb_tab = 0;
  /**
   * Set by openXMLFileInMultiLineDocument before printNode runs; printNode writes only through
   * this writer, so it must be open first.
   */
  protected static PrintWriter xml_file_print_writer;

  /**
   * Opens an XML file and creates the associated document
   * 
   * @param file_name
   *          the XML file name
   * @return the document
   * @throws XMLFileException
   *           if the file is not a valid XML file
   */
  static public Document openXMLFile(String file_name) throws XMLFileException, IOException,
      FileNotFoundException {
    try {
      // Parsed with namespace awareness; external entity resolution is switched off for both
      // general and parameter entities.
      InputSource in = new InputSource(new FileInputStream(file_name));
      DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
      dfactory.setNamespaceAware(true);
      // Do not resolve external entities
      dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = dfactory.newDocumentBuilder().parse(in);
      return doc;
    } catch (ParserConfigurationException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.SAX_EXCEPTION, err.getMessage());
    } catch (SAXException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.SAX_EXCEPTION, err.getMessage());
    }
  }

  /**
   * Gets the value of a single node from a xml file name This function
   * generates an exception:<br>
   * <ul>
   * <li>If the node does not exist.</li>
   * <li>If there is not exactly one node with this name.</li>
   * </ul>
   * An empty node gives an empty value.
   * 
   * @param node_name
   *          the node name
   * @param file_name
   *          the xml file name
   * @return the node value
   * @throws XMLFileException
   *           if there is no or more than one node.
   */
  static public String getSingleNodeValueFromXMLFile(String node_name, String file_name)
      throws XMLFileException, IOException {
    Document doc = openXMLFile(file_name);
    Element doc_element = doc.getDocumentElement();
    // getElementsByTagName searches all descendants, not only direct children, so a nested element
    // with the same name counts toward the "exactly one" check.
    NodeList single_node_list = doc_element.getElementsByTagName(node_name);
    Node single_node;
    String node_value;
    // Code 2 marks a null list and code 3 marks an empty list or too many matches. Callers can
    // tell the cases apart only by message when the code is 3.
    if (single_node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION,
          "There is no Node with name : " + node_name + " in " + file_name);
    } else if (single_node_list.getLength() == 0) {
      // No node (list is empty)
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "No node found with name : "
          + node_name + " in " + file_name);
    } else if (single_node_list.getLength() > 1) {
      // To much nodes with same name
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "There is more node with name : "
          + node_name + " than expected in " + file_name);
    } else {
      single_node = single_node_list.item(0);
      // Node is empty
      if (single_node.getFirstChild() == null) {
        node_value = "";
      } else {
        try {
          node_value = single_node.getFirstChild().getNodeValue();
        } catch (NullPointerException err) {
          node_value = "";
        }
      }
    }
    return node_value;
  }

  /**
   * Gets the value of a node from a document This function generates an
   * exception:<br>
   * <ul>
   * <li>If the node does not exist.</li>
   * <li>If there is not exactly one node with this name.</li>
   * </ul>
   * 
   * @param node_name
   *          the node name
   * @param doc
   *          the document
   * @return the node value
   * @throws XMLFileException
   *           if there is no or more than one node.
   */
  static public String getSingleNodeValueFromDOMDocument(String node_name, Document doc)
      throws XMLFileException {
    Element doc_element = doc.getDocumentElement();
    NodeList single_node_list = doc_element.getElementsByTagName(node_name);
    Node single_node;
    if (single_node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "There is no Node with name : "
          + node_name + " in document");
    } else if (single_node_list.getLength() == 0) {
      // No node (list is empty)
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "No node found with name : "
          + node_name + " in document");
    } else if (single_node_list.getLength() > 1) {
      // To much nodes with same name
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "There is more node with name : "
          + node_name + " than expected in document");
    } else {
      single_node = single_node_list.item(0);
    }
    // Unlike the file variant, an empty element makes getFirstChild() return null and this line
    // throws NullPointerException instead of returning "".
    String node_value = single_node.getFirstChild().getNodeValue();
    return node_value;
  };

  /**
   * Gets a node from a xml file name where the node value is given
   * 
   * @param xml_file_name
   *          the xml file name
   * @param node_name
   *          the node name
   * @param node_value
   *          the node value
   * @return the node found
   * @throws XMLFileException
   *           if there is no node in the file with this name
   */
  static public Node getSingleNodeWithValueFromXMLFile(String xml_file_name, String node_name,
      String node_value) throws XMLFileException, IOException {
    // Stays null when no node's text equals node_value, so callers must check for null.
    Node result = null;
    Document doc = openXMLFile(xml_file_name);
    Element element = doc.getDocumentElement();
    NodeList node_list = element.getElementsByTagName(node_name);
    Node node;
    String value;

    if (node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "There is no Node with name : "
          + node_name + " in file " + xml_file_name);
    } else {
      for (int node_index = 0; node_index < node_list.getLength(); ++node_index) {
        node = node_list.item(node_index);
        // Every node with this name must have a child, or the loop throws before reaching later
        // nodes.
        value = node.getFirstChild().getNodeValue();
        // node_value must not be null. Only the first match is kept, because the loop is ended at
        // once.
        if (node_value.equals(value)) {
          result = node;
          node_index = node_list.getLength();
        }
      }
    }

    return result;
  }

  /**
   * Gets the value of a single node in a node. This function generates an
   * exception:<br>
   * <ul>
   * <li>If the node does not exist.</li>
   * <li>If there is not exactly one node with this name.</li>
   * </ul>
   * 
   * @param node_name
   *          the node name
   * @param node
   *          the node
   * @return the node value
   * @throws XMLFileException
   *           if there is no or more than one node.
   */
  static public String getSingleNodeValueFromNode(String node_name, Node node)
      throws XMLFileException {
    // node must be an Element, or the cast throws ClassCastException.
    Element element_from_node = (Element) node;
    NodeList single_node_list = element_from_node.getElementsByTagName(node_name);
    Node single_node;
    if (single_node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "There is no Node with name : "
          + node_name + " in node " + node.getNodeName());
    } else if (single_node_list.getLength() == 0) {
      // No node (list is empty)
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "No node found with name : "
          + node_name + " in node " + node.getNodeName());
    } else if (single_node_list.getLength() > 1) {
      // To much nodes with same name
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "There is more node with name : "
          + node_name + " than expected in node " + node.getNodeName());
    } else {
      single_node = single_node_list.item(0);
    }
    // Returns the value of the first child only. For mixed content such as <N>a<b/>c</N>, this is
    // "a".
    return single_node.getFirstChild().getNodeValue();
  };

  /**
   * Gets a node in a xml file This function generates an exception:<br>
   * <ul>
   * <li>If the node does not exist.</li>
   * <li>If there is not exactly one node with this name.</li>
   * </ul>
   * 
   * @param node_name
   *          the node name
   * @param file_name
   *          the xml file name
   * @return the node
   * @throws XMLFileException
   *           if there is no or more than one node
   */
  static public Node getSingleNodeFromXMLFile(String node_name, String file_name)
      throws XMLFileException, IOException {
    Document doc = openXMLFile(file_name);
    Element element_from_doc = doc.getDocumentElement();
    NodeList single_node_list = element_from_doc.getElementsByTagName(node_name);
    Node single_node;
    if (single_node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "There is no Node with name : "
          + node_name + " in " + file_name);
    } else if (single_node_list.getLength() == 0) {
      // No node (list is empty)
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "No node found with name : "
          + node_name + " in " + file_name);
    } else if (single_node_list.getLength() > 1) {
      // To much nodes with same name
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "There is more node with name : "
          + node_name + " than expected in " + file_name);
    } else {
      single_node = single_node_list.item(0);
    }
    return single_node;
  };

  /**
   * Gets a node in a node This function generates an exception:<br>
   * <ul>
   * <li>If the node does not exist.</li>
   * <li>If there is not exactly one node with this name.</li>
   * </ul>
   * 
   * @param node_name
   *          the node name
   * @param node
   *          the node
   * @return the node found
   * @throws XMLFileException
   *           if there is no or more than one node
   */
  static public Node getSingleNodeFromNode(String node_name, Node node) throws XMLFileException {
    // The returned node belongs to the caller's document, so changes to it change that document.
    Element element_from_node = (Element) node;
    NodeList single_node_list = element_from_node.getElementsByTagName(node_name);
    Node single_node;
    if (single_node_list == null) {
      // No node
      throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "There is no Node with name : "
          + node_name + " in " + node.getNodeName());
    } else if (single_node_list.getLength() == 0) {
      // No node (list is empty)
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "No node found with name : "
          + node_name + " in " + node.getNodeName());
    } else if (single_node_list.getLength() > 1) {
      // To much nodes with same name
      throw new XMLFileException(XMLFileException.NODE_NUMBER_EXCEPTION, "There is more node with name : "
          + node_name + " than expected in " + node.getNodeName());
    } else {
      single_node = single_node_list.item(0);
    }
    return single_node;
  };

  /**
   * Gets a node list in a xml file
   * 
   * @param node_list_name
   *          the node name
   * @param file_name
   *          the xml file name
   * @return the node list
   */
  static public NodeList getNodeListFromXMLFile(String node_list_name, String file_name)
      throws XMLFileException, IOException {
    Document doc = openXMLFile(file_name);
    Element element_from_doc = doc.getDocumentElement();
    // The list is live and tied to a document opened here. It may be empty but never causes an
    // exception for having no matches.
    NodeList node_list = element_from_doc.getElementsByTagName(node_list_name);
    return node_list;
  }

  /**
   * Gets the values of a node in a node
   * 
   * @param node_name
   *          the node name
   * @param node
   *          the node
   * @return the vector of node values
   * @throws XMLFileException
   *           if one node value is empty
   */
  static public Vector getNodeValuesFromNode(String node_name, Node node) throws XMLFileException {
    Vector node_values_list = new Vector();
    Element element_from_node = (Element) node;
    NodeList node_list = element_from_node.getElementsByTagName(node_name);
    // Values are collected in document order, including matches at any depth below node.
    for (int i = 0; i < node_list.getLength(); i++) {
      Node single_node = node_list.item(i);
      try {
        String value = single_node.getFirstChild().getNodeValue();
        node_values_list.addElement(value);
      } catch (NullPointerException err) {
        // No node value
        throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION, "Node " + node_name
            + " must be empty");
      }
    }
    return node_values_list;
  };

  /**
   * Gets a node list in a node
   * 
   * @param node_list_name
   *          the node name
   * @param node
   *          the node
   * @return the node list
   */
  static public NodeList getNodeListFromNode(String node_list_name, Node node)
      throws XMLFileException {
    Element element_from_node = (Element) node;
    NodeList node_list = element_from_node.getElementsByTagName(node_list_name);
    return node_list;
  }

  /**
   * Gets the node values of a node list in a node
   * 
   * @param node_name
   *          the node name
   * @param node_list_name
   *          the node name
   * @param node
   *          the node
   * @return the vector of node values
   * @throws XMLFileException
   *           if one node value is empty
   */

  static public Vector getNodeValuesFromNodeListValuesFromNode(String node_name,
      String node_list_name, Node node) throws XMLFileException {
    Vector node_list_values_list = new Vector();

    Element element_from_node = (Element) node;
    // Each matching list element gives one String[] in the result, in document order. A list
    // element with no matching children gives a zero-length array.
    NodeList list_of_node_list = element_from_node.getElementsByTagName(node_list_name);
    for (int i = 0; i < list_of_node_list.getLength(); i++) {
      Node single_node_list = list_of_node_list.item(i);

      // Get values of one node list
      Vector node_values_list = getNodeValuesFromNode(node_name, single_node_list);
      String[] node_values = new String[node_values_list.size()];
      for (int j = 0; j < node_values_list.size(); j++) {
        // Copy the node_value vector in a node_value table
        node_values[j] = (String) node_values_list.elementAt(j);
      }
      // Add node_values String table in the result vector
      node_list_values_list.addElement(node_values);
    }
    return node_list_values_list;
  }

  /**
   * Gets the attributes of a node as a table of attribute name to value
   * 
   * @param node
   *          the node
   * @return the attributes table
   */
  static public Hashtable getNodeAttributesValuesFromNode(Node node) throws XMLFileException {
    Hashtable attributes = new Hashtable();
    // getAttributes is null for non-element nodes, so only elements should be passed. Attribute
    // names are unique within an element, so no entry is overwritten.
    NamedNodeMap nnmAttributes = node.getAttributes();
    for (int l_cnt = 0; l_cnt < nnmAttributes.getLength(); l_cnt++) {
      attributes.put((nnmAttributes.item(l_cnt).getNodeName()), (nnmAttributes.item(l_cnt)
          .getNodeValue()));
    }
    return attributes;
  }

  /**
   * Opens a "multi line" XML source file, creates the document and writes it
   * to the XML destination file
   * 
   * @param xml_src_file_name
   *          the XML source file name
   * @param xml_dest_file_name
   *          the XML destination file name
   * @param setTab
   *          not used
   * @return the document
   * @throws XMLFileException
   *           if the file is not a valid XML file
   * @throws IOException
   */
  static public Document openXMLFileInMultiLineDocument(String xml_src_file_name,
      String xml_dest_file_name, boolean setTab) throws XMLFileException, FileNotFoundException,
      IOException {
    try {
      File xml_src_file = new File(xml_src_file_name);
      // The source must be an existing, readable, regular file.
      if (!xml_src_file.exists()) {
        throw new IOException("openXMLFileInMultiLineDocument: no such XML file: "
            + xml_src_file_name);
      }
      if (!xml_src_file.isFile())
        throw new IOException(
            "openXMLFileInMultiLineDocument can't read directory: " + xml_src_file_name);
      if (!xml_src_file.canRead()) {
        throw new IOException("openXMLFileInMultiLineDocument XML source file "
            + xml_src_file_name + " is unreadable");
      }
      File xml_dest_file = new File(xml_dest_file_name);
      // The destination must already exist and be readable and writable; it is not created here,
      // though its content is replaced below.
      if (!xml_dest_file.exists()) {
        throw new IOException("openXMLFileInMultiLineDocument: no such XML destination file: "
            + xml_dest_file_name);
      }
      if (!xml_dest_file.isFile())
        throw new IOException("openXMLFileInMultiLineDocument can't read directory: "
            + xml_dest_file_name);
      if (!xml_dest_file.canRead()) {
        throw new IOException("openXMLFileInMultiLineDocument XML destination file "
            + xml_dest_file_name + " is unreadable");
      }
      if (!xml_dest_file.canWrite()) {
        throw new IOException("openXMLFileInMultiLineDocument XML destination file "
            + xml_dest_file_name + " is unwritable");
      }

      // Open and parse XML source file
      InputSource xml_src_input_source = new InputSource(new FileInputStream(xml_src_file));
      // This factory is not namespace aware, unlike openXMLFile.
      DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities
      dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Parse failures end the method before the destination is opened, so the destination is left
      // untouched in that case.
      Document doc = dfactory.newDocumentBuilder().parse(xml_src_input_source);
      // Create the output stream for the xml destination file
      xml_file_print_writer = new PrintWriter(new FileOutputStream(xml_dest_file_name));
      // Write the document
      printNode(doc, Node.DOCUMENT_NODE);
      xml_file_print_writer.close();

      return doc;
    } catch (ParserConfigurationException err) {
      // Error with xml parser
      throw new XMLFileException(XMLFileException.PARSER_CONFIGURATION_EXCEPTION, err.getMessage());
    } catch (SAXException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.SAX_EXCEPTION, err.getMessage());
    }
  }

  /**
   * Prints the specified node, then recursively prints the children of that
   * node.
   * 
   * @param node
   *          the node to print
   * @param prev_type
   *          the type of the parent node
   */
  private static void printNode(Node node, int prev_type) {
    // A null child ends that branch quietly instead of stopping the whole write.
    if (node == null) {
      return;
    }

    int type = node.getNodeType();
    switch (type) {
    case Node.DOCUMENT_NODE:
      // Recurs for all children
      NodeList children = node.getChildNodes();
      for (int iChild = 0; iChild < children.getLength(); iChild++) {
        printNode(children.item(iChild), Node.DOCUMENT_NODE);
      }
      // Each call ends with a flush, so whatever was written so far is in the file even if a later
      // call fails.
      xml_file_print_writer.flush();
      break;

    case Node.ELEMENT_NODE:
      // New line if previous type was Element
      if (prev_type == Node.ELEMENT_NODE) {
        xml_file_print_writer.print("\n");
      }
      // Print begin balise of node
      xml_file_print_writer.print("<");
      xml_file_print_writer.print(node.getNodeName());
      NamedNodeMap attributes = node.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        xml_file_print_writer.print(" " + attributes.item(i).getNodeName() + "=\"" + normalize(attributes.item(i).getNodeValue()) + "\"");
      }
      xml_file_print_writer.print('>');
      // Recurs for all children
      children = node.getChildNodes();
      if (children != null) {
        int len = children.getLength();
        for (int i = 0; i < len; i++) {
          printNode(children.item(i), Node.ELEMENT_NODE);
        }
      }
      break;

    // Text that begins with a newline is treated as indentation between tags and dropped, so the
    // output does not pile up blank lines. previous_type is only set when text is actually
    // printed.
    case Node.TEXT_NODE:
      // Print the value of the node, skipping text that starts with a new line
      if (!node.getNodeValue().startsWith("\n")) {
        xml_file_print_writer.print(normalize(node.getNodeValue()));
        previous_type = Node.TEXT_NODE;
      }
      break;

    }

    // Print the end balise of the node
    if (type == Node.ELEMENT_NODE) {
      if (previous_type != Node.TEXT_NODE) {
        xml_file_print_writer.print("\n");
      } else {
        previous_type = Node.ELEMENT_NODE;
      }
      xml_file_print_writer.print("</");
      xml_file_print_writer.print(node.getNodeName());
      xml_file_print_writer.print('>');
    }
    xml_file_print_writer.flush();
  }

  /**
   * Escapes the XML special characters of the given string.
   * 
   * @param s
   *          the source string
   */
  protected static String normalize(String s) {
    StringBuffer str = new StringBuffer();

    // A null input counts as length 0, so the loop never runs and the result is "".
    int len = (s != null) ? s.length() : 0;
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      switch (ch) {
      case '<': {
        str.append("&lt;");
        break;
      }
      case '>': {
        str.append("&gt;");
        break;
      }
      case '&': {
        str.append("&amp;");
        break;
      }
      case '"': {
        str.append("&quot;");
        break;
      }
      case '\'': {
        str.append("&apos;");
        break;
      }
      default: {
        str.append(ch);
      }
      }
    }

    return (str.toString());

  }

  /**
   * Updates a data version xml file.
   * 
   * @param data_version_file_name
   *          the data version xml file name
   * @param version
   *          the new version
   * @param version_path
   *          the xpath of data version table
   * @throws XMLFileException
   *           if the file cannot be parsed or written
   * @throws IOException
   */
  public static void updateXMLVersionFile(String data_version_file_name, String version,
      String version_path) throws XMLFileException, IOException {
    try {
      // The returned parts are used in order: [0] is the functional index and [1] is the
      // incremental index.
      String[] detailled_version = VersionOperation.detailVersion(version);

      // Create the transformer
      TransformerFactory transformer_factory = TransformerFactory.newInstance();
      Transformer transformer = transformer_factory.newTransformer();

      // Open data version file
      Document version_file_document = openXMLFile(data_version_file_name);

      // version_path may match any number of nodes. When nothing matches, item(0) below gives null
      // and the clone step throws, so the file needs at least one matching table.
      NodeList data_version_table_node_list = XPathAPI.selectNodeList(version_file_document,
          version_path);
      boolean add_data_node_version = true;

      for (int index = 0; index < data_version_table_node_list.getLength(); index++) {
        Node data_version_table_node = data_version_table_node_list.item(index);

        Element data_version_table_element = (Element) data_version_table_node;
        NodeList functional_index_node_list = data_version_table_element
            .getElementsByTagName("FUNCTIONAL_INDEX");
        NodeList incremental_index_node_list = data_version_table_element
            .getElementsByTagName("INCREMENTAL_INDEX");
        Node functional_index_node = functional_index_node_list.item(0);
        String functional_index = functional_index_node.getFirstChild().getNodeValue();
        // Only the first node whose FUNCTIONAL_INDEX equals the new functional part is updated,
        // and only its INCREMENTAL_INDEX changes. Later matches are left as they are.
        if (functional_index.equals(detailled_version[0])) {
          Node incremental_index_node = incremental_index_node_list.item(0);
          incremental_index_node.getFirstChild().setNodeValue(detailled_version[1]);
          // Setting the counter to the length leaves the loop after the first match.
          index = data_version_table_node_list.getLength(); // Exit from for
                                                            // loop
          add_data_node_version = false;
        }
      }

      // With no match, the first matched table is deep-copied as a template, its two indexes are
      // overwritten, and the copy is appended after the last child of the same parent.
      if (add_data_node_version) {
        Node data_version_table_node = data_version_table_node_list.item(0);

        // Clone data_version_table_node
        Node data_version_table_node_cloned = data_version_table_node.cloneNode(true);
        Element data_version_table_element_cloned = (Element) data_version_table_node_cloned;

        // Get and update the functional index
        NodeList functional_index_node_list_cloned = data_version_table_element_cloned
            .getElementsByTagName("FUNCTIONAL_INDEX");
        Node functional_index_node_cloned = functional_index_node_list_cloned.item(0);

        // Get and update the incremental index
        NodeList incremental_index_node_list_cloned = data_version_table_element_cloned
            .getElementsByTagName("INCREMENTAL_INDEX");
        Node incremental_index_node_cloned = incremental_index_node_list_cloned.item(0);

        // Both indexes must already hold a text child in the template; getFirstChild is not
        // checked for null.
        functional_index_node_cloned.getFirstChild().setNodeValue(detailled_version[0]);
        incremental_index_node_cloned.getFirstChild().setNodeValue(detailled_version[1]);

        // Append a child
        data_version_table_node.getParentNode().appendChild(data_version_table_node_cloned);
      }

      // Create DOM source for the transformation
      DOMSource dom_version_file_source = new DOMSource(version_file_document);
      StreamResult stream_version_file_result = new StreamResult(new File(data_version_file_name));
      transformer.transform(dom_version_file_source, stream_version_file_result);

    } catch (TransformerException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.TRANSFORMER_EXCEPTION, err.getMessage());
    }

  }

  /**
   * Updates a data version xml file.
   * 
   * @param data_version_file_name
   *          the data version xml file name
   * @param version
   *          the new version
   * @param data_path
   *          the xpath of data version table
   * @param data_version
   *          the node name holding the data name
   * @param data_name
   *          the data name to update
   * @throws XMLFileException
   *           if there is no or more than one node
   * @throws IOException
   */
  public static void updateXMLVersionFile(String data_version_file_name, String version,
      String data_path, String data_version, String data_name) throws XMLFileException, IOException {
    try {
      String[] detailled_version = VersionOperation.detailVersion(version);

      // Create the transformer
      TransformerFactory transformer_factory = TransformerFactory.newInstance();
      Transformer transformer = transformer_factory.newTransformer();

      // Open data version file
      Document version_file_document = openXMLFile(data_version_file_name);

      NodeList data_path_node_list = XPathAPI.selectNodeList(version_file_document, data_path);
      boolean add_data_node_version = true;

      for (int index = 0; index < data_path_node_list.getLength(); index++) {
        Node data_path_node = data_path_node_list.item(index);

        // Each matched node must hold exactly one data_version element, or
        // getSingleNodeValueFromNode throws and the whole update stops before anything is written.
        String data_name_found = getSingleNodeValueFromNode(data_version, data_path_node);
        // A node is updated only when both the data name and the functional index match. Otherwise
        // a new entry is appended, even if the data name already exists with another functional
        // index.
        if (data_name_found.equals(data_name)) {
          String functional_index = getSingleNodeValueFromNode("FUNCTIONAL_INDEX", data_path_node);
          if (functional_index.equals(detailled_version[0])) {
            Node incremental_index_node = getSingleNodeFromNode("INCREMENTAL_INDEX", data_path_node);
            incremental_index_node.getFirstChild().setNodeValue(detailled_version[1]);
            index = data_path_node_list.getLength(); // Exit from for loop
            add_data_node_version = false;
          }
        }
      }

      if (add_data_node_version) {
        Node data_version_table_node = data_path_node_list.item(0);

        // Clone data_version_table_node
        Node data_version_table_node_cloned = data_version_table_node.cloneNode(true);
        Element data_version_table_element_cloned = (Element) data_version_table_node_cloned;

        // Get data name node
        NodeList data_name_node_list_cloned = data_version_table_element_cloned
            .getElementsByTagName(data_version);
        Node data_name_node_cloned = data_name_node_list_cloned.item(0);

        // Get and update the functional index
        NodeList functional_index_node_list_cloned = data_version_table_element_cloned
            .getElementsByTagName("FUNCTIONAL_INDEX");
        Node functional_index_node_cloned = functional_index_node_list_cloned.item(0);

        // Get and update the incremental index
        NodeList incremental_index_node_list_cloned = data_version_table_element_cloned
            .getElementsByTagName("INCREMENTAL_INDEX");
        Node incremental_index_node_cloned = incremental_index_node_list_cloned.item(0);

        // The cloned template may belong to another data name, so its name is replaced along with
        // both indexes.
        data_name_node_cloned.getFirstChild().setNodeValue(data_name);
        functional_index_node_cloned.getFirstChild().setNodeValue(detailled_version[0]);
        incremental_index_node_cloned.getFirstChild().setNodeValue(detailled_version[1]);

        // Append a child
        data_version_table_node.getParentNode().appendChild(data_version_table_node_cloned);

      }

      // Create DOM source for the transformation
      DOMSource dom_version_file_source = new DOMSource(version_file_document);
      StreamResult stream_version_file_result = new StreamResult(new File(data_version_file_name));
      transformer.transform(dom_version_file_source, stream_version_file_result);

    } catch (TransformerException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.TRANSFORMER_EXCEPTION, err.getMessage());
    }

  }

  /**
   * Updates a static data version xml file.
   * 
   * @param version_file_name
   *          the data version xml file name
   * @param version
   *          the new version
   * @param version_node_path
   *          is the xpath of static data version node
   * @param group_name_node
   *          is the node name of group name
   * @param group_name
   *          is the name of the group to update
   * @throws XMLFileException if an error occurs
   * @throws IOException if an error occurs
   */
  public static void updateXMLStaticDataVersionFile(String version_file_name, String version,
      String version_node_path, String group_name_node, String group_name) throws XMLFileException, IOException {
    try {
      // Static data versions have four parts: official functional [0], official incremental [1],
      // functional [2] and incremental [3].
      String[] detailled_version = VersionOperation.detailStaticDataVersion(version);

      // Create the transformer
      TransformerFactory transformer_factory = TransformerFactory.newInstance();
      Transformer transformer = transformer_factory.newTransformer();

      // Open data version file
      Document version_file_document = openXMLFile(version_file_name);

      NodeList version_node_list = XPathAPI.selectNodeList(version_file_document, version_node_path);
      boolean add_version_node = true;

      for (int index = 0; index < version_node_list.getLength(); index++) {
        Node version_node = version_node_list.item(index);

        String group_name_found = getSingleNodeValueFromNode(group_name_node, version_node);
        // All three of the group name, official functional index and official incremental index,
        // as well as the functional index, must match before the existing incremental index is
        // replaced. Any other combination adds a new node.
        if (group_name_found.equals(group_name)) {
          String official_functional_index = getSingleNodeValueFromNode("OFF_FUNCTIONAL_INDEX", version_node);
          if (official_functional_index.equals(detailled_version[0])) {
            String official_incremental_index = getSingleNodeValueFromNode("OFF_INCREMENTAL_INDEX", version_node);
            if (official_incremental_index.equals(detailled_version[1])) {
              String functional_index = getSingleNodeValueFromNode("FUNCTIONAL_INDEX", version_node);
              if (functional_index.equals(detailled_version[2])) {
                Node incremental_index_node = getSingleNodeFromNode("INCREMENTAL_INDEX", version_node);
                String incremental_index = incremental_index_node.getFirstChild().getNodeValue();
                // The position is logged as 1-based.
                PutMessage.debugOnly("Modify incremental index " + incremental_index + " to " + detailled_version[3] + " in " + (index+1) +"th node in version file");
                incremental_index_node.getFirstChild().setNodeValue(detailled_version[3]);

                // Ends the loop after the first fully matching node.
                index = version_node_list.getLength(); // Exit from for loop
                add_version_node = false;
              }
            }
          }
        }
      }

      if (add_version_node) {
        PutMessage.debugOnly("Add new node in version file");
        // The first matched node is cloned as the template, so all five value elements must exist
        // in it with a text child each.
        Node version_node = version_node_list.item(0);

        // Clone version_node
        Node cloned_version_node = version_node.cloneNode(true);
        Element cloned_version_element = (Element) cloned_version_node;

        // Get group name node and update it with group name
        NodeList cloned_group_name_node_list = cloned_version_element.getElementsByTagName(group_name_node);
        Node cloned_group_name_node = cloned_group_name_node_list.item(0);
        cloned_group_name_node.getFirstChild().setNodeValue(group_name);
        
        // Get official functional index node and update it with given official functional index
        NodeList cloned_official_functional_index_node_list = cloned_version_element
            .getElementsByTagName("OFF_FUNCTIONAL_INDEX");        
        Node cloned_official_functional_index_node = cloned_official_functional_index_node_list.item(0);
        cloned_official_functional_index_node.getFirstChild().setNodeValue(detailled_version[0]);
        
        // Get official incremental index node and update it with given official incremental index
        NodeList cloned_official_incremental_index_node_list = cloned_version_element
            .getElementsByTagName("OFF_INCREMENTAL_INDEX");        
        Node cloned_official_incremental_index_node = cloned_official_incremental_index_node_list.item(0);
        cloned_official_incremental_index_node.getFirstChild().setNodeValue(detailled_version[1]);

        // Get and update the functional index
        NodeList cloned_functional_index_node_list = cloned_version_element
            .getElementsByTagName("FUNCTIONAL_INDEX");
        Node cloned_functional_index_node = cloned_functional_index_node_list.item(0);
        cloned_functional_index_node.getFirstChild().setNodeValue(detailled_version[2]);

        // Get and update the incremental index
        NodeList cloned_incremental_index_node_list = cloned_version_element
            .getElementsByTagName("INCREMENTAL_INDEX");
        Node cloned_incremental_index_node = cloned_incremental_index_node_list.item(0);
        cloned_incremental_index_node.getFirstChild().setNodeValue(detailled_version[3]);

        // Append a child
        version_node.getParentNode().appendChild(cloned_version_node);
      }

      // Create DOM source for the transformation
      DOMSource dom_version_file_source = new DOMSource(version_file_document);
      // The whole document is written back, nodes before the root included; a doctype is not kept.
      StreamResult stream_version_file_result = new StreamResult(new File(version_file_name));
      transformer.transform(dom_version_file_source, stream_version_file_result);

    } catch (TransformerException err) {
      // Error with xml document
      throw new XMLFileException(XMLFileException.TRANSFORMER_EXCEPTION, err.getMessage());
    }

  }
}
