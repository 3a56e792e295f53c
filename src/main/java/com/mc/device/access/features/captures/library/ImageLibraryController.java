/*
 * Sits between a caller-supplied toolkit and the image library's views: the constructor builds an
 * item list controller and a panel around the list's view, and installs the toolkit's top and
 * bottom group actions once. Label, item and refresh calls are passed through to the list
 * controller, while loading and error state go to the panel. Selecting an item marks its list
 * panel and shows the toolkit's details panel for it. User removals and dropped images are not
 * applied here but handed to the toolkit as requests.
 */
package com.mc.device.access.features.captures.library;

import com.mc.device.access.features.captures.library.views.ImageLibraryListItem;
import com.mc.device.access.features.captures.library.views.ImageLibraryPanel;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

public class ImageLibraryController {

	/**
	 * Supplies the actions, menus and per-item panels, and receives removal and add requests.
	 * retrieveListItemPanel is asked anew for every add, remove, refresh and selection, since no
	 * panel is cached on this side.
	 */
	public interface ImageLibraryToolkit {
		List<? extends Action> createTopGroupActions();

		List<? extends Action> createBottomGroupActions();

		JMenu createMenu(ImageLibraryItem selectedItem);

		ImageLibraryListItem<?> retrieveListItemPanel(ImageLibraryItem item);

		Component retrieveItemDetailsPanel(ImageLibraryItem item);

		/**
		 * Called when the user deletes an item or drags it elsewhere; the displayed lists change
		 * only if the toolkit later calls removeItem on the controller.
		 */
		void removeItem(ImageLibraryItem item);

		void addImageToTopGroup(BufferedImage transferedImage);

		void addImageToBottomGroup(BufferedImage transferedImage);

	}

	private final ImageLibraryToolkit m_toolkit;
	private final ImageLibraryItemListController m_listController;
	private final ImageLibraryPanel m_view;

	/**
	 * The list controller needs this instance and must exist before the panel, which wraps its
	 * view.
	 */
	public ImageLibraryController(ImageLibraryToolkit toolkit) {
		if (toolkit == null)
			throw new IllegalArgumentException("No toolkit specified");
		m_toolkit = toolkit;
		m_listController = new ImageLibraryItemListController(this);
		m_listController.setTopActions(m_toolkit.createTopGroupActions());
		m_listController.setBottomActions(m_toolkit.createBottomGroupActions());
		m_view = new ImageLibraryPanel(this, m_listController.getView());
	}

	public void setTopGroupLabel(String label) {
		m_listController.setTopGroupLabel(label);
	}

	public void setBottomGroupLabel(String label) {
		m_listController.setBottomGroupLabel(label);
	}

	public void setTopActionsLabel(String text) {
		m_listController.setTopActionsLabel(text);
	}

	public void setBottomActionsLabel(String text) {
		m_listController.setBottomActionsLabel(text);
	}

	public void setTopGroupItems(List<ImageLibraryItem> items) {
		m_listController.setTopGroupItems(items);
	}

	public void setBottomGroupItems(List<ImageLibraryItem> items) {
		m_listController.setBottomGroupItems(items);
	}

	/**
	 * Adding also selects the new item, so its details panel is shown at once.
	 */
	public void addToTopGroup(ImageLibraryItem item) {
		m_listController.addToTopGroup(item);
		setSelectedItem(item);
	}

	public void addToBottomGroup(ImageLibraryItem item) {
		m_listController.addToBottomGroup(item);
		setSelectedItem(item);
	}

	public void removeItem(ImageLibraryItem item) {
		m_listController.removeItem(item);
	}

	public void refreshViews() {
		m_listController.refreshViews();
	}

	public Component getImageLibraryPanel() {
		return m_view;
	}

	public void setLoading(boolean isLoading) {
		m_view.setBusy(isLoading);
	}

	public void setLoadingError(String message, Action action) {
		m_view.setErrorAction(action);
		m_view.setErrorMessage(message);
	}

	/**
	 * With a null item the toolkit is asked for a panel for null, and the details area switches to
	 * its no-selection state.
	 */
	public void setSelectedItem(ImageLibraryItem item) {
		m_listController.setSelectedPanel(retrieveListItemPanel(item));
		handleItemSelected(item);
	}

	JMenu createPopupMenu(ImageLibraryItem item) {
		return m_toolkit.createMenu(item);
	}

	ImageLibraryListItem<?> retrieveListItemPanel(ImageLibraryItem item) {
		return m_toolkit.retrieveListItemPanel(item);
	}

	/**
	 * Also called by the list controller after a mouse click on an item.
	 */
	void handleItemSelected(ImageLibraryItem item) {
		if (item != null) {
			m_view.setSelectedItem(item.getID(), retrieveItemDetailsPanel(item));
		} else {
			m_view.setNoItemSelected();
		}
	}

	public void handleItemRemoved(ImageLibraryListItem<?> panel) {
		if (panel == null)
			throw new IllegalArgumentException("No panel specified");
		m_toolkit.removeItem(panel.getItem());
	}

	/**
	 * topHome picks the group whose toolkit method receives the image; the toolkit decides whether
	 * and how an item is created.
	 */
	public void handleImageAdded(BufferedImage transferedImage, boolean topHome) {
		if (topHome)
			m_toolkit.addImageToTopGroup(transferedImage);
		else
			m_toolkit.addImageToBottomGroup(transferedImage);
	}

	private Component retrieveItemDetailsPanel(ImageLibraryItem item) {
		return m_toolkit.retrieveItemDetailsPanel(item);
	}

}
