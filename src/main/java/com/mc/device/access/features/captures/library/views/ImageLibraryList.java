/*
 * Lays out the library's two capture groups one above the other in a vertical split. Each group
 * has a bold title, a scrolling home that stacks list items from the top, and an optional toolbar
 * of action buttons with a trailing text label. The public per-group methods forward to shared
 * private helpers, which change children and then queue a refresh through
 * UIThreadUtils.refreshLater. One transfer handler is shared by both homes and every added item,
 * so dragging any item starts a copy export.
 */
package com.mc.device.access.features.captures.library.views;

import com.mc.common.util.StringUtil;
import com.mc.device.access.features.captures.library.ImageLibraryController;
import com.mc.device.access.features.captures.library.ImageLibraryTransferHandler;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;

import net.miginfocom.swing.MigLayout;

/**
 * A panel representation of the list of available image library items - this panel represents the list and doesn't
 * perform any functions other than displaying the list of images
 */
public class ImageLibraryList extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JLabel m_topPanelLabel;
	private final JLabel m_bottomPanelLabel;

	private final ImageLibraryItemsHome m_topGroupHome;
	private final ImageLibraryItemsHome m_bottomGroupHome;

	private final ToolbarPanel m_topGroupActionsHome;
	private final JLabel m_topGroupActionsLabel;

	private final ToolbarPanel m_bottomGroupActionsHome;
	private final JLabel m_bottomGroupActionsLabel;

	/**
	 * Shared by both group homes and by every item added through addTo, so drags and drops in
	 * either group go through this single instance.
	 */
	private final TransferHandler m_transferHandler;

	public ImageLibraryList(ImageLibraryController controller)
	{
		m_transferHandler = new ImageLibraryTransferHandler();

		m_topPanelLabel = new JLabel();
		ComponentUtils.makeBold(m_topPanelLabel);

		m_topGroupHome = new ImageLibraryItemsHome(true, controller);
		m_topGroupHome.setLayout(new MigLayout("fill", "0[]0", "0[]0"));
		m_topGroupHome.setTransferHandler(m_transferHandler);
		ComponentUtils.makeWhite(m_topGroupHome);

		m_topGroupActionsHome = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		m_topGroupActionsHome.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		ComponentUtils.makeWhite(m_topGroupActionsHome);

		m_topGroupActionsLabel = new JLabel();
		// Hidden until setTopActionsLabel supplies non-blank text; it is placed in no toolbar
		// until setTopActions runs, so text set earlier shows only once actions are set.
		m_topGroupActionsLabel.setVisible(false);

		JScrollPane topGroupHomeWrapper = new JScrollPane(m_topGroupHome);
		ComponentUtils.removeBorder(topGroupHomeWrapper);
		topGroupHomeWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

		m_bottomPanelLabel = new JLabel();
		ComponentUtils.makeBold(m_bottomPanelLabel);

		m_bottomGroupHome = new ImageLibraryItemsHome(false, controller);
		m_bottomGroupHome.setLayout(new MigLayout("fill", "0[]0", "0[]0"));
		m_bottomGroupHome.setTransferHandler(m_transferHandler);
		ComponentUtils.makeWhite(m_bottomGroupHome);

		m_bottomGroupActionsHome = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		m_bottomGroupActionsHome.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		ComponentUtils.makeWhite(m_bottomGroupActionsHome);

		m_bottomGroupActionsLabel = new JLabel();
		m_bottomGroupActionsLabel.setVisible(false);

		JScrollPane bottomGroupHomeWrapper = new JScrollPane(m_bottomGroupHome);
		ComponentUtils.removeBorder(bottomGroupHomeWrapper);
		bottomGroupHomeWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

		// Rows are title, scrolling home, then toolbar; hidemode 2 on the title and toolbar lets
		// an invisible one collapse to zero size with no gap.
		JPanel topGroupPanel = new JPanel(new MigLayout("fill", "0[]0", "3[]3[]0[]0"));
		topGroupPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		topGroupPanel.add(m_topPanelLabel, "gap 3, hidemode 2, wrap");
		topGroupPanel.add(topGroupHomeWrapper, "grow,  wmin 100, wrap");
		topGroupPanel.add(m_topGroupActionsHome, "growx, split, hidemode 2");

		// Same three rows as the top group, but with an 11 pixel top inset instead of 3.
		JPanel bottomGroupPanel = new JPanel(new MigLayout("fill", "0[]0", "11[]3[]0[]0"));
		bottomGroupPanel.add(m_bottomPanelLabel, "gap 3, hidemode 2, wrap");
		bottomGroupPanel.add(bottomGroupHomeWrapper, "grow, wmin 100, wrap");
		bottomGroupPanel.add(m_bottomGroupActionsHome, "growx, split, hidemode 2");

		SeamlessSplitPanel mainSplit = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setTopComponent(topGroupPanel);
		mainSplit.setBottomComponent(bottomGroupPanel);
		// Places the divider 270 pixels from the top, setting the initial height of the top group;
		// later resizing is left to the split pane.
		mainSplit.setDividerLocation(270);

		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);
	}

	public void setTopGroupItems(List<? extends ImageLibraryListItem<?>> components)
	{
		setItems(m_topGroupHome, components);
	}

	public void setBottomGroupItems(List<? extends ImageLibraryListItem<?>> components)
	{
		setItems(m_bottomGroupHome, components);
	}

	public void removeFromTopGroup(Component component)
	{
		removeFrom(m_topGroupHome, component);
	}

	public void removeFromBottomGroup(Component component)
	{
		removeFrom(m_bottomGroupHome, component);
	}

	/**
	 * Adds one item below the existing ones, appends the given MigLayout constraint text and
	 * queues its own refresh.
	 */
	public void addToTopGroup(ImageLibraryListItem<?> component, String constraint)
	{
		addTo(m_topGroupHome, component, constraint, true);
	}

	public void addToBottomGroup(ImageLibraryListItem<?> component, String constraint)
	{
		addTo(m_bottomGroupHome, component, constraint, true);
	}

	public void setTopActions(List<? extends Action> actions)
	{
		setActionsTo(m_topGroupActionsHome, actions, m_topGroupActionsLabel);
	}

	public void setTopActionsLabel(String text)
	{
		m_topGroupActionsLabel.setText(text);
		// Blank text, as StringUtil.isBlank judges it, hides the label rather than showing an
		// empty one.
		m_topGroupActionsLabel.setVisible(!StringUtil.isBlank(text));
	}

	public void setBottomActionsLabel(String text)
	{
		m_bottomGroupActionsLabel.setText(text);
		m_bottomGroupActionsLabel.setVisible(!StringUtil.isBlank(text));
	}

	public void setBottomActions(List<? extends Action> actions)
	{
		setActionsTo(m_bottomGroupActionsHome, actions, m_bottomGroupActionsLabel);
	}

	public void setTopGroupTitle(String title)
	{
		m_topPanelLabel.setText(title);
	}

	public void setBottomGroupTitle(String title)
	{
		m_bottomPanelLabel.setText(title);
	}

	/**
	 * Passes false to addTo, so adding each item does not queue its own refresh; one refresh is
	 * queued after all items are added.
	 */
	private void setItems(JPanel panel, List<? extends ImageLibraryListItem<?>> components)
	{
		// Clears the home first, so the list fully replaces earlier items; an empty list leaves
		// the group empty.
		panel.removeAll();
		for (ImageLibraryListItem<?> component : components)
		{
			addTo(panel, component, "", false);
		}
		UIThreadUtils.refreshLater(this);
	}

	private void setActionsTo(ToolbarPanel actionsHome, List<? extends Action> actions, JLabel actionsLabel)
	{
		actionsHome.removeAll();
		// An empty action list hides the toolbar, and hidemode 2 in the group panel then collapses
		// its row.
		actionsHome.setVisible(!actions.isEmpty());
		// Builds one zero-gap column per action followed by a push gap and a last column for the
		// label; for two actions this gives 0[]0[]push[]0, keeping buttons left and the label
		// right.
		StringBuffer xLayout = new StringBuffer("");
		for (int i = 0; i < actions.size(); i++)
		{
			xLayout.append("0[]");
		}
		xLayout.append("push[]0");
		actionsHome.setLayout(new MigLayout("fillx", xLayout.toString(), "0[]0"));
		for (Action action : actions)
		{
			ToolbarButton button = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
			button.setAction(action);
			actionsHome.add(button);
		}
		// Re-added on every call because removeAll above also removed the label; it lands in the
		// last column after the push gap.
		actionsHome.add(actionsLabel, "gapright 5");
		UIThreadUtils.refreshLater(this);
	}

	private void addTo(JPanel panel, ImageLibraryListItem<?> component, String constraint, boolean refreshLater)
	{
		// Each item docked north stacks under those docked before it, so add order is display
		// order; the caller's constraint follows the dock, and an empty one leaves only a trailing
		// comma and space.
		panel.add(component, "dock north, " + constraint);
		component.setTransferHandler(m_transferHandler);

		component.addMouseMotionListener(new MouseAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				// Tell the drag and drop framework to kick in
				JComponent comp = (JComponent)e.getSource();
				TransferHandler handler = comp.getTransferHandler();
				// Uses the handler the item currently holds, which addTo set to the shared one,
				// and offers the data as a copy.
				handler.exportAsDrag(comp, e, TransferHandler.COPY);
			}
		});

		// The refresh is queued on this whole list rather than only the home, so the split and
		// both groups lay out again.
		if (refreshLater)
		{
			UIThreadUtils.refreshLater(this);
		}
	}

	private void removeFrom(JPanel panel, Component component)
	{
		// Removing a component that is not in the panel leaves the container unchanged, but a
		// refresh is still queued.
		panel.remove(component);
		UIThreadUtils.refreshLater(this);
	}
}
