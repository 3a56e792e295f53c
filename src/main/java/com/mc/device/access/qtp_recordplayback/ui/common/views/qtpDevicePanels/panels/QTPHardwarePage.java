/*
 * Builds a settings page for a hardware command. A combo box picks the hardware component, and a
 * CardLayout shows that component's panel; the orientation panel is the only one registered.
 * Device changes decide which components are offered and which orientation choices are visible.
 * Picking a component stores its extension number and writes the panel's state into the command
 * model. Model refreshes run the other way: they load each panel from the model and reselect the
 * component whose extension number the model holds.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.device.helper.HardwareHelper.HardwareCommand;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.resource.Messages;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener.ChangeType;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPHardwareCommandModel;
import com.mc.obmodel.Device;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class QTPHardwarePage extends QTPCommandPageBasePanel<QTPHardwareCommandModel> {

	private static final long serialVersionUID = 1L;

	private JComboBox m_hardwareComponentBox;
	private JPanel m_hardwarePanelsHome;
	/**
	 * Maps each command to its card. The command's toString is also the card name in the
	 * CardLayout, so lookups here and cardLayout.show stay in step.
	 */
	private final Map<HardwareCommand, Component> m_hardwarePanels = new HashMap<HardwareCommand, Component>();
	/**
	 * Assigned only in handleDeviceChanged, when the device has an accelerometer or flip control;
	 * setEnabled reads it.
	 */
	private OrientationPanel m_orientationPanel;

	public QTPHardwarePage(QTPHardwareCommandModel hardwareCommandModel) {
		super(hardwareCommandModel);
		
		JLabel changeLabel = new JLabel("Change:");
		m_hardwareComponentBox = new JComboBox();
		m_hardwareComponentBox.setRenderer(new HardwareComponentRenderer());
		// Every selection in the combo routes here, including the programmatic setSelectedItem and
		// setSelectedIndex calls in handleDeviceChanged and doUpdateViewFromObject.
		m_hardwareComponentBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				handleHardwareComponentSelected((HardwareCommand)m_hardwareComponentBox.getSelectedItem());
			}
		});
		
		m_hardwarePanelsHome = new JPanel(new CardLayout());
		// Extension id 8 must match the case in fromExentionNum, or a model refresh cannot map the
		// stored number back to this panel.
		track(HardwareCommand.ORIENTATION, new OrientationPanel(8));
		
        ComponentUtils.makeWhite(this);
		// Two columns: the label and the combo share the first row, and skip places the card panel
		// under the combo; the last row pushes spare height below.
		setLayout(new MigLayout("fill", "9[]5[]9", "9[]9[]push"));
		add(changeLabel, "");
		add(m_hardwareComponentBox, "growx, wrap");
		add(m_hardwarePanelsHome, "skip, grow, wrap");
		
		setPreferredSize(new Dimension(300, 400));
	}
	@Override
	protected void handleDeviceChanged(final DeviceModel device) {
		super.handleDeviceChanged(device);
		// ORIENTATION is offered when the device has an accelerometer, flip control or both, and
		// the orientation panel's choices are adjusted to match.
		final List<HardwareCommand> commands = new ArrayList<HardwareCommand>();
		if(device != null) {
			final Device deviceObject = device.getDevice();
			if(deviceObject.getIsAccelerometer() || deviceObject.getIsFlipControl()) {
				commands.add(HardwareCommand.ORIENTATION);
				m_orientationPanel =(OrientationPanel)m_hardwarePanels.get(HardwareCommand.ORIENTATION);
				m_orientationPanel.updateOrientationOptions(deviceObject);
			}
		}
		// With no supported component the combo keeps its existing model and selection.
		if(!commands.isEmpty()) {
			// The previous selection is read before setModel replaces the list and is then
			// restored. With nothing previously selected, the first entry is chosen; for example,
			// the list [ORIENTATION] selects ORIENTATION.
			final Object selectedCommand = m_hardwareComponentBox.getSelectedItem();
			m_hardwareComponentBox.setModel(new DefaultComboBoxModel(commands.toArray()));
			if(selectedCommand != null) {
				m_hardwareComponentBox.setSelectedItem(selectedCommand);
			}else {
				m_hardwareComponentBox.setSelectedIndex(0);
			}
		}
	}
	

	/**
	 * A null selection, as from an empty combo, changes nothing. Otherwise the card is shown, the
	 * model's extension number is set from the panel (8 for orientation), and the panel's current
	 * choice is written into the model without firing a content change.
	 */
	private void handleHardwareComponentSelected(final HardwareCommand selectedItem) {
		final CardLayout cardLayout = (CardLayout)m_hardwarePanelsHome.getLayout();;
		if(selectedItem != null) {
			cardLayout.show(m_hardwarePanelsHome, selectedItem.toString());
			final HardwareComponentPanel componentPanel = (HardwareComponentPanel)m_hardwarePanels.get(selectedItem);
			m_commandModel.getHardware().setExtensionNum(componentPanel.getExtenetionId());
			componentPanel.updateModelFromView();
		}
	}
	private void track(final HardwareCommand command, final Component panel) {
		m_hardwarePanels.put(command, panel);
		m_hardwarePanelsHome.add(panel, command.toString());
	}

	@Override
	protected void doUpdateViewFromObject(final Object source, final ChangeType changeType) {
		for(final Component component : m_hardwarePanels.values()) {
			if(component instanceof HardwareComponentPanel) {
				((HardwareComponentPanel) component).updateViewFromObject();
			}
		}
		// Panels are reloaded first, then the combo follows the model: extension 8 selects
		// ORIENTATION, and any other number throws IllegalArgumentException.
		final HardwareCommand command = fromExentionNum(m_commandModel.getHardware().getExtensionNum());
		m_hardwareComponentBox.setSelectedItem(command);
	}

	private static HardwareCommand fromExentionNum(final int extensionNum) {
		switch(extensionNum) {
		case 8:
			return HardwareCommand.ORIENTATION;
		}
		throw new IllegalArgumentException("Unknown extention: " + extensionNum);
	}
	
	/**
	 * Contract each card panel fulfils: load from the model, write to the model, and report the
	 * extension number stored when it is chosen.
	 */
	private interface HardwareComponentPanel {
		public void updateViewFromObject();
		public void updateModelFromView();
		public int getExtenetionId();
	}
	@Override
	public void setEnabled(final boolean b) {
		m_hardwareComponentBox.setEnabled(b);
		m_orientationPanel.setEnabled(b);
	}

	private class OrientationPanel extends JPanel implements HardwareComponentPanel {

		private static final long serialVersionUID = 1L;
		
		private final int m_extenrionId;
		private final JRadioButton m_orientationOpen;
		private final JRadioButton m_orientationVertical;
		private final JRadioButton m_orientationLeft;
		private final JRadioButton m_orientationRight;
		private final JRadioButton m_orientationDown;
		
		public OrientationPanel(final int extenrionId) {
			m_extenrionId = extenrionId;
			final ActionListener orientationChangeListener = new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					handleOrientationChanged();
				}
			};
			
			m_orientationOpen = new JRadioButton(Messages.MSG_COMPONENT_OPEN);
			ComponentUtils.makeWhite(m_orientationOpen);
			m_orientationOpen.addActionListener(orientationChangeListener);
			m_orientationVertical = new JRadioButton(Messages.MSG_COMPONENT_VERTICAL);
			ComponentUtils.makeWhite(m_orientationVertical);
			m_orientationVertical.addActionListener(orientationChangeListener);
			m_orientationLeft = new JRadioButton(Messages.MSG_COMPONENT_LEFT);
			ComponentUtils.makeWhite(m_orientationLeft);
			m_orientationLeft.addActionListener(orientationChangeListener);
			m_orientationRight = new JRadioButton(Messages.MSG_COMPONENT_RIGHT);
			ComponentUtils.makeWhite(m_orientationRight);
			m_orientationRight.addActionListener(orientationChangeListener);
			m_orientationDown = new JRadioButton(Messages.MSG_COMPONENT_DOWN);
			ComponentUtils.makeWhite(m_orientationDown);
			m_orientationDown.addActionListener(orientationChangeListener);
			
			// The group keeps at most one orientation selected, so updateModelFromView acts on a
			// single button.
			final ButtonGroup orientaitonGroup = new ButtonGroup();
			orientaitonGroup.add(m_orientationOpen);
			orientaitonGroup.add(m_orientationVertical);
			orientaitonGroup.add(m_orientationLeft);
			orientaitonGroup.add(m_orientationRight);
			orientaitonGroup.add(m_orientationDown);
			
			setLayout(new MigLayout("fill", "0[]0", "0[]7[]7[]7[]push"));
            ComponentUtils.makeWhite(this);
			// hidemode 2 collapses hidden buttons, so the visible choices close up when
			// updateOrientationOptions hides some. Right is laid out above left, unlike the group
			// order.
			add(m_orientationOpen, "hidemode 2, wrap");
			add(m_orientationVertical, "hidemode 2, wrap");
			add(m_orientationRight, "hidemode 2, wrap");
			add(m_orientationLeft, "hidemode 2, wrap");
			add(m_orientationDown, "hidemode 2, wrap");
			
		}
		/**
		 * A click first records the choice in the model and then notifies listeners with the
		 * updated model.
		 */
		private void handleOrientationChanged() {				
			updateModelFromView();
			fireContentChanged(m_commandModel);
		}
		@Override
		public void updateViewFromObject() {
			// Selects the button for the stored state, and the button group clears the others. A
			// state with no button falls to default and leaves the selection as it was.
			switch(Orientation.valueOf(m_commandModel.getHardware().getOrientationState())) {
			case OPEN:
				m_orientationOpen.setSelected(true);
				break;
			case CLOSED_VERTICAL:
				m_orientationVertical.setSelected(true);
				break;			
			case CLOSED_RIGHT:
				m_orientationRight.setSelected(true);
				break;
			case CLOSED_LEFT:
				m_orientationLeft.setSelected(true);
				break;
			case CLOSED_DOWN:
				m_orientationDown.setSelected(true);
				break;
			default:
				break;
			}
		}
		@Override
		public int getExtenetionId() {
			return m_extenrionId;
		}
		@Override
		public void updateModelFromView() {
			// Checks the buttons in order and writes the first selected one; with none selected,
			// the model is untouched. Open wraps the selected device's send string in brackets, so
			// it needs a selected device, and it clears the flip flag. Vertical leaves the flip
			// flag as it was, while the three rotations set it.
			if(m_orientationOpen.isSelected()) {
				m_commandModel.getHardware().setOrientationState(Orientation.OPEN.getNetID());
				final StringBuilder openSendString = new StringBuilder("[");
				openSendString.append(SetDeviceOrientation.getOpenSendString(getSelectedDevice().getDeviceIF()));
				openSendString.append("]");
				m_commandModel.getHardware().setSendString(openSendString.toString());
				m_commandModel.getHardware().setEnableFlip(false);
			}else if(m_orientationVertical.isSelected()) {
				m_commandModel.getHardware().setOrientationState(Orientation.CLOSED_VERTICAL.getNetID());
				m_commandModel.getHardware().setSendString("[TurnVertical]");
			}else if(m_orientationRight.isSelected()) {
				m_commandModel.getHardware().setOrientationState(Orientation.CLOSED_RIGHT.getNetID());
				m_commandModel.getHardware().setSendString("[TurnRight]");
				m_commandModel.getHardware().setEnableFlip(true);
			}else if(m_orientationLeft.isSelected()) {
				m_commandModel.getHardware().setOrientationState(Orientation.CLOSED_LEFT.getNetID());
				m_commandModel.getHardware().setSendString("[TurnLeft]");
				m_commandModel.getHardware().setEnableFlip(true);
			}else if(m_orientationDown.isSelected()) {
				m_commandModel.getHardware().setOrientationState(Orientation.CLOSED_DOWN.getNetID());
				m_commandModel.getHardware().setSendString("[TurnDown]");
				m_commandModel.getHardware().setEnableFlip(true);
			}
		}
		
		private void updateOrientationOptions(final Device deviceObject) {
			// With both capabilities, open and vertical get flip and rotation labels, and the
			// rotation buttons keep their earlier visibility. Accelerometer alone hides open and
			// shows down only if supported. Flip alone offers open and close flip and hides the
			// rotations. Rotation labels are reset on every call.
			if(deviceObject.getIsAccelerometer() && deviceObject.getIsFlipControl()) {
				m_orientationOpen.setText("Open flip");
				m_orientationOpen.setVisible(true);
				m_orientationVertical.setText("Rotate vertical");
				m_orientationVertical.setVisible(true);
			}else if(deviceObject.getIsAccelerometer()){
				m_orientationOpen.setVisible(false);
				m_orientationVertical.setText("Rotate vertical");
				m_orientationVertical.setVisible(true);
				m_orientationLeft.setVisible(true);
				m_orientationRight.setVisible(true);
				m_orientationDown.setVisible(deviceObject.getSupportsDownOrientation());
			}else {
				m_orientationOpen.setText("Open flip");
				m_orientationOpen.setVisible(true);		
				m_orientationVertical.setText("Close flip");
				m_orientationVertical.setVisible(true);
				m_orientationLeft.setVisible(false);
				m_orientationRight.setVisible(false);
				m_orientationDown.setVisible(false);
			}
			m_orientationRight.setText("Rotate right");
			m_orientationLeft.setText("Rotate left");
			m_orientationDown.setText("Rotate down");
		}
		@Override
		public void setEnabled(final boolean enabled) {
			// JPanel.setEnabled does not reach child components, so each radio button is switched
			// explicitly.
			super.setEnabled(enabled);
			m_orientationDown.setEnabled(enabled);
			m_orientationOpen.setEnabled(enabled);
			m_orientationVertical.setEnabled(enabled);
			m_orientationLeft.setEnabled(enabled);
			m_orientationRight.setEnabled(enabled);
		}
	}
	private static class HardwareComponentRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(final JList list,
				Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {

			// Only HardwareCommand values are swapped for a label; anything else, including null
			// from an empty combo, is rendered as passed.
			if(value instanceof HardwareCommand) {
				value = retrieveLabel((HardwareCommand)value);
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		private String retrieveLabel(final HardwareCommand command) {
			switch(command) {
			case ORIENTATION:
				return Messages.MSG_COMPONENT_ORIENTATION;
			}
			// Reached for any command without a case, so a new HardwareCommand shown in the combo
			// needs a label here.
			throw new IllegalStateException("Unknown hardware command: " + command);
		}
	}
}
