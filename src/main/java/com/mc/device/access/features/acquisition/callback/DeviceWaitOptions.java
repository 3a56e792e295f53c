/*
 * Holds how a device wait should end: acquire at once, or notify by email to a given address, plus
 * the package ID passed on to the acquire and wait actions.
 */
package com.mc.device.access.features.acquisition.callback;

public class DeviceWaitOptions
{
    private final boolean m_acquireImmediately;
    private final boolean m_notifyViaEmail;
    private final String m_notificationEmail;
    /**
     * This is the only mutable field; setPackageID may change it after construction, and readers
     * see whatever value it holds when they read it.
     */
    private int m_packageID;

    public DeviceWaitOptions(int packageID, boolean acquireImmediately, boolean notifyViaEmail, String notificationEmail)
    {
        this.m_packageID = packageID;
        this.m_acquireImmediately = acquireImmediately;
        this.m_notifyViaEmail = notifyViaEmail;
        this.m_notificationEmail = notificationEmail;
    }

    public int getPackageID()
    {
        return m_packageID;
    }

    public void setPackageID(final int packageID)
    {
        m_packageID = packageID;
    }

    public boolean isAcquireImmediately()
    {
        return m_acquireImmediately;
    }

    public boolean isNotifyViaEmail()
    {
        return m_notifyViaEmail;
    }

    public String getNotificationEmail()
    {
        return m_notificationEmail;
    }
}
