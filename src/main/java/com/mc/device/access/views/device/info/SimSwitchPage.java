package com.mc.device.access.views.device.info;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.SimCard;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.properties.PropertyPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * SIM Switch page displays information about the SIM Switch status for a particular device. This includes:
 * SIM Switch present, SIM Switch connected, Local SIM present status with green/orange icons. If the SIM
 * Switch is connected the SIM number, SIM carrier information, and SIM IMEI number are also shown.
 */
public class SimSwitchPage extends PropertyPage {

    private static final long serialVersionUID = 1L;

    /**
     * Loaded once per class and shared by every page instance.
     */
    private static final Icon s_circleGreen16 = new ImageIcon(UIDefines.IMG_CIRCLE_GREEN_16);
    private static final Icon s_circleOrange16 = new ImageIcon(UIDefines.IMG_CIRCLE_ORANGE_16);

    public SimSwitchPage(DeviceModel device) {
        super();

        DeviceIF deviceIF = device.getDeviceIF();

        JLabel simSwitchPresentLabel = new JLabel("SIM Switch present:");
        JLabel simSwitchPresentValue = new JLabel(getBulbIcon(deviceIF.isSimSwitchAvailable()));
        JLabel localSimPresentLabel = new JLabel("Local SIM present:");
        JLabel localSimPresentValue = new JLabel(getBulbIcon(deviceIF.isLocalSimPresent()));
        JLabel simSwitchConnectedLabel = new JLabel("SIM Switch connected:");
        JLabel simSwitchConnectedValue = new JLabel(getBulbIcon(deviceIF.isSimConnected()));

        // SIM details are only looked up and shown while the SIM switch reports a connection.
        boolean isSimSwitched = deviceIF.isSimConnected();
        SimCard simCard = null;
        if (isSimSwitched) {
            // The selected card is preferred; findSlectedSimcard is only the fallback when none is
            // selected.
            simCard = device.getSimcardSupport().getSelectedSimCard();
            if (simCard == null) {
                simCard = device.getSimcardSupport().findSlectedSimcard();
            }
        }

        // Yes, the device has a simcard associated with it
        if (simCard != null) {
            JLabel numberLabel = new JLabel("SIM phone number:");
            JTextField numberField = createReadOnlyField(simCard.getPhoneNum());
            JLabel carrierLabel = new JLabel("SIM carrier:");
            JTextField carrierField = createReadOnlyField(simCard.getCarrier().getName());
            JLabel imeiLabel = new JLabel("SIM IMEI number:");
            JTextField imeiField = createReadOnlyField(simCard.getImei());

            // The first column is fixed at 200 px. The 15 px gap before the fourth row
            // separates the three status rows from the SIM detail rows.
            setLayout(new MigLayout("fill", "5[200!, left]15[left]5", "5[]5[]15[]5[]5[]5[]push"));

            add(simSwitchPresentLabel, "");
            add(simSwitchPresentValue, " wrap");
            add(localSimPresentLabel, "");
            add(localSimPresentValue, "wrap");
            add(simSwitchConnectedLabel, "");
            add(simSwitchConnectedValue, "wrap");

            add(numberLabel, "");
            add(numberField, "growx, wrap");
            add(carrierLabel, "");
            add(carrierField, "growx, wrap");
            add(imeiLabel, "");
            add(imeiField, "growx, wrap");
        }
        else {
            // No SIM card found, or the switch is not connected: the same columns as the connected
            // layout, but only the three status rows.
            setLayout(new MigLayout("fill", "5[200!, left]15[left]5", "5[]5[]15[]push"));

            add(simSwitchPresentLabel, "");
            add(simSwitchPresentValue, " wrap");
            add(localSimPresentLabel, "");
            add(localSimPresentValue, "wrap");
            add(simSwitchConnectedLabel, "");
            add(simSwitchConnectedValue, "wrap");
        }
    }

    @Override
    public String getPageName() {
        return "SIM Switch";
    }

    @Override
    public String getPageTooltip() {
        return "Information about SIM Switch";
    }

    /**
     * Green means true and orange means false, for all three status rows.
     */
    private Icon getBulbIcon(boolean isOn) {
        if (isOn) {
            return s_circleGreen16;
        } else {
            return s_circleOrange16;
        }
    }
}
