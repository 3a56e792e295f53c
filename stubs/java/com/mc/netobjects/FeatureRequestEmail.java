// Replacement of outside code: a request mailed to the account administrator for a feature or package (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request mailed to the account administrator for a feature or package.
 */
public class FeatureRequestEmail extends NetMessage
{
	private String m_feature;
	private String m_comments;
	private String m_accountAdminEmail;

	public FeatureRequestEmail()
	{
	}

	public String getFeature()
	{
		return m_feature;
	}

	public void setFeature(String feature)
	{
		m_feature = feature;
	}

	public String getComments()
	{
		return m_comments;
	}

	public void setComments(String comments)
	{
		m_comments = comments;
	}

	public String getAccountAdminEmail()
	{
		return m_accountAdminEmail;
	}

	public void setAccountAdminEmail(String accountAdminEmail)
	{
		m_accountAdminEmail = accountAdminEmail;
	}
}
