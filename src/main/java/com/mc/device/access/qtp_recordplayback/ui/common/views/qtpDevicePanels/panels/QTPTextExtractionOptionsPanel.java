/*
 * Builds a Swing form that sets how extracted text is post-processed, with a preview of the
 * result. The extraction-type combo box switches a CardLayout of option sub-panels, one card per
 * type. Edits in those sub-panels call fireContentChanged, which passes the model's ExtractText to
 * the registered listeners. updateViewFromExtractText copies an ExtractText into the widgets, and
 * populateExtractFromView copies the widgets back after first resetting every field to a default.
 * The process button writes the view into the model, runs TextUtils.processExtractedText on a
 * single background thread, and posts the result back to the Swing event thread.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.util.TextUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.script.commands.element.ExtractText;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.ContentChangeListenersSupport;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class QTPTextExtractionOptionsPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Root container for every component built in the constructor; the class itself is not a Swing
	 * component, so this panel is the one to place in a window.
	 */
	JPanel m_contentPanel = new JPanel();

	private final BusyPanel m_processedPanel;

	private final JTextArea m_processedTextArea;

	private final JTextArea m_extractedTextArea;

	private final BusyPanel m_extractPanel;

	/**
	 * Built from TextExtractionType.values(), so a combo index equals the enum ordinal; the int
	 * stored in ExtractText relies on that match.
	 */
	private final JComboBox m_extractionType;

	/**
	 * Cards are named by each type's toString(), the same key that handleExtractionTypeSelected
	 * passes to CardLayout.show.
	 */
	private final JPanel m_extractionOptionsPanel;

	private final WordPanel m_startWordPanel;

	private final WordPanel m_endWordPanel;

	private final WordPanel m_includeAfterWordPanel;

	private final JSpinner m_includeAfterCharCount;

	private final JTextField m_regexpTextField;

	/**
	 * A single worker thread, so process requests run one at a time in the order they were
	 * submitted; dispose shuts it down.
	 */
	private ExecutorService m_processingExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Assigned only through setTextExtractionProvider; while it is null the extracted-text panel
	 * stays disabled.
	 */
	private ComponentProvidesTextExtraction m_textExtractor = null;

	protected final QTPExtractTextCommandModel m_extractTextModel;

	private final ContentChangeListenersSupport<ExtractText> m_listeners = new ContentChangeListenersSupport<ExtractText>();

	public QTPTextExtractionOptionsPanel(QTPExtractTextCommandModel extractTextCommandModel)
	{
		m_extractTextModel = extractTextCommandModel;

		m_extractionType = new JComboBox(TextUtils.TextExtractionType.values());
		m_extractionType.setRenderer(new TextExtractionTypeRenderer());
		m_extractionType.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// JComboBox also fires this when the selection is set in code, so
				// updateViewFromExtractText shows the matching card as well.
				handleExtractionTypeSelected((TextUtils.TextExtractionType)m_extractionType.getSelectedItem());
			}
		});

		m_extractionOptionsPanel = new JPanel(new CardLayout());

		m_extractedTextArea = new JTextArea();
		m_extractedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
		m_extractedTextArea.setLineWrap(true);
		m_extractedTextArea.setWrapStyleWord(true);
		m_extractedTextArea.setEditable(false);
		m_extractedTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

		JScrollPane extractedTextAreaWrapper = new JScrollPane(m_extractedTextArea);
		ComponentUtils.removeBorder(extractedTextAreaWrapper);
		extractedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		m_processedTextArea = new JTextArea();
		m_processedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
		m_processedTextArea.setLineWrap(true);
		m_processedTextArea.setWrapStyleWord(true);
		m_processedTextArea.setEditable(false);
		m_processedTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

		JScrollPane processedTextAreaWrapper = new JScrollPane(m_processedTextArea);
		ComponentUtils.removeBorder(processedTextAreaWrapper);
		processedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// Process Extracted Text panel components
		JButton processButton = new JButton("Process Extracted Text");
		processButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The text is read here on the event thread, before the background job starts, so
				// later edits do not affect a run already queued.
				scheduleProcessing(m_extractedTextArea.getText());
			}
		});

		m_processedPanel = new BusyPanel();
		m_processedPanel.setBusy(false);
		m_processedPanel.setBusyLabel("Processing text...");
		m_processedPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		m_processedPanel.add(processButton, "wrap");
		m_processedPanel.add(processedTextAreaWrapper, "grow, wrap");

		// Extracted Text Panel components
		JLabel extractedTextLabel = new JLabel("Extracted Text");

		m_extractPanel = new BusyPanel();
		m_extractPanel.setBusy(false);
		m_extractPanel.setBusyLabel("Extracting text...");
		m_extractPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		m_extractPanel.add(extractedTextLabel, "wrap");
		m_extractPanel.add(extractedTextAreaWrapper, "grow, wrap");

		// Disable extractTextPanel (enabling it happens after TextExtractionProvider is set later in the flow).
		ComponentUtils.setEnabled(m_extractPanel, false);

		JPanel topPanel = new JPanel(new MigLayout("fill", "0[]9[]0", "0[]5[]0"));
		topPanel.add(m_extractPanel, "grow, h 30, wrap");
		topPanel.add(m_processedPanel, "grow, h 30");

		// Extraction Options panel and sub-options panes.

		m_extractionOptionsPanel.add(new JPanel(), TextUtils.TextExtractionType.NONE.toString());

		// Create start/end word sub-panel.

		m_startWordPanel = new WordPanel(this);
		m_endWordPanel = new WordPanel(this);

		JPanel extractBetweenPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]11[]5[]0"));

		extractBetweenPanel.add(createBoldLabel("Start word:"), "wrap");
		extractBetweenPanel.add(m_startWordPanel, "gap 18, growx, wrap");
		extractBetweenPanel.add(createBoldLabel("End word:"), "wrap");
		extractBetweenPanel.add(m_endWordPanel, "gap 18, growx, wrap");

		m_extractionOptionsPanel.add(extractBetweenPanel, TextUtils.TextExtractionType.TEXT_BETWEEN.toString());

		// create include after word sub-panel.

		m_includeAfterWordPanel = new WordPanel(this);
		// The default JSpinner model is an unbounded integer model starting at 0, so values are
		// Integers and nothing here stops a negative count.
		m_includeAfterCharCount = new JSpinner();
		ChangeListener changeListener = new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				fireContentChanged();
			}
		};
		m_includeAfterCharCount.addChangeListener(changeListener);

		JPanel extractAfterPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
		extractAfterPanel.add(createBoldLabel("Include"), "split");
		extractAfterPanel.add(m_includeAfterCharCount, "w 45!, split");
		extractAfterPanel.add(createBoldLabel("characters after following word:"), "wrap");
		extractAfterPanel.add(m_includeAfterWordPanel, "gap 18, growx, wrap");

		m_extractionOptionsPanel.add(extractAfterPanel, TextUtils.TextExtractionType.TEXT_AFTER.toString());

		// create reg exp sub-panel.
		m_regexpTextField = new JTextField(44);

		JPanel extractRegexpPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
		extractRegexpPanel.add(createBoldLabel("Use regular expression:"), "wrap");
		extractRegexpPanel.add(m_regexpTextField, "");

		DocumentListener documentListener = new DocumentListenerAdapter()
		{
			public void documentChanged(DocumentEvent e)
			{
				fireContentChanged();
			}
		};
		m_regexpTextField.getDocument().addDocumentListener(documentListener);

		m_extractionOptionsPanel.add(extractRegexpPanel, TextUtils.TextExtractionType.TEXT_REGEXP.toString());

		// Add all sub-panels to the content panel.
		m_contentPanel.setLayout(new MigLayout("fillx", "9[]9", "9[]11[]7[]9"));

		// Pins the extracted and processed text areas to a fixed 300-pixel height, whatever the
		// window size.
		m_contentPanel.add(topPanel, "grow,height 300:300:300, wrap");
		m_contentPanel.add(createLabel("Process Extracted Text Options:"), "split ");
		m_contentPanel.add(m_extractionType, "growx, wrap");
		m_contentPanel.add(m_extractionOptionsPanel, "growx");

		// Runs last so that every child added above gets the white background.
		ComponentUtils.makeWhiteRecurse(m_contentPanel);
	}

	/**
	 * Reads only the fields that belong to the stored type, and widgets for the other types keep
	 * their previous values. setSelectedIndex throws IllegalArgumentException if the stored int is
	 * outside the enum's range. In the TEXT_REGEXP case the pattern is stored in the start-word
	 * field.
	 */
	public void updateViewFromExtractText(ExtractText extractText)
	{
		// Set extraction type.
		int selectedIndex = extractText.getTextExtractionType();
		m_extractionType.setSelectedIndex(selectedIndex);

		if (selectedIndex == TextUtils.TextExtractionType.TEXT_BETWEEN.ordinal())
		{
			// Setup start/end word panel.
			m_startWordPanel.setWord(extractText.getStartWord());
			m_startWordPanel.setSkipCount(extractText.getSkipStartWordOccurances());
			m_startWordPanel.setRegExp(extractText.getStartWordRegularExp());

			m_endWordPanel.setWord(extractText.getEndWord());
			m_endWordPanel.setSkipCount(extractText.getSkipEndWordOccurances());
			m_endWordPanel.setRegExp(extractText.getEndWordRegularExp());
		}
		else if (selectedIndex == TextUtils.TextExtractionType.TEXT_AFTER.ordinal())
		{
			// Setup include after panel.
			String charCount = extractText.getnChars();
			// A blank string becomes 0, "12" becomes 12, and a non-numeric string throws
			// NumberFormatException.
			int count = StringUtil.isBlank(charCount) ? 0 : Integer.parseInt(charCount);
			m_includeAfterCharCount.setValue(count);
			m_includeAfterWordPanel.setWord(extractText.getStartWord());
			m_includeAfterWordPanel.setRegExp(extractText.getIncludeAfterWordRegularExp());
			m_includeAfterWordPanel.setSkipCount(extractText.getSkipStartWordOccurances());

			// The regular-expression field is shared by this case and TEXT_REGEXP, and
			// populateExtractFromView writes it back through setExtractionRegExp for this type.
			m_regexpTextField.setText(extractText.getExtractionRegExp());
		}
		else if (selectedIndex == TextUtils.TextExtractionType.TEXT_REGEXP.ordinal())
		{
			// Setup reg exp panel.
			m_regexpTextField.setText(extractText.getStartWord());
		}
	}

	/**
	 * Every field is reset first, so values from a type that is no longer selected are not left in
	 * the ExtractText. The branch is then chosen by the display label from
	 * getTextExtractionTypeString, not by the enum, so these strings must stay identical to those
	 * labels.
	 */
	public void populateExtractFromView(ExtractText extractText)
	{
		// Get extraction type.
		extractText.setTextExtractionType(m_extractionType.getSelectedIndex());
		// The same label is also pushed into the command model as its type string.
		String selectedItem = getTextExtractionTypeString(m_extractionType.getSelectedItem());
		m_extractTextModel.setExtractTextTypeString(selectedItem);

		// Set defaults.
		extractText.setStartWord("");
		extractText.setStartWordRegularExp(false);
		extractText.setSkipStartWordOccurances(0);
		extractText.setEndWord("");
		extractText.setEndWordRegularExp(false);
		extractText.setSkipEndWordOccurances(0);
		extractText.setnChars("0");
		extractText.setIncludeAfterWordRegularExp(false);
		extractText.setSkipStartWordOccurances(0);
		extractText.setExtractionRegExp("");

		if ("Extract text between two words".equals(selectedItem))
		{
			// items for extract text between
			extractText.setStartWord(m_startWordPanel.getWord());
			extractText.setStartWordRegularExp(m_startWordPanel.isRegExp());
			extractText.setSkipStartWordOccurances(m_startWordPanel.getSkipCount());
			extractText.setEndWord(m_endWordPanel.getWord());
			extractText.setEndWordRegularExp(m_endWordPanel.isRegExp());
			extractText.setSkipEndWordOccurances(m_endWordPanel.getSkipCount());
		}
		else if ("Extract characters after a word".equals(selectedItem))
		{
			// item for extract after.
			extractText.setnChars(String.valueOf(m_includeAfterCharCount.getValue()));
			extractText.setStartWord(m_includeAfterWordPanel.getWord());
			extractText.setIncludeAfterWordRegularExp(m_includeAfterWordPanel.isRegExp());
			extractText.setSkipStartWordOccurances(m_includeAfterWordPanel.getSkipCount());
			extractText.setExtractionRegExp(m_regexpTextField.getText());
		}
		else if ("Use regular expression".equals(selectedItem))
		{
			// item for reg exp.
			extractText.setStartWord(m_regexpTextField.getText());
		}
	}

	public void setTextExtractionProvider(ComponentProvidesTextExtraction extractionProvider)
	{
		m_textExtractor = extractionProvider;
		// A null provider disables the extracted-text panel again.
		ComponentUtils.setEnabled(m_extractPanel, m_textExtractor != null);
	}

	public void addContentChangeListener(ContentChangeListener<ExtractText> listener)
	{
		m_listeners.addListener(listener);
	}
	
	/**
	 * Sends whatever ExtractText the model holds at that moment, without copying the widgets into
	 * it first; only populateExtractFromView does that.
	 */
	public void fireContentChanged()
	{
		m_listeners.fireContentChanged(m_extractTextModel.getExtractText());
	}
	
	public void dispose()
	{
		// After shutdown the executor refuses new tasks, so a later process request would throw
		// RejectedExecutionException.
		m_processingExecutor.shutdown();
		m_listeners.clear();
	}

	private void handleExtractionTypeSelected(TextUtils.TextExtractionType extractionType)
	{
		// The card key is toString(), matching the names given to the cards in the constructor.
		CardLayout cardLayout = (CardLayout)m_extractionOptionsPanel.getLayout();
		cardLayout.show(m_extractionOptionsPanel, extractionType.toString());

		fireContentChanged();
	}

	/**
	 * The options are copied into the model on the event thread before the job is queued, so the
	 * worker sees the options as they stood when the button was pressed. The finally block always
	 * posts setBusy(false), even when processing throws, so the busy overlay cannot stay on. Any
	 * exception still escapes run on the worker thread.
	 */
	private void scheduleProcessing(final String extractedText)
	{
		m_processedPanel.setBusy(true);
		populateExtractFromView(m_extractTextModel.getExtractText());
		m_processingExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final String processedText = TextUtils.processExtractedText(extractedText,
							m_extractTextModel.getExtractText(), null);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Swing components are updated only on the event thread, so the result
							// is handed back through invokeLater.
							m_processedTextArea.setText(processedText);
						}
					});
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							m_processedPanel.setBusy(false);
						}
					});
				}
			}
		});
	}

	public void setExtractText(String extractedText)
	{
		// Fills the text that the process button later reads.
		m_extractedTextArea.setText(extractedText);
	}

	private static Component createLabel(String text)
	{
		return new JLabel(text);
	}

	private static Component createBoldLabel(String text)
	{
		JLabel result = new JLabel(text);
		ComponentUtils.makeBold(result);
		return result;
	}

	/**
	 * Edits one word match: the word text, whether it is a regular expression, and how many
	 * matches to skip. Each user change calls the owner's fireContentChanged.
	 */
	private static class WordPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final JTextField m_word;

		private final JCheckBox m_isRegexp;

		private final JSpinner m_skipCount;

		private final QTPTextExtractionOptionsPanel m_outerClass;

		private WordPanel(QTPTextExtractionOptionsPanel outerClass)
		{
			m_outerClass = outerClass;

			// Shown only while the checkbox is ticked, through its action listener.
			final JLabel regexpNoteLabel = new JLabel("Note: RegEx does not allow variables.");
			regexpNoteLabel.setForeground(Color.gray);
			regexpNoteLabel.setVisible(false);

			m_word = new JTextField(30);
			DocumentListener documentListener = new DocumentListenerAdapter()
			{
				public void documentChanged(DocumentEvent e)
				{
					m_outerClass.fireContentChanged();
				}
			};
			m_word.getDocument().addDocumentListener(documentListener);
			
			m_isRegexp = new JCheckBox("Is Regexp");
			m_isRegexp.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					regexpNoteLabel.setVisible(m_isRegexp.isSelected());
					m_outerClass.fireContentChanged();
				}
			});

			m_skipCount = new JSpinner();
			m_skipCount.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					m_outerClass.fireContentChanged();
				}
			});

			// Insert Variable panel
			JPanel insertVariablePanel = new JPanel(new MigLayout("fillx", "0[left]push[right]0", "0[]0"));
			// With hidemode 2 the hidden note takes no width or gaps, so the row does not keep
			// empty space for it.
			insertVariablePanel.add(regexpNoteLabel, "hidemode 2");

			// Word row panel.
			JLabel wordLabel = new JLabel("Word:");

			JPanel wordRowPanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]0", "0[]5[]0"));
			wordRowPanel.add(wordLabel, "");
			wordRowPanel.add(m_word, "growx");
			wordRowPanel.add(m_isRegexp, "");
			wordRowPanel.add(insertVariablePanel, "growx, wrap");

			// Skip count row panel
			JLabel skipLabel = new JLabel("Skip first");
			JLabel occurrencesLabel = new JLabel(" occurrences.");

			JPanel skipRowPanel = new JPanel(new MigLayout("fillx", "0[]3[]0[]push", "0[]push"));
			skipRowPanel.add(skipLabel, "");
			skipRowPanel.add(m_skipCount, "w 45!");
			skipRowPanel.add(occurrencesLabel, "");

			// Overall panel for word panel.
			setLayout(new MigLayout("fillx", "0[]0", "0[]5[]push"));
			add(wordRowPanel, "growx, wrap");
			add(skipRowPanel, "growx, wrap");
		}

		String getWord()
		{
			return m_word.getText();
		}

		int getSkipCount()
		{
			// The cast works because the spinner keeps its default integer number model.
			return (Integer)m_skipCount.getValue();
		}

		boolean isRegExp()
		{
			return m_isRegexp.isSelected();
		}

		void setWord(String word)
		{
			m_word.setText(word);
			// Notifies listeners directly, in addition to anything the document listener fires for
			// the same text change.
			m_outerClass.fireContentChanged();
		}

		void setSkipCount(int count)
		{
			m_skipCount.setValue(count);
		}

		void setRegExp(boolean isRegExp)
		{
			m_isRegexp.setSelected(isRegExp);
		}
	}

	/**
	 * Shows each enum constant by its readable label rather than its toString().
	 */
	private static class TextExtractionTypeRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			String label = getTextExtractionTypeString(value);

			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Compares against the enum constants by identity, so null, a String, or any other object
	 * falls through to the unknown-component message.
	 */
	static protected String getTextExtractionTypeString(Object value)
	{
		String label;

		if (value == TextUtils.TextExtractionType.NONE)
		{
			label = "Leave text as is";
		}
		else if (value == TextUtils.TextExtractionType.TEXT_BETWEEN)
		{
			label = "Extract text between two words";
		}
		else if (value == TextUtils.TextExtractionType.TEXT_AFTER)
		{
			label = "Extract characters after a word";
		}
		else if (value == TextUtils.TextExtractionType.TEXT_REGEXP)
		{
			label = "Use regular expression";
		}
		else
		{
			label = Messages.MSG_COMPONENT_UNKNOWN_3;
		}
		return label;
	}

	/**
	 * Turns a label back into an enum ordinal. For example, "Use regular expression" gives the
	 * TEXT_REGEXP ordinal, while null or any unrecognised text gives the NONE ordinal.
	 */
	static public int getTextExtractionTypeInt(String value)
	{
		int result;

		if ("Leave text as is".equals(value))
		{
			result = TextUtils.TextExtractionType.NONE.ordinal();
		}
		else if ("Extract text between two words".equals(value))
		{
			result = TextUtils.TextExtractionType.TEXT_BETWEEN.ordinal();
		}
		else if ("Extract characters after a word".equals(value))
		{
			result = TextUtils.TextExtractionType.TEXT_AFTER.ordinal();
		}
		else if ("Use regular expression".equals(value))
		{
			result = TextUtils.TextExtractionType.TEXT_REGEXP.ordinal();
		}
		else
		{
			result = TextUtils.TextExtractionType.NONE.ordinal();
		}
		return result;
	}
}
