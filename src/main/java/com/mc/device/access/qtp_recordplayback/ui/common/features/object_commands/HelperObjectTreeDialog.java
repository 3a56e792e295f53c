/*
 * Renders a device layout XML as a DOM tree in a dialog and ties tree selections to the layout
 * view, the command model and a data provider. createDOMDialog parses the XML twice, into the
 * lFrames list and into a DOM document for the tree. The lFrames field is then shared by the path
 * helper, the select listener and setSelectedText, which pair tree nodes with frames by equals.
 * The object tree button calls the provider's domDialogInit, and the picked object returns to the
 * provider through setChildData. setSelectedText reads domTreePanel and lFrames, so
 * createDOMDialog must run first.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractBasePanel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLFrameStringConverter;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.models.DOMTreeNodeAdapter;
import com.mc.ui.framework.components.dom.models.HelperDisplayObjectNodeAttributes;
import com.mc.ui.framework.components.dom.ui.DOMTreePanel;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HelperObjectTreeDialog {
	
	/**
	 * View that the select listener clears, refills with the layout XML and marks with the picked
	 * frame's path.
	 */
	protected DeviceLayoutView m_viewDeviceLayout = null;
	protected DeviceIF deviceIF = null;
	protected DialogBase domDialog;
	protected JButton buttonObjectTree = new JButton("Object Tree");
	protected QTPAbstractCommandModel m_commandModel;
	protected IObjectTreeInterface objectTreeDataProvider;
	/**
	 * Told through fireContentChanged, with m_commandModel, each time a tree node is selected.
	 */
	protected QTPAbstractBasePanel basePanel;
	/**
	 * Created anew by each createDOMDialog call and null before the first one, so setSelectedText
	 * cannot run before that call.
	 */
	protected DOMTreePanel domTreePanel;

	/**
	 * Frames parsed from the last layout XML and replaced on each createDOMDialog call. The inner
	 * listeners and the path helper read this field at event time, so they always see the newest
	 * list.
	 */
	protected Vector<LFrame> lFrames;
	
	/**
	 * Passed to indexOfFrameMatchingText whenever the dialog computes a frame's text index.
	 */
	private boolean m_useDescription = false;
	
	/**
	 * Only stores the collaborators and wires the button; the tree, the frames and the dialog are
	 * all built later by createDOMDialog.
	 */
	public HelperObjectTreeDialog (DeviceLayoutView viewDeviceLayout, 
			DeviceIF deviceIF, JButton buttonObjectTree, 
			IObjectTreeInterface objectTreeHelper,
			QTPAbstractCommandModel commandModel,
			QTPAbstractBasePanel basePanel,
			boolean useDescription) {
		
		this.m_viewDeviceLayout = viewDeviceLayout;
	    this.deviceIF = deviceIF;
	    // The caller's button replaces the field's default one, so the listener below is attached
	    // to the caller's button.
	    this.buttonObjectTree = buttonObjectTree;
	    this.m_commandModel = commandModel;
	    this.objectTreeDataProvider = objectTreeHelper;
	    this.basePanel = basePanel;

	    
		this.buttonObjectTree.addActionListener(new ActionListener () {  //Handle object tree button click
			public void actionPerformed(ActionEvent arg0) {
				objectTreeDataProvider.domDialogInit();
			}
		});
		this.m_useDescription = useDescription;

	}
	
	/**
	 * Puts the writer's text on the system clipboard, with an owner that does nothing when it
	 * loses ownership.
	 */
	private void copyToClipboard(StringWriter sw) {

		Clipboard system_clipboard = 
			    Toolkit.getDefaultToolkit().getSystemClipboard();
		
		system_clipboard.setContents(new StringSelection(sw.toString()),
		    new ClipboardOwner() {
		    public void lostOwnership(Clipboard clipboard, Transferable contents) {
		        //do nothing
		    }});
	}
	
	/**
	 * Selects the index-th tree node, counting from 1, whose description, text or class name value
	 * contains selectedText, or else the node whose frame string equals selectedText exactly. A
	 * blank selectedText selects nothing. For example, with index 2 and nodes described 'Login',
	 * 'Logout' and 'Help', searching 'Log' matches the first two nodes and fires selection for
	 * 'Logout'.
	 */
	public void setSelectedText(String selectedText, int index) throws Exception  {
		
        if(!StringUtils.isBlank(selectedText)) {
        	//perform selection
			ArrayList<TreePath> selectedNodes = new ArrayList<TreePath>();
			
			// The loop casts the last component of every returned path to DOMTreeNodeAdapter.
			selectedNodes = domTreePanel.getSearchResults(null, null, null);

			// Running count of matching nodes, compared with index after each node is tested.
			int selectedIndex  = 0;
			for(int i = 0; i < selectedNodes.size(); i++) {
				javax.swing.tree.TreePath tp = selectedNodes.get(i);
		        DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter)tp.getLastPathComponent();
		      NamedNodeMap ma = adapter.getNode().getAttributes();
		      // Rebuilds a frame from the node's attributes so it can be matched by equals against
		      // the parsed lFrames.
		      LFrame lFrame1 = OnDeviceLayoutService.getlFrame(new Dimension(), deviceIF, new Vector<DOMTreeNodeAdapter>(), null,
					ma);
				
			  	int iIndex1 = 0, iIndex2 = 0;

		        String sObjectID = null;
		        // sObjectID stays null when no parsed frame equals the rebuilt one, and then the
		        // exact-string match below cannot fire.
		        for(LFrame lf : lFrames) {
		        	if(lf.equals(lFrame1)) {
		        		sObjectID = OnDeviceLFrameStringConverter.convertToString(lf);
		        		break;
		        	}
		        }
		  
		        try {
		          	boolean bFound = false;
		          	
		        	// The value is read from the node's display text, between description=' and
		        	// the next quote; for example, "button description='Login'" yields Login.
		        	int iStart = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("description='");
		        	if (iStart > 0) {
		        		iStart = iStart + "description='".length();
		        		int iEnd = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("'", iStart);
		        		if (iEnd > 0 && iEnd > iStart
		        				&& ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().substring(iStart, iEnd).contains(selectedText)) {
		        			selectedIndex = selectedIndex + 1;
		        			bFound = true;
		        		}
		        	}
		        		// Text and class name are checked for every node. A node that already
		        		// matched is not tested on the next attribute, so one node counts once.
		        		if(!bFound) {
		        			//check text
		        			iStart = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("text='");
		        			if (iStart > 0) {
		        				iStart = iStart + "text='".length();
		        				int iEnd = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("'", iStart);
		        				if (iEnd > 0 && iEnd > iStart
		        						&& ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().substring(iStart, iEnd).contains(selectedText)) {
		        					selectedIndex = selectedIndex + 1;
		        					bFound = true;
		        				}
		        			}
		        		}
		        		if(!bFound) {
		        			//check class name
		        			iIndex1 = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("className");
		        			// The search is for className without the quote, but the length of
		        			// className=' is skipped, so the value starts after the opening quote
		        			// when the attribute reads className='...'.
		        			if(iIndex1 > 0){
		        				iIndex1 = iIndex1 + ("className='".length());

		        				iIndex2 = ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().indexOf("'", iIndex1);
		        				Log.error("Error", ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString());

		        				if (iIndex2 > 0 && iIndex2 > iIndex1
		        						&& ((DOMTreeNodeAdapter)tp.getLastPathComponent()).toString().substring(iIndex1, iIndex2).contains(selectedText)) {
		        					selectedIndex = selectedIndex + 1;
		        					bFound = true;
		        				}
		        			}
		        		}
				  	 
				  	 // bFound is required too, because the count stays equal to index for the
				  	 // nodes after a match, and those must not fire.
				  	 if(selectedIndex == index && bFound) {
				  		 DOMNodeSelectEvent onSelect = new DOMNodeSelectEvent( HelperObjectTreeDialog.this,
					    		 adapter.getNode());
				  		 
				  		 domTreePanel.getDOMNodeEventDispatcher().fireEvent(onSelect);
				  		return;
				  	 }
		  			
		  		     // Falls back to an exact comparison of selectedText with the node's frame
		  		     // string, whatever the count.
		  		     if(sObjectID != null && sObjectID.equals(selectedText)) {
		  		    	DOMNodeSelectEvent onSelect = new DOMNodeSelectEvent( HelperObjectTreeDialog.this,
					    		 adapter.getNode());
				  		 
				  		 domTreePanel.getDOMNodeEventDispatcher().fireEvent(onSelect);
			            	return;
		          		}
		        } catch (Exception ee) {
		          	Log.error(ee);
		        }

			}
		}
	}
	
	/**
	 * Builds and shows the object tree dialog for the layout XML, then preselects a node with
	 * setSelectedText(selectedText, index). A null or empty xml shows an error instead. Each call
	 * rebuilds lFrames and domTreePanel and disposes any earlier dialog.
	 */
	protected void createDOMDialog(final String xml, String selectedText, int index) throws Exception {

		if(xml != null && !xml.isEmpty()) {

			final Dimension dimension = new Dimension();

			// The same dimension object goes to parseXML here and to the listeners' getlFrame
			// calls later.
			lFrames = OnDeviceLayoutService.parseXML(deviceIF, xml, dimension);

			// Maps a tree node to a frame string through its numeric address attribute. A node
			// without an address, with no frame at that address, or with an address that fails to
			// parse (logged) gets an empty string.
			IDisplayHelper idisplayHelper = new HelperDisplayObjectNodeAttributes() {

				@Override
				public String toXPath(Node node) {

					NamedNodeMap ma = node.getAttributes();
					try{

						if(ma.getNamedItem("address") != null){
							int address1 = Integer.parseInt(ma.getNamedItem("address").getNodeValue());
							for(LFrame fr : lFrames) {
								if(fr.address == address1) {
									return OnDeviceLFrameStringConverter.convertToString(fr);
								}
							}
						}
					}catch(Exception e){
						Log.error(e);
					}
					return "";
				}
			};

			domTreePanel = new DOMTreePanel(true, idisplayHelper);
			StringReader sr   = new StringReader( xml );
			DOMParser parser = new DOMParser();
			// Do not resolve external entities or DTDs from the layout XML
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(sr));
			// doc is final because the Copy Tree listener serializes it later; if the parser
			// yields no document, the panel is given none.
			final Document doc  = parser.getDocument();
			if( doc != null ) 
				domTreePanel.setDocument( doc );

			// Disposing the previous dialog keeps a single tree dialog open across repeated calls.
			if(domDialog != null){
				domDialog.dispose();
			}

			domDialog = new DialogBase(DeviceAccessContext.getDefaultContext().getMainFrame(),
					"Object Tree", true);

			domDialog.setSize(800, 600);
			domDialog.setMinimumSize(new Dimension(800, 600));
			domDialog.getContentPane().setLayout(new MigLayout("", "[][]", "[][]"));
			JButton buttonClose = new JButton(Messages.WebPanel_44);


			JButton buttonCopy = new JButton("Copy Tree");
			final JButton buttonCopyPath = new JButton("Copy Path");
			JButton buttonCopyTextPath = new JButton("Copy Text");
			final JLabel labelPath = new JLabel("Object Path");
			JLabel labelTextPath = new JLabel("Text Info");
		
			final JTextField fieldPath = new JTextField();
			final JTextField fieldTextPath = new JTextField();
			fieldTextPath.setEditable(false);
			// Copy Path stays disabled until a node is selected; both handlers below then enable
			// it.
			buttonCopyPath.setEnabled(false);

			fieldPath.setEnabled(false);

			domDialog.getContentPane().add(domTreePanel, "newline, wrap, spanx 4");

			buttonCopyPath.setEnabled(false);
			fieldPath.setEnabled(false);
			domDialog.getContentPane().add(labelPath, "align left, newline");
			JScrollPane jsp = new JScrollPane(fieldPath);
			jsp.setBorder(null);
			domDialog.getContentPane().add(jsp,"align left, wmin 600, hmin 25, hmax 25");
			domDialog.getContentPane().add(buttonCopyPath, "align left, wrap");
			domDialog.getContentPane().add(labelTextPath, "align left");
			domDialog.getContentPane().add(fieldTextPath,"align left, wmin 400");
			domDialog.getContentPane().add(buttonCopyTextPath, "align left, wrap");
			domDialog.getContentPane().add(buttonCopy, "align right, skip 2, split 2");
			domDialog.getContentPane().add(buttonClose, "align right, wrap");
			domDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);     //We wanna handle windows close ourself. So no default close
			domDialog.addWindowListener(new WindowListener()    // So we got a handle on windows being closed externally
			{
				@Override
				public void windowActivated(WindowEvent arg0) {

				}

				@Override
				public void windowClosed(WindowEvent arg0) {

				}

				// This is the only window event with an action, and it is what closes the dialog
				// from its frame.
				@Override
				public void windowClosing(WindowEvent arg0) {
					domDialog.dispose();
				}

				@Override
				public void windowDeactivated(WindowEvent arg0) {

				}

				@Override
				public void windowDeiconified(WindowEvent arg0) {

				}

				@Override
				public void windowIconified(WindowEvent arg0) {

				}

				@Override
				public void windowOpened(WindowEvent arg0) {

				}
			});
			// Both copy buttons copy whatever their text field currently holds, even when it is
			// empty.
			buttonCopyTextPath.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					StringWriter sw = new StringWriter();
					sw.write(fieldTextPath.getText(), 0, fieldTextPath.getText().length());
					copyToClipboard(sw);
				}
				
			});

			buttonCopyPath.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					StringWriter sw = new StringWriter();
					sw.write(fieldPath.getText(), 0, fieldPath.getText().length());
					copyToClipboard(sw);
				}
			});
			buttonCopyPath.setToolTipText("Select \"Object Path\" to automatically copy generated Object");
			buttonClose.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					domDialog.dispose();
				}
			});

			// Serializes the whole DOM document, indented, as UTF-8 with its XML declaration, and
			// copies it to the clipboard. A transform failure is rethrown unchecked from the
			// button handler.
			buttonCopy.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {

					try {
						StringWriter sw = new StringWriter();

						TransformerFactory tf = TransformerFactory.newInstance();
						Transformer transformer = tf.newTransformer();
						transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
						transformer.setOutputProperty(OutputKeys.INDENT, "yes");
						transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

						transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(sw));
						copyToClipboard(sw);
					} catch (Exception e2) {
						throw new RuntimeException("Error converting to String", e2);
					}
				}
			});

			// onSearch only fills the two fields, while the select handler also updates the layout
			// view, the provider and the panel.
			domTreePanel.getDOMNodeEventDispatcher().addListener(new DOMNodeEventListener() {
				@Override
				public void onEvent(DOMNodeHoverEvent event) {
				}
				@Override
				public void onEvent(InspectStartEvent event) {
				}
				@Override
				public void onEvent(InspectStopEvent event) {
				}
				
				// Rebuilds a frame from the node's attributes, finds the equal parsed frame, and
				// shows its path and its text with the index from indexOfFrameMatchingText. A null
				// frame, or no equal frame, leaves the fields unchanged.
				@Override
				public void onSearch(DOMNodeSelectEvent event) {
					final DOMNodeSelectEvent theEvent = event;

					if(theEvent.getNode() != null) {
						buttonCopyPath.setEnabled(true);
						NamedNodeMap ma = theEvent.getNode().getAttributes();
						LFrame lFrame1;
						try {
							lFrame1 = OnDeviceLayoutService.getlFrame(dimension, deviceIF, new Vector<DOMTreeNodeAdapter>(), null, ma);
							if(lFrame1 != null) {
							
								for(LFrame fr : lFrames) {
									if(fr.equals(lFrame1)) {
										String pathString = OnDeviceLFrameStringConverter.convertToString(fr);
										
										String sText = fr.getTextForFrameMatching();
										int index = OnDeviceLayoutService.indexOfFrameMatchingText(lFrames, fr, sText, isUseDescription());
										// The text is written unquoted here, for example Login,2,
										// while the select handler writes "Login",2.
										fieldTextPath.setText(sText + "," + index);
										fieldPath.setText(pathString);
										break;
									}
								}
							}
						} catch (Exception e) {
							Log.error(e);
						}
					}
				}
				// Steps run in this order: the view is cleared, refilled with the XML and given
				// the picked frame's path; then the provider and the panel are told; and the view
				// is repainted last.
				@Override 
				public void onEvent(DOMNodeSelectEvent event) {
					final DOMNodeSelectEvent theEvent = event;

					if(theEvent.getNode() != null) {
						buttonCopyPath.setEnabled(true);
						NamedNodeMap ma = theEvent.getNode().getAttributes();
						LFrame lFrame1;
						try {
							lFrame1 = OnDeviceLayoutService.getlFrame(dimension, deviceIF, new Vector<DOMTreeNodeAdapter>(), null, ma);
							if(lFrame1 != null) {
								for(LFrame fr : lFrames) {
									if(fr.equals(lFrame1)) {
										
										m_viewDeviceLayout.clearScreen();
										m_viewDeviceLayout.setXml(xml); //Repopulate the view with the current layout
										
										String pathString = OnDeviceLFrameStringConverter.convertToString(fr);
										m_viewDeviceLayout.setSelectedLFrame(pathString);
										m_viewDeviceLayout.setSelectedText("", 0);
										String sText = fr.getTextForFrameMatching();
										int index = OnDeviceLayoutService.indexOfFrameMatchingText(lFrames, fr, sText, isUseDescription());
										// sText is wrapped in double quotes, so frame text Login
										// at index 2 shows as "Login",2.
										fieldTextPath.setText('"' + sText + '"' + "," + index);
										m_viewDeviceLayout.setPauseState(true);
										
										// The provider receives the bare text, its index, and the
										// frame path string as the object description.
										objectTreeDataProvider.setChildData(sText, index, pathString);
										basePanel.fireContentChanged(m_commandModel);

										m_viewDeviceLayout.repaint();
										fieldPath.setText(pathString);
										break;
									}
								}	
							}
						} catch (Exception e) {
							Log.error(e);
						}
					}
				}
			});

			// Runs after the listeners are added, so the select event it fires can reach them
			// before the dialog is shown.
			setSelectedText(selectedText, index);
			
			domDialog.setVisible(true);
		}
		else {
			// Reached for a null or empty xml; the error dialog is parented on the command model
			// context's main frame.
			DialogUtils.showError("Object information for current screen is not available.", m_commandModel.getContext().getMainFrame());
		}
	}

	/**
	 * @return the m_useDescription
	 */
	protected boolean isUseDescription() {
		return m_useDescription;
	}
}
