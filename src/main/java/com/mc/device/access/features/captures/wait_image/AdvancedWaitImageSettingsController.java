/*
 * Drives the advanced wait-image settings: it owns a panel holding the base image, thresholds,
 * match region and position type, plus an image library split into a top group of images that
 * should match and a bottom group of images that should not. startLoadingLibrary fills the library
 * on a background task, which turns each script library item into a
 * WaitImageLibraryItemController, tracks it in a set shared across threads and guarded by
 * synchronizing on it, and then starts image comparisons. Import, remove, base-image and
 * match-type actions call back into addLibraryItem and removeLibraryItem. getLibraryItems turns
 * the tracked controllers back into script items.
 */
package com.mc.device.access.features.captures.wait_image;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.features.captures.library.ImageLibraryController;
import com.mc.device.access.features.captures.library.ImageLibraryItem;
import com.mc.device.access.features.captures.library.views.ImageLibraryListItem;
import com.mc.device.access.features.captures.wait_image.actions.ChangeMatchType;
import com.mc.device.access.features.captures.wait_image.actions.ImportImageFromDevice;
import com.mc.device.access.features.captures.wait_image.actions.ImportImageFromFile;
import com.mc.device.access.features.captures.wait_image.actions.ImportImageFromImage;
import com.mc.device.access.features.captures.wait_image.actions.MarkAsBaseImage;
import com.mc.device.access.features.captures.wait_image.actions.RemoveImageFromLibrary;
import com.mc.device.access.features.captures.wait_image.actions.UpdateImageComparisons;
import com.mc.device.access.features.captures.wait_image.views.AdvancedWaitImageSettingsPanel;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.studio.DAStudioContext;
import com.mc.studio.views.menubar.actions.ReportIssue;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JMenu;

import org.eclipse.osgi.util.NLS;

public class AdvancedWaitImageSettingsController {

	/**
	 * Chooses an item's group: SHOULD_MATCH items go to the top library group and SHOULD_NOT_MATCH
	 * items go to the bottom one.
	 */
	public enum MatchType { SHOULD_MATCH, SHOULD_NOT_MATCH };

	private final DeviceProvider m_deviceProvider;
	private final Dimension m_screenSize;
	private final DAStudioContext m_context;
	
	/**
	 * Set before the load task starts, so repeated calls load the library only once; cleared again
	 * if loading throws, which allows a later retry.
	 */
	private final AtomicBoolean m_isLibraryLoaded = new AtomicBoolean(false);

	/**
	 * Holds each item controller shown in the library. Code here locks on the set because the load
	 * task fills it off the calling thread. getChildControllers instead hands the set to
	 * CollectionUtils.copySyncronous. A HashSet keeps no order, so getLibraryItems returns items
	 * in no fixed order.
	 */
	private final Collection<WaitImageLibraryItemController> m_childControllers = new HashSet<WaitImageLibraryItemController>();
	
	private final ImageLibraryController m_libraryController;
	private final AdvancedWaitImageSettingsPanel m_view;

	public AdvancedWaitImageSettingsController(DeviceProvider deviceProvider, Dimension screenSize, DAStudioContext context) {
		// Only the context is checked. deviceProvider and screenSize are stored unchecked;
		// screenSize is used later when loading images by header id.
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_deviceProvider = deviceProvider;
		m_screenSize = screenSize;
		m_context = context;
		// The toolkit supplies the per-group import actions, item menus and item panels, so the
		// library controller calls back into this class for them.
		m_libraryController = new ImageLibraryController(new WaitImageLibraryToolkit());
		m_libraryController.setTopGroupLabel("Should Match:");
		m_libraryController.setBottomGroupLabel("Should Not Match:");
		m_view = new AdvancedWaitImageSettingsPanel(this, m_context);
	}

	public AdvancedWaitImageSettingsPanel getView() {
		return m_view;
	}

