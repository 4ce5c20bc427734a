/* Stand-in for Jigloo's AnchorLayout: places each component by its AnchorConstraint edges (relative per-mille or absolute pixels). */
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class AnchorLayout implements LayoutManager2 {
	private static final int REL = 1;
	private static final int ABS = 2;

	private final Map<Component, AnchorConstraint> constraints = new HashMap<Component, AnchorConstraint>();

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof AnchorConstraint)
			constraints.put(comp, (AnchorConstraint) constraint);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			AnchorConstraint a = constraints.get(c);
			Dimension pref = c.getPreferredSize();
			if (a == null) {
				c.setSize(pref);
				continue;
			}
			int[] x = span(a.left, a.leftType, a.right, a.rightType, w, pref.width, c.getX() - in.left);
			int[] y = span(a.top, a.topType, a.bottom, a.bottomType, h, pref.height, c.getY() - in.top);
			c.setBounds(in.left + x[0], in.top + y[0], x[1], y[1]);
		}
	}

	/** start and length along one axis of the given size, from the near and far anchors */
	private static int[] span(int near, int nearType, int far, int farType, int size, int pref, int current) {
		Integer from = nearType == REL ? Integer.valueOf(near * size / 1000) : nearType == ABS ? Integer.valueOf(near) : null;
		Integer to = farType == REL ? Integer.valueOf(far * size / 1000) : farType == ABS ? Integer.valueOf(size - far) : null;
		if (from != null && to != null)
			return new int[] { from, Math.max(0, to - from) };
		if (from != null)
			return new int[] { from, pref };
		if (to != null)
			return new int[] { to - pref, pref };
		return new int[] { current, pref };
	}

	/** the size one axis needs so that the component gets its preferred length */
	private static int need(int near, int nearType, int far, int farType, int pref) {
		if (nearType == REL && farType == REL && far > near)
			return pref * 1000 / (far - near);
		return pref + (nearType == ABS ? near : 0) + (farType == ABS ? far : 0);
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			AnchorConstraint a = constraints.get(c);
			Dimension pref = c.getPreferredSize();
			if (a == null) {
				w = Math.max(w, c.getX() + pref.width);
				h = Math.max(h, c.getY() + pref.height);
			} else {
				w = Math.max(w, need(a.left, a.leftType, a.right, a.rightType, pref.width));
				h = Math.max(h, need(a.top, a.topType, a.bottom, a.bottomType, pref.height));
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right, in.top + in.bottom);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
