/*
 * Edits a wait-for-text helper with three parts: a text area for the text, an image editor that
 * shows a device snapshot where an area can be selected, and an options tooltip for text
 * extraction. Text edits and area selections are written into the shared model m_model and
 * announced through fireContentChanged, while doUpdateViewFromObject copies the model back into
 * the snapshot and text area. The constructor order matters. The image editor must exist before
 * initialize hooks its snapshot, and the tooltip must exist before extractText hands it the model,
 * snapshot and device. The inner snapshot class adds colour picking: while a picker is active,
 * mouse moves sample pixel colours and a release confirms the pick.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.component.phone.TextExtractor;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors.QTPCommandHelperWrapper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors.QTPImageFieldEditor;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.components.images.TransformableImage;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * extractText, required by ComponentProvidesTextExtraction, refreshes the tooltip's inputs and
 * returns null in every case.
 */
public class QTPHelperWaitTextPanel extends QTPHelperPanelBase<HelperWaitText> implements ComponentProvidesTextExtraction {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the phone snapshot; getPhoneSnapshot can return null, so the snapshot accessors below
     * check for it before use.
     */
    private final QTPImageFieldEditor m_imageEditor;

    private final JTextArea m_textArea;
    /**
     * Holds the label and text area as one row, so setTextSelectorVisisble can hide both together.
     */
    private final JPanel m_textAreaPanel;

    /**
     * Created after initialize in the constructor, so nothing reached from initialize may use it.
     */
    private final QTPWaitTextOptionsTooltip m_waitTextOptionsTooltip;

