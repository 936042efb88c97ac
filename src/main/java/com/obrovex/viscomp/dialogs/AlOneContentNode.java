package com.obrovex.viscomp.dialogs;

import com.obrovex.book.TBook;

import java.util.ArrayList;

/**
 * One entry of the table of contents as a tree node. Node i stands for entry i of the book's
 * content; an entry's parent is the nearest entry before it with a smaller level. Nodes start
 * collapsed.
 */
public class AlOneContentNode {
	public int id;
	private AlOneContentNode parent = null;
	private int childCount = 0;
	private boolean expanded = false;

	/**
	 * 2 for a collapsed node with children ("+"), 3 for an expanded one ("-"), 1 for a leaf.
	 */
	public int getImageType() {
		if (childCount == 0)
			return 1;
		return expanded ? 3 : 2;
	}

	/**
	 * Opens or closes the node; false for a leaf, where nothing changes.
	 */
	public boolean pressNode() {
		if (childCount == 0)
			return false;
		expanded = !expanded;
		return true;
	}

	public static ArrayList<AlOneContentNode> initAllNode(ArrayList<TBook.TContent> content) {
		ArrayList<AlOneContentNode> res = new ArrayList<>(content.size());
		for (int i = 0; i < content.size(); i++) {
			AlOneContentNode n = new AlOneContentNode();
			n.id = i;
			int level = content.get(i).level;
			for (int j = i - 1; j >= 0; j--) {
				if (content.get(j).level < level) {
					n.parent = res.get(j);
					n.parent.childCount++;
					break;
				}
			}
			res.add(n);
		}
		return res;
	}

	public static AlOneContentNode getNodeById(ArrayList<AlOneContentNode> nodes, int id) {
		return nodes.get(id);
	}

	/**
	 * Opens every ancestor of the node, so that it is in the visible list.
	 */
	public static void expantToNodeId(ArrayList<AlOneContentNode> nodes, int id) {
		if (id < 0 || id >= nodes.size())
			return;
		for (AlOneContentNode p = nodes.get(id).parent; p != null; p = p.parent)
			p.expanded = true;
	}

	/**
	 * Fills visible with the ids of the nodes whose ancestors are all open, in book order.
	 */
	public static void setVisibleArray(ArrayList<AlOneContentNode> nodes, ArrayList<Integer> visible) {
		visible.clear();
		boolean[] shown = new boolean[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			AlOneContentNode p = nodes.get(i).parent;
			shown[i] = p == null || (shown[p.id] && p.expanded);
			if (shown[i])
				visible.add(i);
		}
	}
}
