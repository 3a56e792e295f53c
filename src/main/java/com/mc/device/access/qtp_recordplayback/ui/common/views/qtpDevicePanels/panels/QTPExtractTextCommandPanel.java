/*
 * Edits an extract-text command in two tabs: OCR settings hosted by a QTPHelperExtractTextPanel,
 * and text extraction options. A change in either tab re-evaluates the buttons through
 * enableButtons. Selecting the options tab copies the text the OCR side currently extracts into
 * that tab. savePage fills in a missing image, writes the options into the model's ExtractText and
 * then calls saveData.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class QTPExtractTextCommandPanel extends QTPAbstractCommandPanel
{
    private static final long serialVersionUID = 1L;
    protected QTPExtractTextCommandModel m_extractTextCommandModel;
    protected QTPHelperExtractTextPanel m_extractTextPanel;
    protected String imageData = "";

    protected QTPTextExtractionOptionsPanel m_extractionOptionsPanel;

    public QTPExtractTextCommandPanel(final QTPExtractTextCommandModel extractTextCommandModel, final Context context)
    {
        super(extractTextCommandModel);
        m_extractTextCommandModel = extractTextCommandModel;

        m_extractTextPanel = new QTPHelperExtractTextPanel(m_extractTextCommandModel, context);
        JPanel panelTab = new JPanel();
        panelTab.setOpaque(false);
        // MigLayout fill with a 9-pixel gap before and a 2-pixel gap after the single column, and
        // 2 pixels around the row.
        panelTab.setLayout(new MigLayout("fill", "9[]2", "2[]2"));
        panelTab.add(m_extractTextPanel, "wrap, align left");
        m_tabPanel.addTab("OCR Settings", panelTab);
        // The options panel starts from the model's current ExtractText and then receives the OCR
        // panel as its text extraction provider.
        m_extractionOptionsPanel = new QTPTextExtractionOptionsPanel(m_extractTextCommandModel);
        m_tabPanel.addTab("Text Extraction Options", m_extractionOptionsPanel.m_contentPanel);
        m_extractionOptionsPanel.updateViewFromExtractText(m_extractTextCommandModel.getExtractText());
        m_extractionOptionsPanel.setTextExtractionProvider(m_extractTextPanel);

        m_extractTextPanel.addContentChangeListener(new ContentChangeListener<HelperWaitText>()
        {
            @Override
            public void contentChanged(HelperWaitText newContent)
            {
                // enable/disable the Save button
                QTPExtractTextCommandPanel.this.enableButtons();
            }
        });
        m_extractionOptionsPanel.addContentChangeListener(new ContentChangeListener<ExtractText>()
        {

            @Override
            public void contentChanged(ExtractText newContent)
            {
                QTPExtractTextCommandPanel.this.enableButtons();
            }
        });

        // pass the current OCR text to the options tab when 'Text Extraction Options' is selected
        m_tabPanel.addChangeListener(new ChangeListener()
        {

            @Override
            public void stateChanged(ChangeEvent changeEvent)
            {
                // Index 1 is taken to be the "Text Extraction Options" tab, so changing the tab
                // order would break this copy step.
                if (m_tabPanel.getSelectedIndex() == 1)
                {
                    String extractedText = m_extractTextPanel.getWaitTextOptionsTooltip().
                            extractText();
                    m_extractionOptionsPanel.setExtractText(extractedText);
                }
            }
        });
    }

    public BufferedImage getImage()
    {
        // Returns the original image held by the OCR panel; savePage uses it when the model has no
        // image.
        return m_extractTextPanel.getOriginalImage();
    }

    @Override
    public void savePage()
    {
        // The base save runs first, then the image fallback and the options are applied, and
        // saveData runs last so it sees both.
        super.savePage();

        // The panel image is stored only when the model's image data is null or empty, so an
        // existing image is never replaced.
        if (m_extractTextCommandModel.getImageData() == null || m_extractTextCommandModel.getImageData().isEmpty())
        {
            m_extractTextCommandModel.setImageData(getImage());

        }
        // Copies the options tab's fields into the model's ExtractText before saving.
        m_extractionOptionsPanel.populateExtractFromView(m_extractTextCommandModel.getExtractText());
        m_extractTextCommandModel.saveData();
    }

    @Override
    public void cleanup()
    {
        // Cleanup is handled by the base class's doCleanUp.
        super.doCleanUp();
    }
}
