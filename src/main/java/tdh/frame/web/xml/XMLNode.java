/*
 * Read-only view of one dom4j element. Child lookups return new XMLNode wrappers, and attributes
 * and text come back as strings.
 */
package tdh.frame.web.xml;

import java.util.List;

import org.dom4j.Element;

/**
 * XML元素节点(基于dom4j)
 */
public class XMLNode {

	private Element element;

	/**
	 * Leaves the element null, so every method on such a node throws NullPointerException.
	 */
	public XMLNode() {
	}

	XMLNode(Element element) {
		this.element = element;
	}

	/** 所有子元素 */
	public XMLNode[] getAllChildNode() {
		// With no children this gives an empty array, never null.
		return toNodes(element.elements());
	}

	/** 指定名称的所有子元素 */
	public XMLNode[] getAllChildNode(String name) {
		return toNodes(element.elements(name));
	}

	/** 属性值，不存在返回null */
	public String getAttributeValue(String name) {
		return element.attributeValue(name);
	}

	/** 指定名称的第一个子元素，不存在返回null */
	public XMLNode getChildNode(String name) {
		Element e = element.element(name);
		return e == null ? null : new XMLNode(e);
	}

	/** 元素文本(去首尾空白) */
	public String getNodeValue() {
		// Trims surrounding whitespace.
		return element.getText().trim();
	}

	/**
	 * The cast holds because dom4j's elements lists contain only Element objects.
	 */
	private static XMLNode[] toNodes(List<?> list) {
		XMLNode[] nodes = new XMLNode[list.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new XMLNode((Element) list.get(i));
		}
		return nodes;
	}
}
