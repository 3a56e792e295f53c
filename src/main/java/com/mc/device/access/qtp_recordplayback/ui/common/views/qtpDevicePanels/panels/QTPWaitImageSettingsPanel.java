package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.qtp_recordplayback.ui.common.components.editors.QTPRecordPlaybackEditor;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors.QTPImageFieldEditor;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that edits a HelperWaitImage: whether the image is matched at the selected position or
 * anywhere, and three percent tolerances. Each user change is written straight into the command
 * and then reported to the parent.
 */
public class QTPWaitImageSettingsPanel extends JPanel {
	
	// ---------------------------------------------------------------------------------------------------------------
	// Class Internals
	// ---------------------------------------------------------------------------------------------------------------
	
	/**
	 * Version ID for serialization
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Spacing of major ticks and labels. On a 70 to 100 range, labels appear at 70, 75, 80, 85,
	 * 90, 95 and 100.
	 */
	private static final int MAJOR_TICK = 5;
	
	
	// ---------------------------------------------------------------------------------------------------------------
	// Instance Internals
	// ---------------------------------------------------------------------------------------------------------------
	
	/** The parent container this panel is hosted in, to propagate change notifications */
	private final QTPHelperWaitImagePanel m_parent;
	
	/** The command this panel configures */
	private final HelperWaitImage m_helperwaitImage;
	
	/** A panel for either fixed position or any position radio buttons */
	private final JPanel m_optionsPanel;
	
	/** Selects a fixed search position at the edit panel screenshot position */
	private final JRadioButton m_fixedPosition;
	
	/** Selects searching of any position */
	private final JRadioButton m_anyPosition;
	
	/** Tolerated pixel error percent */
	private final JSlider m_pixelThreshold;
	
	/** Tolerated color error percent */
	private final JSlider m_colorThreshold;
	
	/** Tolerated position error percent */
	private final JSlider m_areaThreshold;
	
	private final JButton m_advImgOptButton;
	
	private final QTPImageFieldEditor m_imageEditor;
	
	/**
	 * Starts as the shared empty list, so it is never null. It is handed as-is to each advanced
	 * settings controller.
	 */
	private List<WaitImageLibraryItem> m_libraryItems = Collections.emptyList();
	
	private final QTPAbstractCommandModel m_qtpCommandModel;
	
	
	// ---------------------------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------------------------
	