	public void startLoadingLibrary(final List<? extends WaitImageLibraryItem> items) {
		// compareAndSet lets only the first caller start a load; later calls return at once while
		// the flag stays set.
		if (m_isLibraryLoaded.compareAndSet(false, true)) {
			m_libraryController.setLoading(true);
			m_context.getBackgroundTaskManager().executeTask("load image library", new Runnable() {
				@Override
				public void run() {
					try {
						doLoadLibrary(items);
						// Comparisons start only after every item controller exists. They run as a
						// separate background action.
						new UpdateImageComparisons(AdvancedWaitImageSettingsController.this, m_context).runInBackground();
					} catch (Exception e) {
						Log.error("Unable to load image library", e);
						m_libraryController.setLoadingError(
							"Unable to load images librarty",
							new ReportIssue(m_context.getMainFrame())
						);
						// Resetting the flag lets a later startLoadingLibrary call try again.
						m_isLibraryLoaded.set(false);
					} finally {
						// The loading state is cleared on both success and failure.
						m_libraryController.setLoading(false);
					}
				}
			});
		}
	}

	/**
	 * Writes each controller's current match type into its script item, so a changed match type is
	 * reflected. Controllers loaded from an existing item reuse and modify that item in place.
	 * Controllers with no script item, such as the default base-image entry, get a new
	 * WaitImageLibraryItem wrapped in an adapter together with the image.
	 */
	public List<? extends WaitImageLibraryItem> getLibraryItems() {
		List<WaitImageLibraryItem> result = new ArrayList<WaitImageLibraryItem>();
		synchronized (m_childControllers) {
			for (WaitImageLibraryItemController child : m_childControllers) {
				WaitImageLibraryItem item = child.getWaitImageLibraryItem();
				if (item != null) {
					item.setShouldMatch(child.getMatchType() == MatchType.SHOULD_MATCH);
					result.add(item);
				} else {
					WaitImageLibraryItem libraryItem = new WaitImageLibraryItem();
					libraryItem.setShouldMatch(child.getMatchType() == MatchType.SHOULD_MATCH);

					BufferedImage image = child.getImage();
					result.add(new WaitImageLibraryItemAdapter(libraryItem, image));
				}
			}
		}
		return result;
	}

	public Collection<WaitImageLibraryItemController> getChildControllers() {
		return CollectionUtils.copySyncronous(m_childControllers);
	}

	public Component getLibraryView() {
		return m_libraryController.getImageLibraryPanel();
	}

	public void setBaseImage(BufferedImage image) {
		if (image == null) {
			throw new IllegalArgumentException("No image specified");
		}
		m_view.setBaseImage(image);
	}

	public BufferedImage getBaseImage() {
		return m_view.getBaseImage();
	}

	public int getPixelThreshold() {
		return m_view.getPixelThreshold();
	}

	public int getColorThreshold() {
		return m_view.getColorThreshold();
	}

	public int getAreaThreshold() {
		return m_view.getAreaThreshold();
	}

	public void setPixelThreshold(int pixelThreshold) {
		m_view.setPixelThreshold(pixelThreshold);
	}

	public void setAreaThreshold(int areaThreshold) {
		m_view.setAreaThreshold(areaThreshold);
	}

	public void setColorThreshold(int colorThreshold) {
		m_view.setColorThreshold(colorThreshold);
	}

	public void setMatchArea(Rectangle matchArea) {
		m_view.setMatchRegion(matchArea);
	}

	public Rectangle getMatchArea() {
		return m_view.getMatchRegion();
	}

	public void setIsFixedPosition(boolean isFixed) {
		m_view.setIsMatchFixed(isFixed);
	}

	public void setPositionTypeEditable(boolean isEditable) {
		m_view.setPositionTypeEditable(isEditable);
	}

	public boolean getIsFixedPosition() {
		return m_view.isMatchFixed();
	}

