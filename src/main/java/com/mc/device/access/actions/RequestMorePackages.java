/*
 * Lets the user ask for more packages. It shows a dialog in its busy state, fetches the customer's
 * available packages, fills the dialog and waits for the user. If the user confirms, account
 * admins are sent to the subscription page in a browser. Other users get an email request listing
 * the selected packages, sent to the customer's primary contact. This action works without a
 * device, so it extends the background action base directly.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.views.dialogs.RequestMorePackagesDialog;
import com.mc.net.NetMessage;
import com.mc.netobjects.AvailablePackageRequest;
import com.mc.netobjects.AvailablePackageResponse;
import com.mc.netobjects.FeatureRequestEmail;
import com.mc.netobjects.Package;
import com.mc.obmodel.Muser;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class RequestMorePackages extends BackgroundActionBase {
	private static final long serialVersionUID = 1L;

	protected final DeviceAccessContext m_context;
	
	public RequestMorePackages(DeviceAccessContext context)
	{
		super("Request More Packages...", context);
		
		m_context = context;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		RequestMorePackagesDialog addPackagesDialog = new RequestMorePackagesDialog(m_context.getMainFrame());
		addPackagesDialog.setBusy(true);
		addPackagesDialog.showDialog();

		Collection<Package> availablePackages = retrieveAvailablePackages();
		// An empty list or a dialog that is no longer visible both take the else branch, which
		// marks the dialog as having no packages.
		if (!availablePackages.isEmpty() && addPackagesDialog.isVisible())
		{
			addPackagesDialog.setPackages(availablePackages);
			addPackagesDialog.setBusy(false);
			
			// Only a true result sends the request; any other way of closing the dialog ends the
			// action.
			boolean okClicked = addPackagesDialog.waitUntilDisposeRequested();
			if (okClicked)
			{
				processPackagesRequest(addPackagesDialog.getSelectedPackages());
			}
		}
		else
		{
			addPackagesDialog.setNoPackagesAvailable();
			addPackagesDialog.setBusy(false);
		}
	}

	private void processPackagesRequest(Collection<Package> selectedPackages)
	{
		// Account admins get the subscription page instead, and the selected packages are not
		// sent.
		if (StaticCustomerModel.isRoleAccountAdmin())
		{
			String url = BrowserControl.buildCustomURL(m_context.getDataAccess(), "myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1", true);
			BrowserControl.displayURL(url);
		}
		else
		{
			StringBuffer packageInstanceIds = new StringBuffer();
			Iterator<Package> packagesIter = selectedPackages.iterator();
			while (packagesIter.hasNext())
			{
				Package selectedPackage = packagesIter.next();
				// Each package adds its name, "~", its device count and ";", so "A" with 5 devices
				// and "B" with 2 give "A~5;B~2;". An empty selection still sends a request with
				// empty comments.
				packageInstanceIds.append(selectedPackage.getName() + "~" + selectedPackage.getDeviceCount() + ";");
			}
			Muser user = m_context.getDataAccess().getMuser();
			FeatureRequestEmail request = new FeatureRequestEmail();
			request.setComments(packageInstanceIds.toString());
			request.setFeature("Other Packages");
			// The primary contact's external email is used when it is neither null nor empty;
			// otherwise the regular email is used, so an external email of "" falls back to
			// getEmail().
			request.setAccountAdminEmail(user.getCustomer().getPrimaryContactMuser().getexternal_email() != null
					&& (!user.getCustomer().getPrimaryContactMuser().getexternal_email().isEmpty()) ? user.getCustomer()
					.getPrimaryContactMuser().getexternal_email() : user.getCustomer().getPrimaryContactMuser().getEmail());
			request.send(m_context.getDataAccess().getDataNetwork());

			// The confirmation is shown once send returns; no reply is checked.
			showEmailSentMessage();
		}

	}

	private void showEmailSentMessage()
	{
		ViewMessageDialog errorDialog = new ViewMessageDialog("Request Sent", m_context.getMainFrame());
		errorDialog.setCaptionIcon(CommonUIDefines.s_successIcon24);
		errorDialog.setCaptionMessage("Package request submitted");
		errorDialog.setMessage(Messages.MSG_COMPONENT_AN_EMAIL_REQUEST_CONTAINING_YOUR);
		errorDialog.showDialog();
	}

	private Collection<Package> retrieveAvailablePackages()
	{
		AvailablePackageRequest request = new AvailablePackageRequest();
		// The customer id comes from the static customer model, not from the current user object.
		request.setCustomerID(StaticCustomerModel.getCustomerID());

		Log.debug3("AddPackages", "Fetching available packages...");

		NetMessage response = request.sendSync(m_context.getDataAccess().getDataNetwork());

		AvailablePackageResponse availablePackageResponse = AvailablePackageResponse.factory(response);
		// A null response is logged as a timeout and treated as no packages.
		if (availablePackageResponse != null)
		{
			Package[] packages = availablePackageResponse.getPackage();

			// A null package array gives an empty set; otherwise Arrays.asList wraps the array in
			// a fixed-size list.
			return (packages != null) ? Arrays.asList(packages) : Collections.<Package>emptySet();
		}
		else
		{
			Log.error("AddPackages", "Available packages request timed out");

			return Collections.emptySet();
		}
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}
}
