/*
 * Shows low-level device details as a read-only property page. The constructor reads each value
 * once from the DeviceIF and its Device, wraps it in a read-only field and lays out eight
 * label/field rows in a two-column MigLayout. The integration type comes from scanning every
 * platform component type. The agent version and bridge rows come from device capability lookups
 * that fall back to a not-available message. buildStringSelection later reads the same labels and
 * fields back as plain text, so it relies on the constructor having filled them.
 */
package com.mc.device.access.views.device.info;

import com.mc.common.DeviceCapability;
import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.obmodel.Device;
import com.mc.ui.framework.components.properties.PropertyPage;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * This page contains all of the low-level information about a device that a user would not typically need.
 */
public class DevicePropertiesPage extends PropertyPage {

    private static final long serialVersionUID = 1L;

    // Properties section
    private final JLabel locationLabel = new JLabel("Device location:");
    private JTextField locationField = null;

    private final JLabel mcdLabel = new JLabel("MCD:");
    private JTextField mcdField = null;

    private final JLabel hostLabel = new JLabel("Server:");
    private JTextField hostField = null;

    private final JLabel esnDecLabel = new JLabel("ESN (Dec):");
    private JTextField esnDecField = null;

    private final JLabel esnHexLabel = new JLabel("ESN (Hex):");
    private JTextField esnHexField = null;

    private final JLabel integrationTypeLabel = new JLabel("Integration type:");
    private JTextField integrationTypeValue = null;

    private final JLabel agentVersionLabel = new JLabel("On Device Agent Version:");
    private JTextField agentVersionValue = null;

    private final JLabel bridgeInfoLabel = new JLabel("Ensemble Bridge:");
    private JTextField bridgeInfoValue = null;

    public DevicePropertiesPage(DeviceIF deviceIF) {
        super();

        Device device = deviceIF.getDevice();

        // Values are read only here, so the fields show a snapshot taken when the page was built
        // and do not follow later device changes.
        locationField = createReadOnlyField(deviceIF.getDeviceLocation());
        // The MCD row shows the jumper position converted with String.valueOf; for example, a
        // position of 3 is shown as "3".
        mcdField = createReadOnlyField(String.valueOf(device.getJumperPosition()));
        hostField = createReadOnlyField(deviceIF.getServerAddress());
        esnDecField = createReadOnlyField(device.getDeviceEsnDec());
        esnHexField = createReadOnlyField(device.getDeviceEsnHex());
        integrationTypeValue = createReadOnlyField(retrieveIntegrationType(deviceIF));
        agentVersionValue = createReadOnlyField(retreiveOnDeviceAgentVersion(device));
        bridgeInfoValue = createReadOnlyField(retreiveBridgeInfo(device));

        // Column 0 holds labels right-aligned in a 100-pixel column and column 1 holds
        // left-aligned values. The eight rows, 11 pixels apart, match the eight label/field pairs
        // below, and the trailing push gives any spare height to the space under the last row.
        setLayout(new MigLayout("fill",
                "0[100, right]5[left]",
                "0[]11[]11[]11[]11[]11[]11[]11[]push"));

        // Each label takes the first cell, its field fills the rest of the row via growx, and wrap
        // starts the next row. This add order sets the on-screen order, which is not the order
        // used by buildStringSelection.
        add(mcdLabel, "");
        add(mcdField, "growx, wrap");

        add(locationLabel, "");
        add(locationField, "growx, wrap");

        add(hostLabel, "");
        add(hostField, "growx, wrap");

        add(esnDecLabel, "");
        add(esnDecField, "growx, wrap");

        add(esnHexLabel, "");
        add(esnHexField, "growx, wrap");

        add(integrationTypeLabel, "");
        add(integrationTypeValue, "growx, wrap");

        add(agentVersionLabel, "");
        add(agentVersionValue, "growx, wrap");

        add(bridgeInfoLabel, "");
        add(bridgeInfoValue, "growx, wrap");
    }