	/**
	 * Registers the controller, then shows it in the top group for SHOULD_MATCH or in the bottom
	 * group otherwise.
	 */
	public void addLibraryItem(WaitImageLibraryItemController item) {
		if (item == null) {
			throw new IllegalArgumentException("No item specified");
		}
		synchronized (m_childControllers) {
			m_childControllers.add(item);
		}
		if (item.getMatchType() == MatchType.SHOULD_MATCH) {
			m_libraryController.addToTopGroup(item);
		} else {
			m_libraryController.addToBottomGroup(item);
		}
	}

	public void removeLibraryItem(WaitImageLibraryItemController item) {
		if (item == null) {
			throw new IllegalArgumentException("No item specified");
		}
		synchronized (m_childControllers) {
			m_childControllers.remove(item);
		}
		m_libraryController.removeItem(item);
	}

	/**
	 * Counts items whose last result contradicts their group: a should-match item that did not
	 * match, or a should-not-match item that did. For example, three should-match items with two
	 * unmatched, plus no matched should-not-match items, give "2 errors" on top and "No errors"
	 * below.
	 */
	public void refreshGroupLabels() {
		int shouldMatchErrors = 0;
		int shouldNotMatchErrors = 0;
		synchronized (m_childControllers) {
			for (WaitImageLibraryItemController child : m_childControllers) {
				if ((child.getMatchType() == MatchType.SHOULD_MATCH) && !child.isMatched()) {
					shouldMatchErrors++;
				} else if ((child.getMatchType() == MatchType.SHOULD_NOT_MATCH) && child.isMatched()) {
					shouldNotMatchErrors++;
				}
			}
		}

		if (shouldMatchErrors == 0) {
			m_libraryController.setTopActionsLabel("No errors");
		} else if (shouldMatchErrors == 1) {
			m_libraryController.setTopActionsLabel("1 error");
		} else {
			// NLS.bind puts the count in place of {0}, so a count of 4 gives "4 errors".
			m_libraryController.setTopActionsLabel(NLS.bind("{0} errors", shouldMatchErrors));
		}

		if (shouldNotMatchErrors == 0) {
			m_libraryController.setBottomActionsLabel("No errors");
		} else if (shouldNotMatchErrors == 1) {
			m_libraryController.setBottomActionsLabel("1 error");
		} else {
			m_libraryController.setBottomActionsLabel(NLS.bind("{0} errors", shouldNotMatchErrors));
		}
	}

	/**
	 * Runs on the background load task. Each item becomes a controller while the set's lock is
	 * held. An item that fails to load is logged and skipped, so the rest still show. Both groups
	 * are then replaced in one call each.
	 */
	private void doLoadLibrary(List<? extends WaitImageLibraryItem> items) {
		List<ImageLibraryItem> shouldMatch = new ArrayList<ImageLibraryItem>();
		List<ImageLibraryItem> shouldNotMatch = new ArrayList<ImageLibraryItem>();
		synchronized (m_childControllers) {
			for (WaitImageLibraryItem libraryItem : items) {
				try {
					BufferedImage image;
					// Adapter items already carry their image in memory; other items are read from
					// their stored image header by id, using the screen size.
					if (libraryItem instanceof WaitImageLibraryItemAdapter) {
						WaitImageLibraryItemAdapter adapter = (WaitImageLibraryItemAdapter)libraryItem;
						image = adapter.getImage();
					} else {
						image = ImageHeaderUtils.loadImageHeader(libraryItem.getImageHeaderId(), m_screenSize, m_context);
					}
					WaitImageLibraryItemController itemController = new WaitImageLibraryItemController(
						image,
						libraryItem,
						libraryItem.getShouldMatch()? MatchType.SHOULD_MATCH : MatchType.SHOULD_NOT_MATCH,
						m_context
					);
					m_childControllers.add(itemController);

					if (libraryItem.getShouldMatch()) {
						shouldMatch.add(itemController);
					} else {
						shouldNotMatch.add(itemController);
					}
				} catch (Exception e) {
					Log.error("Unable to load image library item", e);
				}
			}
		}
		m_libraryController.setTopGroupItems(shouldMatch);
		m_libraryController.setBottomGroupItems(shouldNotMatch);

		// The check is on the input list, not on what loaded. With no saved items, the current
		// base image, if any, becomes the single should-match item. If saved items exist but all
		// of them fail to load, nothing is added.
		if (items.isEmpty()) {
			BufferedImage baseImage = getBaseImage();
			if (baseImage == null) {
				return;
			}

			WaitImageLibraryItemController itemController = new WaitImageLibraryItemController(
				baseImage,
				null,
				MatchType.SHOULD_MATCH,
				m_context
			);
			// addLibraryItem is used here because the group lists were already handed to the
			// library controller above.
			addLibraryItem(itemController);
		}
	}

