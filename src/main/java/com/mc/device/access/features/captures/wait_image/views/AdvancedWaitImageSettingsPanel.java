/*
 * Edits how a wait image is matched: a base snapshot with a selectable match region, a choice
 * between matching at any position or only at the selected one, and three tolerance sliders. Each
 * user edit (a radio click, a slider move or an area selection) goes through handleChangeMade,
 * which notifies the one ChangeListener set by setChangeListener, if there is one. The controller
 * pushes values in through the setters and reads them back through the getters. A refresh button
 * runs UpdateImageComparisons with the same controller and context.
 */
package com.mc.device.access.features.captures.wait_image.views;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.actions.UpdateImageComparisons;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class AdvancedWaitImageSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public AdvancedWaitImageSettingsPanel(AdvancedWaitImageSettingsController controller, DAStudioContext context) {
		// Only the context is checked, because it is needed by the snapshot and the refresh
		// action; the controller is passed on unchecked.
		if (context == null) {
			throw new IllegalArgumentException("No context specified"); //$NON-NLS-1$
		}
		
		m_context = context;
		
		m_fixedPosition = new JRadioButton(Messages.MSG_COMPONENT_USE_SELECTED_POSITION);
		m_fixedPosition.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleChangeMade();
			}
		});
		
		m_anyPosition = new JRadioButton(Messages.MSG_COMPONENT_MATCH_AT_ANY_POSITION);
		// Matching at any position is the default, and the ButtonGroup below keeps exactly one of
		// the two choices selected.
		m_anyPosition.setSelected(true);
		m_anyPosition.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleChangeMade();
			}
		});
		
		ButtonGroup group = new ButtonGroup();
		group.add(m_fixedPosition);
		group.add(m_anyPosition);
		
		m_optionsPanel = new JPanel(new MigLayout("fillx", "0[]7[]push", "5[]5"));  //$NON-NLS-1$//$NON-NLS-2$
		m_optionsPanel.add(m_anyPosition, ""); //$NON-NLS-1$
		m_optionsPanel.add(m_fixedPosition, ""); //$NON-NLS-1$
		
		// Setup the control panel
		final JLabel pixelThresholdLabel = new JLabel("Pixel tolerance:");
		
		// The pixel and position sliders both run from 70 to 100 and start at 100; the color
		// slider below uses the same range but starts at 70.
		m_pixelThreshold = createSlider(70, 100, 100);
		m_pixelThreshold.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The tooltip is updated before the listener is told, so a listener that reads the
				// slider sees a matching tooltip.
				updateTooltip(m_pixelThreshold);
				handleChangeMade();
			}
		});
		
		final JLabel areaThresholdLabel = new JLabel("Position tolerance:");
		
		m_areaThreshold = createSlider(70, 100, 100);
		m_areaThreshold.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateTooltip(m_areaThreshold);
				handleChangeMade();
			}
		});
		
		final JLabel colorThresholdLabel = new JLabel("Color tolerance:");
		
		m_colorThreshold = createSlider(70, 100, 70);
		m_colorThreshold.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateTooltip(m_colorThreshold);
				handleChangeMade();
			}
		});
		
		JPanel advancedPanel = new JPanel(new MigLayout("fill", "0[right]5[left]0", "0[]9[]9[]push")); //$NON-NLS-1$ //$NON-NLS-2$
		advancedPanel.add(pixelThresholdLabel, "aligny top"); //$NON-NLS-1$
		advancedPanel.add(m_pixelThreshold, "wrap"); //$NON-NLS-1$
		advancedPanel.add(colorThresholdLabel, "aligny top"); //$NON-NLS-1$
		advancedPanel.add(m_colorThreshold, "wrap"); //$NON-NLS-1$
		advancedPanel.add(areaThresholdLabel, "aligny top"); //$NON-NLS-1$
		advancedPanel.add(m_areaThreshold, "wrap"); //$NON-NLS-1$
		
		final JButton refreshButton = new RoundRectButton();
		// The button's behaviour comes entirely from this action, which is bound to the same
		// controller and context.
		refreshButton.setAction(new UpdateImageComparisons(controller, m_context));
		
		// Add phone snapshot
		m_phoneSnapshot = new SelectablePhoneSnapshot(m_context); 
		m_phoneSnapshot.setName("advancedwaitimagesnapshot_c5bb643e-d461-42d7-99a4-f107b315ca28");
		m_phoneSnapshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Casting to Object lets the instanceof check compile whatever the declared event
				// type is. The new area is applied before the listener is told, so getMatchRegion
				// returns it during that call.
				if ((Object) e instanceof SelectableImage.AreaSelectedEvent) {
					m_phoneSnapshot.setSelectedArea(((SelectableImage.AreaSelectedEvent) (Object) e).getActiveArea());
				}
				handleChangeMade();
			}
		});
		
		m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
		m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
		m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0", "push[]0[]0"));
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");
		
		// The panel stacks four rows: snapshot, position options, sliders and refresh button, with
		// the trailing push leaving extra height below them.
		setLayout(new MigLayout("fill", "0[]0", "0[]7[]7[]9[]7[]push")); //$NON-NLS-1$ //$NON-NLS-2$
		
		add(m_phoneSnapshotWrapper, "wrap"); //$NON-NLS-1$
		add(m_optionsPanel, "growx, wrap"); //$NON-NLS-1$
		add(advancedPanel, "gap 18, grow, wrap"); //$NON-NLS-1$
		add(refreshButton, "align right, wrap"); //$NON-NLS-1$
	}
	
	public void setChangeListener(ChangeListener changeListener) {
		m_changeListener = changeListener;
	}
	
	public void setBaseImage(BufferedImage image) {
		m_phoneSnapshot.setImage(image);
	}
	
	public BufferedImage getBaseImage() {
		return m_phoneSnapshot.getCurrentImage();
	}
	
	public void setMatchRegion(Rectangle region) {
		m_phoneSnapshot.setSelectedArea(region);
	}
	
	/**
	 * Programmatic selection does not fire the radio buttons' ActionListeners, so this setter does
	 * not notify the change listener.
	 */
	public void setIsMatchFixed(boolean isMatchFixed) {
		// Inside a ButtonGroup, deselecting a button alone has no effect; the setSelected(true) on
		// the other button is what actually switches the choice.
		m_anyPosition.setSelected(!isMatchFixed);
		m_fixedPosition.setSelected(isMatchFixed);
	}
	
	public void setPositionTypeEditable(boolean isEditable) {
		m_anyPosition.setEnabled(isEditable);
		m_fixedPosition.setEnabled(isEditable);
	}
	
	public void setPixelThreshold(int pixelThreshold) {
		// If the value differs, setValue fires the slider's ChangeListener, which notifies the
		// change listener. The explicit tooltip update covers the case where the value is
		// unchanged and no event fires.
		m_pixelThreshold.setValue(pixelThreshold);
		updateTooltip(m_pixelThreshold);
	}
	
	public void setAreaThreshold(int areaThreshold) {
		m_areaThreshold.setValue(areaThreshold);
		updateTooltip(m_areaThreshold);
	}
	
	public void setColorThreshold(int colorThreshold) {
		m_colorThreshold.setValue(colorThreshold);
		updateTooltip(m_colorThreshold);
	}
	
	public int getPixelThreshold() {
		return m_pixelThreshold.getValue();
	}
	
	public int getColorThreshold() {
		return m_colorThreshold.getValue();
	}
	
	public int getAreaThreshold() {
		return m_areaThreshold.getValue();
	}
	
	public Rectangle getMatchRegion() {
		return m_phoneSnapshot.getSelectedArea();
	}
	
	public boolean isMatchFixed() {
		// No separate flag is stored, because the group guarantees that "any position" is selected
		// exactly when this button is not.
		return m_fixedPosition.isSelected();
	}
	
	private void handleChangeMade() {
		// Changes made before a listener is set are dropped silently.
		if (m_changeListener != null) {
			m_changeListener.stateChanged(new ChangeEvent(this));
		}
	}
	
	private JSlider createSlider(int minimumValue, int maximumValue, int defaultValue) {
		JSlider result = new JSlider(minimumValue, maximumValue, defaultValue);
		
		// Inverting the slider puts the maximum on the left, so dragging right lowers the value,
		// for example from 100 toward 70.
		result.setInverted(true);
		result.setSnapToTicks(true);
		result.setPaintLabels(true);
		result.setPaintTicks(true);
		// Standard labels start at the minimum and step by 5, so a 70 to 100 slider shows seven
		// labels: 70, 75, and so on up to 100.
		result.setLabelTable(result.createStandardLabels(MAJOR_TICK));
		result.setMajorTickSpacing(MAJOR_TICK);
		// With a minor spacing of 1, snapping to ticks still allows every whole percent.
		result.setMinorTickSpacing(1);
		
		// No change event fires at construction, so the initial tooltip is set here.
		updateTooltip(result);
		
		return result;
	}
	
	private void updateTooltip(final JSlider spinner) {
		int value = spinner.getValue();
		
		// For example, a value of 85 gives the tooltip "85 percent".
		String newTooltip = String.valueOf(value) + " " + "percent";
		spinner.setToolTipText(newTooltip);
	}
	
	
	private static final int MAJOR_TICK = 5;
	private final DAStudioContext m_context;
	private final SelectablePhoneSnapshot m_phoneSnapshot;
	private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
	
	private final JPanel m_optionsPanel;
	
	private final JRadioButton m_fixedPosition;
	private final JRadioButton m_anyPosition;
	
	private final JSlider m_pixelThreshold;
	private final JSlider m_colorThreshold;
	private final JSlider m_areaThreshold;
	
	private ChangeListener m_changeListener;
}
