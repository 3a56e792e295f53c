/*
 * A modal dialog, cached per device, lets the user bind each mnemonic F5–F12 to two key sequences:
 * keys pressed together ("down") and keys released. Sequences are typed into two text fields or
 * built by clicking buttons on a drawn phone image; a click appends to the down field, or to the
 * release field when Ctrl is held. Update parses both fields against the device's independent keys
 * plus "+" and "-" and stores them under the selected mnemonic, and picking another mnemonic
 * reloads the fields from that store. getSimultaneousKeySequenceForMnemonic later maps an AWT key
 * code back to its stored sequence.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.utils.phone_resources.IPhoneResourceConsumer;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.PhoneButton;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.KeyDeviceMap;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.WindowConstants;

public class DeviceMultiplekeyPressMappingPanel extends DialogBase implements IPhoneResourceConsumer  {
	
	/**
	 * These are the combo entries, and each is seeded with an empty sequence; they must match the
	 * values of keyToMnemonicMap or a key code can never reach a stored sequence.
	 */
	public static final String[] SUPPORTED_MNEMONICS = {
		"F5","F6","F7","F8","F9","F10","F11","F12" // does not include softkeys
		};
	
	public static final int KEY_DOWN_SEQUENCE = 0;
	public static final int KEY_RELEASE_SEQUENCE = 1;
	
	/**
	 * Key codes outside F5–F12 have no entry here, so their lookup yields a null mnemonic and no
	 * sequence.
	 */
	private static HashMap <Integer, String> keyToMnemonicMap = new HashMap <> ();
	/**
	 * One panel per Device, kept in a static map so the stored sequences outlive the dialog, which
	 * Close only hides.
	 */
	private static HashMap <Device, DeviceMultiplekeyPressMappingPanel> deviceMappingPanelMap = new HashMap <> ();
	
	static
	{
		// Create Key To Mnemonic mapping 
		keyToMnemonicMap.put(KeyEvent.VK_F5, "F5");
		keyToMnemonicMap.put(KeyEvent.VK_F6, "F6");
		keyToMnemonicMap.put(KeyEvent.VK_F7, "F7");
		keyToMnemonicMap.put(KeyEvent.VK_F8, "F8");
		keyToMnemonicMap.put(KeyEvent.VK_F9, "F9");
		keyToMnemonicMap.put(KeyEvent.VK_F10, "F10");
		keyToMnemonicMap.put(KeyEvent.VK_F11, "F11");
		keyToMnemonicMap.put(KeyEvent.VK_F12, "F12");
	}
	
	/**
	 * With create false this returns null when no panel exists for the device yet. Any returned
	 * panel has its fields reloaded from the stored sequence of the selected mnemonic, dropping
	 * text that was typed but not saved with Update.
	 */
	public static DeviceMultiplekeyPressMappingPanel getMappingPanel(MainFrame mainframe, DeviceIF deviceIF, boolean create)
	{
		DeviceMultiplekeyPressMappingPanel targetPanel = deviceMappingPanelMap.get(deviceIF.getDevice());
		if (targetPanel == null && create)
		{
			targetPanel = new DeviceMultiplekeyPressMappingPanel(mainframe, deviceIF);
			deviceMappingPanelMap.put(deviceIF.getDevice(), targetPanel);
		}
		if (targetPanel != null)
			targetPanel.updateSequence();
		return targetPanel;
	}
	
	private MainFrame m_mainframe;
	private DeviceIF m_deviceIF;
	private JTextField m_downKeySequenceTF;
	private JTextField m_releaseKeySequenceTF;
	private JComboBox m_mnemonicCombo;
	private JButton m_update;
	private JButton m_buttonClose;
	private ArrayList<String> m_independentKeyList;
	private PhoneSkin m_phoneSkin;
	private HashMap <String, KeySequence> m_mnemonicToSequenceMapping = new HashMap <> ();
	/**
	 * The valid-token list is built once here from the device's key maps, so later changes to
	 * those maps are not seen by this panel.
	 */
	public  DeviceMultiplekeyPressMappingPanel(MainFrame mainframe, DeviceIF deviceIF) {
		super(mainframe, deviceIF.getDevice().getName(), true);
		m_mainframe = mainframe;
		m_deviceIF = deviceIF;
		m_independentKeyList = getIndependentButtonKeyVirtualIdList();
		// "+" and "-" are allowed because the parser turns the doubled separators "++" and "--"
		// into these literal tokens.
		m_independentKeyList.add("+");
		m_independentKeyList.add("-");
		// Initialize mnemonic to Sequence Mapping
		for (int i = 0; i < SUPPORTED_MNEMONICS.length; i++)
		{
			// Seeding every mnemonic means updateSequence never gets null from the map for an item
			// the combo can show.
			m_mnemonicToSequenceMapping.put(SUPPORTED_MNEMONICS[i], new KeySequence());
		}
		
		//Initialize
		initWindow();
	}

	public ArrayList<String> getValidTokens() {
		return m_independentKeyList;
	}

	protected void initWindow() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setLocationRelativeTo(m_mainframe);
		JPanel rootPanel = new JPanel();
		
		JLabel mnemonicLbl = new JLabel(Messages.MSG_COMPONENT_MNEMONIC);
		
		m_mnemonicCombo = new JComboBox(SUPPORTED_MNEMONICS);
		// Changing the mnemonic loads its stored sequences into the fields, overwriting any
		// unsaved edits.
		m_mnemonicCombo.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				updateSequence();
			}
		});

		m_update = new JButton(Messages.MSG_COMPONENT_UPDATE);
		m_update.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				String mnemonic = (String) m_mnemonicCombo.getSelectedItem();
				// Both fields are checked together; if either fails, nothing is stored and the
				// mnemonic keeps its previous sequence.
				KeySequence keySequence = new KeySequence(m_downKeySequenceTF.getText(),m_releaseKeySequenceTF.getText());
				if(!keySequence.validateSequence(m_independentKeyList))
				{
					JOptionPane.showMessageDialog(m_mainframe, 
							Messages.MSG_COMPONENT_KEY_SEQUENCE_CONTAINS_INVALID_OR_IMPERMISSIBLE_KEYS,
							Messages.MSG_COMPONENT_INVALID_KEY_SEQUENCE, 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				m_mnemonicToSequenceMapping.put(mnemonic, keySequence);
			}
			
		});
		
		m_downKeySequenceTF = new JTextField();
		JLabel downSequenceLbl = new JLabel(Messages.MSG_COMPONENT_DOWN_KEY_SEQUENCE);
		
		m_releaseKeySequenceTF = new JTextField();
		JLabel releaseSequenceLbl = new JLabel(Messages.MSG_COMPONENT_RELEASE_KEY_SEQUENCE);
		
		// Odd columns and rows hold components; even ones are fixed gaps in pixels. -1 and -2 are
		// TableLayout's fill and preferred sizes, so column 3 takes the leftover width.
		double[][] size = {{20, -2, 10, -1, 5, -2, 20}, 
                {5, -2, 5, -2, 5, -2,
                 5, -2, 5, -2, 5 }};
		
		rootPanel.setLayout(new TableLayout(size));

		rootPanel.add(mnemonicLbl, "1,1");
		rootPanel.add(m_mnemonicCombo, "3, 1");
		rootPanel.add(m_update, "5, 1");
		
		rootPanel.add(downSequenceLbl, "1,3");
		rootPanel.add(m_downKeySequenceTF, "3, 3");
		
		rootPanel.add(releaseSequenceLbl, "1,5");
		rootPanel.add(m_releaseKeySequenceTF, "3, 5");
		
		m_phoneSkin = new PhoneSkin( m_mainframe, m_deviceIF);;
		JScrollPane phoneScrollPane = new JScrollPane(m_phoneSkin);
		// The phone image spans columns 1–3 of row 7, while the close bar below spans all three
		// component columns 1–5.
		rootPanel.add(phoneScrollPane, "1, 7, 3, 7");
		
		m_buttonClose = new JButton(Messages.MSG_COMPONENT_CLOSE_8);
		m_buttonClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding rather than disposing keeps the cached instance usable by the next
				// getMappingPanel call.
				setVisible(false);				
			}
			
		});
		
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		controlPanel.add(m_buttonClose);
		rootPanel.add(controlPanel, "1, 9, 5, 9");
		
		setContentPane(rootPanel);
		
		pack();
	}
	
	/**
	 * Reads the stored KeySequence for the selected mnemonic and shows its raw text; nothing is
	 * parsed here.
	 */
	private void updateSequence() {
		String mnemonic = (String) m_mnemonicCombo.getSelectedItem();
		KeySequence keySequence = m_mnemonicToSequenceMapping.get(mnemonic);
		
		m_downKeySequenceTF.setText(keySequence.getDownSequence());
		m_releaseKeySequenceTF.setText(keySequence.getReleaseSequence());
	}
	
	/**
	 * Checks one side alone by pairing it with an empty other side, which parses to no tokens and
	 * so always passes. Any sequenceType other than the two constants returns false.
	 */
	protected boolean validateSequence(String sequence, int sequenceType)
	{
		KeySequence ks = null;
		switch (sequenceType)
		{
			case KEY_DOWN_SEQUENCE:
				ks = new KeySequence(sequence,"");
				return ks.validateSequence(m_independentKeyList);
			case KEY_RELEASE_SEQUENCE:
				ks = new KeySequence("", sequence);
				return ks.validateSequence(m_independentKeyList);
		}
		return false;
	}

	
	/**
	 * Only keys flagged as independent in the device's key maps are collected; the phone image
	 * highlights and accepts clicks only on these.
	 */
	public ArrayList<String> getIndependentButtonKeyVirtualIdList()
	{
		 ArrayList<String> independentKeys = new ArrayList<>();
		 KeyDeviceMap[] keys = m_deviceIF.getDevice().getKeyDeviceMaps();
		 for (int i = 0; i < keys.length; i++)
		 {
			 if (keys[i].getIsIndependentKey())
				 independentKeys.add(keys[i].getKeyVirtualID());
		 }
		 return independentKeys;
		 
	}
	
	/**
	 * For example VK_F7 maps to "F7" and returns that mnemonic's sequence, which may still be
	 * empty; any unmapped key code returns null.
	 */
	public KeySequence getSimultaneousKeySequenceForMnemonic(int keyCode)
	{
		String mnemonic = keyToMnemonicMap.get(keyCode);
		return(m_mnemonicToSequenceMapping.get(mnemonic));
	}
	
	public void cleanup()
	{
	}
	
	/**
	 * Holds the raw text of both sequences; tokens are produced only when validateSequence or a
	 * parse method runs.
	 */
	public static class KeySequence
	{
		protected String m_downSequence;
		protected String m_releaseSequence;
		protected ArrayList<String> m_validTokens;
		public KeySequence()
		{
			this ("","");
		}
		public KeySequence(String downSequence, String releaseSequence)
		{
			m_downSequence = downSequence;
			m_releaseSequence = releaseSequence;
		}
		public String getDownSequence()
		{
			return m_downSequence;
		}
		public String getReleaseSequence()
		{
			return m_releaseSequence;
		}
		
		/**
		 * Down tokens are checked before release tokens, and the first unknown token or parse
		 * error ends the check with false after printing a message to standard output. With valid
		 * tokens "A" and "SEND", "A+[SEND]" passes, while "AB" fails to parse because "B" follows
		 * a token directly.
		 */
		public boolean validateSequence(ArrayList<String> validTokens)
		{
			String[] downTokens;
			String[] releaseTokens;

			try
			{
				downTokens = parseDownSequenceIntoVKeys();
				for (int i = 0; i < downTokens.length; i++)
				{
					if (!validTokens.contains(downTokens[i]))
					{
						System.out.println("Invalid down Token: " + downTokens[i]);
						return false;
					}
				}
				
				releaseTokens = parseReleaseSequenceIntoVKeys();
				for (int i = 0; i < releaseTokens.length; i++)
				{
					if (!validTokens.contains(releaseTokens[i]))
					{
						System.out.println("Invalid release Token: " + releaseTokens[i]);
						return false;
					}
				}
				return true;
			}
			catch (ParseException pe)
			{
				System.out.println("---> ParseException ---> "+pe.getMessage());
			}
			return false;
		}
		
		/**
		 * Parses in down mode, where '+' acts as the separator.
		 */
		public String[] parseDownSequenceIntoVKeys() throws ParseException
		{
			ArrayList<String> downTokens = parseIntoVkeyTokens(m_downSequence, true);
			return downTokens.toArray(new String[0]);
		}
		
		/**
		 * Parses in release mode, where '-' acts as the separator and '+' counts as an ordinary
		 * key.
		 */
		public String[] parseReleaseSequenceIntoVKeys() throws ParseException
		{
			ArrayList<String> upTokens = parseIntoVkeyTokens(m_releaseSequence, false);
			return upTokens.toArray(new String[0]);
		}
		
	}   
	
	/**
	 * Pairs two token arrays, storing the references it is given without copying them.
	 */
	public static class MultipleKeyTokens {

		String m_downTokens[];

		String m_upTokens[];

		public MultipleKeyTokens(String[] downTokens, String[] upTokens) {
			m_downTokens = downTokens;
			m_upTokens = upTokens;
		}

		public String[] getDownTokens() {
			return m_downTokens;
		}

		public String[] getUpTokens() {
			return m_upTokens;
		}

	}
	
	/**
	 * A token is a single character, a bracketed name stored without its brackets, or a doubled
	 * separator ("++" in down mode, "--" in release mode) meaning the literal key. A lone
	 * separator is skipped. Trace for down "A+[SEND]++": "A" is added; the '+' at index 1 is
	 * skipped because '[' follows; "[SEND]" gives "SEND" and moves to index 8; "++" gives "+". The
	 * result is [A, SEND, +].
	 */
	public static ArrayList<String> parseIntoVkeyTokens(String sequence, boolean isDown) throws ParseException
	{
		int position = 0;
		boolean tokenEnded = false;
		ArrayList<String> tokens = new ArrayList <> ();
		while (position  < sequence.length())
		{
			tokenEnded = false;
			char currentChar = sequence.charAt(position);
			if (currentChar == '[')
			{
				// Find the matching ']'
				int index = sequence.indexOf(']', position);
				// The search starts at the '[' itself, so "[]" yields an empty token and brackets
				// cannot nest.
				if (index == -1)
					throw new ParseException("'[' is not followed by ']'");
				
				tokens.add(sequence.substring(position + 1, index));   // Leave out [ and ] from adding to token
				position = index + 1;
				tokenEnded = true;
			}
			else 
				if ((currentChar == '+') && isDown)
				{
					// The bounds check keeps a trailing single '+' from reading past the end; that
					// '+' is skipped.
					if (position + 1 < sequence.length() && sequence.charAt(position + 1) == '+')
					{
						tokens.add("+");
						position +=2;
						tokenEnded = true;
					}
					else
						position++;
				}
				else 
					if ((currentChar == '-') && !isDown)
					{
						if (position + 1 < sequence.length() && sequence.charAt(position + 1) == '-')
						{
							tokens.add("-");
							position +=2;
							tokenEnded = true;
						}
						else
							position++;
					}
					else 
					{
						char[] token = new char[1];
						token[0] = currentChar;
						tokens.add(new String(token));
						position++;
						tokenEnded = true;
						
					}
			// After each token the next character must be '+', '-' or '[', so two plain characters
			// in a row such as "AB" are rejected; a '-' in down mode or a '+' in release mode
			// passes this check but is then read as a key token.
			if (tokenEnded && position < sequence.length())
			{
				char lookAhead = sequence.charAt(position);
				if (!(lookAhead == '+' || lookAhead == '-' || lookAhead == '['))
					throw new ParseException ("Expected either a '+', a '-' or a '['");
			}
		}
		return tokens;
	}
	
	public static class ParseException extends Exception {
		public ParseException (String reason)
		{
			super (reason);
		}

	}
	/**
	 * Fetched from the default context on every call rather than cached, so paint and mouse
	 * handling always use the manager's current resource.
	 */
	private PhoneResource getPhoneResource()
	{
		return DeviceAccessContext.getDefaultContext().getPhoneResourceManager().getPhoneResource(m_deviceIF);
	}

	/**
	 * Draws the device image at its natural size and tracks two button states: highlighted
	 * (hovered) and depressed (last clicked). Hovering highlights only independent keys, and a
	 * left click on the highlighted button turns it into the depressed one and appends its token
	 * to a sequence field.
	 */
	class PhoneSkin extends JComponent implements MouseListener, MouseMotionListener , Scrollable
	{
		
		private MainFrame m_mainFrame;
		private DeviceIF m_deviceIF;
		private int m_width, m_height;
		private PhoneButton m_highlightedButton;
		private PhoneButton m_depressedButton;
		private Orientation m_orientation;
		
		public PhoneSkin(MainFrame mainFrame, DeviceIF deviceIF) 
		{
        	m_mainFrame = mainFrame;
        	m_deviceIF = deviceIF;
			m_orientation = Orientation.OPEN;
			
			DeviceType deviceType = m_deviceIF.getDevice().getDeviceType();
			m_width  = deviceType.getImageWidth();
			m_height = deviceType.getImageHeight();
			
			Dimension dim = new Dimension(m_width, m_height);
			setMinimumSize(dim);
			setPreferredSize(dim);
			
			addMouseListener(this);
			addMouseMotionListener(this);
		}
		
		/**
		 * A highlighted button is painted instead of the depressed one. The tooltip shows the key
		 * in the same form the fields use, bracketed when longer than one character.
		 */
		public void paintComponent(Graphics gr) 
		{
			super.paintComponent(gr);
			/*============================================================================================*
			 * FIXME : Change Orientation Types 
			 * 		   (CLOSED_VERTICAL,CLOSED_HORIZONTAL and OPEN) to (CLOSED and OPEN).
			 *============================================================================================*/
			BufferedImage img=getPhoneResource().getPhoneImage(Orientation.CLOSED_VERTICAL);
			gr.drawImage(img, 0, 0, null);
			
			if (m_highlightedButton != null)
			{
				m_highlightedButton.paintHighlight(gr, this);
				/*============================================================================================*
				 * FIXME : Change Orientation Types 
				 * 		   (CLOSED_VERTICAL,CLOSED_HORIZONTAL and OPEN) to (CLOSED and OPEN).
				 *============================================================================================*/
				String vkey = m_deviceIF.getKeyManager().maskToVkeyForUI(m_highlightedButton.getMaskIndex(), m_orientation);
				setToolTipText(vkey.length() > 1 ? "[" + vkey + "]" : vkey );
			}
			else
				if (m_depressedButton != null)
				{
					m_depressedButton.paintDepressed(gr, this);
				}
		}
		
		public void mouseMoved(MouseEvent e) 
		{
			/*============================================================================================*
			 * FIXME : Change Orientation Types 
			 * 		   (CLOSED_VERTICAL,CLOSED_HORIZONTAL and OPEN) to (CLOSED and OPEN).
			 *============================================================================================*/
			byte buttonIndex = getPhoneResource().getButtonMask(Orientation.CLOSED_VERTICAL).get(e.getX(), e.getY());
			// The mask holds a byte per pixel: 0 means no button, and value n selects entry n-1 of
			// the button list.
			if (buttonIndex != 0)
			{
				/*============================================================================================*
				 * FIXME : Change Orientation Types 
				 * 		   (CLOSED_VERTICAL,CLOSED_HORIZONTAL and OPEN) to (CLOSED and OPEN).
				 *============================================================================================*/
				PhoneButton button = getPhoneResource().getPhoneButtons(Orientation.CLOSED_VERTICAL).get(buttonIndex - 1);
			
				String vkey = m_deviceIF.getKeyManager().maskToVkeyForUI(button.getMaskIndex(), m_orientation);
				// If the hovered over button is enabled for simultaneuous keyboard events, then 
				// only do hightlighting
				if (m_independentKeyList.contains(vkey))
				{
					// Skipping the current buttons avoids a repaint on every mouse move and stops
					// a just-clicked button from reverting to highlighted.
					if (button != m_highlightedButton && button != m_depressedButton)
					{
						clearButtons();
						m_highlightedButton = button;
						m_highlightedButton.invalidateButton(this);
					}
				}
				else
				{
					clearButtons();
				}
			}
			else
			{
				clearButtons();
			}
		}
		
		/**
		 * Each field is nulled before its button is invalidated, so the repaint that follows draws
		 * that button plain.
		 */
		public void clearButtons()
		{
			if (m_highlightedButton != null)
			{
				PhoneButton button = m_highlightedButton;
				m_highlightedButton = null;
				button.invalidateButton(this);
			}
			if (m_depressedButton != null)
			{
				PhoneButton button = m_depressedButton;
				m_depressedButton = null;
				button.invalidateButton(this);
			}

		}
		
	 	public void mouseClicked(MouseEvent t) {
	 	}
		
		/**
		 * Names longer than one character are bracketed so the parser reads them as one token. The
		 * down field adds '+' only when it already has text, so clicks on A then B give "A+B". The
		 * release field always gets a leading '-', giving "-C" on an empty field, which still
		 * parses to [C] because a lone separator is skipped.
		 */
		public void mousePressed(MouseEvent e) 
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				requestFocus();
				if (m_highlightedButton != null)
				{
					m_depressedButton = m_highlightedButton;
					m_highlightedButton = null;
					m_depressedButton.invalidateButton(this);
					/*============================================================================================*
					 * FIXME : Change Orientation Types 
					 * 		   (CLOSED_VERTICAL,CLOSED_HORIZONTAL and OPEN) to (CLOSED and OPEN).
					 *============================================================================================*/
					String vkey = m_deviceIF.getKeyManager().maskToVkeyForUI(m_depressedButton.getMaskIndex(), m_orientation);
					vkey = (vkey.length() > 1 ? "[" + vkey + "]" : vkey );
					if (e.isControlDown())
					{
						// put the key in the release key sequence
						m_releaseKeySequenceTF.setText(m_releaseKeySequenceTF.getText() + '-' + vkey);
					}
					else
					{
						// put the key in the down key sequence
						m_downKeySequenceTF.setText(m_downKeySequenceTF.getText().length() > 0 ? m_downKeySequenceTF.getText() + '+' + vkey : m_downKeySequenceTF.getText() + vkey);
					}
				}
			}
		}
		
		public void mouseReleased(MouseEvent t) 
		{
		}
		
		public void mouseDragged(MouseEvent t) 
		{
		}
		
		public void mouseExited(MouseEvent t) 
		{
		}
		
		public void mouseEntered(MouseEvent t) 
		{
		}

		/**
		 * The scroll pane shows a 400 by 600 window onto the image; both tracking methods return
		 * false, so the component keeps the image size and scrolls instead of shrinking.
		 */
		public Dimension getPreferredScrollableViewportSize() {

			return new Dimension(400, 600);
		}

		/**
		 * Arrow scrolling moves 5 pixels per step, and block scrolling moves 30.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {

			return 5;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

			return 30;
		}

		public boolean getScrollableTracksViewportWidth() {

			return false;
		}

		public boolean getScrollableTracksViewportHeight() {

			return false;
		}	 	
	 	
	}
	
}
