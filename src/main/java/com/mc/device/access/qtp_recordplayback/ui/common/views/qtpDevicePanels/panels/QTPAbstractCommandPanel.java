/*
 * Abstract command editor panel that lays out a heading, a Save button and a tabbed area in three
 * rows, and controls whether Save is enabled. The constructor builds the heading from titleName,
 * then adds the button and the tabs, then calls addCommandPanelButtons, which wires Save to
 * savePage and disables it. Save is re-enabled only when the model is not in edit mode. Subclasses
 * fill m_tabPanel and override savePage and initialize.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.resources.QTPProperties;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.tabs.ConsoleTabbedPaneUI;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Base panel for QTP record/playback commands, with a heading, a Save button and a tab panel.
 *
 * @param <T>
 * @see {@link QTPAbstractBasePanel}
 */
public abstract class QTPAbstractCommandPanel<T extends QTPAbstractCommandModel> extends QTPAbstractBasePanel {
    private static final long serialVersionUID = 1L;

    protected final JTabbedPane m_tabPanel = new JTabbedPane();

    protected final JButton m_saveButton;

    protected final QTPPanelHeading m_panelHeading;

    /**
     * The model must not be null, because the constructor reads isEditMode through titleName and
     * again at the end.
     */
    protected QTPAbstractCommandPanel(QTPAbstractCommandModel qtpCommandModel) {
        super(qtpCommandModel);

        setPreferredSize(new Dimension(400, 750));
        // One filling column with 2-pixel insets; the rows are the heading, a 15-pixel gap, the
        // Save button, a 5-pixel gap, then the tab panel filling the rest.
        setLayout(new MigLayout("fill",
                                "2[fill]2",
                                "2[]15[]5[fill]2"));

        m_panelHeading = new QTPPanelHeading();
        m_panelHeading.setToolTipText(QTPProperties.getInstance().getObjectEditorHelp());
        // titleName runs while this constructor is still executing, so an override runs before the
        // subclass's own fields are set.
        m_panelHeading.setHeadingLabelText(createTitleText(this.titleName()));
        final JPanel headingPanel = m_panelHeading.getOuterPanel();
        ComponentUtils.makeWhite(headingPanel);
        add(headingPanel, "grow x, wrap");

        // Initialize Save button.
        m_saveButton = new RoundRectButton();
        m_saveButton.setText("Save");
        m_saveButton.setIcon(DeviceAccessUIDefines.s_saveIcon16);
        m_saveButton.setToolTipText("Save");
        add(m_saveButton, "newline, aligny top, alignx 10px, wrap, wmin 80, wmax 80, hmax 20");

        m_tabPanel.setUI(new ConsoleTabbedPaneUI());
        add(m_tabPanel, "newline, aligny top, wrap, grow x, grow y");

        addCommandPanelButtons();

        // addCommandPanelButtons has just disabled Save, so in edit mode it stays disabled until
        // enableButtons is called, while in add mode it starts enabled.
        if (!m_commandModel.isEditMode()) {
            enableButtons(); // disabled only while editing So enable while adding.
        }
    }


    public void setTitleName(String title) {
        m_panelHeading.setHeadingLabelText(createTitleText(title));
    }

    protected String titleName() {
        return m_commandModel.isEditMode() ? "Edit Verification Step" : "Add Verification Step"; 
    }
    
    /**
     * A title that StringUtil.isBlank reports as blank becomes the empty string; any other title
     * is returned unchanged.
     */
    private String createTitleText(String title) {
        final String titleText;
        if (StringUtil.isBlank(title)) {
            titleText = "";
        } else {
            titleText = title;
        }
        return titleText;
    }

    protected void addCommandPanelButtons() {
        // register listeners
        m_saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                savePage();
            }
        });

        ComponentUtils.makeWhite(this);
        disableButtons();
    }

    /**
     * Subclasses override to save the page; the default only disables the buttons.
     */
    protected void savePage() {
        // An override that does not call this method leaves Save enabled after saving.
        disableButtons();        
    }

    public void enableButtons() {
        m_saveButton.setEnabled(true);
    }

    /**
     * Disables the Save button.
     */
    public void disableButtons() {
        m_saveButton.setEnabled(false);
    }

    /**
     * To be implemented by the sub class.
     */
    public void initialize() {
        // no -op
    }
    
}