	/** Constructor */
	public QTPWaitImageSettingsPanel(HelperWaitImage helperWaitImage, QTPImageFieldEditor imageEditor, QTPAbstractCommandModel qtpCommandModel, QTPHelperWaitImagePanel parent) {
		// Set internals
		m_helperwaitImage = helperWaitImage;
		
		m_imageEditor = imageEditor;
		
		m_qtpCommandModel = qtpCommandModel;
		
		
		m_parent = parent;
		
		// Layout created but not applied to the panel
		MigLayout layout = new MigLayout(
				"fill",									 // Layout Constraints
				"9[]9[]9",                               // Column Constraints
				"9[]5[]9");                              // Row Constraints
		
		
		/* -------------------------------------------------------------------------------------------------------- *
		 * Create Controls
		 * -------------------------------------------------------------------------------------------------------- */
		
		// Radio buttons to select how to use the item dimensions
		m_fixedPosition = new JRadioButton(Messages.MSG_COMPONENT_USE_SELECTED_POSITION);
		
		// Only the pressed button gets an action event. The group deselects the other one
		// silently, so each listener writes the whole flag itself.
		m_fixedPosition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_helperwaitImage.setFixedImage(m_fixedPosition.isSelected());
				m_parent.fireContentChanged(m_helperwaitImage);
			}
		});
		
		m_anyPosition = new JRadioButton(Messages.MSG_COMPONENT_MATCH_AT_ANY_POSITION);
		// Default mode until updateViewFromModel copies the command's flag in.
		m_anyPosition.setSelected(true);
		
		m_anyPosition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_helperwaitImage.setFixedImage(!m_anyPosition.isSelected());
				m_parent.fireContentChanged(m_helperwaitImage);
			}
		});
		
		// Group them together
		ButtonGroup group = new ButtonGroup();
		group.add(m_fixedPosition);
		group.add(m_anyPosition);
		
		// Panel them together
		m_optionsPanel = new JPanel(new MigLayout("fillx", "0[]7[]", "5[]5"));
		m_optionsPanel.add(m_anyPosition, "");
		m_optionsPanel.add(m_fixedPosition, "");
		
		// Pixel difference threshold slider
		final JLabel pixelThresholdLabel = new JLabel("Pixel tolerance:");
		// Pixel and position tolerance default to 100; color tolerance defaults to 70. All three
		// are limited to 70 to 100.
		m_pixelThreshold = createSlider(70, 100, 100);
		
		// Fires on every intermediate value while dragging. It also fires when setPixelThreshold
		// changes the value, which writes it back to the command and notifies the parent.
		m_pixelThreshold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateTooltip(m_pixelThreshold);
				m_helperwaitImage.setPixelThreshold(m_pixelThreshold.getValue());
				m_parent.fireContentChanged(m_helperwaitImage);
			}
		});
		
		// Area difference threshold slider
		final JLabel areaThresholdLabel = new JLabel("Position tolerance:");
		m_areaThreshold = createSlider(70, 100, 100);
		
		m_areaThreshold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateTooltip(m_areaThreshold);
				m_helperwaitImage.setAreaThreshold(m_areaThreshold.getValue());
				m_parent.fireContentChanged(m_helperwaitImage);
			}
		});
		
		// Color difference threshold slider
		final JLabel colorThresholdLabel = new JLabel("Color tolerance:");
		m_colorThreshold = createSlider(70, 100, 70);
		
		m_colorThreshold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateTooltip(m_colorThreshold);
				m_helperwaitImage.setColorThreshold(m_colorThreshold.getValue());
				m_parent.fireContentChanged(m_helperwaitImage);
			}
		});
		
		
		/* Advanced options editor button */
		final DAStudioContext context = (DAStudioContext)DAStudioContext.getDefaultContext();
		MainFrame mainFrame = context.getMainFrame();
		QTPRecordPlaybackEditor editor = (QTPRecordPlaybackEditor)mainFrame.retrieveEditor(QTPRecordPlaybackEditor.class);
		final TabManager tabManager = editor.getTabManager();
		
		// The device and its screen size are captured now. A device selected later is not seen by
		// the options button.
		DeviceProvider deviceProvider = new SingleDeviceDeviceProvider(m_qtpCommandModel.getSelectedDevice());
		final Dimension imageSize = m_qtpCommandModel.getSelectedDevice().getScreenSize();
		
		m_advImgOptButton = new RoundRectButton("Show Options Editor...");
		m_advImgOptButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// A new controller is built on every click, seeded from the current snapshot and
				// slider values.
				final AdvancedWaitImageSettingsController libraryController = new AdvancedWaitImageSettingsController(deviceProvider, imageSize, context);
				
				// load library items
				libraryController.startLoadingLibrary(m_libraryItems);
				
				libraryController.startLoadingLibrary(m_libraryItems);
				
				libraryController.setBaseImage(m_imageEditor.getPhoneSnapshot().getCurrentImage());
				libraryController.setMatchArea(m_imageEditor.getPhoneSnapshot().getSelectedArea());
				// The advanced editor always uses a fixed position that cannot be changed there,
				// whatever radio button is selected here.
				libraryController.setIsFixedPosition(true);
				libraryController.setPositionTypeEditable(false);
				
				// thresholds
				libraryController.setPixelThreshold(m_pixelThreshold.getValue());
				libraryController.setAreaThreshold(m_areaThreshold.getValue());
				libraryController.setColorThreshold(m_colorThreshold.getValue());
				
				final QTPAdvancedWaitImageSettingsTab tab = new QTPAdvancedWaitImageSettingsTab(libraryController, context);
				tabManager.addTab(tab, true);
				// The tab is added first; opening it is queued on the UI thread.
				UIThreadUtils.runInUIThread(new Runnable() {
					@Override
					public void run() {
						tabManager.openTab(tab);
					}
				});
			}
		});
		
		
		// Two columns hold right-aligned labels and left-aligned sliders. "push" keeps the rows at
		// the top.
		JPanel advancedPanel = new JPanel(
				new MigLayout("fill", 
						"0[right]5[left]0",
						"0[]9[]9[]push"));
		
		
		// Labels align to the top because a slider with ticks and labels is taller than its label.
		advancedPanel.add(pixelThresholdLabel, "aligny top");
		advancedPanel.add(m_pixelThreshold, "wrap");
		advancedPanel.add(colorThresholdLabel, "aligny top");
		advancedPanel.add(m_colorThreshold, "wrap");
		advancedPanel.add(areaThresholdLabel, "aligny top");
		advancedPanel.add(m_areaThreshold, "wrap");
		
		/* -------------------------------------------------------------------------------------------------------- *
		 * Layout components
		 * -------------------------------------------------------------------------------------------------------- */
		
		// Add the radios, the threshold panel and the button that opens the image library
		add(m_optionsPanel, "");
		
		add(advancedPanel, "");
		add(m_advImgOptButton, "");
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------------------------------------
	
	/** Update the view based on the contents of the model */
	public void updateViewFromModel() {
		// Read the fixedPosition flag to determine the selected radio button
		boolean fixedImage = m_helperwaitImage.getFixedImage();
		
		// setSelected raises no action event, so loading the view does not write the flag back.
		m_fixedPosition.setSelected(fixedImage);
		m_anyPosition.setSelected(!fixedImage);
		
		// Read the various threshold sliders
		setPixelThreshold(m_helperwaitImage.getPixelThreshold());
		setColorThreshold(m_helperwaitImage.getColorThreshold());
		setAreaThreshold(m_helperwaitImage.getAreaThreshold());
	}
	
	/** Set the current pixel threshold */
	public void setPixelThreshold(int pixelThreshold) {
		// The slider model clamps to the slider's range, so 50 becomes 70. Through the change
		// listener, the clamped value also lands in the command.
		m_pixelThreshold.setValue(pixelThreshold);
		// Needed because the change listener does not run when the value is unchanged.
		updateTooltip(m_pixelThreshold);
	}
	
	/** Set the current area threshold */
	public void setAreaThreshold(int areaThreshold) {
		m_areaThreshold.setValue(areaThreshold);
		updateTooltip(m_areaThreshold);
	}
	
	/** Set the current color threshold */
	public void setColorThreshold(int colorThreshold) {
		m_colorThreshold.setValue(colorThreshold);
		updateTooltip(m_colorThreshold);
	}
	
	/** Returns the current pixel threshold */
	public int getPixelThreshold() {
		return m_pixelThreshold.getValue();
	}
	
	public int getColorThreshold() {
		return m_colorThreshold.getValue();
	}
	
	public int getAreaThreshold() {
		return m_areaThreshold.getValue();
	}
	
	/** Creates and initializes a new percent slider */
	private JSlider createSlider(int minimumValue, int maximumValue, int defaultValue) {
		// Create a slide from the given parameters
		JSlider result = new JSlider(minimumValue, maximumValue, defaultValue);
		
		// Make it snap to ticks at value elements and show threshold value labels
		result.setInverted(true);
		// With a minor spacing of 1, snapping stops on every whole percent.
		result.setSnapToTicks(true);
		result.setPaintLabels(true);
		result.setPaintTicks(true);
		result.setLabelTable(result.createStandardLabels(MAJOR_TICK));
		result.setMajorTickSpacing(MAJOR_TICK);
		result.setMinorTickSpacing(1);
		
		// Set a tooltip containing the value
		updateTooltip(result);
		
		// Return the new slider
		return result;
	}
	
	/** Updates the tooltip of the given sliders to show its current value */
	private void updateTooltip(JSlider spinner) {
		int value = spinner.getValue();
		
		// For example, 85 gives "85 percent".
		String newTooltip = String.valueOf(value) + " " + "percent";
		spinner.setToolTipText(newTooltip);
	}
}
