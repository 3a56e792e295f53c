/*
 * Starts sending an application to a device, either by SMS or by over-the-air upload. Each method
 * builds the matching action object for the application, device and context. It attaches a
 * BusyActionStateListener tied to the sending component, then runs the action at once with a
 * synthetic ActionEvent. The two methods differ in how the busy spinner is handled.
 */
package com.mc.device.access.features.applications.utils;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.actions.SMSApplication;
import com.mc.device.access.features.applications.actions.UploadApplication;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.BusyActionStateListener;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Class providing utility functions for uploading applications to a device
 */
public class ApplicationUploadUtils {
    /**
     * SMS a single application to a device
     * 
     * @param application <code>ApplicationDescriptor</code> to SMS
     */
    public static void smsApplication( final ApplicationDescriptor application,
                                       final DeviceModel device,
                                       final DeviceAccessContext context,
                                       final TinyBusyLabel spinner,
                                       final JComponent sender ) {

        final SMSApplication smsApplication = new SMSApplication( application, device, context );
        // The spinner goes to the listener here, whereas uploadApplication sets the spinner up
        // itself and gives the listener null.
        smsApplication.addActionExecutionListener( new BusyActionStateListener( spinner, sender, true ) );
        // The action is run directly rather than from a real user event. The event carries the
        // sender as its source, id 0 and an empty command.
        smsApplication.actionPerformed( new ActionEvent( sender, 0, "" ) );
    }

    /**
     * Over the air upload of the given application to the specified device
     * 
     * @param application <code>ApplicationDescriptor</code> to push OTA
     */
    public static void uploadApplication( final ApplicationDescriptor application,
                                          final DeviceModel device,
                                          final DeviceAccessContext context,
                                          final TinyBusyLabel spinner,
                                          final JComponent sender ) {
        // The spinner is prepared here, before the action runs, because the listener added below
        // is given no spinner to manage.
        spinner.clearIcon();
        spinner.setText( "Uploading application..." );
        spinner.setVisible( true );
        spinner.setBusy( true );
        
        final UploadApplication uploadApplication = new UploadApplication( application, device, context );
        // The listener is attached before actionPerformed so that it is registered when the action
        // starts.
        uploadApplication.addActionExecutionListener( new BusyActionStateListener( null, sender, true ) );
        uploadApplication.actionPerformed( new ActionEvent( sender, 0, "" ) );
    }
}
