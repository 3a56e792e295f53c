package com.mc.device.access.views.device;

import com.mc.common.util.ComponentSupportsEnabledState;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.actions.ShowDeviceInfo;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.info.DeviceInfoDialog;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * List item for one device. refreshPanelState only caches the data from the controller;
 * setSelected is what pushes that data into the labels.
 */
public class DeviceInfoPanel extends JPanel implements MouseListener, MouseMotionListener, ComponentSupportsEnabledState { 
	// Interface responsibilities:
	// 1. Show device related information, device name, icon, brief status etc..
	// 2. 'knows' about it's device controller and can get device data from controller
	// 3. aware of selection state, can be rendered differently based on this state
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Also returned by getMinimumSize, which keeps layouts from shrinking the item below this.
	 */
	private static final Dimension s_minimumSize = new Dimension (140, 64);
	private static final Border s_regularListItemBorder = BorderFactory.createEmptyBorder(6, 3, 6, 3);
	/**
	 * A 1-pixel line plus 5/2 padding gives the same insets as the regular 6/3 border, so the
	 * content does not shift when the item is selected.
	 */
	private static final Border s_focusedListItemBorder = BorderFactory.
			createCompoundBorder(BorderFactory.createLineBorder(Color.lightGray), BorderFactory.createEmptyBorder(5, 2, 5, 2));


	//	Dependencies
	protected final DeviceController m_deviceController;	// our data source
	
	//	UI assets
	protected final JPanel m_centralPanel;
	protected final WrappableLabel m_nameLabel;
	protected final JLabel m_carrierLabel;
	protected final LinkLabel m_knownIssuesLabel;  
	protected final JLabel m_deviceIconLabel;
	protected final JLabel m_stateIconLabel;
	protected final DeviceStatusIcon m_stateIcon;

	//	UI status
	protected boolean m_isSelected;		// a flag that indicates the panel is selected   
	
	//	cached UI data
	protected String m_deviceName;		// a string gathered from our model via controller that is set for name label
	protected String m_carrierName;		// a string gathered from our model via controller that is set for carrier label
	private boolean m_hasKnownIssues;	// a flag that indicates if the device has some known issues (also we cache it)
	protected Icon m_deviceIcon;		// an icon for the device icon label
	
	public DeviceInfoPanel (final DeviceController deviceController) {
		if (deviceController == null) {
			throw new IllegalArgumentException("No device controller specified");
		}
		m_deviceController = deviceController;		
		// 0. init asset params
		// 1. init panel layout
		// 2. gather required data from controller
		m_nameLabel = new WrappableLabel();
		m_nameLabel.setFont(m_nameLabel.getFont().deriveFont(13.0f));
		// Reserves height for two lines of the name at 13 points.
		m_nameLabel.setPreferredSize(new Dimension(130, m_nameLabel.getLineHeight(2)));		
		m_carrierLabel = new JLabel (" ");
		m_carrierLabel.setForeground (Color.gray);
		m_knownIssuesLabel = new LinkLabel ("Known issues...");
		m_knownIssuesLabel.setVisible(false);
		// data for the following two labels will be obtained from controller, so it's not setup explicitly here just initialize assets
		m_deviceIconLabel = new JLabel ("", m_deviceController.getDeviceIcon(), JLabel.CENTER);
		m_deviceIconLabel.setBorder (BorderFactory.createEmptyBorder(2, 2, 2, 2));		
		m_deviceIconLabel.setPreferredSize(new Dimension(50, 64));
		m_deviceIconLabel.setHorizontalTextPosition (JLabel.CENTER);
		m_deviceIconLabel.setVerticalTextPosition (JLabel.CENTER);
		m_stateIcon = new DeviceStatusIcon ();
		m_stateIconLabel = new JLabel(m_stateIcon);		
		m_stateIconLabel.setBorder (BorderFactory.createEmptyBorder(2, 2, 2, 4));
		
		m_centralPanel = new JPanel(new BorderLayout());
		m_centralPanel.setPreferredSize(new Dimension(140, 64));
		m_centralPanel.setBorder (BorderFactory.createEmptyBorder(0, 2, 0, 0));
		// Transparent so the selected background of the outer panel shows through the central
		// area.
		m_centralPanel.setBackground(null);
		m_centralPanel.setOpaque (false);
		final JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBackground(null);
		bottomPanel.add(m_carrierLabel,BorderLayout.CENTER);
		bottomPanel.add(m_knownIssuesLabel, BorderLayout.SOUTH);
		m_centralPanel.add(m_nameLabel, BorderLayout.CENTER);
		m_centralPanel.add(bottomPanel, BorderLayout.SOUTH);		

		setLayout(new BorderLayout());
		ComponentUtils.makeWhite(this);
		setBackground (Color.WHITE);
		setBorder(s_regularListItemBorder);
		add(m_deviceIconLabel, BorderLayout.WEST);
		add(m_centralPanel, BorderLayout.CENTER);
		add(m_stateIconLabel, BorderLayout.EAST);
	}
	