	/**
	 * Bridges the generic library UI to this controller: top-group actions and images added to the
	 * top group use SHOULD_MATCH, and bottom-group ones use SHOULD_NOT_MATCH.
	 */
	private class WaitImageLibraryToolkit implements ImageLibraryController.ImageLibraryToolkit {

		@Override
		public List<? extends Action> createTopGroupActions() {
			return Arrays.asList(new BackgroundActionBase[] {
				new ImportImageFromFile(AdvancedWaitImageSettingsController.this, MatchType.SHOULD_MATCH, m_context),
				new ImportImageFromDevice(m_deviceProvider, AdvancedWaitImageSettingsController.this, MatchType.SHOULD_MATCH, m_context)
			});
		}

		@Override
		public List<? extends Action> createBottomGroupActions() {
			return Arrays.asList(new BackgroundActionBase[] {
				new ImportImageFromFile(AdvancedWaitImageSettingsController.this, MatchType.SHOULD_NOT_MATCH, m_context),
				new ImportImageFromDevice(m_deviceProvider, AdvancedWaitImageSettingsController.this, MatchType.SHOULD_NOT_MATCH, m_context)
			});
		}

		@Override
		public JMenu createMenu(ImageLibraryItem libraryItem) {
			// The casts here and below rely on each library item being a
			// WaitImageLibraryItemController, which holds for items placed in the library by this
			// class.
			WaitImageLibraryItemController item = (WaitImageLibraryItemController)libraryItem;
			JMenu result = new JMenu();
			result.add(new MarkAsBaseImage(AdvancedWaitImageSettingsController.this, item, m_context));
			result.add(new ChangeMatchType(AdvancedWaitImageSettingsController.this, item, m_context));
			result.addSeparator();
			result.add(new RemoveImageFromLibrary(AdvancedWaitImageSettingsController.this, item, m_context));
			return result;
		}

		@Override
		public ImageLibraryListItem<?> retrieveListItemPanel(ImageLibraryItem libraryItem) {
			return ((WaitImageLibraryItemController)libraryItem).getListPanel();
		}

		@Override
		public Component retrieveItemDetailsPanel(ImageLibraryItem libraryItem) {
			return ((WaitImageLibraryItemController)libraryItem).getDetailsPanel();
		}

		@Override
		public void removeItem(ImageLibraryItem item) {
			// Removal requested by the library UI goes through the same background action as the
			// context-menu entry.
			new RemoveImageFromLibrary(AdvancedWaitImageSettingsController.this, (WaitImageLibraryItemController)item, m_context).runInBackground();
		}

		@Override
		public void addImageToTopGroup(BufferedImage newImage) {
			new ImportImageFromImage(newImage, AdvancedWaitImageSettingsController.this, MatchType.SHOULD_MATCH, m_context).runInBackground();
		}

		@Override
		public void addImageToBottomGroup(BufferedImage newImage) {
			new ImportImageFromImage(newImage, AdvancedWaitImageSettingsController.this, MatchType.SHOULD_NOT_MATCH, m_context).runInBackground();
		}
	}
}