    public QTPHelperWaitTextPanel(HelperWaitText helper, QTPAbstractCommandModel commandModel, Context context) {
        super(helper, commandModel);

        // Create the field where user has to type text
        JLabel textLabel = new JLabel("Text to wait for:");
        m_textArea = new JTextArea();
        m_textArea.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // Copies the whole text into the model on each document change, not just the edited part,
        // then notifies listeners.
        m_textArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                m_model.setTextToWait(m_textArea.getText());
                fireContentChanged(m_model);
            }
        });

        // One column with no side gaps and two rows, label above text area, separated by 5 pixels.
        m_textAreaPanel = new JPanel(new MigLayout("", "0[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(m_textAreaPanel);
        // Called from the constructor, so an override runs before any field of the overriding
        // subclass is initialised.
        addTextToSearchForFields(textLabel);
        
        // Create the image editor
        m_imageEditor = new QTPImageFieldEditor(new QTPCommandHelperWrapper(m_model, commandModel), commandModel, this) {
            @Override
            protected SelectablePhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
                return new WaitTextPhoneSnapshot(context);
            }
        };
        // Must run before initialize, which passes the selected device to this editor.
        m_imageEditor.initialize();

        // Initialize
        initialize();

        // Lay out elements
        setLayout(new MigLayout("fill", "0[]0", "2[]4[]4[]10[]5[]5[]2"));
        // With hidemode 2 the hidden text row collapses to zero size and zero gaps, so the image
        // moves up.
        add(m_textAreaPanel, "hidemode 2, growx, wrap");
        // Keeps the snapshot at least 300 by 300 pixels.
        add(m_imageEditor.getComponent(), "grow, wrap, wmin 300, hmin 300");
        m_waitTextOptionsTooltip = createTextOptionsPanel(context);
        add(m_waitTextOptionsTooltip, "grow, wrap, wmin 300");

        // Add listeners
        ComponentUtils.makeWhite(this);
        // The snapshot is looked up when the event fires, so the blinking cursor is turned off on
        // whichever snapshot is current, and nothing happens if there is none.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
                SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
                if (phoneSnapshot != null) {
                    phoneSnapshot.turnoffBlinkingCursor();
                }
            }
        });
        // Runs after all children are added so every nested component is included.
        ComponentUtils.makeWhiteRecurse(this);

        // Runs last because it needs both the tooltip and the editor's snapshot.
        extractText();
    }

    public QTPWaitTextOptionsTooltip getWaitTextOptionsTooltip() {
        return m_waitTextOptionsTooltip;
    }

    /**
     * Fixes the text area at 150 by 25 pixels with the exclamation constraints; overriding changes
     * what appears in the top row.
     */
    protected void addTextToSearchForFields(JLabel textLabel) {
        m_textAreaPanel.add(textLabel, "align left, growx");
        m_textAreaPanel.add(m_textArea, "align left, growx, h 25!, width 150!, wrap");
    }

    /**
     * The model is set here and set again by extractText at the end of construction.
     */
    protected QTPWaitTextOptionsTooltip createTextOptionsPanel(Context context) {
        QTPWaitTextOptionsTooltip textOptionsTooltip = new QTPWaitTextOptionsTooltip(this, context);
        textOptionsTooltip.setHelperWaitText(m_model);
        return textOptionsTooltip;
    }

    public boolean isImageLoaded() {
        return m_imageEditor.isImageLoaded();
    }

    public void setTextSelectorVisisble(boolean isVisible) {
        m_textAreaPanel.setVisible(isVisible);
    }

    /**
     * Each call registers a fresh area-selection listener on the current snapshot, then refreshes
     * the view with a null source.
     */
    public void initialize() {
        // Initialize the image editor
        handleDeviceChanged(getSelectedDevice());

        // Update view from model
        updateViewFromObject(null);
    }

    @Override
    public void cleanup() {
        // Releases the tooltip before the image editor.
        if (m_waitTextOptionsTooltip != null) {
            m_waitTextOptionsTooltip.cleanup();
        }
        if (m_imageEditor != null) {
            m_imageEditor.cleanup();
        }
    }

    public String extractText() {
        m_waitTextOptionsTooltip.setHelperWaitText(m_model);
        // A null snapshot passes through the cast unchanged, so the tooltip may receive null.
        m_waitTextOptionsTooltip.setPhoneSnapshot((WaitTextPhoneSnapshot) m_imageEditor.getPhoneSnapshot());
        m_waitTextOptionsTooltip.setDevice(getSelectedDevice());
        return null;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
    }

    /**
     * The original snapshot image, or null while no snapshot exists.
     */
    public BufferedImage getOriginalImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            return phoneSnapshot.getOriginalImage();
        } else {
            return null;
        }
    }

    /**
     * The snapshot's current image rather than the original, or null without a snapshot.
     */
    public BufferedImage getSelectedImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            return phoneSnapshot.getCurrentImage();
        } else {
            return null;
        }
    }

    /**
     * Null without a snapshot; otherwise whatever area the snapshot currently holds.
     */
    public Rectangle getSelectedArea() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            return phoneSnapshot.getSelectedArea();
        } else {
            return null;
        }
    }

    /**
     * Lets outside callers announce a model change without access to m_model.
     */
    public void fireContentChanged() {
        fireContentChanged(m_model);
    }

    /**
     * The editor is refreshed first because the snapshot is fetched from it afterwards.
     */
    @Override
    protected void doUpdateViewFromObject(Object source) {
        // Update image editor from object properties
        m_imageEditor.updateViewFromObject(source);

        // Update snapshot based on properties
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            // Restore selected area from object properties
            Rectangle matchArea = new Rectangle();
            if (m_model.getIncludeSelection()) {
                matchArea.x = m_model.getSelectX();
                matchArea.y = m_model.getSelectY();
                matchArea.width = m_model.getSelectW();
                matchArea.height = m_model.getSelectH();
                phoneSnapshot.setSelectionEnabled(true);
            }
            // Selection is enabled whether or not the model includes a selection, so the user can
            // always draw a new area.
            phoneSnapshot.setSelectionEnabled(true);
            phoneSnapshot.setSelectedArea(matchArea);
            // The snapshot is told the image size stored in the model, from getImageWidth and
            // getImageHeight.
            phoneSnapshot.setImageSize(new Dimension(m_model.getImageWidth(), m_model.getImageHeight()));
        }

        // Set other data
        m_textArea.setText(m_model.getTextToWait());
    }

    // ***************************************************************************
    // Utility methods
    // ***************************************************************************

    protected void handleDeviceChanged(DeviceModel device) {
        // The editor is updated first, so the snapshot fetched next belongs to the new device.
        m_imageEditor.handleDeviceChanged(device);

        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            // Listen for area selected events on the phone snapshot
            phoneSnapshot.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only area-selected events are handled; other action events from the snapshot
                    // are ignored.
                    if (e instanceof SelectableImage.AreaSelectedEvent) {
                        // Retrieve element selected
                        SelectableImage.AreaSelectedEvent areaSelectedEvent = (SelectableImage.AreaSelectedEvent) e;
                        Rectangle selectedArea = areaSelectedEvent.getActiveArea();

                        // Mirror the selection on the snapshot
                        phoneSnapshot.setSelectedArea(selectedArea);

                        // If we have a valid match, update the helper properties
                        if (selectedArea != null) {
                            // Example: selecting the area at 10,20 sized 100 by 40 stores x 10, y
                            // 20, w 100, h 40 with the include flag set.
                            m_model.setIncludeSelection(true);
                            m_model.setSelectX(selectedArea.x);
                            m_model.setSelectY(selectedArea.y);
                            m_model.setSelectW(selectedArea.width);
                            m_model.setSelectH(selectedArea.height);
                        } else {
                            // A null area clears the flag and zeroes all four coordinates,
                            // matching the empty rectangle restored in doUpdateViewFromObject.
                            m_model.setIncludeSelection(false);
                            m_model.setSelectX(0);
                            m_model.setSelectY(0);
                            m_model.setSelectW(0);
                            m_model.setSelectH(0);
                        }

                        // Notify change listeners
                        fireContentChanged(m_model);
                    }
                }
            });
        }
    }

    /**
     * Non-static so it can write to the outer panel's m_model; m_imageLabel is set only in
     * createImageLabel, and the methods here use it without a null check.
     */
    public class WaitTextPhoneSnapshot extends SelectablePhoneSnapshot {

        private static final long serialVersionUID = 1L;

        private TransformableImage m_imageLabel;

        /**
         * The single active picker, or null; volatile so a read from another thread sees the
         * latest assignment.
         */
        private volatile ColorPicker m_activePicker = null;


        public WaitTextPhoneSnapshot(DAStudioContext context) {
            super(context);
        }

        /**
         * Applies the foreground colour, background colour and transformation parameter from the
         * options, then repaints the label.
         */
        public void setTextExtractionOptions(TextExtractor.TextExtractionOptions options) {
            m_imageLabel.setForegroundColor(options.foregroundColor);
            m_imageLabel.setBackgroundColor(options.backgroundColor);
            m_imageLabel.setTransformationParameter(options.transformationParam);
            m_imageLabel.repaint();
        }

        /**
         * Deactivates the previous picker before activating the new one, so at most one reports as
         * active. A non-null picker clears transformations, disables area selection and freezes
         * the image; null restores selection and unfreezes it.
         */
        public void setActiveColorPicker(ColorPicker colorPicker) {
            if (m_activePicker != null) {
                m_activePicker.setIsActive(false);
            }
            m_activePicker = colorPicker;
            if (m_activePicker != null) {
                m_activePicker.setIsActive(true);
            }
            if (colorPicker != null) {
                // Clear transformations
                m_imageLabel.clearTransformations();
                // Disable selection
                setSelectionEnabled(false);
                m_imageLabel.setStopChanging(true);
            } else {
                setSelectionEnabled(true);
                m_imageLabel.setStopChanging(false);
            }
        }

        /**
         * Updates only the model's include flag from nullness; the coordinates are left to the
         * area-selected listener.
         */
        public void setRegion(Rectangle selectedArea) {
            m_model.setIncludeSelection(selectedArea != null);
            setSelectedArea(selectedArea);
        }

        /**
         * Mouse moves preview colours and a release confirms them.
         */
        @Override
        protected ImageLabel createImageLabel(Context context) {
            // Create the image label
            m_imageLabel = new TransformableImage();

            // Pick colors while moving, confirm on release
            m_imageLabel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    handleMouseMoved(e);
                }
            });
            m_imageLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    handleMouseReleased();
                }
            });
            return m_imageLabel;
        }

        // ******************************************************************************************
        // Utility methods
        // ******************************************************************************************

        protected void handleMouseMoved(MouseEvent e) {
            // Mouse moves do nothing unless a picker is active.
            if (m_activePicker != null) {
                // Recalculate the event point from this component to our internal image label
                Point imagePoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), m_imageLabel);
                int x = imagePoint.x;
                int y = imagePoint.y;

                // Retrieve the color from the image only if it's contained within the bounds
                if (m_imageLabel.contains(x, y)) {
                    Color currentColor = m_imageLabel.getColor(x, y);
                    m_activePicker.setSelectedColor(currentColor);
                }
            }
        }
        
        /**
         * The release always ends picking through setActiveColorPicker(null), which re-enables
         * selection even when no picker was active.
         */
        private void handleMouseReleased() {
            if (m_activePicker != null) {
                m_activePicker.colorSelectionConfirmed();
            }
            setActiveColorPicker(null);
        }
    }

}
