// Replacement of outside code: the type of a customer account, with the features it turns off, an object of the account's data store.
package com.mc.obmodel;

public class AccountType extends DataObject
{
	private String m_name;
	private boolean m_noBillingCodes;
	private boolean m_noCleanup;
	private boolean m_noDeviceAlerts;
	private boolean m_noMydaLinks;
	private boolean m_noReportAnIssue;
	private boolean m_noSms;
	private int m_restrictAcquireDeviceCount;

	public AccountType()
	{
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}

	public boolean getNoBillingCodes()
	{
		return m_noBillingCodes;
	}

	public void setNoBillingCodes(boolean value)
	{
		m_noBillingCodes = value;
	}

	public boolean getNoCleanup()
	{
		return m_noCleanup;
	}

	public void setNoCleanup(boolean value)
	{
		m_noCleanup = value;
	}

	public boolean getNoDeviceAlerts()
	{
		return m_noDeviceAlerts;
	}

	public void setNoDeviceAlerts(boolean value)
	{
		m_noDeviceAlerts = value;
	}

	public boolean getNoMydaLinks()
	{
		return m_noMydaLinks;
	}

	public void setNoMydaLinks(boolean value)
	{
		m_noMydaLinks = value;
	}

	public boolean getNoReportAnIssue()
	{
		return m_noReportAnIssue;
	}

	public void setNoReportAnIssue(boolean value)
	{
		m_noReportAnIssue = value;
	}

	public boolean getNoSms()
	{
		return m_noSms;
	}

	public void setNoSms(boolean value)
	{
		m_noSms = value;
	}

	public int getRestrictAcquireDeviceCount()
	{
		return m_restrictAcquireDeviceCount;
	}

	public void setRestrictAcquireDeviceCount(int value)
	{
		m_restrictAcquireDeviceCount = value;
	}
}
