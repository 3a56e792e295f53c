/*
 * Handles SIM selection for one device model. loadSimTable reads the device's local SIM and SIM
 * switch flags and the customer model, then either locks through SimCardModel directly or opens a
 * SIM selection dialog on a new thread. findSlectedSimcard maps the device's reported switch
 * jumper and connected position to a SimCard of the current customer. The selected card is also
 * kept as plain state through its setter and getter, and nothing here links that field to the
 * lookup.
 */
package com.mc.device.access.models;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.Counter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.simcard.SimCardModel;
import com.mc.device.access.features.simcard.SimcardSelectDialog;
import com.mc.obmodel.CustomerSim;
import com.mc.obmodel.SimCard;
import com.mc.obmodel.SimSwitch;

public class DeviceModelSimCardSupport {
	private final DeviceModel m_deviceModel;
	private final DeviceAccessContext m_context;
	private SimCard m_selectedSimCard;

	DeviceModelSimCardSupport(final DeviceModel deviceModel, final DeviceAccessContext context) {
		m_deviceModel = deviceModel;
		m_context = context;
	}

	void loadSimTable() {
		DeviceIF deviceIF = m_deviceModel.getDeviceIF();
		// Both branches require no local SIM and an available SIM switch. The DA customer model
		// goes straight to the customer-wide lock, and any other model gets the dialog. With a
		// local SIM, or with no switch, nothing happens.
		if (!deviceIF.isLocalSimPresent() && deviceIF.isSimSwitchAvailable() && StaticCustomerModel.isDA()) {
			SimCardModel.lockDeviceAnyWhereCustomer(m_context.getMainFrame(), m_deviceModel);
		} else if (!deviceIF.isLocalSimPresent() && deviceIF.isSimSwitchAvailable()) {
			// The dialog is built and shown on a separate thread so the caller returns at once.
			// The thread name adds a counter value and the device name to tell such threads apart.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.debug3("Begin DeviceModel.eventDeviceLockUpdate.run" , " Device: "+m_deviceModel.getDeviceName());

					SimcardSelectDialog simTable = new SimcardSelectDialog(m_context.getMainFrame() , m_deviceModel);
					simTable.setOptionKeepSimlock(true);
					simTable.setCommandString("Nothing");
					simTable.displayDialog();
					simTable.lockDevice();
					simTable.setVisible(true);

					Log.debug3("End DeviceModel.eventDeviceLockUpdate.run" , " Device: "+m_deviceModel.getDeviceName());
				}
			}, "DeviceModel.eventDeviceLockUpdate"+Counter.nextThreadNum()+" Device: "+m_deviceModel.getDeviceName());
			t.start();
		}
	}

	public void setSelectedSimCard(SimCard selectedSimcard) {
		m_selectedSimCard = selectedSimcard;
	}

	public SimCard getSelectedSimCard() {
		return m_selectedSimCard;
	}

	/**
	 * Returns null when no switch has the device's jumper value, or when no customer SIM card sits
	 * at that switch ID and position. The first matching card in the customer's list wins, and
	 * null entries or entries without a card are skipped.
	 */
	public SimCard findSlectedSimcard() {
		DeviceIF deviceIF = m_deviceModel.getDeviceIF();
		int simSwitchJumper = deviceIF.getSimSwitchJumper();
		int simCardPosOnSwitch = deviceIF.getSimcardConnectedPosition();
		SimSwitch sswith = getSimSwitchForJumper(simSwitchJumper);

		if (sswith == null) {
			return null;
		}

		CustomerSim[] customerSims = m_context.getDataAccess().getCustomer().getCustomerSims();
		for (CustomerSim csim : customerSims) { // iterate and search the CustomerSim having our switch and the position
			if (csim != null && csim.getSimCard() != null) {
				SimCard simc = csim.getSimCard();
				if (simc.getSimSwitchPosition() == simCardPosOnSwitch && simc.getSimSwitchID() == sswith.getID()) {
					return simc;
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan that returns the first switch whose jumper equals the argument, or null if none
	 * does.
	 */
	private SimSwitch getSimSwitchForJumper(int jumperPosition) {
		SimSwitch[] simSwitches = m_context.getDataAccess().getGlobalData().allSimSwitch();

		for (SimSwitch swi : simSwitches) {
			if (swi.getSwitchJumper() == jumperPosition) {
				return swi;
			}

		}
		return null;
	}
}
