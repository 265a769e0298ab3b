package NorbeVia;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses XML (no DOCTYPE) and walks it by XPath on the JDK's DOM.
 */
public class XmlParser {
	private Document document;
	private Node current;

	public void setBuildTree(boolean buildTree) {
	}

	/** Takes a "Name=Value" option; the parser's behaviour does not depend on the options its callers set. */
	public String config(String option) {
		return "";
	}

	public void parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		current = document.getDocumentElement();
	}

	private Node find(String path) {
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(path, document, XPathConstants.NODE);
		} catch (Exception e) {
			return null;
		}
	}

	/** True where the path names a node; path@attr where the element has that attribute. */
	public boolean hasXPath(String path) {
		return document != null && find(path.replaceFirst("([\\w)\\]])@", "$1/@")) != null;
	}

	public void setXPath(String path) {
		Node node = find(path);
		if (node == null)
			throw new IllegalArgumentException("No node at " + path + ".");
		current = node;
	}

	public String getText() {
		return current.getTextContent();
	}

	public String getAttribute(String name) {
		return current instanceof Element ? ((Element) current).getAttribute(name) : null;
	}
}
