/*
 * Non-modal dialog that shows a snapshot of the device screen, lets the user drag a rectangle on
 * it and reports the rectangle's size in millimetres and device pixels. The constructor derives
 * millimetres per pixel from the device type, builds a side panel with a snapshot button, an info
 * panel with the results and a colour picker, and wraps the snapshot in a scroll pane. Area
 * selection events from the snapshot flow into handleAreaSelected, which undoes the current video
 * zoom before scaling. The chosen selection colour is kept in the context's UI state tracker so
 * later dialogs reuse it.
 */
package com.mc.device.access.features.ruler.views;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.obmodel.DeviceType;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.color_chooser.MultiPlatformColorChooserDialog;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.components.labels.CopyableLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class RulerDialog extends EditInstanceDialog
{
	/**
	 * Key under which the selection colour is kept in the UI state tracker between dialogs.
	 */
	private static final String		KEY_RULER_COLOR = "ruler.color";
	private static final long		serialVersionUID = 1L;
	
	private static final Color		s_defaultColor = Color.red;
	
	private final DeviceModel			m_device;
	/**
	 * Millimetres per device pixel horizontally, from physical width over pixel width; e.g. 68 mm
	 * over 1080 px is about 0.063.
	 */
	private final float					m_lcdWidthMillis;
	private final float					m_lcdHeightMillis;
	private final SelectablePhoneSnapshot	m_phoneSnapshot;
	private final JTextField			m_widthLabel;
	private final JTextField			m_heightLabel;
	private Color						m_selectedAreaColor = s_defaultColor;

	/**
	 * Constructor
	 */
	public RulerDialog(DeviceModel		device, final DAStudioContext	context)
	{
		super(device.getDeviceName() + " " + "Measure Tool");
		
		if (context == null)
			throw new IllegalArgumentException("No context specified");
		
		m_device = device;
		DeviceType	deviceType = m_device.getDeviceType();
		// The float cast avoids integer division, which would truncate such sub-millimetre factors
		// to zero.
		m_lcdWidthMillis = (float) deviceType.getScreenWidthMillis() / deviceType.getScreenWidth();
		m_lcdHeightMillis = (float) deviceType.getScreenHeightMillis() / deviceType.getScreenHeight();
		
		JButton	takeSnapshot = new FlatButton(DeviceAccessUIDefines.s_takeSnapshot24);
		takeSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_PHONE_SNAPSHOT);
		takeSnapshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				takeSnapshot();
			}
		});

		JPanel sidePanel = new JPanel( new MigLayout("", "0[]0", "push[]0"));
		sidePanel.setBorder( BorderFactory.createLineBorder( Color.lightGray ) );
		sidePanel.add(takeSnapshot, "wrap");
		
		JLabel selectedRegion = new JLabel("Selected region");
		ComponentUtils.makeBold( selectedRegion );

		JLabel	widthCaption = new JLabel("Width:");
		m_widthLabel = new CopyableLabel();
		m_widthLabel.setVisible(false);
		
		JLabel	heightCaption = new JLabel("Height:");
		m_heightLabel = new CopyableLabel();
		m_heightLabel.setVisible(false);
		
		// Restores the colour saved by an earlier dialog, falling back to red when none was
		// stored.
		m_selectedAreaColor = context.getUIStateTracker().get( KEY_RULER_COLOR, s_defaultColor);

		final JLabel rulerColorText = new JLabel("Selection:");
		
		final JLabel rulerColorLabel = new JLabel();
		rulerColorLabel.setMinimumSize( new Dimension(16, 16));
		rulerColorLabel.setBorder( BorderFactory.createLineBorder( Color.lightGray ) );			
		rulerColorLabel.setOpaque(true);
		
		rulerColorLabel.setBackground(m_selectedAreaColor);
		
		final JButton chooseColorButton = new JButton(Messages.MSG_COMPONENT_CHANGE);
		chooseColorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Color chosenColor = MultiPlatformColorChooserDialog.getColor(m_selectedAreaColor);
				// Only a non-null choice is applied; otherwise the colour, swatch and stored value
				// stay as they were.
				if (chosenColor != null)
				{
					m_selectedAreaColor = chosenColor;
					rulerColorLabel.setBackground(m_selectedAreaColor);
					// Saving here makes the next RulerDialog start with this colour.
					context.getUIStateTracker().put( KEY_RULER_COLOR, m_selectedAreaColor);
					// m_phoneSnapshot is assigned later in this constructor, but this listener can
					// only run once the dialog is built, when the field is set.
					m_phoneSnapshot.getImage().setSelectedAreaBoundsColor(m_selectedAreaColor);
				}
			}
		});
		
		// The push before the last row keeps the colour row at the bottom of the panel.
		final JPanel infoPanel = new JPanel(new MigLayout("fill", "5[left]2[left]5", "3[]5[]3[]push[]3"));
		infoPanel.add(selectedRegion, "span 2, wrap");
		infoPanel.add(widthCaption, "gap 5");
		infoPanel.add(m_widthLabel, "wrap");
		infoPanel.add(heightCaption, "gap 5");
		infoPanel.add(m_heightLabel, "wrap");
		infoPanel.add(rulerColorText, "gap 5");
		infoPanel.add(rulerColorLabel, "split");
		infoPanel.add(chooseColorButton, "wmin button");

		m_phoneSnapshot = new SelectablePhoneSnapshot(context);
		m_phoneSnapshot.setForeground(m_selectedAreaColor);
		m_phoneSnapshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only area selection events are handled; other action events from the snapshot
				// are ignored.
				if (e instanceof SelectableImage.AreaSelectedEvent)
				{
					Rectangle	selectedArea = ((SelectableImage.AreaSelectedEvent)e).getActiveArea();
					// Hands the reported area back to the snapshot before the sizes are computed.
					m_phoneSnapshot.setSelectedArea(selectedArea);
					handleAreaSelected(selectedArea);
				}
			}
		});
		
		JScrollPane	phoneSnapshotWrapper = new JScrollPane(m_phoneSnapshot);
		ComponentUtils.removeBorder(phoneSnapshotWrapper);
		phoneSnapshotWrapper.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		phoneSnapshotWrapper.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		phoneSnapshotWrapper.setBorder( BorderFactory.createLineBorder( Color.darkGray ) );			
		
		m_defaultHelpMessage = "Click and drag to perform measurement";
	    
		// Nothing is edited here, so OK is hidden and Cancel becomes the only way to close.
		m_okButton.setVisible(false);
		m_cancelButton.setText(Messages.MSG_COMPONENT_CLOSE);
		m_cancelButton.setToolTipText(null);
		
		setCaption(m_device.getDeviceName() + " " + "Measure Tool");
		setIcon(DeviceAccessUIDefines.s_deviceIcon24);
		setResizable(true);
		// Non-modal so the rest of the application stays usable while measuring.
		setModal(false);
	    
	    m_contentPanel.setLayout(new MigLayout("fill", "10[]2[]15[]10", "10[]10"));
	    m_contentPanel.add(sidePanel, "aligny bottom");
	    m_contentPanel.add(phoneSnapshotWrapper, "aligny top");
	    m_contentPanel.add(infoPanel, "aligny top, grow");
	    
	    // Loads the first image so the dialog opens with a current screen to measure.
	    takeSnapshot();
	}

	/**
	 * Refreshes the snapshot image from the device
	 */
	private void takeSnapshot()
	{
		m_phoneSnapshot.setImage( m_device, false);
	}
	
	/**
	 * Return the default size of the device screen based on orientation
	 */
	private Dimension	getDefaultScreenSize(DeviceModel deviceModel)
	{
		Dimension	screenSize;
		
		// Picks the open or closed screen dimensions by hardware orientation, then scales by the
		// zoom kept in tenths; e.g. 1080 x 1920 at zoom 5 becomes 540 x 960.
		if (deviceModel.getHardwareState().orientation == Orientation.OPEN)
			screenSize = new Dimension(deviceModel.getDeviceType().getScreenWidth(), deviceModel.getDeviceType().getScreenHeight());
		else
			screenSize = new Dimension(deviceModel.getDeviceType().getScreenWidthClosed(), deviceModel.getDeviceType().getScreenHeightClosed());
		
		double zoom = m_device.getDeviceIF().getVideoQualityManager().getZoom() / 10.0;
		screenSize.width = (int) Math.round(zoom * screenSize.width);
		screenSize.height = (int) Math.round(zoom * screenSize.height);
		
		return screenSize;
	}
	
	/**
	 * The selection is in displayed pixels. Dividing by the zoom (kept in tenths) gives device
	 * pixels, and the per-pixel factor then gives millimetres. Example: 200 px at zoom 5 (0.5) is
	 * 400 device px, which at 0.063 mm/px is 25 mm.
	 */
	private void handleAreaSelected(Rectangle selectedArea)
	{
		setHelp(null);
		double zoom = m_device.getDeviceIF().getVideoQualityManager().getZoom() / 10.0;

		int width = (int) Math.round(1.0 / zoom * selectedArea.width);
		int height = (int) Math.round(1.0 / zoom * selectedArea.height);

		// Rounding to whole millimetres means selections under half a millimetre show as 0 mm.
		int widthMM = Math.round(m_lcdWidthMillis * width);
		int heightMM = Math.round(m_lcdHeightMillis * height);

		// The value fields start hidden and are shown on the first selection.
		m_widthLabel.setVisible(true);
		m_widthLabel.setText(NLS.bind("{0} mm ({1} px)", widthMM, width));
		m_heightLabel.setVisible(true);
		m_heightLabel.setText(NLS.bind("{0} mm ({1} px)", heightMM, height));
	}
}
