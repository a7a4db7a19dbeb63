/*
 * Turns flat lists of court records into a nested JSON tree for display. Each record becomes a
 * Node whose parent id is derived from its code. calParent links each node to its parent through a
 * shared id map and collects every node it reaches. The nodes left without a parent become roots,
 * which buildTree serializes recursively. Two layouts exist: one by code level, and one grouped
 * under extra city nodes built from the records.
 */
package tdh.frame.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tdh.frame.common.UtilComm;
import tdh.frame.system.TsFymc;

public class TreeUtils {

	/**
	 * 生成树形结构
	 * @param nodeList
	 * @param leafMore
	 * @return
	 */
	public static JSONArray buildTree(List<Node> nodeList, boolean leafMore) {
		// Each node becomes an object with id, text and leaf, in list order, and nodes with
		// children recurse depth-first.
		JSONArray array = new JSONArray();
		for (Node node : nodeList) {
			JSONObject json = new JSONObject();
			json.put("id", node.getId());
			json.put("text", node.getText());
			if (!node.getChilds().isEmpty()) { // has child
				json.put("leaf", false);
				// The child array is stored as its toString() text, not as the array object
				// itself.
				json.put("children", buildTree(node.getChilds(), leafMore).toString());
			} else { // empty leaf
				// When leafMore is true a childless node is still reported as leaf=false;
				// otherwise it gets leaf=true.
				if (leafMore) {
					json.put("leaf", false);
				} else {
					json.put("leaf", true);
				}
			}
			array.add(json);
		}
		return array;
	}

	/**
	 * 计算父子关系
	 * @param n
	 * @param utree
	 * @param allNode
	 */
	public static void  calParent(Node n,List<Node> utree, Map<String,Node> allNode){
		// A node already reached through an earlier child's upward walk is not added a second
		// time, though the walk above it still repeats.
		if (!utree.contains(n)) {
			utree.add(n);
		}
		// A blank parent id, or one not present in allNode, leaves n with no parent link, so the
		// callers later treat it as a root.
		if (!UtilComm.isEmpty(n.getParentid())) {
			Node fn = allNode.get(n.getParentid());
			if (fn != null) {
				n.setParenet(fn);
				if (!fn.getChilds().contains(n)) { //父节点中尚无该子节点
					fn.getChilds().add(n);
				}
				// Recurses upward so each ancestor of n is linked and collected; the walk stops at
				// a node with no parent id or whose parent is not in the map.
				calParent(fn, utree,allNode);
			}
		}
	}
	 
	/**
	 * 生成法院树形结构
	 * @param list 法院列表
	 * @param hasDepart 最后一层显示处室节点
	 * @return
	 */
	public static String buildFyTree(List<TsFymc> list, boolean hasDepart){
		//所有的初始化节点
		final Map<String, Node> allMap = new HashMap<String, Node>();
		final List<Node> nodeList = new ArrayList<Node>();
		//初始化为节点
		Node n;
		// Codes must have at least four characters for the substring calls below.
		for (final TsFymc fy : list) {
			n = new NodeRender<TsFymc>() {
				public Node buildNode(TsFymc fy) { //构建当前Node 对象的方法
					Node n = new Node();
					n.setId(fy.getFydm());
					n.setText(fy.getFymc());
					// Parent derived from the code, e.g. 320000 has none, 320100 points to 320000,
					// and 320102 points to 320100.
					if (fy.getFydm().endsWith("0000")) {
						n.setParentid(null);
					} else if (fy.getFydm().endsWith("00")) {
						n.setParentid(fy.getFydm().substring(0, 2) + "0000");
					} else {
						n.setParentid(fy.getFydm().substring(0, 4) + "00");
					}
					return n;
				}
			}.buildNode(fy);
			// A duplicated code keeps only its last node in the map, while both nodes stay in
			// nodeList.
			allMap.put(n.getId(), n);
			nodeList.add(n);
		}
		//计算父子关系
		List<Node> utree = new ArrayList<Node>();
		// calParent runs for every node, so nodes whose parent code is absent from the list still
		// end up in utree.
		for (Node no : nodeList) {
			calParent(no, utree, allMap);
		}
		//有些节点只包含叶子节点，没有父节点，比如2127,或者3600，但树上没有它的上级节点最高级，需要将顶级节点添加进来
		List<Node> topNodes = new ArrayList<Node>();
		for (Node no : utree) {
			// Roots are the nodes calParent could not link upward, e.g. 320102 when 320100 is not
			// in the list.
			if (no.getParenet() == null) {
				topNodes.add(no);
			}
		}
		return buildTree(topNodes, hasDepart).toString();
	}
	
	/**
	 * Keeps the text after the first 省 and cuts it just after the first following 市, e.g. X省Y市Z
	 * becomes Y市; a name with neither marker comes back unchanged, and null gives an empty string.
	 */
	public static String getCityName(String fymc) {
		if (fymc == null) return "";
		int pos = fymc.indexOf("省");
		if (pos>-1) 	fymc = fymc.substring(pos+1);
		pos = fymc.indexOf("市");
		if (pos>-1) 	fymc = fymc.substring(0, pos+1);
		return fymc;
	}
	
	/**
	 * 生成法院树形结构(按市显示)
	 * @param list 法院列表
	 * @param hasDepart 最后一层显示处室节点
	 * @return
	 */
	public static String buildFyTreeCity(List<TsFymc> list, boolean hasDepart){
		//所有的初始化节点
		final Map<String, Node> allMap = new HashMap<String, Node>();
		final List<Node> nodeList = new ArrayList<Node>();
		//初始化为节点
		Node n;
		Node nCity;
		for (final TsFymc fy : list) {
			// Only middle-level codes (ending 00 but not 0000) add a city node, whose id is the
			// four-character prefix, e.g. 320100 adds node 3201 with no parent.
			if (!fy.getFydm().endsWith("0000") && fy.getFydm().endsWith("00")) {
				nCity = new Node();
				nCity.setId(fy.getFydm().substring(0, 4));
				nCity.setText(getCityName(fy.getFymc()));
				nCity.setParentid(null);
				allMap.put(nCity.getId(), nCity);
				nodeList.add(nCity);
			}
			n = new NodeRender<TsFymc>() {
				public Node buildNode(TsFymc fy) { //构建当前Node 对象的方法
					Node n = new Node();
					n.setId(fy.getFydm());
					n.setText(fy.getFymc());
					// Both non-province branches give the same four-character parent, so 320100
					// and 320102 hang under city node 3201 as siblings, while 320000 stays a root.
					if (fy.getFydm().endsWith("0000")) {
						n.setParentid(null);
					} else if (fy.getFydm().endsWith("00")) {
						n.setParentid(fy.getFydm().substring(0, 4));
					} else {
						n.setParentid(fy.getFydm().substring(0, 4));
					}
					return n;
				}
			}.buildNode(fy);
			allMap.put(n.getId(), n);
			nodeList.add(n);
		}
		//计算父子关系
		List<Node> utree = new ArrayList<Node>();
		for (Node no : nodeList) {
			calParent(no, utree, allMap);
		}
		//有些节点只包含叶子节点，没有父节点，比如2127,或者3600，但树上没有它的上级节点最高级，需要将顶级节点添加进来
		List<Node> topNodes = new ArrayList<Node>();
		for (Node no : utree) {
			// Roots here are province codes, city nodes, and any court whose city prefix had no
			// middle-level row in the list.
			if (no.getParenet() == null) {
				topNodes.add(no);
			}
		}
		return buildTree(topNodes, hasDepart).toString();
	}

}
