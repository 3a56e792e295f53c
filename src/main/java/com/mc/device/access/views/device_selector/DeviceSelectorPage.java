/*
 * Base for device selector pages: each supplies an ID, and both refresh hooks do nothing unless a
 * subclass overrides them.
 */
package com.mc.device.access.views.device_selector;

import javax.swing.JPanel;

public abstract class DeviceSelectorPage extends JPanel {
    
    private static final long serialVersionUID = 1L;

    public abstract String getPageID();
    
    public void refreshPage() {}
    public void refreshPage(int packageInstanceID, int userDailyTimeSeconds, int customerDailyTimeSeconds, int userTimeMonthlySeconds, int customerTimeUsedSeconds){};
}
