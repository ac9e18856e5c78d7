/*
 * Parses XML text into a DOM, then lists the child elements and text of each node.
 */
package br.lanvevo.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM reading helpers for XMLSerializer.
 */
public class XML {

	public static Element getRoot(String xml, String encoding) throws Exception {
		// The text is encoded with encoding and the parser reads those bytes, so an encoding named
		// in the XML declaration should match it.
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes(encoding));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
	}

	/** The child elements, in document order. */
	public static List<Node> getChildren(Element element) {
		List<Node> children = new ArrayList<Node>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				// Only element nodes are kept, so whitespace text and comments between tags are
				// skipped.
				children.add(nodes.item(i));
			}
		}
		return children;
	}

	public static String getText(Node node) {
		// Returns the text of all descendants joined together, not only the node's own text.
		return node.getTextContent();
	}
}