    @Override
    public String getPageName() {
        return "DeviceAnywhere Info";
    }

    @Override
    public String getPageTooltip() {
        return "View internal information about the device";
    }

    /**
     * Looks up the platform of every PlatformComponentType and sorts the device into one of six
     * labels. For example, VIDEO on EXPRESS_TRAY plus another component on EXPRESS_TRAY plus a
     * third on any other platform gives "Express hybrid". With no tray video, one HARDWARE
     * component and one component on another platform give "Hybrid".
     */
    private String retrieveIntegrationType(DeviceIF deviceIF) {
        
        // determine whether or not any components use Express
        boolean isTrayVideo = false;
        boolean isTrayOtherComponent = false;
        
        // determine whether the device is all software or hybrid software/hardware
        boolean allSoftwareComponents = true;
        boolean hasSoftwareComponents = false;
        
        
        // go through the PlatformComponentTypes
        for(PlatformComponentType componentType : PlatformComponentType.values()) {
                        
            Platform componentPlatform = Platform.getDevicePlatform(deviceIF.getDevice(), componentType);
            
            
            // check if there are any Express components
            if(componentType == PlatformComponentType.VIDEO && componentPlatform == Platform.EXPRESS_TRAY) {
                isTrayVideo = true;
            }
            if(componentType != PlatformComponentType.VIDEO && componentPlatform == Platform.EXPRESS_TRAY) {
                isTrayOtherComponent = true;
            }
            
            
            // check if there are any software components
            if(componentPlatform != Platform.HARDWARE && componentPlatform != Platform.EXPRESS_TRAY) {
                hasSoftwareComponents = true;
            }
            
            // check for the all software condition failing
            if(componentPlatform == Platform.HARDWARE || componentPlatform == Platform.EXPRESS_TRAY) {
                allSoftwareComponents = false;
            }
        }
        
        // Express labels win over the others. Once video is on the tray, only the other tray
        // components and any software components choose between hybrid, hardware and software. A
        // tray video with no other tray component gives "Express software" even when HARDWARE
        // components are present.
        if(isTrayVideo) {
            if(isTrayOtherComponent) {
                if(hasSoftwareComponents) {
                    return "Express hybrid";
                } else {
                    return "Express hardware";
                }                
            } else {
                return "Express software";
            }
        } else if(allSoftwareComponents) {
            return "Software";
        } else if(hasSoftwareComponents) {
            return "Hybrid";
        } else {
            return "Hardware";
        }               
    }
    
    private String retreiveOnDeviceAgentVersion(Device device) {
        return retreiveCapability(device, "AV");
    }
    
    private String retreiveBridgeInfo(Device device) { 
         return retreiveCapability(device, "BI"); 
    }
    
    /**
     * Looks up the capability named by the given key for this device. It returns that capability's
     * value, or Messages.MSG_COMPONENT_NA when the lookup returns null, so a missing capability
     * shows a placeholder instead of failing.
     */
    private String retreiveCapability(Device device, String capability) {
        DeviceCapability result = DeviceCapabilityUtils.retrieveCapability(capability, device);
        if (result != null) {
            return result.getValue();
        }

        return Messages.MSG_COMPONENT_NA;
    }
    
    /**
     * Joins each label's text directly to its field's text with no separator, so "Server:"
     * followed by the host becomes one token. Every pair ends with the platform line separator.
     * The MCD row is not included.
     */
    String buildStringSelection() {
        String ln=System.getProperty("line.separator");
        return locationLabel.getText() + locationField.getText() + ln +
               hostLabel.getText() + hostField.getText() + ln +
               esnDecLabel.getText() + esnDecField.getText() + ln +
               esnHexLabel.getText() + esnHexField.getText() + ln +
               integrationTypeLabel.getText() + integrationTypeValue.getText() + ln +
               agentVersionLabel.getText() + agentVersionValue.getText() + ln +
               bridgeInfoLabel.getText() + bridgeInfoValue.getText() + ln;
    }
}
