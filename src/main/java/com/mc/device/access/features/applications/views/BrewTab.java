/*
 * Panel of five BREW operation buttons, each beside a short description. Every button gets its
 * text and behaviour from an Action built with the same device and context. The panel keeps no
 * state beyond its components.
 */
package com.mc.device.access.features.applications.views;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.actions.BrewDeleteApplication;
import com.mc.device.access.features.applications.actions.BrewDownloadApplication;
import com.mc.device.access.features.applications.actions.BrewReset;
import com.mc.device.access.features.applications.actions.BrewViewApplications;
import com.mc.device.access.features.applications.actions.BrewViewStatistics;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BrewTab extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Both arguments are required; a null throws IllegalArgumentException before any action is
     * created.
     */
    public BrewTab(DeviceModel device, DeviceAccessContext context) {
        super();
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // A JButton built from an Action takes its text, icon and enabled state from that Action
        // and runs it on click.
        JButton listAppsButton = new JButton(new BrewViewApplications(device, context));
        JButton deleteAppButton = new JButton(new BrewDeleteApplication(device, context));
        JButton downloadAppButton = new JButton(new BrewDownloadApplication(device, context));
        JButton viewStatisticsButton = new JButton(new BrewViewStatistics(device, context));
        JButton resetButton = new JButton(new BrewReset(device, context));

        ReadOnlyHTMLLabel listAppsLabel = createTextLabel("List available applications");
        ReadOnlyHTMLLabel deleteAppLabel = createTextLabel("Remove application from the device");
        ReadOnlyHTMLLabel downloadLabel = createTextLabel("Enables you to download an application from the device.");
        ReadOnlyHTMLLabel statsLabel = createTextLabel("Enables you to view the memory status of the device.");
        ReadOnlyHTMLLabel resetLabel = createTextLabel("Once you have uploaded your application, Reset Device power cycles the device so that you can then view your uploaded application.");

        // Use a 2 column layout with 10px padding around the columns and rows aligned to the top.
        setLayout(new MigLayout("fill", "10[]10[]10", "10[top]8[top]8[top]20[top]8[top]push"));
        ComponentUtils.makeWhite(this);

        // The 140-pixel minimum gives every button in the first column the same least width.
        add(listAppsButton, "wmin 140");
        add(listAppsLabel, "wrap");

        add(deleteAppButton, "wmin 140");
        add(deleteAppLabel, "wrap");

        add(downloadAppButton, "wmin 140");
        add(downloadLabel, "wrap");

        // A 20-pixel gap sets the statistics and reset rows apart from the three application rows
        // above.
        add(viewStatisticsButton, "wmin 140");
        add(statsLabel, "wrap");

        add(resetButton, "wmin 140");
        add(resetLabel, "wrap");
    }

    /**
     * Passes the text to the label's constructor, so it is set at creation.
     */
    private ReadOnlyHTMLLabel createTextLabel(String message) {
        ReadOnlyHTMLLabel result = new ReadOnlyHTMLLabel(message);
        return result;
    }

}
