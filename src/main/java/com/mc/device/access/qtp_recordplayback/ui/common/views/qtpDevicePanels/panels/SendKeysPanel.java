package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.DataNode;
import com.mc.common.ensemble.InputModeSupport;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPSendKeyCommandModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SendKeys;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Allows a user to configure the key text to be sent to a device
 * and the input mode used to send it.
 */
public class SendKeysPanel extends QTPCommandPageBasePanel<QTPAbstractCommandModel>
{
	private static final long serialVersionUID = 1L;

	private final JTextArea m_keysArea;
	private final JLabel m_inputModesLabel;
	private final JComboBox m_inputModeSelector;
	private final RecordInteractionButton m_recordButton;
	private final QTPSendKeyCommandModel m_model;

	/**
	 * Factory method definition
	 * 
	 * @param context the context to use
	 * @param deviceID the id of the device
	 * @return a created object
	 */
	public static SendKeysPanel createSendKeysPanel(DeviceAccessContext context, int deviceID)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("SendKeys");
        // The node is named "SendKeys" so that the element factory builds a SendKeys; the cast
        // depends on that name.
        SendKeys sendKeys = (SendKeys) ElementInstance.elementFactory(dataNode);
        
        QTPSendKeyCommandModel model = new QTPSendKeyCommandModel(context, deviceID);
        // the model finds the device's controller, which its record button listens to
        model.initBeforeUse();
        // Typed text goes to the model; the chosen input mode goes to both the model and the
        // element.
        SendKeysPanel sendKeysPanel = new SendKeysPanel(sendKeys, model);
		return sendKeysPanel;
	}
	
	/**
	 * Builds the page. 
	 * @param sendKeys the send keys element
	 * @param model the current model
	 */
	public SendKeysPanel(final SendKeys sendKeys, final QTPSendKeyCommandModel model)
	{
		super(model);
		JLabel keyAreaLabel = new JLabel("Text to send:");
		
		m_model = model;
		
		m_keysArea = new JTextArea();
		m_keysArea.setLineWrap(true);
		m_keysArea.setWrapStyleWord(true);
		m_keysArea.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent e)
			{
				// Runs on every insert and remove, so the model always holds the full current
				// text. The setText call in doUpdateViewFromObject also lands here and writes the
				// text back to the model.
				m_model.setVkeyString(m_keysArea.getText());
			}
		});
		
		m_inputModesLabel = new JLabel("Input mode:");
		m_inputModeSelector = new JComboBox();
		// The initial choices come from the model; handleDeviceChanged later replaces them with
		// the device's own modes.
		for(String s : m_model.getAllKeyModes())
		{
			m_inputModeSelector.addItem(s);
		}
		m_inputModeSelector.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Swing also notifies this listener on programmatic setSelectedItem calls, so view
				// updates and device changes write the mode into the model and sendKeys and fire
				// the metadata change as well.
				m_model.setKeyMode((String) m_inputModeSelector.getSelectedItem());
				sendKeys.setKeyMode((String) m_inputModeSelector.getSelectedItem());
				fireElementMetadataChanged();
			}
		});

		m_recordButton = new RecordInteractionButton(m_keysArea,sendKeys,m_model);
        
		// Add components to the panel.
		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "0[]push[]0", "0[]0"));
		buttonPanel.add(m_recordButton);
		ComponentUtils.makeWhite(buttonPanel);
		
		JScrollPane textAreaWrapper = new JScrollPane(m_keysArea);
		ComponentUtils.removeBorder(textAreaWrapper);
		textAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setLayout(new MigLayout("fill", "9[]9", "9[]5[]11[]5[]5[]push"));
		ComponentUtils.makeWhite(this);
		
		// hidemode 2 collapses the hidden label and selector to zero size together with their
		// gaps, so the text area moves up.
		add(m_inputModesLabel, "hidemode 2, wrap");
		add(m_inputModeSelector, "gap 18, hidemode 2, growx, wrap");
		add(keyAreaLabel, "wrap");
		// "h 100!" fixes the text area at 100 pixels high; longer text scrolls.
		add(textAreaWrapper, "gap 18, growx, h 100!, wrap");
		add(buttonPanel, "gap 18, growx, wrap");
		
		setPreferredSize(new Dimension(300, 400));
	}

	@Override
	public String getPageName()
	{
		return "SendKeys";
	}
	
	@Override
	public void cleanup()
	{
		super.cleanup();
	}
	
	@Override
	protected void handleDeviceChanged(DeviceModel device)
	{
		super.handleDeviceChanged(device);
		
		if(device != null)
		{
			InputModeSupport inputModeSupport = new InputModeSupport(device.getDevice());
			Collection<String> newModes = inputModeSupport.getAvailableInputModes();
			// The selector is shown only when there is a real choice; one mode or none hides it.
			boolean hasInputModes = newModes.size() > 1;
			
			// The list is rebuilt only when the set of modes differs, so devices sharing the same
			// modes keep the current selection.
			if(keyModesChanged(newModes))
			{
				m_inputModeSelector.setModel(new DefaultComboBoxModel(newModes.toArray()));
				m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
			}
			
			m_inputModesLabel.setVisible(hasInputModes);
			m_inputModeSelector.setVisible(hasInputModes);
		}
		else
		{
			m_inputModesLabel.setVisible(false);
			m_inputModeSelector.setVisible(false);
		}
	}
	
	@Override
	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType)
	{
		m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
		m_keysArea.setText(m_model.getVkeyString());
	}
	
	private boolean keyModesChanged(Collection<String> newModes)
	{
		// The cast holds because the selector is always given a DefaultComboBoxModel. Order is
		// ignored: equal size with every new mode present counts as unchanged, e.g. [A, B] against
		// [B, A].
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_inputModeSelector.getModel();
		if(comboBoxModel.getSize() != newModes.size())
		{
			return true;
		}
		for(String mode : newModes)
		{
			if(comboBoxModel.getIndexOf(mode) < 0)
			{
				return true;
			}
		}
		return false;
	}
}
