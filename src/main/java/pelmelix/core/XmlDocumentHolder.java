/*
 * Holds a DocumentBuilder from the default factory, created in the constructor so that
 * configuration failures reach the caller, together with an unset document and an empty stack.
 */
package pelmelix.core;

import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class XmlDocumentHolder {
   public XmlDocumentHolder() throws ParserConfigurationException {
      this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      this.elementStack = new Stack();
   }

   public final DocumentBuilder documentBuilder;
   public Document document;
   public Stack elementStack;
}