	/**
	 * Set selected state to show a border around panel and another background.
	 * @param isSelected - provide true to show that panel is selected /false otherwise
	 */
	public void setSelected (final boolean isSelected) {
		final boolean wasSelected = m_isSelected;
		m_isSelected = isSelected;
		
		// 1. change our background if state changed
		if (wasSelected != isSelected) {
			if (isSelected) {
				setBackground (new Color(240, 240, 240));
				setBorder(s_focusedListItemBorder);
			} else {
				setBackground (Color.WHITE);
				setBorder(s_regularListItemBorder);
			}
		}
		
		// 2. using data obtained by refreshPanelState method update our label if it was not initialized
		if (m_nameLabel.getText() == null || !m_nameLabel.getText().equals(m_deviceName)) {			
			m_nameLabel.setText(m_deviceName);
		}
		if (m_carrierLabel.getText() == null || !m_carrierLabel.getText().equals(m_carrierName)) {			
			m_carrierLabel.setText(m_carrierName);
		}
		// Brings the link's visibility in line with the flag cached by refreshPanelState.
		final boolean hasKnownIssues = m_knownIssuesLabel.isVisible();				
		if (hasKnownIssues != m_hasKnownIssues) {
			m_knownIssuesLabel.setVisible(m_hasKnownIssues);
		}
	}
	
	/**
	 * Method responsible for updating panel state depending on data obtained from controller. 
	 * In this method we store gathered data for specific label, but we do not set it for label 
	 * since we do not know if this label will be shown at the time we call this method
	 */
	public void refreshPanelState () {
		final DeviceModel deviceModel = m_deviceController.getModel();
		m_hasKnownIssues = m_deviceController.hasKnownIssues();
		// Only when neither the model nor its descriptor is loaded. If just one is loaded, the
		// else branch runs, and updateDeviceLockState may still show LOADING.
		if (!deviceModel.isLoaded() && !deviceModel.isDescriptorLoaded()) { // model not ready = not connected or not descriptor loaded
			m_deviceName = m_deviceController.getName();
			m_carrierName = "";
			m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.LOADING);
		} else {			
			m_deviceName = m_deviceController.getName();
			m_carrierName = deviceModel.getCarrierName();
			updateDeviceLockState();
		}		
	}

	@Override 
	public String getToolTipText() {
		return m_deviceController.getTooltip();
	}

	@Override
	public Dimension getMinimumSize() {		// we enforce minimum size to avoid wrong overlap in layouts
		return s_minimumSize;
	}
	
	/**
	 * Intentionally does nothing.
	 */
	@Override
	public void setEnabled(final boolean value) {}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (m_hasKnownIssues) {
			// The label's bounds are relative to its parent panel, so they are converted into this
			// panel's coordinates before being compared with the event point.
			final Rectangle noteRect = SwingUtilities.convertRectangle (m_knownIssuesLabel.getParent(), m_knownIssuesLabel.getBounds(), this);
			// Only single clicks open the notes; a double click does nothing.
			if (noteRect.contains(e.getPoint()) && e.getClickCount() == 1) {
				showSupportNotes();
			}
		}
	}
	
	@Override
	public void mouseMoved(final MouseEvent e) {
		// The cursor is set on the component that sent the event, not necessarily on this panel.
		if (!(e.getSource() instanceof JComponent)) return;
		final JComponent source = (JComponent) e.getSource();		
		
		// Without known issues the cursor is left as it is.
		if (m_hasKnownIssues) {
			final Rectangle noteRect = SwingUtilities.convertRectangle (m_knownIssuesLabel.getParent(), m_knownIssuesLabel.getBounds(), this);
			if (noteRect.contains(e.getPoint())) {
				source.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				source.setCursor(Cursor.getDefaultCursor());
			}				
		}
	}

	/**
	 * Does nothing just implements an interface, used for {@link #mouseClicked(MouseEvent)} listening sake.
	 */
	@Override
	public void mouseEntered(final MouseEvent e) {}
	/**
	 * Does nothing just implements an interface, used for {@link #mouseClicked(MouseEvent)} listening sake.
	 */
	@Override
	public void mouseExited(final MouseEvent e) {}

	/**
	 * Does nothing just implements an interface, used for {@link #mouseClicked(MouseEvent)} listening sake.
	 */
	@Override
	public void mousePressed(final MouseEvent e) {}
	
	/**
	 * Does nothing just implements an interface, used for {@link #mouseClicked(MouseEvent)} listening sake.
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {}
	
	/**
	 * Does nothing just implements an interface, used for {@link #mouseClicked(MouseEvent)} listening sake.
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {}
	
	/**
	 * Does nothing, since usually device panels are not removed from renderer list and are kept there for view 
	 * update sake.
	 */
	@Override	
	public void removeNotify () {}
	
	protected void showSupportNotes() {
		final ShowDeviceInfo showInfo = new ShowDeviceInfo(m_deviceController.getModel(), 
				DeviceInfoDialog.DialogPage.SUPPORT_NOTES, m_deviceController.getContext()); 
		// A synthetic event with id 0 and this panel as its source is used to run the action
		// directly.
		showInfo.actionPerformed (new ActionEvent(this, 0, "show"));
	}
	
	/**
	 * method used to obtain and set lock state images
	 */
	protected void updateDeviceLockState() {
		final DeviceModel deviceModel = m_deviceController.getModel();
		if (deviceModel.isDescriptorLoaded()) {
			final DeviceLockState lockState = deviceModel.getDeviceLockState();
			m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.fromLockState(lockState));			
			// ghost only relevant for lock states though it is kind of lock
			final boolean isInternalUser = StaticCustomerModel.isRoleMCSuperUser() || StaticCustomerModel.isRoleSupportUser();
			final boolean isGhosted = deviceModel.isGhosted();
			m_stateIcon.setGhosted(isInternalUser && isGhosted);			 
		} else {
			m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.LOADING);
		}
	}
	
}
