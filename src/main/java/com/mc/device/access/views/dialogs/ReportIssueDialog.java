/*
 * Shows a modal dialog for reporting an issue with one device. It shows the device name with its
 * MCD, an issue-type combo and a description capped at 500 characters, plus a link to the general
 * support page. On Report, the description is validated and a JSON request is built from the
 * user's email, the issue type, the text, the package instance, the device ID and MCD, and the
 * environment type. The request is posted to portal.url joined with portal.reportIssue from
 * Config. A reply beginning with "success" shows a confirmation and closes the dialog. Any other
 * reply, an I/O or JSON failure, or a blank portal.url shows an error and leaves the dialog open
 * for another try.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.DocumentSizeFilter;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.ReportAnIssueOptions;
import com.mc.obmodel.Device;
import com.mc.studio.DAStudioContext;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultStyledDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportIssueDialog extends DialogBase {
	
	@SuppressWarnings("serial")
	public ReportIssueDialog(int packageInstanceId, Device device) {
		// The Device is resolved to its model through the device manager. The result must be
		// non-null, because the other constructor dereferences it at once.
		this(packageInstanceId, getDeviceModel(device));
    }

	@SuppressWarnings("serial")
	public ReportIssueDialog(int packageInstanceId, final DeviceModel deviceModel) {
				
		super(getMainFrame(), Messages.MSG_COMPONENT_REPORT_AN_ISSUE_3, true, true);		
		
		setLayout(new MigLayout("", "[]", "[][]15[][][][][]"));
		
		this.packageInstanceId = packageInstanceId;
		this.deviceId = deviceModel.getDeviceID();
		deviceMcd = deviceModel.getMCD();
		// For example, name "Pump" and MCD 42 give "Pump(MCD=42)", with no space before the
		// bracket.
		deviceName = deviceModel.getDeviceName() + "(MCD="+ deviceModel.getMCD() +")";
		
		JLabel deviceNameLabel = new JLabel("Device");
		
		deviceField = new JTextField();
		deviceField.setText(deviceName);
		deviceField.setToolTipText(deviceName);
		deviceField.setEditable(false);
		// Display only: the field is neither editable nor enabled.
		deviceField.setEnabled(false);

		JLabel issueDetailLabel = new JLabel("Description (500 characters)*");	
		issueDetail = new JTextArea();
		
        // filter size
	    issueDetail.setDocument(new DefaultStyledDocument());
	    ((DefaultStyledDocument) issueDetail.getDocument()).setDocumentFilter(
					    		new DocumentSizeFilter(500));
	    issueDetail.setColumns(40);
	    issueDetail.setRows(10);
	    issueDetail.setLineWrap(true);
	    issueDetail.setAutoscrolls(true);
	    JScrollPane detailScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    detailScroll.setViewportView(issueDetail);
			
		JLabel issueOptionsLabel = new JLabel("Issue type");
		
		issueOptions = new JComboBox();		
		for (ReportAnIssueOptions option : ReportAnIssueOptions.values() ) {
			issueOptions.addItem(option);
		}
		// Any change of issue type sends focus back to the description.
		issueOptions.addItemListener( new ItemListener () {
			public void itemStateChanged(ItemEvent e) {
				issueDetail.requestFocus();
			}
		});
		
		JButton reportIssue = new JButton("Report");
		reportIssue.addActionListener( createReportIssueAction() );  
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener( m_closeDialogAction );  
		
		// m_context is usable here because field initializers run after super() returns and before
		// this body. The link target is built from the package instance and the device ID.
		JComponent link = DialogCommon.createHtmlMessageComponent(
				NLS.bind("<html><a href=\"{0}\" target=\"_blank\">Click here if you have a general support issue (not device specific)</html>",
						 BrowserControl.buildReportIssueDeviceURL(m_context.getDataAccess(), packageInstanceId, deviceId)), issueDetailLabel.getFont(), false, m_closeDialogAction);

		// Adding items already auto-selects the first one. Clearing the selection first makes
		// selecting index 0 a real change, so the item listener fires.
		issueOptions.setSelectedIndex(-1);
		issueOptions.setSelectedIndex(0);
		
		add(deviceNameLabel, "");
		add(deviceField, "wrap, w 265px!, h 19px!");
		add(issueOptionsLabel, "");
		add(issueOptions, "wrap, w 265px!, h 20px!");
		add(issueDetailLabel, "span 2, wrap");
		add(detailScroll, "span 2, wrap, w 324px!, h 143px!");
		add(reportIssue, "align right, span 2, split, skip");
		add(cancel, "align right, wrap");
		add(link, "newline, span 2, wrap");
		
		setResizable(false);
    }
	

	/**
	 * Returns an empty string when the description is valid, otherwise the error text. Only an
	 * empty description fails; whitespace-only text passes.
	 */
	protected String validateIssue() {
		StringBuffer out = new StringBuffer();
		if( StringUtils.isEmpty( issueDetail.getText() ) )
			out.append("Description cannot be empty.");			
		return out.toString();
	}

	@Override
	public void showDialog() {
		super.showDialog();
		// Queued on the UI thread after the base show, so the description gets focus.
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				issueDetail.requestFocus();
			}
		});
	}

	private Action createReportIssueAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String validationResp = validateIssue();
				
				if( StringUtils.isEmpty(validationResp) )
				{
					String message;
					String messageReturnType;

					// With no portal.url configured, no request is sent and the error branch is
					// taken.
					if (!StringUtil.isBlank(Config.get("portal.url", ""))) {
						// The two values are joined with no separator added, so the path value
						// must supply its own leading slash.
						String endpoint = Config.get("portal.url", "http://portal.example") + Config.get("portal.reportIssue", "/reportIssue/report");
						try {
							ReportAnIssueOptions option = (ReportAnIssueOptions)issueOptions.getSelectedItem();

							JSONObject addIssueRequest = new JSONObject();

							// The external email is preferred. The account email is used only when
							// the external one is null, not when it is empty.
							String email = m_context.getDataAccess().getMuser().getexternal_email() == null ? m_context.getDataAccess().getMuser().getEmail() : m_context.getDataAccess().getMuser().getexternal_email();

							addIssueRequest.put("email", email);
							// Both the internal code and the display name of the selected issue
							// type are sent.
							addIssueRequest.put("issueInternalId", option.getCode());
							addIssueRequest.put("issueType", option.getDisplayName());
							addIssueRequest.put("issueDescription", issueDetail.getText());

							addIssueRequest.put("packageInstanceId", packageInstanceId);
							addIssueRequest.put("deviceId", deviceId);
							addIssueRequest.put("deviceMcd", deviceMcd);

							addIssueRequest.put("envType", Config.get("application.type", "Enterprise"));

							message = CommonUtils.postJSONData(endpoint, addIssueRequest.toString());

							// The reply is trimmed and lowercased before the prefix test. For
							// example, " Success: 7" counts as success, while "OK" does not.
							if(StringUtil.trimToEmpty(message).toLowerCase().startsWith("success")) {
								messageReturnType="success";
							} else {
								messageReturnType="fail";
							}
						} catch (IOException exception) {
							message = "Issue couldn't be reported. Please contact your administrator.";
							messageReturnType="error";
							Log.error(getClass(), exception);
						} catch (JSONException exception) {
							message = "Issue couldn't be reported. Please contact your administrator.";
							messageReturnType="error";
							Log.error(getClass(), exception);
						}
					} else {
						messageReturnType="error";
						message = "Issue couldn't be reported. Please contact your administrator.";
						Log.error(getClass(), message);
					}
					if(StringUtil.isBlank(messageReturnType)){
						messageReturnType="error";
						message = "Issue couldn't be reported. Please contact your administrator.";
					}
					if(!"success".equals(messageReturnType)) {
						// A failure reply from the server is shown verbatim as the error text. The
						// dialog stays open.
						JOptionPane.showMessageDialog(m_parentFrame, StringUtil.isBlank(message)? "":message, Messages.MSG_COMPONENT_ERROR_3, JOptionPane.ERROR_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(m_parentFrame, "Your issue has been reported successfully.", Messages.MSG_COMPONENT_SUCCESS, JOptionPane.INFORMATION_MESSAGE);
						// Closes through the same action as Cancel, passing a copy of the event
						// that keeps its source, time and modifiers.
						m_closeDialogAction.actionPerformed(new ActionEvent(e.getSource(), 0, "", e.getWhen(), e.getModifiers()));
					}
				}
				else
					JOptionPane.showMessageDialog(m_parentFrame, validationResp, Messages.MSG_COMPONENT_ERROR_3, JOptionPane.ERROR_MESSAGE);
			}
		};
	}

	/**
	 * These helpers are static so the constructors can call them in their this(...) and super(...)
	 * arguments, before the instance exists.
	 */
	private static JFrame getMainFrame() {
		return DAStudioContext.getDefaultContext().getMainFrame();
	}
	
	private static DAStudioContext getContext() {
		return (DAStudioContext)DAStudioContext.getDefaultContext();
	}
	
	private static DeviceModel getDeviceModel(Device device) {
		return DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device);
	}	

	private DAStudioContext m_context = getContext();
	private int packageInstanceId, deviceId, deviceMcd;
	private String deviceName;
	
	private JTextField deviceField;
	private JComboBox issueOptions;
	private JTextArea issueDetail;
}
