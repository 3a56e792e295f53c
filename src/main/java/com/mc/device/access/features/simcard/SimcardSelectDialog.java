/*
 * Shows the SIM cards a customer may use, either for one device or customer-wide when no device is
 * given, lets the user pick one, and acquires it on the device's SIM switch. After acquiring a
 * SIM, it writes the choice to the device record and shows a modal progress bar while the device
 * powers up. It also listens for device-lock and SIM-lock events: it fetches SIM statuses, enables
 * the buttons, and reacts when a SIM is acquired. Construction loads the SIM list through init,
 * but the table and buttons exist only after initgui or displayDialog runs. dispose always
 * unregisters both listener kinds.
 */
package com.mc.device.access.features.simcard;

import com.mc.common.Log;
import com.mc.common.Objectvector;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.event.callback.ISimcardStatusEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.Counter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.callback.INetStatusEvent;
import com.mc.netobjects.DeviceUpdate;
import com.mc.netobjects.SimCardResponse;
import com.mc.netobjects.SimCardStatus;
import com.mc.obmodel.Device;
import com.mc.obmodel.SimCard;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

/**
 * SimcardSelectDialog Dialog box to pick the sim card.
 */
public class SimcardSelectDialog extends JDialog implements ActionListener,
		IDeviceStatusEvent, ISimcardStatusEvent, INetStatusEvent {

	MainFrame m_mainFrame;

	/**
	 * Device whose SIMs are listed and whose events are listened to; null means the customer-wide
	 * SIM list and no title from a device.
	 */
	DeviceIF m_deviceIf;

	SimCard[] simc_arr;

	JButton m_butLock;

	JButton m_butCancel;

	SimcardTable m_simCardTable;

	JCheckBox m_chkKeepSimLock;

	/**
	 * Read only when initgui runs, so it must be set before displayDialog for the keep-SIM
	 * checkbox to appear.
	 */
	boolean m_optKeepSim = false;

	/**
	 * Set only by the DeviceModel constructor or setDeviceModel; actionPerformed, lockDevice and
	 * the event handlers use it.
	 */
	DeviceModel m_deviceModel;

	/**
	 * Comma-separated values parsed by lockDevice: user usage id, customer usage id, reservation
	 * ids or the literal "null", and a current-reservation flag.
	 */
	String m_commandString;

	private static final String TOKEN_DELIMITER = ",";

	boolean m_disposeOnClose;

	/**
	 * Passed to the table as its ignore-status flag and used as the initial enabled state of the
	 * Select button.
	 */
	boolean m_donotShowStatus = false;

	JLabel m_statusBar;

	/**
	 * Created at field init because init may write the empty-list message here before initgui
	 * places it in the layout.
	 */
	JLabel m_statusBar1 = new JLabel();

	/**
	 * SIM statuses cached after the first successful fetch; lockDevice and eventDeviceLockUpdate
	 * fetch only while this is null, each under the lock on m_deviceModel.
	 */
	SimCardStatus[] m_simcarStatus = null;

	private static String s_title = Messages.MSG_COMPONENT_SIMCARDS;

	/**
	 * Percent from 0 to 100 shared by the power-up and progress threads; increments and the final
	 * 100 are done while holding this dialog's lock.
	 */
	volatile int m_progressIndicator = 0;

	/**
	 * Overlay installed as the glass pane while SIM statuses load; it paints a red dot at point
	 * when one is set, and as an item listener it is visible only while the item is selected.
	 */
	static class SimGlassPane extends JComponent implements ItemListener {

		Point point;

		public void itemStateChanged(ItemEvent e) {
			setVisible(e.getStateChange() == ItemEvent.SELECTED);
		}

		protected void paintComponent(Graphics g) {
			// Draw the last point (if any).
			if (point != null) {
				g.setColor(Color.red);
				// The offset of 10 equals the radius, so the 20-pixel circle is centred on point.
				g.fillOval(point.x - 10, point.y - 10, 20, 20);
			}
		}

		public void setPoint(Point p) {
			point = p;
		}

		public SimGlassPane() {
		}
	}

	/**
	 * Each constructor stores its references before calling init, because loadSims reads
	 * m_deviceIf and m_mainFrame.
	 */
	public SimcardSelectDialog(MainFrame mainFrame, DeviceIF deviceIf) {
		super(mainFrame);
		m_mainFrame = mainFrame;
		m_deviceIf = deviceIf;
		init();
	}

	public SimcardSelectDialog(Dialog parent, MainFrame mainFrame,
			DeviceIF deviceIf) {
		super(parent);
		m_mainFrame = mainFrame;
		m_deviceIf = deviceIf;
		init();
	}

	public SimcardSelectDialog(Frame parent, MainFrame mainFrame,
			DeviceIF deviceIf) {
		super(parent);
		m_mainFrame = mainFrame;
		m_deviceIf = deviceIf;
		init();
	}

	/**
	 * The DeviceIF comes from the model, so deviceModel must not be null here.
	 */
	public SimcardSelectDialog(MainFrame mainFrame, DeviceModel deviceModel) {
		super(mainFrame);
		m_mainFrame = mainFrame;
		m_deviceModel = deviceModel;
		m_deviceIf = m_deviceModel.getDeviceIF();
		init();
	}

	/**
	 * Loads the sim cards available to the customer, device and user group.
	 */
	public void init() {

		loadSims();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if (simc_arr == null || simc_arr.length == 0) {
			m_statusBar1
					.setText(Messages.MSG_COMPONENT_SIMACRDS_ARE_NOT_CINFIGRED_FOR_THIS_DEVICECUSTOMER);
		}
		// All constructors reach init, so the property change support always exists for
		// addSimSelectListener and removeSimSelectListener.
		m_propertyChangeSupport = new PropertyChangeSupport(this);
		m_disposeOnClose = true;

	}

	public SimcardSelectDialog(MainFrame mainFrame, DeviceIF deviceIf,
			boolean optionKeepSimlck) {
		// The option is stored after init; it still takes effect because only initgui reads it.
		this(mainFrame, deviceIf);
		m_optKeepSim = optionKeepSimlck;
	}

	/**
	 * The dialog gets no device, so it lists the customer's SIMs; any other parent type throws
	 * IllegalArgumentException.
	 */
	public static SimcardSelectDialog create(Object parent, MainFrame mainFrame) {
		if (parent instanceof Frame) {
			return new SimcardSelectDialog((Frame) parent, mainFrame, null);
		} else if (parent instanceof Dialog) {
			return new SimcardSelectDialog((Dialog) parent, mainFrame, null);
		} else {
			throw new IllegalArgumentException(
					"SimcardSelectDialog - \"dialogParent\" is not a valid frame or dialog");
		}
	}

	public SimcardSelectDialog(MainFrame mainFrame) {
		this(mainFrame, (DeviceIF) null);

	}

	public void displayDialog() {
		// Each call builds new components and replaces the content pane, so earlier table and
		// button references are dropped.
		initgui();
		setVisible(true);
	}

	/**
	 * set_option_keepSimlock
	 * 
	 * @param optionKeepSimlck
	 */
	public void setOptionKeepSimlock(boolean optionKeepSimlck) {

		m_optKeepSim = optionKeepSimlck;

	}

	public void initgui() {

		// Use the device name in the title
		if (m_deviceIf != null) {
			setTitle(m_deviceIf.getDevice().getName());
		} else {
			setTitle(Messages.MSG_COMPONENT_AVAILABLE_SIMCARD);
		}
		Box b = Box.createVerticalBox();

		b.add(Box.createVerticalStrut(10));

		Box blabel = Box.createHorizontalBox();
		m_statusBar = new JLabel(s_title);
		blabel.add(m_statusBar);
		blabel.add(m_statusBar1);
		m_statusBar1.setFont(m_statusBar1.getFont().deriveFont(Font.BOLD));
		blabel.add(Box.createHorizontalGlue());
		b.add(blabel);
		b.add(Box.createVerticalStrut(10));

		// The table shows the simc_arr that is current at this moment; later reloads reach it only
		// through setDeviceModel.
		m_simCardTable = new SimcardTable(simc_arr, m_deviceIf);
		m_simCardTable.setIgnoreStatus(m_donotShowStatus);

		b.add(m_simCardTable);

		m_butLock = new JButton(Messages.MSG_COMPONENT_SELECT);
		// Select stays disabled until statuses are known, either through lockDevice or a lock
		// event, unless status display is turned off.
		m_butLock.setEnabled(m_donotShowStatus);
		m_butLock.addActionListener(this);

		m_butCancel = new JButton(Messages.MSG_COMPONENT_CANCEL_25);
		m_butCancel.addActionListener(this);

		Box c = Box.createHorizontalBox();
		c.add(Box.createHorizontalStrut(5));

		if (m_optKeepSim) {
			m_chkKeepSimLock = new JCheckBox(
					Messages.MSG_COMPONENT_KEEP_THE_SIM_RETAIN);
			if (m_deviceIf != null) {
				// The box starts checked when the device record already holds a SIM ID above zero.
				m_chkKeepSimLock.setSelected(m_deviceIf.getDevice()
						.getSimCardID() > 0);
			}
			Box hbchk = Box.createHorizontalBox();
			hbchk.add(m_chkKeepSimLock);
			hbchk.add(Box.createHorizontalGlue());
			c.add(hbchk);

		}

		c.add(Box.createHorizontalGlue());
		c.add(m_butLock);
		c.add(Box.createHorizontalStrut(4));
		c.add(m_butCancel);

		b.add(Box.createVerticalStrut(7));
		b.add(c);
		b.add(Box.createVerticalStrut(4));

		setResizable(false);
		Box outerBox = Box.createHorizontalBox();
		outerBox.add(Box.createHorizontalStrut(7));
		outerBox.add(b);
		outerBox.add(Box.createHorizontalStrut(7));

		setContentPane(outerBox);
		// center this window
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// pack runs before getSize so the size is real; for example, a 1920x1080 screen and a
		// 400x300 dialog give a location of (760, 390).
		pack();
		Dimension dialogDim = getSize();
		setLocation((screensize.width - dialogDim.width) / 2,
				(screensize.height - dialogDim.height) / 2);
	}

	public JButton getSelectButton() {
		return m_butLock;
	}

	public JButton getCancelButton(ActionListener al) {

		return m_butCancel;
	}

	/**
	 * Removes every listener, including this dialog, so actionPerformed no longer handles Select
	 * after this call.
	 */
	public void setSelectButtonListener(ActionListener al) {
		for (ActionListener alis : m_butLock.getActionListeners()) {
			m_butLock.removeActionListener(alis);
		}
		m_butLock.addActionListener(al);
	}

	public void setCanncelButtonListener(ActionListener al) {
		for (ActionListener alis : m_butCancel.getActionListeners()) {
			m_butCancel.removeActionListener(alis);
		}

		m_butCancel.addActionListener(al);
	}

	/**
	 * Needs initgui to have built the table first.
	 */
	public SimCard getSelectedSimcard() {
		return m_simCardTable.getSelectedSimCard();
	}

	public void setDiposeOnClose(boolean disposeOnClose) {
		m_disposeOnClose = disposeOnClose;
		if (disposeOnClose) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		} else {
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		}

	}

	/**
	 * For Select, a SIM with a switch position above zero is locked synchronously. On a connected
	 * response, the choice is saved and the device is powered up behind a modal progress dialog.
	 * With no SIM or position 0, any connected SIM is released. Cancel only disposes.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_butLock) {
			SimCard simc = m_simCardTable.getSelectedSimCard();
			int simSwitchPos = 0;

			// A missing selection counts as position 0, which leads to the release branch.
			simSwitchPos = simc == null ? 0 : simc.getSimSwitchPosition();

			DialogCommon m_dialogCommon = new DialogCommon(m_mainFrame);
			if (simSwitchPos > 0) {
				SimCardResponse simCardResponse;
				if ((simCardResponse = m_deviceModel.getDeviceIF()
						.lockSimcardSync(simSwitchPos,
								Messages.MSG_COMPONENT_ACQUIRING_SIM_CARD,
								m_dialogCommon)) != null
						&& simCardResponse.getIsConnected()) {
					// Saves the SIM choice to the device record before power-up starts.
					updateDeviceTableforSimcard();
					JProgressBar progressMonitor = new JProgressBar(0, 0, 100);
					final JDialog dialog = new JDialog(m_mainFrame,
							Messages.MSG_COMPONENT_POWERING_UP_DEVICE, true);

					dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					dialog.add(progressMonitor);
					dialog.setSize(250, 50);
					dialog.setLocationRelativeTo(m_mainFrame);

					m_progressIndicator = 0;
					progressMonitor.setValue(m_progressIndicator);
					progressMonitor.setMaximum(100);
					progressMonitor.setMinimum(0);

					// Power-up runs off the event thread; when it returns, setting 100 under the
					// lock ends the progress loop, and this thread closes the dialog.
					Thread thread = new Thread("Device Power Up Thread") {
						@Override
						public void run() {
							DeviceUtil.powerUpDevice(m_mainFrame,
									m_deviceModel.getDeviceIF(), this);
							synchronized (SimcardSelectDialog.this) {
								m_progressIndicator = 100;
							}
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										progressMonitor.setValue(100);
										dialog.dispose();
										try {
											Thread.sleep(1000);
										} catch (Exception e) {
											Log.error("sim car error", e);
										}

									}
								});
							} catch (Exception e) {
								Log.error("sim car error", e);
							}
						}

					};
					thread.start();

					// Adds 4 each second, so starting from 0 it reaches 100 after 25 ticks and
					// closes the dialog even if power-up has not returned.
					Thread progressThread = new Thread("Progress thread") {
						@Override
						public void run() {
							while (m_progressIndicator < 100) {
								try {
									sleep(1000);
								} catch (Exception e) {
									Log.error("sim car error", e);
								}
								synchronized (SimcardSelectDialog.this) {
									// Re-checked under the lock so a tick after the power-up
									// thread set 100 cannot push the value to 104.
									if (m_progressIndicator < 100) {
										m_progressIndicator += 4;
									}
								}
								try {
									SwingUtilities
											.invokeAndWait(new Runnable() {
												public void run() {
													progressMonitor
															.setValue(m_progressIndicator);
												}

											});
								} catch (Exception e) {

								}
							}
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										progressMonitor.setValue(100);
										dialog.dispose();

									}

								});
							} catch (Exception e) {
								Log.error("sim car error", e);
							}
						}

					};

					// This dialog is disposed, unregistering its listeners, and the progress
					// thread starts before the modal dialog opens, because setVisible blocks until
					// a thread disposes the dialog.
					dispose();
					progressThread.start();
					dialog.setVisible(true);

				} else {
					JOptionPane
							.showMessageDialog(
									this,
									Messages.MSG_COMPONENT_SIM_CARD_COULD_NOT_BE_ACQUIRED);
				}
			}
			// No sim card
			else {
				// Unlocks only when the device reports a connected SIM position above zero.
				if (m_deviceModel.getDeviceIF().getSimcardConnectedPosition() > 0) {
					m_deviceModel.getDeviceIF().unlockSimcard();
				}
			}

		}

		if (e.getSource() == m_butCancel) {

			// dispose also unregisters the listeners through cleanup.
			dispose();
		}

	}

	private PropertyChangeSupport m_propertyChangeSupport;

	public void addSimSelectListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.addPropertyChangeListener(listener);

	}

	public void removeSimSelectListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.removePropertyChangeListener(listener);
	};

	/**
	 * setDeviceModel sets the deviceModel.
	 * 
	 * @param deviceModel
	 */
	public void setDeviceModel(DeviceModel deviceModel) {
		// A null model returns early and leaves m_deviceIf and the SIM list unchanged.
		m_deviceModel = deviceModel;
		if (m_deviceModel == null)
			return;
		m_deviceIf = deviceModel.getDeviceIF();
		if (m_deviceIf != null) {
			// Update the table with sims for the device
			loadSims();

			// The table is refreshed only when initgui has already built it; otherwise initgui
			// picks up the new array later.
			if (m_simCardTable != null)
				m_simCardTable.setSimCards(simc_arr);
		}
	}

	/**
	 * Loads the sims available to the customer, device and user group into simc_arr.
	 */
	private void loadSims() {
		// With no device, the customer's SIMs are used; with a SIM switch, the switch SIMs;
		// otherwise, the device's SIMs.
		if (m_deviceIf == null) {
			simc_arr = SimCardModel.getCustomerSim(m_mainFrame);
		} else if (m_deviceIf.isSimSwitchAvailable()) {
			simc_arr = SimCardModel.getCustomerDeviceSwitchSim(m_mainFrame,
					m_deviceIf);
		} else {
			simc_arr = SimCardModel.getCustomerDeviceSim(m_mainFrame,
					m_deviceIf);
		}
		// With a SIM group, only SIMs whose ID appears in the group list are kept, in group-list
		// order, each group ID at most once. For example, group ["7","3"] over IDs 3, 5, 7 gives
		// [7, 3]. A non-numeric entry throws NumberFormatException.
		if (SimCardModel.hasSimGroupConfigured(m_mainFrame)) {
			Objectvector vec = SimCardModel.getUserGroupSim(m_mainFrame);
			ArrayList<SimCard> temsimc_arr = new ArrayList<SimCard>();
			for (int i = 0; i < vec.size(); i++) {
				for (SimCard simc : simc_arr) {
					String groupSimId = (String) vec.elementAt(i);
					int vecSimId = new Integer(groupSimId);
					int simId = simc.getID();
					if (simc != null && simId == vecSimId) {
						temsimc_arr.add(simc);
						break;
					}
				}
			}
			simc_arr = temsimc_arr.toArray(new SimCard[0]);

		}
	}

	public DeviceModel getDeviceModel() {
		return m_deviceModel;
	}

	public void setCommandString(String commandString) {
		m_commandString = commandString;
	}

	/**
	 * Does nothing without a model. If the device is already locked, statuses are loaded and
	 * Select is enabled; otherwise the command string is parsed, limits are checked, and locking
	 * starts on a new thread.
	 */
	public void lockDevice() {
		if (m_deviceModel != null) {

			if (m_deviceModel.isLocked()) {

				m_statusBar1.setText(Messages.MSG_COMPONENT_DEVICE_ACQUIRED);
				synchronized (m_deviceModel) {
					if (m_simcarStatus == null) {
						m_simcarStatus = m_deviceIf.getSimCardsStatusSync(60,
								Messages.MSG_COMPONENT_GETTING_SIM_CARD_STATUS,
								this);
					}
				}

				// Needs initgui to have built the table.
				m_simCardTable.setSimcardStatusInfo(m_simcarStatus);

				m_butLock.setEnabled(true);

			} else {

				// For example, "12,34,null,true" gives user usage 12, customer usage 34, null
				// reservations and a current reservation; fewer than four tokens throws
				// ArrayIndexOutOfBoundsException.
				final String[] ids = m_commandString.split(TOKEN_DELIMITER);
				final int userUsageId = Integer.parseInt(ids[0]);
				final int customerUsageId = Integer.parseInt(ids[1]);
				final String reservationIds = ids[2].equals("null") ? null
						: ids[2];
				final boolean hasCurrentReservation = Boolean
						.parseBoolean(ids[3]);

				// When isDA is true and two or more devices are already primary-locked, only an
				// error is shown and no lock is attempted.
				if (StaticCustomerModel.isDA()
						&& (m_mainFrame.getEnsembleManager()
								.getPrimaryLockedDevices().size() >= 2)) {
					m_mainFrame
							.getDialogCommon()
							.errorMessage(
									Messages.MSG_COMPONENT_DEVICE_LIMIT_REACHED,
									Messages.MSG_COMPONENT_YOU_CAN_ACQUIRE_A_MAXIMUM_OF_TWO_DEVICES_AT_A_TIME_PLEASE_RELEASE_ONE_OF_THE_EXISTING_DEV);
				} else if (userUsageId != 0
						&& !DeviceAccessContext.getDefaultContext()
								.getTimeManager()
								.canLockDevice(userUsageId,
										m_deviceModel.getDeviceID(),
										m_deviceModel.getDeviceName(),
										new StringBuffer())) {

					String packageName = DeviceAccessContext.getDefaultContext().getTimeManager().getPackageName(userUsageId);

					String message;

					// Account admins get a message bound with the package name, a subscription
					// link built from their e-mail, password and protocol, and a support address;
					// others get the package name only.
					if (StaticCustomerModel.isRoleAccountAdmin()) {
						String username = m_mainFrame.getDataAccess().getMuser()
								.getEmail();
						String password = m_mainFrame.getDataAccess()
								.getPassword();
						boolean secure = "https://".equals(CommonUtils
								.getDAHttpProtocolSpecifier());

						message = NLS.bind(
										Messages.MSG_COMPONENT_DEVICE_CANNOT_BE_ACQUIRED_YOU_HAVE_EXCEEDED_YOUR_ALLOTTED_TIME_IN_PACKAGE_0_PLEASE_C_ADMIN,
										new String[] {
												packageName,
												BrowserControl
														.buildCustomURL(
																"myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1",
																username,
																password, secure),
																"support@vendor.example" });
					} else {

						message = NLS.bind(Messages.MSG_COMPONENT_DEVICE_CANNOT_BE_ACQUIRED_YOU_HAVE_EXCEEDED_YOUR_ALLOTTED_TIME_IN_PACKAGE_0_PLEASE_C, packageName);
					}

					m_mainFrame.getDialogCommon().errorMessage(
							Messages.MSG_COMPONENT_PACKAGE_TIME_EXCEEDED,
							message);

				} else {
					// Locking runs off the event thread; when this dialog is registered, its
					// outcome arrives through eventDeviceLockUpdate.
					Thread t = new Thread("SimcardSelectDialog.lockDevice"
							+ Counter.nextThreadNum() + " Device: "
							+ m_deviceModel.getDeviceName()) {
						@Override
						public void run() {
							Log.debug3("SimcardSelectDialog.lockDevice.run",
									"Begin Locking device: "
											+ m_deviceModel.getDeviceName());
							m_deviceModel.getDeviceIF().lockDevice(true, false,
									false, userUsageId, customerUsageId,
									m_deviceModel.getDefaultPackageInstanceId(),
									reservationIds, 0, hasCurrentReservation,
									Messages.MSG_COMPONENT_A_USER_WITH_AN_ACTIVE_RESERVATION_HAS_ACQUIRED_THE_DEVICE_2,
									0);
							Log.debug3("SimcardSelectDialog.lockDevice.run",
									"End Locking device: "
											+ m_deviceModel.getDeviceName());
						}
					};
					t.start();
				}
			}
		}
	}

	public void eventDeviceLockUpdate(final DeviceIF deviceIF,
			boolean primaryLock, boolean testLock, boolean monitorLock,
			boolean fromWaitQueue, boolean isRecording) {
		// For any lock kind, the buttons are disabled and the overlay shown through invokeAndWait,
		// so the caller waits for that; statuses then load on a new thread, after which the
		// buttons are re-enabled.
		if (primaryLock || testLock || monitorLock) {
			final DeviceIF localDeviceIF = deviceIF;
			final SimGlassPane simGlassPane = new SimGlassPane();
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setGlassPane(simGlassPane);
						simGlassPane.setVisible(true);
						setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
						m_butLock.setEnabled(false);
						m_butCancel.setEnabled(false);

					}
				});
			} catch (Exception e) {
				Log.error("sim car error", e);
			}

			new Thread(
					"SimSelect_deviceLocked" + Counter.nextThreadNum()
							+ " Device: " + deviceIF.getDevice().getName()) {
				@Override
				public void run() {
					Log.debug3("Begin SimSelect_deviceLockUpdate.run",
							" Device: " + localDeviceIF.getDevice().getName());

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_statusBar1
									.setText(Messages.MSG_COMPONENT_DEVICE_ACQUIRED_2);
						}

					});
					// Update the status of the sim cards
					synchronized (m_deviceModel) {
						if (m_simcarStatus == null) {
							m_simcarStatus = m_deviceIf
									.getSimCardsStatusSync(
											60,
											Messages.MSG_COMPONENT_GETTING_SIM_CARD_STATUS_2,
											SimcardSelectDialog.this);
						}
					}

					m_simCardTable.setSimcardStatusInfo(m_simcarStatus);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							simGlassPane.setVisible(false);
							setDefaultCloseOperation(DISPOSE_ON_CLOSE);
							m_butCancel.setEnabled(true);
							m_butLock.setEnabled(true);
						}
					});

					Log.debug3("End SimSelect_deviceLockUpdate.run",
							" Device: " + localDeviceIF.getDevice().getName());

				}
			}.start();

		} else {
			// This branch means all three flags are false, so primaryLock is false and Cancel is
			// always clicked, disposing the dialog.
			m_statusBar1
					.setText(Messages.MSG_COMPONENT_PLEASE_WAIT_FOR_THE_DEVICE_TO_AVAILABLE);
			if (!primaryLock) {
				m_butCancel.doClick();
			}
		}
	}

	public void eventDeviceDisplay(String displayText) {
	}

	public void eventStatusUpdate(DeviceUpdate deviceStatus) {
	}

	/**
	 * Events reach this dialog only after this call; dispose undoes it.
	 */
	public void registerforDeviceLockUpdate() {

		if (m_deviceIf != null) {
			m_deviceIf.addListener(this);
		}
	}

	public void unregisterforDeviceLockUpdate() {

		if (m_deviceIf != null) {
			m_deviceIf.removeListener(this);
		}

	}

	public void registerForSimcardStatus() {
		if (m_deviceIf != null) {
			m_deviceIf.addSimListener(this);
		}
	}

	public void unregisterForSimcardStatus() {
		if (m_deviceIf != null) {
			m_deviceIf.removeSimListener(this);
		}
	}

	/*
	 * Implementation for ISimcardStatusEvent Interface
	 */
	public void eventSimLockUpdate(DeviceIF deviceIF, int simPosition,
			boolean isLocked, String reason) {
		// For example, reason "busy" becomes "(busy)", and null becomes an empty string.
		String displayreason = (reason == null) ? "" : "(" + reason + ")";
		if (isLocked && m_deviceModel != null) {
			// Records the table's selected SIM on the model as the acquired one.
			m_deviceModel.getSimcardSupport().setSelectedSimCard(
					getSelectedSimcard());
		}

		String message = NLS.bind(
				Messages.MSG_COMPONENT_NO_SIMCARD_IS_ACQUIRED0, displayreason);

		String msg = isLocked ? Messages.MSG_COMPONENT_SIMCARD_ACQUIRED_FOR_THIS_DEVICE
				: message;
		final boolean flagLocked = isLocked;
		m_statusBar1.setText(msg);

		// Off the event thread, the SIM choice is saved; when the SIM is locked, Cancel closes
		// this dialog and the device is then powered up.
		new Thread("SimSelect_eventDispatch" + Counter.nextThreadNum()
				+ " Device: " + deviceIF.getDevice().getName()) {
			@Override
			public void run() {

				updateDeviceTableforSimcard();

				if (flagLocked) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							m_butCancel.doClick();
							setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

						}

					});
					DeviceUtil.powerUpDevice(m_mainFrame,
							m_deviceModel.getDeviceIF(), this);

				}
			}

		}.start();

	}

	/**
	 * Overridden so every dispose path, including Cancel and close, unregisters the listeners
	 * first.
	 */
	public void dispose() {
		cleanup();
		super.dispose();
	}

	/**
	 * cleanup
	 */
	void cleanup() {

		unregisterforDeviceLockUpdate();
		unregisterForSimcardStatus();

	}

	@SuppressWarnings("unchecked")
	public void updateDeviceTableforSimcard() {

		// The device is read and its sim ID written inside one ReserveSim transaction, committed
		// at the end, or rolled back if anything on the way fails.
		m_mainFrame.getDataAccess().beginTransaction("ReserveSim");
		try {
			Device dv = (Device) m_mainFrame.getDataAccess().findObject(
					Device.class, m_deviceIf.getDeviceID());

			SimCard simc = getSelectedSimcard();
			int selectedSimId = simc == null ? 0 : simc.getID();
			if (m_chkKeepSimLock == null || !m_chkKeepSimLock.isSelected()) {
				selectedSimId = 0;
			}
			dv.setSimCardID(selectedSimId);

			DeviceModel model = DeviceAccessContext
					.getDefaultContext()
					.getDeviceManager()
					.getDevice(dv);

			if (model != null) {
				model.getSimcardSupport().setSelectedSimCard(simc);
			}

			m_mainFrame.getDataAccess().commit();
		} catch (RuntimeException e) {
			m_mainFrame.getDataAccess().rollback();
			throw e;
		}
	}

	/**
	 * setDonotShowStatus
	 * 
	 * @param igStat
	 */
	public void setDonotShowStatus(boolean igStat) {
		this.m_donotShowStatus = igStat;
		if (m_butLock != null) {
			m_butLock.setEnabled(true);
		}
	}

	public void netStatusStartEvent(String displayMsg) {

	}

	public void netStatusCorrelateEvent(int correlationID) {

	}

	public void netStatusEndEvent(String displayMsg, NetMessage response) {

	}

	/**
	 * Returns true for every check; the other net status callbacks do nothing.
	 */
	public boolean netStatusCancelCheck() {
		return true;
	}

	public void netStatusEvent(String displayMsg, int totalSize, int bytesLoaded) {

	}

}
