/*
 * Shows one application's description in a scrolling white area, plus, when a device is given, a
 * row of delivery buttons and a status label below it. The constructor asks the context's delivery
 * manager which delivery routes (data cable or SMS) apply to this application and device, adds a
 * button for each one, and registers a delivery listener if any button was added. Upload callbacks
 * then rewrite the shared progress label with a success, error or warning message.
 * `loadDescription` fills the description on demand. `cleanup` unregisters the listener from the
 * delivery manager.
 */
package com.mc.device.access.features.applications.views;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.api.device.callback.DeviceApplicationDeliveryListener;
import com.mc.common.ApplicationType;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.applications.utils.ApplicationPresentationUtils;
import com.mc.device.access.features.applications.utils.ApplicationUploadUtils;
import com.mc.device.access.features.applications.utils.ApplicationWarningMessageUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.AccountType;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ApplicationDetailsPanel extends JPanel implements ComponentSupportsCleanup {
	private static final long serialVersionUID = 1L;
	
	private final ApplicationDescriptor m_application;
	private final DeviceModel m_device;
	private final DeviceAccessContext m_context;
	
	/**
	 * Set after the first `loadDescription` so the HTML description is built only once per panel.
	 */
	private boolean m_applicationDescriptorLoaded = false;
	
	private final ReadOnlyHTMLLabel m_descriptionLabel;
	private final JPanel m_deliveryPanel;
	private final TinyBusyLabel m_progressLabel;
	
	/**
	 * Assigned only when at least one delivery button is created; `cleanup` passes this field to
	 * `removeListener`.
	 */
	private DeviceApplicationDeliveryListener m_deliveryListener;

	public ApplicationDetailsPanel(final ApplicationDescriptor application, final DeviceModel device, final DeviceAccessContext context) {
		m_device = device;
		m_context = context;
		m_application = application;
		
		m_descriptionLabel = new ReadOnlyHTMLLabel();
		ComponentUtils.makeWhite(m_descriptionLabel);

		final JScrollPane descriptionWrapper = new JScrollPane(m_descriptionLabel);
		ComponentUtils.makeWhite(descriptionWrapper);
		ComponentUtils.removeBorder(descriptionWrapper);
		descriptionWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		m_progressLabel = new TinyBusyLabel();
		// `resetProgressLabel` looks up a warning for the device, so it runs only when a device
		// exists; it shows that warning or hides the label.
		if (m_device != null) {
			resetProgressLabel();
		}
		
		// In the column spec, the `push` gap after the first column moves the buttons to the right
		// edge, away from the "Deliver application via:" label.
		m_deliveryPanel = new JPanel(new MigLayout("fillx", "3[]push[]0[]0", "3[]0"));
		ComponentUtils.makeWhite(m_deliveryPanel);
		if (m_device != null) {
			final DeviceApplicationDeliveryManager deliveryManager = m_context.getApplicationManager().getDeliveryManager();
			final boolean canUploadViaDataCable = deliveryManager.canUploadApplication(application, m_device.getDeviceIF(), m_context.getApplicationManager().getApplicationsFiles(application));
			// SMS needs both the delivery manager's approval and an account type that does not
			// disable SMS.
			final boolean canUploadViaSms = deliveryManager.canSMSApplication(application, m_device.getDeviceIF()) && isSMSSupportedFeature();
			if (canUploadViaDataCable || canUploadViaSms) {
				final JLabel deliverVia = new JLabel("Deliver application via:");
				m_deliveryPanel.add(deliverVia, "");
				if (canUploadViaDataCable) {
					final JButton uploadApplication = new RoundRectButton(Messages.MSG_COMPONENT_DATA_CABLE);
					uploadApplication.setToolTipText("Upload application through the data cable");
					uploadApplication.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							// The shared progress label and the clicked button are both handed to
							// the upload helper.
							ApplicationUploadUtils.uploadApplication(application, m_device, m_context, m_progressLabel, uploadApplication);
						}
					});
					m_deliveryPanel.add(uploadApplication, "wmin button");
				}
				if (canUploadViaSms) {
					final JButton smsApplicatoin = new RoundRectButton("SMS");
					smsApplicatoin.setToolTipText("Send an SMS with application link to the device");
					smsApplicatoin.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							ApplicationUploadUtils.smsApplication(application, m_device, m_context, m_progressLabel, smsApplicatoin);
						}
					});
					m_deliveryPanel.add(smsApplicatoin, "wmin button, gap 10");
				}
			
				// Registered only when a button exists, so panels with no delivery route get no
				// upload callbacks.
				attachListeners();
			}
		} else {
			// With no device there is nothing to deliver, so the status label stays hidden.
			m_progressLabel.setVisible(false);
		}

		// Reserve room for up to four lines of status text
		final int fontSize = m_progressLabel.getFont().getSize();
		setLayout(new MigLayout("fill", "0[]0", "0[]3[]6[]push"));
		// The panel starts hidden, and only the caller makes it visible.
		setVisible(false);
		
		ComponentUtils.makeWhite(this);

		add(descriptionWrapper, "grow, wrap");
		// With `hidemode 2`, hiding the delivery panel or the status label collapses its size and
		// gaps, so no blank space is left behind.
		add(m_deliveryPanel, "growx, hidemode 2, wrap");
		// The minimum height is four times the label's font size; for example, a 12-point font
		// gives a floor of 48.
		add(m_progressLabel, "align center, hidemode 2, hmin " + 4 * fontSize);
	}
	
	/**
	 * Later calls do nothing, so the description reflects the device and context as they were on
	 * the first call.
	 */
	public void loadDescription() {
		if (!m_applicationDescriptorLoaded) {
			final String applicationDescriptor = ApplicationPresentationUtils.createApplicationDescription(m_application, m_device, m_context);
			m_descriptionLabel.setHTML(applicationDescriptor);
			m_applicationDescriptorLoaded = true;
		}
	}
	
	/**
	 * Only the delivery row is toggled; the status label keeps its own visibility.
	 */
	public void setUploadOptionsVisisble(final boolean isVisible) {
		m_deliveryPanel.setVisible(isVisible);
	}

	@Override
	public void cleanup() {
		// Must be called when the panel is discarded, or the delivery manager keeps a reference to
		// this panel's listener.
		dettachListeners();
	}
	
	private void attachListeners() {
		m_deliveryListener = new DeviceApplicationDeliveryListener() {
			@Override
			public void applicationUploaded(final ApplicationDescriptor applicationDescriptor) {
				// Only report the result for this panel's application; otherwise restore the default state
				if (applicationDescriptor.getApplicationID() == m_application.getApplicationID()) {
					m_progressLabel.setBusy(false);
					// The success text depends on the application's type string, converted here to
					// `ApplicationType`.
					m_progressLabel.setText("<html>" + retrieveAppUploadedMessage(ApplicationType.valueOfString(m_application.getApplicationType())));
					m_progressLabel.setIcon(DeviceAccessUIDefines.s_successIcon16);
				} else {
					resetProgressLabel();
				}
			}

			@Override
			public void applicationUploadFailed(final ApplicationDescriptor applicationDescriptor, final BridgeErrorMessage errorMessage) {
				if (applicationDescriptor.getApplicationID() == m_application.getApplicationID()) {
					// The error text is chosen from the application's type and the bridge error
					// together.
					final String errorMessageString = retrieveErrorMessage(ApplicationType.valueOfString(m_application.getApplicationType()), errorMessage);
					m_progressLabel.setBusy(false);
					m_progressLabel.setText("<html>" + errorMessageString);
					m_progressLabel.setIcon(DeviceAccessUIDefines.s_errorIcon16);
				} else {
					resetProgressLabel();
				}
			}

			@Override
			public void allApplicationsRemoved() {
				// After all applications are removed, the earlier upload result no longer applies,
				// so the default state is restored.
				resetProgressLabel();
			}
			
		};
		
		final DeviceApplicationDeliveryManager deliveryManager = m_context.getApplicationManager().getDeliveryManager();
		deliveryManager.addListener(m_deliveryListener);
	}
	
	private void dettachListeners() {
		final DeviceApplicationDeliveryManager deliveryManager = m_context.getApplicationManager().getDeliveryManager();
		deliveryManager.removeListener(m_deliveryListener);
	}
	
	private String retrieveAppUploadedMessage(final ApplicationType applicationType) {
		// iPhone uploads get an added hint to restart the device.
		if (applicationType == ApplicationType.IPHONE) {
			return "Application uploaded. If you do not see your app please restart the device.";
		} 
		return "Application uploaded";
	}
	
	/**
	 * Only three iPhone errors get specific advice. Every other case, including those same errors
	 * on other application types, falls through to the generic message with the status code. For
	 * example, an Android application failing with DAMS_CANT_UNARCHIVE_APP gets the generic
	 * message.
	 */
	protected String retrieveErrorMessage(final ApplicationType applicationType, final BridgeErrorMessage errorMessage) {
		if (applicationType == ApplicationType.IPHONE) {
			if (errorMessage == BridgeErrorMessage.DAMS_CANT_UNARCHIVE_APP) {
				return "Unable to un-zip application. Make sure provided zip archive is valid.";
			} else if (errorMessage == BridgeErrorMessage.DAMS_CANT_FIND_APP_DESCRIPTOR) {
				return "Application does not contain \"Info.plist\" file. Make sure this file is in the application folder.";
			} else if (errorMessage == BridgeErrorMessage.DAMS_CANT_FIND_APP_FOLDER) {
				return "Can not find application folder. Make sure zip file name matches name of application folder.";
			}
		}
		return NLS.bind("Unable to upload application (error code: {0})", errorMessage.getStatusCode());
	}
	
	// Shows the application's warning, if any, or hides the label
	private void resetProgressLabel() {
		// Busy is cleared first so that no spinner stays next to a warning, or stays on while the
		// label is hidden.
		m_progressLabel.setBusy(false);
		final String warningMessage = ApplicationWarningMessageUtils.retrieveWarningMessage(m_device, m_application, m_context);
		if (warningMessage != null) {
			m_progressLabel.setVisible(true);
			m_progressLabel.setText("<html>" + warningMessage);
			m_progressLabel.setIcon(DeviceAccessUIDefines.s_warningIcon16);
		} else {
			m_progressLabel.setVisible(false);
		}
	}
	
	private boolean isSMSSupportedFeature() {
		// Defaults to allowing SMS when the customer has no account type, and is disabled only
		// when the account type says no SMS.
		boolean smsSupported = true;
		final AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
		if (customerAccountType != null) {
			smsSupported = !customerAccountType.getNoSms();
		}
		return smsSupported;
	}
}
