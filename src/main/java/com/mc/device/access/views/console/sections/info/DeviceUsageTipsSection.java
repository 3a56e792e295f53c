/*
 * Console section that shows the device model's usage tips as read-only HTML below a large bold
 * "Usage Tips" header. The tips are fetched once in the constructor and set on the label, so
 * nothing here refreshes them later. The overridden getters give the console this section's ID,
 * information icon and tooltip.
 */
package com.mc.device.access.views.console.sections.info;

import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.views.console.ConsoleSectionCreationSpec;
import com.mc.device.access.views.console.DeviceConsoleSectionBase;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

//===========================================================================
public class DeviceUsageTipsSection extends DeviceConsoleSectionBase
{
	//-----------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    //-----------------------------------------------------------------------
    public static final String USAGE_TIPS_SECTION_KEY = "SECTION_INFO";

    //-----------------------------------------------------------------------
    public DeviceUsageTipsSection(ConsoleSectionCreationSpec spec)
    {
        super(spec);
        
        // Read only at construction; a change to the model's tips after this point is not shown
        // until a new section is built.
        final String tips = m_device.getModel().retrieveUsageTips();
        final ReadOnlyHTMLLabel usageTipsLabel = new ReadOnlyHTMLLabel(m_context);
        usageTipsLabel.setText(tips);
        
        final JPanel usageTipsPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
        ComponentUtils.makeWhite(usageTipsPanel);
        // "w 280!" fixes the label's minimum, preferred and maximum width at 280, so the HTML
        // wraps at that width and grows only in height.
        usageTipsPanel.add(usageTipsLabel, "growy, w 280!");
        
        final JScrollPane usageTipsLabelWrapper = new JScrollPane(usageTipsPanel);
        // Horizontal scrolling is off because the content width is fixed; long tips scroll
        // vertically only, and the border is removed so the pane blends with the white panel.
        usageTipsLabelWrapper.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ComponentUtils.removeBorder(usageTipsLabelWrapper);
        
        JLabel infoHeader = new JLabel("Usage Tips");
        ComponentUtils.makeBig(infoHeader);
        ComponentUtils.makeBold(infoHeader);
        
        // Insets of 11 surround the header and the scroll pane, with a gap of 5 between them;
        // "grow" lets the scroll pane take all remaining space while the header keeps its natural
        // size.
        setLayout(new MigLayout("fill", "11[]11", "11[]5[]11"));
        add(infoHeader, "wrap");
        add(usageTipsLabelWrapper, "grow");
    }
    
    //-----------------------------------------------------------------------
    @Override
    public String getSectionID()
    {
        return USAGE_TIPS_SECTION_KEY;
    }

    //-----------------------------------------------------------------------
    @Override
    public Icon getIcon()
    {
        return DeviceAccessUIDefines.s_information32;
    }
    
    //-----------------------------------------------------------------------
	@Override
	public String getTooltip()
	{
		return "View device usage tips";
	}
}
