/*
 * Decides, for a given package instance, whether it needs special gating and which device selector
 * page to show for it. Callers first ask isValidated and then call createPage, which throws for
 * any package that none of the four tests matches. createPage tries the tests in a fixed order:
 * semi-private package type, VDL type "motodev", a name match, then any non-null VDL type. Each
 * branch returns either a regular device page or a message page with an explanatory note and an
 * optional browser action. Customer package records, package requests and the user's VDL
 * authentication codes are all read through the shared context's data access.
 */
package com.mc.device.access.views.device_selector;

import com.mc.common.Config;
import com.mc.common.lookup.PackageType;
import com.mc.common.lookup.RequestStatus;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.Muser;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageRequest;
import com.mc.obmodel.VdlAuthenticationCode;
import com.mc.ui.framework.actions.OpenURL;

import org.eclipse.osgi.util.NLS;

/**
 * A class that maintains a list of validated package pages that need pre-defined processing logic
 * e.g. Motorola, SonyEricsson packages etc. This class can create correct page based on the 
 * package instance provided.
 */
class ValidatedPackagePagesCreator {

	/**
	 * Shared with every page this class builds, and the source of the customer, the user and the
	 * data access used in every check.
	 */
	private final DeviceAccessContext	m_context;

	/**
	 * A null context is rejected here, so no later method checks it again.
	 */
	ValidatedPackagePagesCreator(DeviceAccessContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		m_context = context;
	}

	/**
	 * True when at least one of the four tests used by createPage matches, so createPage will not
	 * throw for the same instance.
	 */
	public boolean isValidated(PackageInstance packageInstance) {

		if (packageInstance == null) {
			throw new IllegalArgumentException("No package instnace specified");
		}

		return isSemiPrivatePackage(packageInstance)
				|| isSonyEricssonPackage(packageInstance)
				|| isMotorolaPackage(packageInstance)
				|| isCommonVDLPackage(packageInstance);
	}

	/**
	 * The order of the tests sets precedence when several match: a semi-private package is always
	 * handled by the approval-request logic, even if it also has a VDL type.
	 */
	public DeviceSelectorPage createPage(PackageInstance packageInstance) {

		if (packageInstance == null) {
			throw new IllegalArgumentException("No package instnace specified");
		}

		if (isSemiPrivatePackage(packageInstance)) {
			return retrieveSemiPrivatePackagePanel(packageInstance);

		} else if (isMotorolaPackage(packageInstance)) {
			return retrieveMotorolaPackagePanel(packageInstance);

		} else if (isSonyEricssonPackage(packageInstance)) {
			return retrieveSonyEricssonPackagePanel(packageInstance);

		} else if (isCommonVDLPackage(packageInstance)) {
			return retrieveCommonVDLPackagePanel(packageInstance);
		}

		// Reached only for instances that isValidated would reject.
		throw new IllegalArgumentException(
				"Provided package instance is not validated");
	}

	/**
	 * This is the catch-all test, so it is checked last in createPage.
	 */
	private boolean isCommonVDLPackage(PackageInstance packageInstance) {
		return packageInstance.getVdlType() != null;
	}

	private DeviceSelectorPage retrieveCommonVDLPackagePanel(PackageInstance packageInstance) {

		// Authentication is looked up by the package's own VDL type id, unlike the other branches,
		// which pass a fixed id.
		if (isVDLPackageAuthenticated(packageInstance.getVdlTypeID())) {
			return createRegularDevicePage(packageInstance);
		}

		return createCommonVDLPackageMessagePage(packageInstance);
	}

	/**
	 * The page id combines a prefix with the package ID, so each package gets its own message
	 * page.
	 */
	private DeviceSelectorPage createCommonVDLPackageMessagePage(
			PackageInstance packageInstance) {

		MessageSelectorPage result = new MessageSelectorPage(
				"VDL_PACKAGE_MESSAGE:" + packageInstance.getID(), m_context);
		result.setMessage(Messages.MSG_COMPONENT_0_YOU_DO_NOT_HAVE_ACCESS_TO_THIS_VDL_PACKAGE);
		result.setNote(Messages.MSG_COMPONENT_0_IF_YOU_REQUIRE_ACCESS_TO_THIS_PACKAGE_PLEASE_CONTACT_YOUR_ADMIN);
		return result;
	}

