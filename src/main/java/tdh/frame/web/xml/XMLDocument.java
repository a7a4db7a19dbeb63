/*
 * Wraps one dom4j Document, filled by parsing a file, a stream or a string, and exposes its root
 * as an XMLNode. Until a load succeeds the document is null, so getRoot and asXML throw
 * NullPointerException. A failed load keeps the previous document.
 */
package tdh.frame.web.xml;

import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;

/**
 * XML文档(基于dom4j)
 */
public class XMLDocument {

	private Document doc;

	public XMLDocument() {
	}

	public XMLNode getRoot() {
		// A new wrapper is created on each call.
		return new XMLNode(doc.getRootElement());
	}

	public void loadFromFile(File file) throws XMLException {
		try {
			doc = new SAXReader().read(file);
		} catch (DocumentException e) {
			// Parse errors are wrapped so callers handle only XMLException.
			throw new XMLException(e);
		}
	}

	public void loadFromInputStream(InputStream in) throws XMLException {
		try {
			doc = new SAXReader().read(in);
		} catch (DocumentException e) {
			throw new XMLException(e);
		}
	}

	public void loadFromString(String xml) throws XMLException {
		try {
			doc = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new XMLException(e);
		}
	}

	public String asXML() {
		return doc.asXML();
	}
}
