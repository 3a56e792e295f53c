/*
 * Provides a tab page that edits a command model's timeout in whole seconds through an integer
 * text field. The constructor copies the model's timeout, builds the layout and listeners, and
 * then loads the value into the field. Key presses mark the page dirty and notify listeners.
 * Losing focus writes the value back with saveData unless it is negative, which is the same limit
 * validateData enforces with an error dialog. Any exception during construction is logged and
 * swallowed, which can leave the page partly built.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QTPTimeoutPanel extends QTPCommandPageBasePanel<QTPAbstractCommandModel>
{
	final QTPAbstractCommandModel m_model;

	JLabel  m_labelWaitTimeSeconds	= new JLabel();
	IntegerTextField m_editWait              = new IntegerTextField();

	private boolean m_isReadOnly;

	/**
	 * The default of 30 is replaced in the constructor by the model's timeout before initData
	 * reads it.
	 */
	protected int m_timeoutValue = 30;

	/**
	 * Set on every key press and cleared only by saveData.
	 */
	boolean isDirty = false;


    public QTPTimeoutPanel(QTPAbstractCommandModel model)
    {
    	super(model);
		m_model = model;

    	m_timeoutValue = model.getTimeOut();

		// jbInit must run first, because initData overwrites the field text that jbInit sets and
		// fires listeners that expect the built panel.
		try
        {
            jbInit();
            initData();
        }
        catch(Exception ex)
        {
            Log.error("TimeoutPanel, Error: " + ex);
			ex.printStackTrace();
        }
    }

	void jbInit() throws Exception 
	{	
		m_labelWaitTimeSeconds.setOpaque(true);
	    m_labelWaitTimeSeconds.setHorizontalAlignment(SwingConstants.RIGHT);
	    m_labelWaitTimeSeconds.setText(Messages.MSG_COMPONENT_WAIT_TIME_SECONDS_2);
	    // A placeholder that initData replaces with the model's value.
	    m_editWait.setText("30");

	    MigLayout migLayout = new MigLayout("", "[][]", "[]");
	    setLayout(migLayout);
	    add(m_labelWaitTimeSeconds, "newline");
	    add(m_editWait, "wmin 100, wmax 100");

	    ComponentUtils.makeWhiteRecurse(this);

		// All three key events notify listeners, but only keyPressed marks the page dirty.
		m_editWait.addKeyListener
		(
			new KeyListener()
			{
				public void keyTyped(KeyEvent keyEvent) 
				{
					fireContentChanged(m_model);
				}
	
				public void keyPressed(KeyEvent keyEvent) 
				{
					isDirty = true;
					fireContentChanged(m_model);
				}
	
				public void keyReleased(KeyEvent keyEvent)
				{
					fireContentChanged(m_model);
				}
			}
		);
		
		m_editWait.addFocusListener
		(
			new FocusListener()
			{
				public void focusGained(FocusEvent focusEvent)
				{
				}

				public void focusLost(FocusEvent focusEvent)
				{
					fireContentChanged(m_model);
					// Saves on focus loss only when the value is not negative, matching the rule
					// that validateData applies.
					if (NumberUtils.doubleValue(m_editWait.getText()) >= 0)
					{
						saveData();
					}
				}
			}
		);
    }

	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		// Only the text field is disabled, while the label stays enabled.
		m_editWait.setEnabled(!readOnly);
	}

	public JPanel getJPanel()
	{
		return this;
	}

	public String getTabName()
	{
		return Messages.MSG_COMPONENT_TIMEOUT_12;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_WAIT16;
	}

	/**
	 * The text is parsed as a double, so "-5" fails and "2.5" passes. On failure the user sees an
	 * error dialog, focus returns to the field, and the method returns false.
	 */
	public boolean validateData()
	{
		double val = NumberUtils.doubleValue(m_editWait.getText());
		if (val < 0)
		{
			JOptionPane.showMessageDialog(this, Messages.MSG_COMPONENT_INVALID_TIMEOUT_VALUE,
					  Messages.MSG_COMPONENT_ERROR_15, JOptionPane.ERROR_MESSAGE);
    	    m_editWait.requestFocus();
			return false;
		}
		return true;
	}

	public void initData()
	{
		m_editWait.setText(Integer.toString(m_timeoutValue, 10));
		fireContentChanged(m_model);
	}

	public void saveData()
	{
		// The text is converted to an int with NumberUtils.intValue before it is stored in the
		// model, and the dirty flag is cleared.
		m_model.setTimeOut(NumberUtils.intValue(m_editWait.getText()));
		isDirty = false;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Also changes the enabled state of the child components, not just the panel.
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	/**
	 * Model change notifications are ignored, so the field is not refreshed when the model changes
	 * from outside.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType)
	{
	}

}