	//
	// Motorola processing logic
	//

	private boolean isMotorolaPackage(PackageInstance packageInstnace) {
		// The comparison ignores case, but isVDLPackageAuthenticated later matches "motodev"
		// case-sensitively.
		return "motodev".equalsIgnoreCase(packageInstnace
				.getVdlTypeID());
	}

	/**
	 * A standard package always gets the regular page. Any other package also needs both a
	 * validated customer record and a validated "motodev" code. When the code is not validated,
	 * the user sees a join message. When the code is validated but the record is not, the user
	 * sees a support message.
	 */
	private DeviceSelectorPage retrieveMotorolaPackagePanel(PackageInstance packageInstance) {

		boolean isPackageValidated = false;
		// Without a customer, isPackageValidated stays false, so only a standard package can reach
		// the regular page.
		Customer customer = m_context.getDataAccess().getCustomer();
		if (customer != null) {
			for (CustomerPackageInstance cpi : customer
					.getCustomerPackageInstances()) {
				// Only the first record with this package ID is used, and the loop stops there.
				if (cpi.getPackageInstanceID() == packageInstance.getID()) {
					isPackageValidated = cpi.getIsValidated();
					break;
				}
			}
		}

		if (PackageType.STANDARD.getCode() == packageInstance
				.getPackageTypeID()
				|| (isPackageValidated && isVDLPackageAuthenticated("motodev"))) {
			return createRegularDevicePage(packageInstance);

		} else {
			if (!isVDLPackageAuthenticated("motodev")) {
				// A case-insensitive exact name match selects the program-specific message instead
				// of the general membership message.
				if ("[INTL] Motorola AAP VDL"
						.equalsIgnoreCase(packageInstance.getName())) {
					return createMotorolaAAPMessagePage(packageInstance);
				}
				return createMotorolaMessagePage(packageInstance);
			}

			return createMotorolaPkgMessagePage(packageInstance);
		}

	}

	/**
	 * The page has an Apply action that opens the program's sign-up page, plus a fixed HTML
	 * explanation.
	 */
	private DeviceSelectorPage createMotorolaAAPMessagePage(
			PackageInstance packageInstance) {
		final String applyURL = "http://developer.motorola.com/app-accelerator/";

		OpenURL applyAction = new OpenURL(applyURL,
				Messages.MSG_COMPONENT_APPLY, m_context);
		MessageSelectorPage result = new MessageSelectorPage("MOTOROLA_MESSAGE:"
				+ packageInstance.getID(), m_context);
		result.setMessage("<html><head/><body><font size='3' face='Tahoma'><p>To access the Motorola AAP VDL, <br>"
				+ "you must be a MOTODEV member<br>"
				+ "and have been accepted into the<br>"
				+ "App Accelerator Program. Click<br> the \"Apply\" button to apply now.<br>"
				+ "If you are already<br> a MOTODEV member with App<br>"
				+ " Accelerator Program access, please<br>"
				+ " contact sales@vendor.example<br>"
				+ " to request access to the Motorola<br>"
				+ " AAP VDL package. Please have your<br>"
				+ " MOTODEV email address available.</p></font></body></html>");
		result.setAction(applyAction);
		return result;
	}

	private DeviceSelectorPage createMotorolaMessagePage(
			PackageInstance packageInstance) {
		final String applyURL = "http://developer.motorola.com/membership/join/";
		// The account-association link is built from data access and inserted into the message as
		// placeholder {0} by NLS.bind.
		final String associateURL = BrowserControl.buildAssociateAccountsUrl(m_context
				.getDataAccess());
		OpenURL applyAction = new OpenURL(applyURL,
				Messages.MSG_COMPONENT_APPLY, m_context);
		MessageSelectorPage result = new MessageSelectorPage("MOTOROLA_MESSAGE:"
				+ packageInstance.getID(), m_context);
		result.setMessage(NLS.bind("<html><head/><body><font size='3' face='Tahoma'><p>To access the Motorola VDL packages, <br>"
				+ "you must be a MOTODEV member. <br>"
				+ "Click the \"Apply\" button to apply now.<br>"
				+ "Once you have your MOTODEV account, <br>"
				+ "please click <a href=\"{0}\">here</a> to associate your account <br>"
				+ "and access Motorola VDL packages. <br>"
				+ "Please have your MOTODEV email address <br>"
				+ "available.</p></font></body></html>", associateURL));
		result.setAction(applyAction);
		return result;

	}

