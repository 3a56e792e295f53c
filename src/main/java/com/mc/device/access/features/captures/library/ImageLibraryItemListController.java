/*
 * Keeps the top and bottom item lists in step with the list view, asking the library controller
 * for each item's panel. Panels entering a group get a mouse listener that selects the item and
 * opens its context menu on a right click, and a key listener that turns Delete or Backspace into
 * a removal request. At most one panel is selected at a time; it is kept in m_selectedPanel, which
 * the popup menu reads. ImageLibraryItem does not override equals, so contains and remove match
 * the same instance, not items with an equal ID.
 */
package com.mc.device.access.features.captures.library;

import com.mc.device.access.features.captures.library.views.ImageLibraryList;
import com.mc.device.access.features.captures.library.views.ImageLibraryListItem;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class ImageLibraryItemListController {

	private final ImageLibraryController m_imageLibraryController;
	private final ImageLibraryList m_view;
	/**
	 * Item lists in the order they were given or added; refreshViews rebuilds the view from them.
	 */
	private final List<ImageLibraryItem> m_topGroup = new ArrayList<ImageLibraryItem>();
	private final List<ImageLibraryItem> m_bottomGroup = new ArrayList<ImageLibraryItem>();
	/**
	 * Passed to every setSelected call; nothing in this class changes it from true.
	 */
	private boolean m_isEnabled = true;
	private ImageLibraryListItem<?> m_selectedPanel;

	ImageLibraryItemListController(ImageLibraryController controller) {
		m_imageLibraryController = controller;
		m_view = new ImageLibraryList(controller);
	}

	JComponent getView() {
		return m_view;
	}

	/**
	 * Replaces the whole group; the view receives one panel per item, in the same order.
	 */
	void setTopGroupItems(List<ImageLibraryItem> items) {
		List<ImageLibraryListItem<?>> panels = setToGroup(m_topGroup, items);
		m_view.setTopGroupItems(panels);
	}

	void setTopActionsLabel(String text) {
		m_view.setTopActionsLabel(text);
	}

	void setBottomActionsLabel(String text) {
		m_view.setBottomActionsLabel(text);
	}

	void setBottomGroupItems(List<ImageLibraryItem> items) {
		List<ImageLibraryListItem<?>> panels = setToGroup(m_bottomGroup, items);
		m_view.setBottomGroupItems(panels);
	}

	/**
	 * An item already in the group is not added twice to the list, yet its panel is still passed
	 * to the view.
	 */
	void addToTopGroup(ImageLibraryItem item) {
		if (item == null)
			throw new IllegalArgumentException("No item specified");
		ImageLibraryListItem<?> panel = addToGroup(m_topGroup, item);
		m_view.addToTopGroup(panel, "");
	}

	void addToBottomGroup(ImageLibraryItem item) {
		if (item == null)
			throw new IllegalArgumentException("No item specified");
		ImageLibraryListItem<?> panel = addToGroup(m_bottomGroup, item);
		m_view.addToBottomGroup(panel, "");
	}

	void setTopGroupLabel(String label) {
		m_view.setTopGroupTitle(label);
	}

	void setBottomGroupLabel(String label) {
		m_view.setBottomGroupTitle(label);
	}

	/**
	 * An item is looked for in the top group first; if it is in neither group nothing happens, and
	 * the view is not told.
	 */
	void removeItem(ImageLibraryItem item) {
		if (m_topGroup.remove(item)) {
			m_view.removeFromTopGroup(retrievePanel(item));
		} else if (m_bottomGroup.remove(item)) {
			m_view.removeFromBottomGroup(retrievePanel(item));
		}
	}

	void setTopActions(List<? extends Action> actions) {
		m_view.setTopActions(actions);
	}

	void setBottomActions(List<? extends Action> actions) {
		m_view.setBottomActions(actions);
	}

	/**
	 * Panels are fetched again from the controller, but no listeners are attached here.
	 */
	void refreshViews() {
		m_view.setTopGroupItems(retrievePanels(m_topGroup));
		m_view.setBottomGroupItems(retrievePanels(m_bottomGroup));
	}

	/**
	 * Clears the old highlight before setting the new one; passing the current panel again turns
	 * it off and then back on.
	 */
	void setSelectedPanel(ImageLibraryListItem<?> item) {
		if (m_selectedPanel != null)
			m_selectedPanel.setSelected(false, m_isEnabled);
		m_selectedPanel = item;
		if (m_selectedPanel != null)
			m_selectedPanel.setSelected(true, m_isEnabled);
	}

	/**
	 * items must not be null, since addAll is called on it; listeners go on every returned panel.
	 */
	private List<ImageLibraryListItem<?>> setToGroup(
			List<ImageLibraryItem> group, List<ImageLibraryItem> items) {
		group.clear();
		group.addAll(items);
		List<ImageLibraryListItem<?>> result = new ArrayList<ImageLibraryListItem<?>>();
		for (ImageLibraryItem item : items) {
			ImageLibraryListItem<?> panel = retrievePanel(item);
			attachMouseListener(panel);
			attachKeyListener(panel);
			result.add(panel);
		}
		return result;
	}

	/**
	 * Update state: add the item to the specified group if it's not already
	 * there.
	 */
	private ImageLibraryListItem<?> addToGroup(List<ImageLibraryItem> group,
			ImageLibraryItem item) {
		ImageLibraryListItem<?> panel = retrievePanel(item);
		// Listeners are attached only when the item is new, matched by instance.
		if (!group.contains(item)) {
			attachMouseListener(panel);
			attachKeyListener(panel);
			group.add(item);
		}
		return panel;
	}

	private List<? extends ImageLibraryListItem<?>> retrievePanels(
			List<ImageLibraryItem> items) {
		List<ImageLibraryListItem<?>> result = new ArrayList<ImageLibraryListItem<?>>();
		for (ImageLibraryItem item : items) {
			result.add(m_imageLibraryController.retrieveListItemPanel(item));
		}
		return result;
	}

	private ImageLibraryListItem<?> retrievePanel(ImageLibraryItem item) {
		return m_imageLibraryController.retrieveListItemPanel(item);
	}

	private void attachMouseListener(final ImageLibraryListItem<?> panel) {
		panel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				selectItem(panel);
				// selectItem runs first so maybeShowPopup finds this panel as m_selectedPanel.
				maybeShowPopup(e);
			}

		});
	}

	private void attachKeyListener(final ImageLibraryListItem<?> panel) {
		// Key events only reach a focusable panel; selectItem requests focus on click.
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE
						|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					// Only a request; the item leaves the list if the toolkit later calls
					// removeItem.
					m_imageLibraryController.handleItemRemoved(panel);
				}
			}

		});
	}

	/**
	 * Show the popup menu, if the event was a right-button click, if there is
	 * a selected item and a menu can be created for this item.
	 */
	private void maybeShowPopup(MouseEvent e) {
		ImageLibraryListItem<?> selectedPanel = m_selectedPanel;
		if (e.getButton() == MouseEvent.BUTTON3 && selectedPanel != null) {
			JMenu menu = m_imageLibraryController.createPopupMenu(selectedPanel
					.getItem());
			if (menu != null) {
				JPopupMenu popupMenu = ContextMenuUtils.toPopupMenu(menu);
				popupMenu.show(selectedPanel, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Focus, highlight and details are all updated for the clicked panel.
	 */
	private void selectItem(ImageLibraryListItem<?> item) {
		item.requestFocus();
		setSelectedPanel(item);
		m_imageLibraryController.handleItemSelected(item != null ? item
				.getItem() : null);
	}

}
