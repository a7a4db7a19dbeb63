/*
 * Serializable node of a function tree: a PortalFunctionId key, the strings gnmc, url and gntb, a
 * parent link and a child list. compareTo orders nodes by the hash codes of the key's yydm and
 * then gndm, not by the strings themselves.
 */
package tdh.frame.portal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PortalFunction entity.
 */

public class PortalFunction implements Serializable, Comparable<PortalFunction> {

	// Fields

	private static final long serialVersionUID = 2350427770455766219L;
	private PortalFunctionId id;
	private String gnmc;
	private String url;
	private String gntb;
	/**
	 * parentNode and ChildNodes are set separately, and setting one does not update the other, so
	 * code that builds the tree must set both sides.
	 */
	private PortalFunction parentNode;
	/**
	 * Starts as an empty list, so a new node's getChildNodes is non-null; the getter returns this
	 * same list, so adding to it changes the node.
	 */
	private List<PortalFunction> ChildNodes = new ArrayList<PortalFunction>();
	// Constructors

	/** default constructor */
	public PortalFunction() {
	}

	/** minimal constructor */
	public PortalFunction(PortalFunctionId id) {
		this.id = id;
	}

	/** full constructor */
	public PortalFunction(PortalFunctionId id, String gnmc, String url,
			String gntb) {
		this.id = id;
		this.gnmc = gnmc;
		this.url = url;
		this.gntb = gntb;
	}

	// Property accessors

	public PortalFunctionId getId() {
		return this.id;
	}

	public void setId(PortalFunctionId id) {
		this.id = id;
	}

	public String getGnmc() {
		return this.gnmc;
	}

	public void setGnmc(String gnmc) {
		this.gnmc = gnmc;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGntb() {
		return this.gntb;
	}

	public void setGntb(String gntb) {
		this.gntb = gntb;
	}

	public PortalFunction getParentNode() {
		return parentNode;
	}

	public void setParentNode(PortalFunction parentNode) {
		this.parentNode = parentNode;
	}

	public List<PortalFunction> getChildNodes() {
		return ChildNodes;
	}

	public void setChildNodes(List<PortalFunction> childNodes) {
		ChildNodes = childNodes;
	}

	@Override
	public int compareTo(PortalFunction o) {
		// Both nodes need a non-null id, yydm and gndm, or this throws NullPointerException. Hash
		// order is not text order: "9" (hash 57) sorts before "10" (hash 1567). Distinct codes
		// with equal hashes, such as "Aa" and "BB", return 0, so a sorted set would keep only one
		// of them.
		if (this.id.getYydm().hashCode()>o.getId().getYydm().hashCode()) {  
            return 1;  
        } else  if(this.id.getYydm().hashCode()==o.getId().getYydm().hashCode()) {  
            if (this.id.getGndm().hashCode()>o.getId().getGndm().hashCode()){
            	return 1;
            }else if(this.id.getGndm().hashCode()==o.getId().getGndm().hashCode()){
            	return 0;
            }else
            	return -1;
        }else{
        	return -1;
        } 
	}

}