	/**
	 * Shown when the user's "motodev" code is validated but the customer record for this package
	 * is not. The page carries no action, only a link in the message.
	 */
	private DeviceSelectorPage createMotorolaPkgMessagePage(
			PackageInstance packageInstance) {

		// The support link can be overridden through config; the literal URL is the default used
		// when the key is absent.
		String supportURL = Config.get("motodevSupport.contact",
				"https://developer.motorola.com/contactus/");

		MessageSelectorPage result = new MessageSelectorPage("MOTOROLA_MESSAGE:"
				+ packageInstance.getID(), m_context);
		result.setMessage(NLS
				.bind("<html><head/><body><font size='3' face='Tahoma'><p>You do not currently have access to <br>"
						+ "this package. If you believe you have <br>"
						+ "received this message in error, please <br>"
						+ "click <a href=\"{0}\">here</a></p></font></body></html>",
						supportURL));

		return result;
	}

	//
	// SonyEricsson processing logic
	//

	private DeviceSelectorPage retrieveSonyEricssonPackagePanel(PackageInstance packageInstance) {

		// Any package matched by name uses the fixed "sonyericsson" authentication id, whatever
		// its own VDL type.
		if (isVDLPackageAuthenticated("sonyericsson")) {
			return createRegularDevicePage(packageInstance);
		}

		return createSonyEricssonMessagePage(packageInstance);
	}

	private boolean isSonyEricssonPackage(PackageInstance packageInstnace) {
		String packageName = packageInstnace.getName();
		// Both sides are lowercased, so the match ignores case and can hit anywhere in the name.
		return packageName.toLowerCase().contains(
				"Sony Ericsson".toLowerCase());
	}

	private DeviceSelectorPage createSonyEricssonMessagePage(
			PackageInstance packageInstance) {
		// The Authenticate action opens a URL built from the current data access. The note says
		// the desktop application must be restarted after authenticating.
		final String authenticationURL = BrowserControl.buildAuthenticateSonyEricssonURL(m_context
				.getDataAccess());
		OpenURL authenticateAction = new OpenURL(authenticationURL,
				Messages.MSG_COMPONENT_AUTHENTICATE, m_context);
		MessageSelectorPage result = new MessageSelectorPage(
				"SONY_ERICCSON_MESSAGE:" + packageInstance.getID(), m_context);
		result.setMessage(Messages.MSG_COMPONENT_HTMLPTO_ACCESS_THE_SONY_ERICSSON_VIRTUAL_DEVELOPER_LAB_LOG_IN_TO_DEVICEANYWHERECOM_A);
		result.setNote(Messages.MSG_COMPONENT_HTMLBRPBNOTEB_YOU_MUST_RESTART_DEVICEANYWHERE_STUDIO_TO_USE_THIS_PACKAGE_AFTER_2);
		result.setAction(authenticateAction);
		return result;
	}

	//
	// Semi-private package processing logic
	//

	private boolean isSemiPrivatePackage(PackageInstance packageInstnace) {
		// Matches purely on package type code, with no check of VDL type or name.
		return packageInstnace.getPackageTypeID() == PackageType.SEMIPRIVATE
				.getCode();
	}

	/**
	 * Access needs a customer record for this package that requires approval, plus a request for
	 * the package with status APPROVED. Every other path ends in a message page.
	 */
	private DeviceSelectorPage retrieveSemiPrivatePackagePanel(PackageInstance packageInstance) {
		// Check for validation
		final Customer customer = m_context.getDataAccess().getCustomer();
		if (customer == null) {
			// With no customer there is no request to report, so request ID 0 and a null date are
			// passed.
			return createSemiPrivateMessagePage(RequestStatus.NOT_REQUESTED, 0, null, packageInstance);
		}

		for (CustomerPackageInstance customerPackageInstance : customer
				.getCustomerPackageInstances()) {
			// A matching record that does not require approval is skipped, so such a package ends
			// at the NOT_REQUESTED page below.
			if (customerPackageInstance.getPackageInstanceID() == packageInstance
					.getID() && customerPackageInstance.getIsRequiresApproval()) {

				// The first request for this package decides the outcome; any later requests for
				// the same package are never read.
				for (PackageRequest packageRequest : customer
						.getPackageRequests()) {
					if (packageRequest.getPackageInstanceID() == packageInstance
							.getID()) {
						RequestStatus requestStatus = RequestStatus
								.valueOf(packageRequest.getRequestStatusID());

						if (requestStatus == RequestStatus.APPROVED) {
							return createRegularDevicePage(packageInstance);

						} else {
							// For example, a WAITING request is passed with its ID and date, so
							// the page can show when it was raised and link to its status.
							return createSemiPrivateMessagePage(requestStatus,
									packageRequest.getID(), packageRequest
											.getDateOfRequestString(),
									packageInstance);
						}

					}
				}
			}
		}

		// Reached when no approval-requiring record exists or no request for this package was
		// found.
		return createSemiPrivateMessagePage(RequestStatus.NOT_REQUESTED, 0,
				null, packageInstance);
	}

