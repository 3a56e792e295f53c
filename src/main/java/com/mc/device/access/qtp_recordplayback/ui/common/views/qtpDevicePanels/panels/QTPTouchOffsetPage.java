/*
 * Swing page that edits the X/Y touch offsets and hold time of a HelperRegularTouch. initPanel
 * builds the controls, initData copies the touch values into them, and
 * populateHelperRegularTouchObject, reached through saveData, writes them back. An offset is shown
 * as a magnitude in a text field plus a direction radio button: negative X means Left and negative
 * Y means Up. getAlwaysHelperRegularTouch picks the object to edit and subclasses may override it.
 * The no-argument constructor calls neither init method, so a subclass must call initPanel and
 * then initData itself once it has set its source.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class QTPTouchOffsetPage extends JPanel
    implements PropertyChangeListener, Runnable, ActionListener 
{
	private static final long serialVersionUID = 1L;
	/** Font for the touch adjustments label */
    static final Font BUTTON_FONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final String DEFAULT_TIME_VALUES = Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILLISECONDS;
	private static final String HOLD_DOWN_TOUCH_PEN_TXT = Messages.MSG_COMPONENT_HOLD_DOWN_TOUCH_PEN;
    /**
     * Source of the edited touch when the two-argument constructor is used; it stays null with the
     * no-argument constructor.
     */
    private AdvancedFindAndTouch m_offsetSupport;

    private JLabel m_labelTouchAdjustments = new JLabel("Touch Adjustments"); //$NON-NLS-1$ //TODO: Localize

    /**
     * Hidden radio buttons: selecting one clears the visible direction pair that shares its
     * ButtonGroup.
     */
    private JRadioButton m_xUnusedButton = new JRadioButton();
    private JRadioButton m_yUnusedButton = new JRadioButton();
    private JRadioButton m_labelLeft = new JRadioButton(Messages.MSG_COMPONENT_LEFT_2);
    private JRadioButton m_labelRight = new JRadioButton(Messages.MSG_COMPONENT_RIGHT_2);
    private JRadioButton m_labelUp = new JRadioButton(Messages.MSG_COMPONENT_UP_2);
    private JRadioButton m_labelDown = new JRadioButton(Messages.MSG_COMPONENT_DOWN);
    private JCheckBox labelXOffset = new JCheckBox("Set X Offset"); //$NON-NLS-1$ //TODO: Localize
    private JCheckBox labelYOffset = new JCheckBox("Set Y Offset"); //$NON-NLS-1$ //TODO: Localize
    private IntegerTextField xOffset = new IntegerTextField();
    private IntegerTextField yOffset = new IntegerTextField();
    
    /**
     * Starts at 200 with a range of 0 to 30000 in steps of 10; initData replaces the value with
     * the touch's hold time.
     */
    JSpinner m_holdDownSpinner = new JSpinner(new SpinnerNumberModel(200, 0, 30000, 10));
    JPanel m_defaultTimeValuesPanel = new JPanel();
    
    /**
     * Only stored and reported here; setReadOnly does not change any control.
     */
    private boolean isReadOnly = false;

    public QTPTouchOffsetPage() {
    	
    }
    
    public QTPTouchOffsetPage(AdvancedFindAndTouch element, boolean isImage) {
    	m_offsetSupport = (element);
    	
    	initPanel();
    	initData();
    }
    
    /**
     * Example: locationX -30 checks the X box, selects Left and shows "30"; locationY 0 leaves the
     * Y box unchecked, shows "0" and selects no direction.
     */
    protected void initData() {
    	int xOffset_ = getAlwaysHelperRegularTouch().getLocationX();
    	int yOffset_ = getAlwaysHelperRegularTouch().getLocationY();
    	
        labelXOffset.setSelected(false);
        labelYOffset.setSelected(false);
        
        if (xOffset_ != 0) {
            labelXOffset.setSelected(true);
            if (xOffset_ < 0) {
                m_labelLeft.setSelected(true);
                xOffset_ = -xOffset_;
            } else {
                m_labelRight.setSelected(true);
            }
        }
        if (yOffset_ != 0) {
            labelYOffset.setSelected(true);
            if (yOffset_ < 0) {
                m_labelUp.setSelected(true);
                yOffset_ = -yOffset_;
            } else {
                m_labelDown.setSelected(true);
            }
        }
        xOffset.setText(Integer.toString(xOffset_, 10));
        yOffset.setText(Integer.toString(yOffset_, 10));
        
        
        labelXOffset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setxTouchOffsets();
            }
        });

        labelYOffset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setyTouchOffsets();
            }
        });

        // setSelected does not fire action events, so the editable and enabled states are set once
        // by hand here.
        setxTouchOffsets();
        setyTouchOffsets();
        m_holdDownSpinner.setValue(getAlwaysHelperRegularTouch().getHoldTime());
    }
    
    /**
     * Default source is the AdvancedFindAndTouch given to the constructor; subclasses built
     * without one must override this.
     */
    protected HelperRegularTouch getAlwaysHelperRegularTouch() {
		return m_offsetSupport.getAlwaysHelperRegularTouch();
	}

	/**
     * void setxTouchOffsets() : X offset panel strings are disabled until the checkbox is selected.
     */
    private void setxTouchOffsets() {
    	xOffset.setEditable(labelXOffset.isSelected());
        m_labelLeft.setEnabled(labelXOffset.isSelected());
        m_labelRight.setEnabled(labelXOffset.isSelected());
    }

    /**
     * void setyTouchOffsets() : Y offset panel strings are disabled until the checkbox is selected.
     */
    private void setyTouchOffsets() {
    	yOffset.setEditable(labelYOffset.isSelected());
        m_labelUp.setEnabled(labelYOffset.isSelected());
        m_labelDown.setEnabled(labelYOffset.isSelected());
    }

    /**
     * void initPanel() : Initializes the offset and hold time controls.
     */
    protected void initPanel() {
        // One column, with the adjustments panel in the first row and the hold-time panel in the
        // second.
        setLayout(new MigLayout("", "[]", "[][]"));

        JPanel panel = new JPanel();

        panel.setLayout(new MigLayout("", "[]", "[][][][]"));

        m_labelTouchAdjustments.setFont(BUTTON_FONT);
        // "split 4" puts the checkbox, field and both radio buttons in one cell; the Y row below
        // starts with newline.
        panel.add(labelXOffset, "align left, split 4"); //$NON-NLS-1$ //$NON-NLS-2$
        panel.add(xOffset, "gapleft 15, align left, wmin 50, hmin 20"); //$NON-NLS-1$ //$NON-NLS-2$
        panel.add(m_labelLeft, "align left"); //$NON-NLS-1$
        panel.add(m_labelRight, "align left, wrap"); //$NON-NLS-1$

        panel.add(labelYOffset, "newline, split 4"); //$NON-NLS-1$
        panel.add(yOffset, "gapleft 15, align left, wmin 50, hmin 20"); //$NON-NLS-1$
        panel.add(m_labelUp, "align left"); //$NON-NLS-1$
        panel.add(m_labelDown, "align left"); //$NON-NLS-1$

        //      provides a group for the down/up radio buttons
        ButtonGroup grp1 = new ButtonGroup();

        grp1.add(m_labelUp);
        grp1.add(m_labelDown);
        grp1.add(m_yUnusedButton);     // This radio button is never assigned to a form panel

        ButtonGroup grp2 = new ButtonGroup();

        grp2.add(m_labelLeft);
        grp2.add(m_labelRight);
        grp2.add(m_xUnusedButton);     // This radio button is never assigned to a form panel

        // Clearing an offset checkbox resets its offset to 0 and deselects
        // its direction radio buttons.
        labelXOffset.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e) {
                if (!labelXOffset.isSelected()) {
                	xOffset.setText("0"); //$NON-NLS-1$
                    m_xUnusedButton.setSelected(true);
                }
            }
        });

        labelYOffset.addActionListener(new ActionListener()                {
            public void actionPerformed( ActionEvent e) {
                if (!labelYOffset.isSelected()) {
                	yOffset.setText("0"); //$NON-NLS-1$
                    m_yUnusedButton.setSelected(true);
                }
            }
        });

        m_defaultTimeValuesPanel.setLayout(new MigLayout("", "[]", "[][]"));
        m_defaultTimeValuesPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			DEFAULT_TIME_VALUES, TitledBorder.LEFT,
			TitledBorder.TOP));
		
		JLabel m_defaultTimeValuesLabel = new JLabel(HOLD_DOWN_TOUCH_PEN_TXT);
		m_defaultTimeValuesPanel.add(m_defaultTimeValuesLabel, "alignx left");
		m_defaultTimeValuesPanel.add(m_holdDownSpinner, "alignx left, wrap");
		
        // Titled border for the adjustments panel; the m_labelTouchAdjustments label styled above
        // is never added to a container.
        panel.setBorder(BorderFactory.createTitledBorder("Touch Adjustments")); //$NON-NLS-1$ //TODO: Localize
        add(panel, "newline, wrap"); //$NON-NLS-1$
		add(m_defaultTimeValuesPanel, "newline, aligny, pushx, wrap 0");
        
        // Runs after every child is added so the recursive pass reaches them all.
        ComponentUtils.makeWhiteRecurse(this);
    }
    
    /**
     * Recurses into nested JPanels and sets each component to the opposite of b, so b true
     * disables everything and marks the page read-only.
     */
    public void setEnabled(JPanel jp, boolean b)    {
        Component[] c = jp.getComponents();
        for (int i=0; i<c.length; i++) {
            if (c[i] instanceof JPanel) {
                setEnabled( (JPanel)c[i], b);
            }
            c[i].setEnabled(!b);
        }
        isReadOnly = b;
    }
    
    public void setReadOnly(boolean val) {
    	isReadOnly = val;
    }
    
    public boolean isReadOnly() {
    	return isReadOnly;
    }
    
    /**
     * No-op; the page reacts through its own anonymous listeners, not through these interface
     * hooks.
     */
    public void actionPerformed(ActionEvent event) {
    }

    /**
     * @param incomingEvent the PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent incomingEvent) {
    }

    /**
     * @param visibleRegion the visible region
     */
    public void eventSetVisibleRegion(Rectangle visibleRegion) {
    }

    /**
     * @param m_currentColor the color
     */
    public void eventHoverColor(int m_currentColor) {
    }

    /**
     * @param color the color
     */
    public void eventSetColor(int color) {
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
    }

    public void cleanup() {
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return "Touch Offsets";
    }

    /**
     * Always accepts; no field is checked here.
     */
    public boolean validateData(MainFrame frame) {
        return true;
    }
    
    /**
     * Writes the form into the touch object and returns null, so callers get no DataNode.
     */
    public DataNode saveData() {
    	populateHelperRegularTouchObject();
    	
        return null;
    }

    /**
     * Example: Y checked, field "25", Up selected gives locationY -25, and an unchecked X box
     * gives 0 whatever its text. An empty field counts as 0, and non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected void populateHelperRegularTouchObject() {
    	// Offsets are zeroed first, so if a parse below throws, the touch keeps zero offsets and
    	// its old hold time.
    	getAlwaysHelperRegularTouch().setLocationX(0);
    	getAlwaysHelperRegularTouch().setLocationY(0);
    	
        int ytouchOffset = 0;
        int xtouchOffset = 0;

        if (labelYOffset.isSelected()) {
            String s1 = yOffset.getText().trim();
            if (s1 != null && s1.length() > 0) {
                ytouchOffset = Integer.parseInt(s1);
            }
            if (m_labelUp.isSelected()) {
                ytouchOffset = -ytouchOffset;
            }
        }

        if (labelXOffset.isSelected()) {
            String s1 = xOffset.getText().trim();
            if ((s1 != null) && (s1.length() > 0)) {
                xtouchOffset = Integer.parseInt(s1);
            }
            if (m_labelLeft.isSelected()) {
                xtouchOffset = -xtouchOffset;
            }
        }
        
        // The cast holds because a SpinnerNumberModel built from int arguments yields Integer
        // values.
        getAlwaysHelperRegularTouch().setHoldTime(
            (Integer) m_holdDownSpinner.getValue());
        getAlwaysHelperRegularTouch().setLocationX(xtouchOffset);
        getAlwaysHelperRegularTouch().setLocationY(ytouchOffset);
        
        
    }
}
