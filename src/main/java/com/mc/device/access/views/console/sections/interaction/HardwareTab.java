/*
 * Builds the device console's Hardware tab. It shows one labelled toggle button for each on/off
 * hardware feature the device model reports, and a row of orientation buttons when the device has
 * a flip or an accelerometer. Each binary feature is a HardwareTabBinaryWidget whose label and
 * button go into a two-column MigLayout grid. Button clicks run device actions built from the
 * controller's model and the access context, and listeners on that model push hardware-state
 * changes back into the buttons. The owner must call cleanup so these listeners are removed from
 * the model.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.Config;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.multiplatform.MultiPlatformUtil;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.actions.ToggleDeviceBattery;
import com.mc.device.access.actions.ToggleDeviceCameraLight;
import com.mc.device.access.actions.ToggleDeviceCharger;
import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.actions.ToggleDeviceLowBattery;
import com.mc.device.access.actions.ToggleDeviceSignalBooster;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceHWFeatureLabels;
import com.mc.device.access.models.DeviceHWFeatureLabels.DeviceHWFeature;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.obmodel.Device;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

class HardwareTab extends JPanel implements ComponentSupportsCleanup {

	private static final long serialVersionUID = 1L;
	/**
	 * Config key read by userAllowedToSeeDataCable; while it is unset, users without the
	 * super-user role never see the data cable widget.
	 */
	private static final String KEY_DATA_CABLE_CONTROL_ENABLED = "DataCableControlEnabled";
	private final DeviceController m_device;
	private final DeviceAccessContext m_context;
	/**
	 * Every binary widget added through addHardwareWidget, kept so cleanup can detach each
	 * widget's model listener.
	 */
	private final Collection<HardwareTabBinaryWidget> m_widgets = new ArrayList<HardwareTabBinaryWidget>();
	private final JPanel m_widgetPanel;
	/**
	 * Set only in createOrientationComponent, so it stays null when the device has neither flip
	 * control nor accelerometer.
	 */
	private DeviceModelEventListener m_deviceEventListener;

	/**
	 * m_device and m_context are assigned before any widget is built because the factory methods,
	 * and the anonymous subclasses they return, read both fields.
	 */
	HardwareTab(DeviceController device, DeviceAccessContext context) {
		m_device = device;
		m_context = context;
		Device deviceObject = device.getModel().getDevice();
		// Two columns with a push gap between them put feature labels at the left edge and toggle
		// buttons at the right, with no outer insets.
		m_widgetPanel = new JPanel(new MigLayout("fill", "0[]push[]0", "0[]0"));
		ComponentUtils.makeWhite(m_widgetPanel);

		// Each check adds a widget only when the device reports that feature, so a device with
		// none of them leaves the panel empty and hasWidgets returns false.
		if (deviceObject.getIsBatteryControl())
			addHardwareWidget(m_widgetPanel, createBatteryWidget());
		// Any positive low voltage level shows the low battery widget; zero or a negative level
		// hides it.
		if (deviceObject.getLowVoltageLevel() > 0.0)
			addHardwareWidget(m_widgetPanel, createLowBatteryWidget());
		if (deviceObject.getIsWallControl())
			addHardwareWidget(m_widgetPanel, createChargerWidget());
		if (deviceObject.getIsCameraLight())
			addHardwareWidget(m_widgetPanel, createCameraLightWidget());
		if (deviceObject.getIsRfSwitch())
			addHardwareWidget(m_widgetPanel, createSignalBoosterWidget());
		// The data cable control needs the user permission check as well as device support.
		if (deviceObject.getIsDataControl() && userAllowedToSeeDataCable())
			addHardwareWidget(m_widgetPanel, createDataCableWidget());
		if (deviceObject.getIsAccelerometer() || deviceObject.getIsFlipControl())
			addComponent(m_widgetPanel, createOrientationComponent());

		// The outer layout pads the widget panel by 11 pixels on each side and pushes any spare
		// height below it.
		setLayout(new MigLayout("fill", "11[]11", "11[]push"));
		ComponentUtils.makeWhite(this);
		add(m_widgetPanel, "grow");

	}

	/**
	 * Counts every component placed in the widget panel, so the orientation row counts as well as
	 * the binary widgets; the console section uses this to decide whether to show the tab at all.
	 */
	public boolean hasWidgets() {
		return m_widgetPanel.getComponentCount() > 0;
	}

	/**
	 * Removes the orientation listener that was registered on the device model, then has each
	 * binary widget detach its own listener.
	 */
	@Override
	public void cleanup() {
		m_device.getModel().removeDeviceEventListener(
				m_deviceEventListener);
		for (HardwareTabBinaryWidget widget : m_widgets) {
			widget.cleanup();
		}

	}

	/**
	 * True for the super-user role, or for any user when the config key is set; the config default
	 * is false.
	 */
	private boolean userAllowedToSeeDataCable() {
		return StaticCustomerModel.isRoleMCSuperUser() || Config.get(KEY_DATA_CABLE_CONTROL_ENABLED, false);
	}
	
	/**
	 * The label goes in the first column and the button in the second, where it is at least 120
	 * pixels wide; wrap ends the row so the next widget starts on a new line.
	 */
	private void addHardwareWidget(JPanel widgetPanel, HardwareTabBinaryWidget widget) {
		widgetPanel.add(widget.getWidgetNameLabel(), "gaptop 15");
		widgetPanel.add(widget.getToggleButton(), "wmin 120, wrap");
		m_widgets.add(widget);
	}
	
	/**
	 * Non-binary components span both grid columns and take a row of their own.
	 */
	private void addComponent(JPanel widgetPanel, JComponent component) {
		widgetPanel.add(component, "gaptop 15, span 2, growx, wrap, align center");
	}

	private HardwareTabBinaryWidget createChargerWidget() {
		// The feature, on and off labels are looked up from the device's software properties for
		// the given feature, so their wording can differ per device.
		DeviceHWFeatureLabels labels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.WALL_WART,
			m_device.getModel().getDevice().getDeviceSoftwarePropertys());
		return new HardwareTabBinaryWidget(m_device, labels.featureLabel, labels.onStateLabel, labels.offStateLabel) {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isChargerConnected;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceCharger(newState, m_device.getModel(),
						m_context);
			}
		};
	}

	private HardwareTabBinaryWidget createBatteryWidget() {
		DeviceHWFeatureLabels labels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.BATTERY,
				m_device.getModel().getDevice().getDeviceSoftwarePropertys());
		return new HardwareTabBinaryWidget(m_device, labels.featureLabel, labels.onStateLabel, labels.offStateLabel) {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isBatteryConnected;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceBattery(newState, m_device.getModel(),
						m_context);
			}
		};
	}
	
	private HardwareTabBinaryWidget createLowBatteryWidget() {
		// Uses the two-argument constructor, so the button reads Connect or Disconnect.
		return new HardwareTabBinaryWidget(m_device, "Low battery") {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isLowBatteryConnected;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceLowBattery(newState, m_device.getModel(),
						m_context);
			}
		};
	}

	private HardwareTabBinaryWidget createCameraLightWidget() {
		DeviceHWFeatureLabels labels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.CAMERA_LIGHT,
			m_device.getModel().getDevice().getDeviceSoftwarePropertys());
		return new HardwareTabBinaryWidget(m_device, labels.featureLabel, labels.onStateLabel, labels.offStateLabel) {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isCameraLightOn;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceCameraLight(newState,
						m_device.getModel(), m_context);
			}
		};
	}

	private HardwareTabBinaryWidget createSignalBoosterWidget() {
		// These labels are fixed rather than looked up: the button reads Enable while the RF
		// switch is off and Disable while it is on.
		return new HardwareTabBinaryWidget(m_device, "Signal booster", "Enable", "Disable") {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isRFSwitchOn;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceSignalBooster(newState,
						m_device.getModel(), m_context);
			}
		};
	}

	private JComponent createOrientationComponent() {
		DeviceHWFeatureLabels labels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.FLIP,
				m_device.getModel().getDevice().getDeviceSoftwarePropertys());
		// The derived size is applied to the tab itself and to each orientation button; on Mac it
		// is 3 points smaller, so a 13-point font becomes 10 points.
		Font f = getFont();
		Float s = f.getSize2D();
		if (MultiPlatformUtil.OPERATINGSYSTEM == MultiPlatformUtil.OS.MAC)
			s = s - 3;
		setFont(f.deriveFont(s));

		
		// The open button's text is the flip feature's on-state label.
		final JToggleButton openOrientation = new JToggleButton(
				labels.onStateLabel);
		openOrientation.setFont(f.deriveFont(s));
		openOrientation.setToolTipText("Open device flip/Slide device slider out");
		openOrientation.setSelected(true);
		// A click only sends an orientation request; the hardware listener below then keeps the
		// selection in line with what the device reports.
		openOrientation.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrientation(Orientation.OPEN);
			}

		});

		final JToggleButton leftOrientation = new JToggleButton("Left");
		leftOrientation.setToolTipText("Turn device counter-clockwise");
		leftOrientation.setSelected(true);		
		leftOrientation.setFont(f.deriveFont(s));
		leftOrientation.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrientation(Orientation.CLOSED_LEFT);
			}

		});

		final JToggleButton verticalOrientation = new JToggleButton("Vertical");
		verticalOrientation.setToolTipText("Turn device vertically");
		verticalOrientation.setFont(f.deriveFont(s));
		verticalOrientation.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrientation(Orientation.CLOSED_VERTICAL);
			}

		});

		final JToggleButton rightOrientation = new JToggleButton("Right");
		rightOrientation.setToolTipText("Turn device clockwise");
		rightOrientation.setFont(f.deriveFont(s));
		rightOrientation.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrientation(Orientation.CLOSED_RIGHT);
			}

		});
		
		final JToggleButton downOrientation = new JToggleButton("Down");
		downOrientation.setToolTipText("Turn device down");
		downOrientation.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrientation(Orientation.CLOSED_DOWN);
			}
		});
		
		downOrientation.setFont(f.deriveFont(s));
		
		// Grouping the five buttons makes them mutually exclusive, so selecting one deselects the
		// others.
		ButtonGroup group = new ButtonGroup();
		group.add(openOrientation);
		group.add(leftOrientation);
		group.add(verticalOrientation);
		group.add(rightOrientation);
		group.add(downOrientation);
		
		// The final button references are captured so each hardware update can reselect the button
		// that matches the reported orientation.
		m_deviceEventListener = new DeviceModelEventListenerAdapter() {
			@Override
			public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
				refreshOrientationState(openOrientation, leftOrientation,
						verticalOrientation, rightOrientation, downOrientation, hardwareState.orientation);
			}
		};
		m_device.getModel().addDeviceEventListener(m_deviceEventListener);
		// Syncs at once with the model's current orientation, because the listener fires only on
		// later updates.
		refreshOrientationState(openOrientation, leftOrientation,
				verticalOrientation, rightOrientation, downOrientation, m_device.getModel().getHardwareState().orientation);

		JLabel deviceOrientationLabel = new JLabel("Orientation:");
		JPanel result = new JPanel();
		ComponentUtils.makeWhite(result);
		
		boolean hasFlip = m_device.getModel().getDevice()
				.getIsFlipControl();
		boolean hasAccelerometer = m_device.getModel().getDevice().getIsAccelerometer();
		boolean hasDownOrientation = m_device.getModel().getDevice().getSupportsDownOrientation();
		
		// There are three layouts: flip only shows open and closed, flip with accelerometer uses
		// two rows, and accelerometer only uses one row. Buttons left out of a layout still belong
		// to the group and are still refreshed.
		if(hasFlip && !hasAccelerometer) {
			deviceOrientationLabel.setText(labels.featureLabel + ":");
			// With only a flip, the vertical button stands for the closed state, so it takes the
			// flip feature's off label, and the heading uses the flip feature's name.
			verticalOrientation.setText(labels.offStateLabel);
		
			result.setLayout(new MigLayout("fillx", "0[]2[]4[]4[]4[]0","0[]0"));
			result.add(deviceOrientationLabel, "");
			result.add(openOrientation, "wmin 50");
			result.add(verticalOrientation, "wmin 60");
		} else if (hasFlip && hasAccelerometer) {
			result.setLayout(new MigLayout("fillx", "0[]0[]0[]0[]0[]0", "0[]0"));
			result.add(deviceOrientationLabel, "");
			result.add(openOrientation, "wmin 80");
			result.add(leftOrientation, "wmin 50");
			result.add(verticalOrientation, "wmin 70, wrap");
			// skip 1 leaves the label column empty, so on the second row Right sits under Open and
			// Down sits under Left.
			result.add(rightOrientation, "skip 1, wmin 50");
			// Down is added only for devices that support that orientation.
			if(hasDownOrientation) {
				result.add(downOrientation, "wmin 60");
			}
		} else if (!hasFlip && hasAccelerometer) {
			result.setLayout(new MigLayout("", "0[]0[]0[]0[]0","0[]0"));
			result.add(deviceOrientationLabel, "");
			result.add(leftOrientation, "wmin 50");
			result.add(verticalOrientation, "wmin 70");
			result.add(rightOrientation, "wmin 50");
			if(hasDownOrientation) {
				result.add(downOrientation, "wmin 60");
			}
		}

		return result;
	}

	private HardwareTabBinaryWidget createDataCableWidget() {
		DeviceHWFeatureLabels labels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.DATA_CABLE,
			m_device.getModel().getDevice().getDeviceSoftwarePropertys());
		return new HardwareTabBinaryWidget(m_device, labels.featureLabel, labels.onStateLabel, labels.offStateLabel) {
			@Override
			protected boolean getCurrentState(DeviceHardwareState hardwareState) {
				return hardwareState.isDataCable;
			}

			@Override
			protected Action createToggleAction(boolean newState) {
				return new ToggleDeviceDataCable(newState, m_device.getModel(), m_context);
			}			
		};
	}

	/**
	 * Selects the button whose orientation equals the given value; for example, CLOSED_RIGHT
	 * selects only Right.
	 */
	private void refreshOrientationState(JToggleButton openOrientation, JToggleButton leftOrientation, 
			JToggleButton verticalOrientation, JToggleButton rightOrientation, JToggleButton downOrientation, 
			Orientation orientation) {
		
		openOrientation.setSelected(orientation == Orientation.OPEN);
		leftOrientation.setSelected(orientation == Orientation.CLOSED_LEFT);
		verticalOrientation.setSelected(orientation == Orientation.CLOSED_VERTICAL);
		rightOrientation.setSelected(orientation == Orientation.CLOSED_RIGHT);
		downOrientation.setSelected(orientation == Orientation.CLOSED_DOWN);
	}
	
	/**
	 * Builds a new SetDeviceOrientation action for each request and invokes it directly with a
	 * synthetic event whose source is this tab, with id 0 and an empty command.
	 */
	private void updateOrientation(Orientation newOrientation) {
		SetDeviceOrientation setOrientaiton = new SetDeviceOrientation(
				newOrientation, m_device.getModel(), m_context);
		setOrientaiton.actionPerformed(new ActionEvent(HardwareTab.this, 0, ""));
	}

}