	/**
	 * The status picks the message and action. REJECTED gets no action, WAITING links to the
	 * status of the given request, and any other status links to a fresh approval request.
	 */
	private DeviceSelectorPage createSemiPrivateMessagePage(
			RequestStatus status, int requestID, String requestDate,
			PackageInstance packageInstance) {
		String actionName;
		String actionURL;

		final String message;
		if (status == RequestStatus.REJECTED) {
			actionName = null;
			actionURL = null;
			message = "<html><p>Your request for access to this package has been denied. "
					+ "If you feel that you have gotten this message in error "
					+ "please contact support@vendor.example</p></html>";
		} else if (status == RequestStatus.WAITING) {
			// The true flag and the request ID make the signup URL point at the existing request
			// rather than a new one.
			actionName = Messages.MSG_COMPONENT_REQUEST_STATUS;
			actionURL = BrowserControl.buildAPrivateVDLSignupURL(m_context.getDataAccess(),
					String.valueOf(packageInstance.getID()), true,
					String.valueOf(requestID));
			message = NLS
					.bind(Messages.MSG_COMPONENT_HTMLPYOU_HAVE_RAISED_THE_REQUEST_FOR_THIS_PACKAGEPPREQUEST_DATE_B0BPP,
							requestDate);
		} else {
			// This default branch covers NOT_REQUESTED and any status other than REJECTED or
			// WAITING, and builds the signup URL with empty package and request ids.
			actionName = Messages.MSG_COMPONENT_REQUEST_APPROVAL;
			actionURL = BrowserControl.buildAPrivateVDLSignupURL(m_context.getDataAccess(), "",
					false, "");
			message = Messages.MSG_COMPONENT_HTMLPACCESS_TO_THIS_PACKAGE_MUST_BE_APPROVED_BY_YOUR_VDL_ADMIN_TO_REQUEST_APPROVAL_C;
		}

		// A null action URL, set only in the REJECTED branch, leaves the page without a button.
		final OpenURL action = actionURL != null ? new OpenURL(actionURL,
				actionName, m_context) : null;
		final MessageSelectorPage result = new MessageSelectorPage(
				"SEMI_PRIVATE_MESSAGE:" + packageInstance.getID(), m_context);
		result.setMessage(message);
		result.setNote(Messages.MSG_COMPONENT_HTMLBRPBNOTEB_YOU_MUST_RESTART_DEVICEANYWHERE_STUDIO_TO_USE_THIS_PACKAGE_AFTER);
		result.setAction(action);
		return result;
	}

	//
	// Common processing logic
	//

	private boolean isVDLPackageAuthenticated(String vdlTypeID) {
		// The user is read through data access on every call, with no caching.
		final Muser user = m_context.getDataAccess().getMuser();
		for (VdlAuthenticationCode code : user.getVdlAuthenticationCodes()) {
			// The first code with a matching type id decides, even if its flag is false and a
			// later code is validated.
			if (vdlTypeID.equals(code.getVdlTypeID())) {
				return code.getIsValidated();
			}
		}

		// A user with no code for this type counts as not authenticated.
		return false;

	}

	/**
	 * Every branch that grants access ends here, so all of them show the same regular device page.
	 */
	private DeviceSelectorPage createRegularDevicePage(PackageInstance packageInstance) {
		return new DeviceSelectorPackagePage(packageInstance, m_context);
	}
}
