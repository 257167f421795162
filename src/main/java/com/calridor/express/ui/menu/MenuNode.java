package com.calridor.express.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.calridor.express.MenuItemHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a menu tree, keyed by id. A node with children opens them as a popup in a
 * PopupMenuGroup (state 1 while shown); its own item view is a MenuButton tagged with the node.
 */
public class MenuNode {
	private final String id;
	private final String label;
	MenuNode parent;
	private final List<MenuNode> children = new ArrayList<MenuNode>();
	private boolean enabled = true;
	private boolean available = true;
	private int state;
	private PopupMenuGroup group;
	MenuButton view;

	public MenuNode(String id, String label) {
		this.id = id;
		this.label = label;
	}

	/** Adds a child and returns it. */
	public <T extends MenuNode> T add(T child) {
		child.parent = this;
		children.add(child);
		return child;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getAnalyticsName() {
		return id;
	}

	public MenuNode getParent() {
		return parent;
	}

	public MenuNode getChild(int index) {
		return index < children.size() ? children.get(index) : null;
	}

	public List<MenuNode> getChildren() {
		return children;
	}

	/** The direct child with the given id, or null. */
	public MenuNode findChild(String childId) {
		for (MenuNode child : children) {
			if (child.id.equals(childId)) return child;
		}
		return null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (view != null) view.refreshState();
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
		if (view != null) view.refreshState();
	}

	/** 1 while the popup of this node is showing, else 0. */
	public int getState() {
		return state;
	}

	/** Makes the button stand for this node (its tag). */
	public void bindButton(MenuButton button) {
		button.setTag(this);
	}

	/** The item views of the children. */
	public View[] createViews(MenuItemHandler handler) {
		View[] views = new View[children.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = children.get(i).createView(handler);
		}
		return views;
	}

	/** This node's item view: made once, then kept, so changes to it stay. */
	public View createView(MenuItemHandler handler) {
		if (view == null) {
			view = newButton(handler.getContext());
			int pad = MenuDimens.buttonMargin;
			view.setPadding(pad, pad, pad, pad);
			view.setMinWidth(MenuDimens.buttonWidth);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(0xCC303030);
			view.setText(label);
			bindButton(view);
		}
		view.refreshState();
		return view;
	}

	MenuButton newButton(Context context) {
		return new MenuButton(context, null);
	}

	/** Shows the children in the group with the anchor at x, y (window coordinates). */
	public void open(MenuItemHandler handler, int x, int y, PopupMenuGroup menu) {
		group = menu;
		state = 1;
		menu.show(createViews(handler), x, y);
	}

	public void close(MenuItemHandler handler) {
		if (state == 1 && group != null) group.hide();
		state = 0;
	}

	public void dismiss(MenuItemHandler handler) {
		close(handler);
	}

	/** Fills the showing popup again with the children's present views and states. */
	public void refresh(MenuItemHandler handler, PopupMenuGroup menu) {
		if (state == 1) {
			group = menu;
			menu.show(createViews(handler), menu.anchorX, menu.anchorY);
		}
	}
}
