/*
 * Plain tree node that points to its parent both by id string and by object reference, and keeps
 * its children in a list.
 */
package tdh.frame.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node {

	private String id;
	private String text;
	private String parentid; // 父节点ID
	/**
	 * Setting the parent does not add this node to the parent's children; callers link both sides.
	 */
	private Node parenet; // 父节点
	/**
	 * Created empty, so getChilds never returns null. It returns the live list, so adding to it
	 * changes this node.
	 */
	private List<Node> childs = new ArrayList<Node>(); // 子节点

	public Node() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public Node getParenet() {
		return parenet;
	}

	public void setParenet(Node parenet) {
		this.parenet = parenet;
	}

	public List<Node> getChilds() {
		return childs;
	}
}
