/* Stand-in for Jigloo's AnchorConstraint: the four edge anchors of a component and their types (1 = relative, per-mille of the parent; 2 = absolute pixels from that edge; 0 = none). */
package com.cloudgarden.layout;

public class AnchorConstraint {
	final int top, right, bottom, left;
	final int topType, rightType, bottomType, leftType;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType, int bottomType,
			int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.topType = topType;
		this.rightType = rightType;
		this.bottomType = bottomType;
		this.leftType = leftType;
	}
}
