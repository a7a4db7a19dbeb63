/*
 * Maps one object of type T to a tree Node for the tree builders.
 */
package tdh.frame.tree;

public interface NodeRender<T> {
	public Node buildNode(T t);
}
