/*
 * Builds a Swing options panel for a wait-for-text step: the user picks an image transformation,
 * tunes its color and slider, chooses an OCR language and a mismatch threshold, and can run a
 * trial text extraction on a device snapshot. Values come in through setHelperWaitText, which
 * fills the widgets while m_isValueAdjusting is set. They go out through handleDataChanged, which
 * rebuilds a TextExtractionOptions from the widgets, writes it to the HelperWaitText model and the
 * snapshot, then notifies the parent editor. The transformation type and its slider value travel
 * together as one integer. Trial extraction needs setDevice, setPhoneSnapshot and
 * setHelperWaitText called first, and runs as a background task.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.component.phone.TextExtractor;
import com.mc.common.component.phone.TextExtractor.TextExtractionOptions;
import com.mc.common.component.phone.TextExtractor.TransformationType;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.LanguageExtractionHelper;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPHelperWaitTextPanel.WaitTextPhoneSnapshot;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class QTPWaitTextOptionsTooltip extends JPanel implements ComponentProvidesTextExtraction {
    private static final long serialVersionUID = 1L;

    /**
     * Editor notified through fireContentChanged after every widget edit; may be null, in which
     * case no notification is sent.
     */
    private final QTPHelperWaitTextPanel m_parentEditor;
    private final Context m_context;
    
    /**
     * Holds TransformationType values; its selection decides which card of m_transformationPanel
     * is shown and which slider and picker getTextExtractionOptions reads.
     */
    private final JComboBox m_transformationType;
	/**
	 * CardLayout container with one sub-panel per transformation type, keyed by the type's
	 * toString(); it has no card for NONE and is hidden instead.
	 */
	private final JPanel m_transformationPanel;
	
	private final ColorPicker m_bwColorPicker;
	private final JSlider m_bwSlider;
	
    private final ColorPicker m_contrastColorPicker;
    private final JSlider m_contrastSlider;
	
	private final ColorPicker m_foregroundColorPicker;
	private final JSlider m_foregroundSlider;
	private final ColorPicker m_backgroundColorPicker;
    private final JSlider m_backgroundSlider;
	
	private final JTextArea m_extractedTextArea;
	private final BusyPanel m_extractPanel;
    private final JButton m_extractButton;
    
    /**
     * Stays null until setDevice is called; extractText dereferences it without a check.
     */
    private TextExtractor m_textExtractor = null;
    /**
     * Stays null until setPhoneSnapshot is called; the color picker listeners and extractText use
     * it without a null check, while updatePhoneSnapshot, handleExtractionRequested and cleanup
     * test it first.
     */
    private WaitTextPhoneSnapshot m_phoneSnapshot;
    /**
     * Target of every edit; handleDataChanged writes to it only when it is non-null.
     */
    private HelperWaitText model;
	/**
	 * True while setHelperWaitText pushes model values into the widgets, so the change events
	 * those setters fire return early in handleDataChanged instead of writing half-applied values
	 * back into the model.
	 */
	private boolean m_isValueAdjusting;

	private final IntegerTextField m_failThresholdTextField;
	
	/**
	 * Maps the display names shown in m_languages to the language strings stored in the model and
	 * passed to the extractor.
	 */
	private final HashMap<String,String> m_languagesMap =
			LanguageExtractionHelper.buildLanguageMapping();
    private final JComboBox m_languages;
    
	public QTPWaitTextOptionsTooltip(QTPHelperWaitTextPanel parentEditor, Context context) {
		super();
		m_parentEditor = parentEditor;
		m_context = context;

		// transformation type panel
		m_transformationType = new JComboBox(retrieveTransformationTypes());
		m_transformationType.setRenderer(new TransformationTypeRenderer());
        m_transformationType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
           		// The visible card is switched before the data is written, so the model receives
           		// the new type together with that type's own slider and picker values.
           		setActiveTransformation((TransformationType)m_transformationType.getSelectedItem());
           		handleDataChanged();
            }
        });
        
        // change listener
        ChangeListener colorChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        };

        // black & white panel
        m_bwColorPicker = new ColorPicker();
        m_bwColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_bwColorPicker);
        m_bwColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Registers this picker as the snapshot's active color picker; this requires
            	// setPhoneSnapshot to have been called.
            	m_phoneSnapshot.setActiveColorPicker(m_bwColorPicker);
            }
        });
        
        // Range -128 to 128, so the encoded parameter 1000 + value spans 872 to 1128.
        m_bwSlider = new JSlider(-128, 128);
        ComponentUtils.makeWhite(m_bwSlider);
        m_bwSlider.setPaintTicks(true);
        m_bwSlider.setPaintLabels(true);
        m_bwSlider.setSnapToTicks(false);
        m_bwSlider.setLabelTable(m_bwSlider.createStandardLabels(32));
        m_bwSlider.setMinorTickSpacing(16);
        m_bwSlider.setMajorTickSpacing(32);
        m_bwSlider.getModel().addChangeListener(colorChangeListener);

    	JLabel dividingColorLabel = new JLabel(Messages.MSG_COMPONENT_DIVIDING_COLOR + ":");
    	JLabel fineTuneBWLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
    	JPanel bwPanel = new JPanel(new MigLayout("fill", "0[left]5[left][left]0", "0[]2[]0"));
     	ComponentUtils.makeWhite(bwPanel);
    	bwPanel.add(dividingColorLabel, "");
    	bwPanel.add(m_bwColorPicker, "wrap");
    	bwPanel.add(fineTuneBWLabel, "aligny top");
    	bwPanel.add(m_bwSlider, "wmin 200, wrap, hmax 100");
    	
        // contrast adjustment
        m_contrastColorPicker = new ColorPicker();
        m_contrastColorPicker.addChangeListener(colorChangeListener);
        m_contrastColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	m_phoneSnapshot.setActiveColorPicker(m_contrastColorPicker);
            }
        });
        
        // Range 0 to 100 with minor ticks every 10; when dragged it snaps to those ticks, giving
        // parameters 2000, 2010 and so on up to 2100.
        m_contrastSlider = new JSlider(0, 100);
        ComponentUtils.makeWhite(m_contrastSlider);
        m_contrastSlider.setPaintTicks(true);
        m_contrastSlider.setPaintLabels(true);
        m_contrastSlider.setSnapToTicks(true);
        m_contrastSlider.setLabelTable(m_contrastSlider.createStandardLabels(20));
        m_contrastSlider.setMinorTickSpacing(10);
        m_contrastSlider.setMajorTickSpacing(20);
        m_contrastSlider.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });

        JLabel contrastColorLabel = new JLabel(Messages.MSG_COMPONENT_CONTRAST_COLOR + ":");
        JLabel fineTuneContrastLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
    	JPanel contrastPanel = new JPanel(new MigLayout("fill", "0[left]5[left][left]0", "0[]2[]0"));
     	ComponentUtils.makeWhite(contrastPanel);
    	contrastPanel.add(contrastColorLabel, "");
    	contrastPanel.add(m_contrastColorPicker, "wrap");
    	contrastPanel.add(fineTuneContrastLabel, "aligny top");
    	contrastPanel.add(m_contrastSlider, "wmin 200, wrap");

        // foreground adjustment
        m_foregroundColorPicker = new ColorPicker();
        m_foregroundColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_foregroundColorPicker);
        m_foregroundColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	m_phoneSnapshot.setActiveColorPicker(m_foregroundColorPicker);
            }
        });
        
        // Range 0 to 128, encoded as 3000 + value, so 3000 to 3128.
        m_foregroundSlider = new JSlider(0, 128);
        ComponentUtils.makeWhite(m_foregroundSlider);
        m_foregroundSlider.setPaintTicks(true);
        m_foregroundSlider.setPaintLabels(true);
        m_foregroundSlider.setSnapToTicks(false);
        m_foregroundSlider.setLabelTable(m_foregroundSlider.createStandardLabels(32));
        m_foregroundSlider.setMinorTickSpacing(16);
        m_foregroundSlider.setMajorTickSpacing(32);
        m_foregroundSlider.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });
        
        JLabel forgroundColorLabel = new JLabel("Text color:");
        JLabel fineTuneForegroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
    	JPanel foregroundPanel = new JPanel(new MigLayout("fill", "0[left]5[left]0", "0[]2[]0"));
     	ComponentUtils.makeWhite(foregroundPanel);
    	foregroundPanel.add(forgroundColorLabel, "");
    	foregroundPanel.add(m_foregroundColorPicker, "wrap");
    	foregroundPanel.add(fineTuneForegroundLabel, "aligny top");
    	foregroundPanel.add(m_foregroundSlider, "wmin 200, wrap");

        // background adjustment
        m_backgroundColorPicker = new ColorPicker();
        m_backgroundColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_backgroundColorPicker);
        m_backgroundColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Unlike the other pickers, this one also writes the current options to the model
            	// and snapshot when its action fires.
            	m_phoneSnapshot.setActiveColorPicker(m_backgroundColorPicker);
                handleDataChanged();
            }
        });
        
        // Range 0 to 128 with snapping to the 16-step minor ticks when dragged; encoded as 4000 +
        // value.
        m_backgroundSlider = new JSlider(0, 128);
        ComponentUtils.makeWhite(m_backgroundSlider);
        m_backgroundSlider.setPaintTicks(true);
        m_backgroundSlider.setPaintLabels(true);
        m_backgroundSlider.setSnapToTicks(true);
        m_backgroundSlider.setLabelTable(m_backgroundSlider.createStandardLabels(32));
        m_backgroundSlider.setMinorTickSpacing(16);
        m_backgroundSlider.setMajorTickSpacing(32);
        m_backgroundSlider.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });
        
        JLabel backgroundColorLabel = new JLabel("Background color:");
        JLabel fineTuneBackgroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
    	JPanel backgroundPanel = new JPanel(new MigLayout("fill", "0[left]5[left]0[]0", "0[]2[]0"));
     	ComponentUtils.makeWhite(backgroundPanel);
    	backgroundPanel.add(backgroundColorLabel, "");
    	backgroundPanel.add(m_backgroundColorPicker, "wrap");
    	backgroundPanel.add(fineTuneBackgroundLabel, "aligny top");
    	backgroundPanel.add(m_backgroundSlider, "wmin 200, wrap");
        
        // assemble transformation panel
        JLabel transformTypeLabel = new JLabel("Transformation:");
		// Card names must match the toString() of the type later passed to layout.show in
		// setActiveTransformation, or the wrong card stays visible.
		m_transformationPanel = new JPanel(new CardLayout());
		m_transformationPanel.add(bwPanel, TransformationType.ABBY_CONVERT_TO_BW.toString());
		m_transformationPanel.add(contrastPanel, TransformationType.ABBY_ADJUST_CONTRAST.toString());
		m_transformationPanel.add(foregroundPanel, TransformationType.ABBY_USE_FOREGROUND.toString());
		m_transformationPanel.add(backgroundPanel, TransformationType.ABBY_USE_BACKGROUND.toString());

        // text extraction panel
        JLabel languageLabel = new JLabel("Language:");
		// Items are display names; getTextExtractionOptions translates the selected one through
		// m_languagesMap.
		m_languages = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
		m_languages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleDataChanged();
            }
        });
        
        JLabel failedThresholdLabel = new JLabel("Max. mismatch characters:");
        m_failThresholdTextField = new IntegerTextField(false);
        int maxDigits = 4;
        m_failThresholdTextField.setMaxDigits(maxDigits);
        // Width becomes the width of '0' times six (four digits plus two), height the font's line
        // height; giving the same value as minimum, maximum and preferred size pins the field at
        // that size in the layout.
        Dimension thresholdSize = m_failThresholdTextField.getSize();
        thresholdSize.setSize(m_failThresholdTextField.getFontMetrics(m_failThresholdTextField.getFont())
        		.charWidth('0') * (maxDigits + 2 ),
        		m_failThresholdTextField.getFontMetrics(m_failThresholdTextField.getFont())
        		.getHeight() );
        m_failThresholdTextField.setSize(thresholdSize);
        m_failThresholdTextField.setMaximumSize(thresholdSize);
        m_failThresholdTextField.setMinimumSize(thresholdSize);
        m_failThresholdTextField.setPreferredSize(thresholdSize);

        // Every edit of the text re-reads the threshold and writes the whole option set to the
        // model.
        m_failThresholdTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                handleDataChanged();
            }
        });
        
    	// Read-only output area showing the result of the last trial extraction or the error text.
    	m_extractedTextArea = new JTextArea();
    	m_extractedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
    	m_extractedTextArea.setLineWrap(true);
    	m_extractedTextArea.setWrapStyleWord(true);
    	m_extractedTextArea.setEditable(false);
    	m_extractedTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
    	JScrollPane extractedAreaWrapper = new JScrollPane(m_extractedTextArea);
    	ComponentUtils.removeBorder(extractedAreaWrapper);
    	
    	// Shows the extracting label over the result area while busy; handleExtractionRequested
    	// switches it on and the EDT callback switches it off.
    	m_extractPanel = new BusyPanel();
    	m_extractPanel.setLayout(new BorderLayout());
    	m_extractPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    	m_extractPanel.setBusyLabel(Messages.MSG_COMPONENT_EXTRACTING);
    	m_extractPanel.setBusy(false);
    	m_extractPanel.add(extractedAreaWrapper);

        m_extractButton = new JButton("Extract");
        m_extractButton.setEnabled(true);
        m_extractButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	handleExtractionRequested();
            }
        } );

    	JPanel viewExtractedPanel = new JPanel( new MigLayout("fillx", "0[left]0", "0[][]push") );
     	ComponentUtils.makeWhite(viewExtractedPanel);
     	viewExtractedPanel.add( languageLabel, "align left, split" );
     	viewExtractedPanel.add( m_languages, "align left, wrap" );

     	addFailedThresholdFieldsToPanel(failedThresholdLabel, viewExtractedPanel);

     	viewExtractedPanel.add( m_extractButton, "wrap" );
     	viewExtractedPanel.add( m_extractPanel, "h 200, w 300, growx, wrap");

     	JPanel mainPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]5[]5[]push"));
     	ComponentUtils.makeWhite(mainPanel);
     	mainPanel.add(transformTypeLabel, "split");
     	mainPanel.add(m_transformationType, "gap 3, growx, wrap");
     	// Hidemode 3 lets the hidden transformation panel take no space when NONE is selected.
     	mainPanel.add(m_transformationPanel, "hidemode 3, grow, wrap");
     	mainPanel.add(viewExtractedPanel, "growx, wrap");
     	JPanel contentPanel = new JPanel();
     	contentPanel.setLayout(new MigLayout("fill", "0[]9", "9[]9") );
     	ComponentUtils.makeWhite(contentPanel);
     	contentPanel.add(mainPanel, "grow");
		setLayout( new MigLayout ("insets 0") );
     	add(contentPanel, "alignx left");
	}

	/**
	 * Places the threshold label and field on one row (split); overriding this method changes
	 * where or whether the threshold fields appear in the extraction panel.
	 */
	protected void addFailedThresholdFieldsToPanel(JLabel failedThresholdLabel, JPanel viewExtractedPanel) {
		viewExtractedPanel.add( failedThresholdLabel, "align left, split" );
     	viewExtractedPanel.add( m_failThresholdTextField, "align left, wrap" );
	}
	
	/**
	 * Loads the model's stored values into the widgets. The model's selected color holds the
	 * encoded transformation parameter, passed in the constructor's third slot. The finally block
	 * clears the guard even when a setter throws, so later edits are not silently dropped.
	 */
	public void setHelperWaitText(HelperWaitText model) {
		this.model = model;
		m_isValueAdjusting = true;
		try{
			TextExtractionOptions options = new TextExtractionOptions(
					model.getTextBackground(),
					model.getTextForeground(),
					model.getSelectedColor(),
					model.getTextToWaitLanguage(),
					model.getFailThreshold() );
			setExtractionOptions(options);
		}finally{
			m_isValueAdjusting = false;
		}
	}

	/**
	 * Pushes the options from the current widgets at once, so the snapshot matches what the panel
	 * shows.
	 */
	public void setPhoneSnapshot(WaitTextPhoneSnapshot snapshot) {
		m_phoneSnapshot = snapshot;
		updatePhoneSnapshot(getTextExtractionOptions());
	}
	
	/**
	 * Replaces any earlier extractor with one built on the given device's interface.
	 */
	public void setDevice(DeviceModel deviceModel) {
		m_textExtractor = new TextExtractor( deviceModel.getDeviceIF() );
	}
	
	/**
	 * Ignores the call when no snapshot has been set yet.
	 */
	private void updatePhoneSnapshot(TextExtractionOptions extractionOptions) {
		if(m_phoneSnapshot != null)
			m_phoneSnapshot.setTextExtractionOptions( extractionOptions );
	}

	/**
	 * Runs on the background task thread. It builds options from the widgets rather than from the
	 * model, and when the model includes a selection it limits extraction to that rectangle.
	 * Example: selection x=10, y=20, w=100, h=30 yields region Rectangle(10,20,100,30).
	 */
	public String extractText() {
		BufferedImage image = m_phoneSnapshot.getOriginalImage();
		// create extraction options
		TextExtractionOptions options = getTextExtractionOptions();
		if(model.getIncludeSelection()) {
			options.setRegion(new Rectangle( model.getSelectX(), model.getSelectY(), model.getSelectW(), model.getSelectH() ));
		}
		String result = m_textExtractor.extractText(image, options);
		return result;
	}        
        
	/**
	 * Encodes the selected type as a thousands offset plus slider value. Example: black-and-white
	 * slider at -20 gives 980, contrast at 40 gives 2040. Colors are masked to drop alpha, so
	 * opaque red 0xFFFF0000 becomes 0x00FF0000. Only the background type fills backgroundColor,
	 * the other types fill foregroundColor and zero the other, and NONE zeroes all three.
	 */
	private TextExtractionOptions getTextExtractionOptions() {
		int foregroundColor;
		int backgroundColor;
    	int transformationParam;
    	int failThreshold = m_failThresholdTextField.intValue();
    	// language
    	String language = m_languagesMap.get((String) m_languages.getSelectedItem());

        // transformation; the thousands digit of the parameter encodes the transformation type
        TransformationType transformationType = (TransformationType) m_transformationType.getSelectedItem();
        if( transformationType == TransformationType.ABBY_CONVERT_TO_BW ) {
        	int spinnerValue = m_bwSlider.getValue();
        	transformationParam = 1000 + spinnerValue;
        	foregroundColor = m_bwColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
        	backgroundColor = 0;
        } else if( transformationType == TransformationType.ABBY_ADJUST_CONTRAST ) {
        	int spinnerValue = m_contrastSlider.getValue();
        	transformationParam = 2000 + spinnerValue;
        	foregroundColor = m_contrastColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
        	backgroundColor = 0;
        } else if( transformationType == TransformationType.ABBY_USE_FOREGROUND ) {
        	int spinnerValue = m_foregroundSlider.getValue();
        	transformationParam = 3000 + spinnerValue;
        	foregroundColor = m_foregroundColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
        	backgroundColor = 0;
        } else if( transformationType == TransformationType.ABBY_USE_BACKGROUND ) {
        	int spinnerValue = m_backgroundSlider.getValue();
        	transformationParam = 4000 + spinnerValue;
        	foregroundColor = 0;
        	backgroundColor = m_backgroundColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
        }else {
        	transformationParam = 0;
        	foregroundColor = 0;
            backgroundColor = 0;
        }
        TextExtractionOptions options = new TextExtractionOptions( backgroundColor, foregroundColor, transformationParam, language, failThreshold );
        return options;
	}
	
	/**
	 * The order here is the combo's order; a JComboBox built from a Vector preselects the first
	 * element, so ABBY_USE_FOREGROUND is the initial selection.
	 */
	private Vector<TransformationType> retrieveTransformationTypes() {
    	Vector<TransformationType> result = new Vector<TransformationType>();
    	result.add(TransformationType.ABBY_USE_FOREGROUND);
    	result.add(TransformationType.ABBY_USE_BACKGROUND);
    	result.add(TransformationType.ABBY_CONVERT_TO_BW);
    	result.add(TransformationType.ABBY_ADJUST_CONTRAST);
    	result.add(TransformationType.NONE);
    	return result;
    }

	/**
	 * Reverses getTextExtractionOptions by subtracting the type's offset; for example parameter
	 * 3064 for the foreground type sets that slider to 64. new Color(int) builds an opaque color
	 * from the low 24 bits. Only the active type's widgets change, the others keep earlier values.
	 * For NONE only language and threshold are set.
	 */
	private void setExtractionOptions(TextExtractionOptions options) {
		m_languages.setSelectedItem(LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languagesMap, options.language));
		m_failThresholdTextField.setIntegerValue(options.m_textThreshold);
		
		if(options.transformationType == TransformationType.ABBY_CONVERT_TO_BW) {
			int sliderValue = options.transformationParam - 1000;
			Color selectedColor = new Color(options.foregroundColor);
			m_bwColorPicker.setSelectedColor(selectedColor);
			m_bwSlider.setValue( sliderValue );
		} else if(options.transformationType == TransformationType.ABBY_ADJUST_CONTRAST) {
			int sliderValue = options.transformationParam - 2000;
			Color selectedColor = new Color(options.foregroundColor);
			m_contrastColorPicker.setSelectedColor(selectedColor);
			m_contrastSlider.setValue( sliderValue );
		} else if(options.transformationType == TransformationType.ABBY_USE_FOREGROUND) {
			int sliderValue = options.transformationParam - 3000;
			Color selectedColor = new Color(options.foregroundColor);
			m_foregroundColorPicker.setSelectedColor(selectedColor);
			m_foregroundSlider.setValue(sliderValue);
		} else if(options.transformationType == TransformationType.ABBY_USE_BACKGROUND) {
			int sliderValue = options.transformationParam - 4000;
			Color selectedColor = new Color(options.backgroundColor);
			m_backgroundColorPicker.setSelectedColor(selectedColor);
			m_backgroundSlider.setValue(sliderValue);
		}

		// Done after the values are set, so the shown card already holds the loaded slider and
		// color.
		setActiveTransformation(options.transformationType);
	}
		
    /**
     * Returns at once while the model is being loaded. Otherwise it copies all five option values
     * into the model and the snapshot. The parent editor is notified even when no model is
     * attached.
     */
    private void handleDataChanged() {
		if(m_isValueAdjusting )
			return;

    	if (model != null) {
    		TextExtractionOptions extractionOptions = getTextExtractionOptions();
			model.setTextBackground(extractionOptions.backgroundColor);
			model.setTextForeground(extractionOptions.foregroundColor);
    		model.setSelectedColor(extractionOptions.transformationParam);
    		model.setFailThreshold( extractionOptions.m_textThreshold );
    		model.setTextToWaitLanguage(extractionOptions.language);

	    	updatePhoneSnapshot(extractionOptions);
		}
    	
    	if (m_parentEditor != null)
    		m_parentEditor.fireContentChanged();
    }

	/**
	 * NONE has no card, so the panel is hidden; any other type selects its combo entry and shows
	 * its card before making the panel visible again.
	 */
	private void setActiveTransformation(TransformationType transformationType) {
		if( transformationType == TransformationType.NONE ) {
			m_transformationPanel.setVisible(false);
			m_transformationType.setSelectedItem(transformationType);
		} 
		else {
			m_transformationType.setSelectedItem(transformationType);
			CardLayout layout = (CardLayout) m_transformationPanel.getLayout();
			layout.show(m_transformationPanel, transformationType.toString());
			m_transformationPanel.setVisible(true);
		}
	}
	
    /**
     * Does nothing without a snapshot. The button is disabled and the busy overlay shown until the
     * result is posted back, so only one extraction runs from this panel at a time.
     */
    private void handleExtractionRequested() {
    	if( m_phoneSnapshot != null ) {
	    	m_extractButton.setEnabled(false);
	    	m_extractPanel.setBusy(true);
	    	m_context.getBackgroundTaskManager().executeTask( "extracting text", 
	    		new Runnable() {
	    			public void run() {
	    				// Stays as the displayed text when extraction throws; the exception itself
	    				// goes to the context's error reporting.
	    				String extractedText = Messages.MSG_COMPONENT_ERROR_16;
	    				try {
	    					extractedText = extractText();	    					
						} catch (Exception e) {
							m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, e);
						}
						final String text = extractedText;
						// Swing components must be changed on the event dispatch thread, so the
						// result is posted there; the button is re-enabled and the overlay cleared
						// on both success and failure.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								m_extractedTextArea.setText(text);
								m_extractButton.setEnabled(true);
								m_extractPanel.setBusy(false);
							}
						});
	    			}
	    		}
	    	);
    	}
    }

    /**
     * Hands release to the snapshot; does nothing when none was set.
     */
    public void cleanup() {
    	if( m_phoneSnapshot != null ) {
	    	m_phoneSnapshot.cleanup();
    	}    
    }
    
    /**
     * Gives each transformation type a readable label in the combo box in place of the enum's own
     * text.
     */
    private static class TransformationTypeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(
    			@SuppressWarnings("rawtypes") JList list, 
    			Object value, 
    			int index, 
    			boolean isSelected, 
    			boolean cellHasFocus) { 
    		// Keeps the default label's selection colors and focus border, replacing only its
    		// text.
    		JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    		if( value == TransformationType.ABBY_CONVERT_TO_BW ) {
    			result.setText("Convert to black and white");
    		} else if( value == TransformationType.ABBY_ADJUST_CONTRAST ) {
    			result.setText( Messages.MSG_COMPONENT_ADJUST_CONTRAST_2 );
    		} else if( value == TransformationType.ABBY_USE_FOREGROUND ) {
       			result.setText("Use text color");
    		} else if( value == TransformationType.ABBY_USE_BACKGROUND ) {
       			result.setText("Use text background");
    		} else {
    			// Covers NONE and any other value, including null.
    			result.setText("None");
    		}
			return result;
	   }
    }
}
