package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Settings for a wait image step: base image with match region, position type and tolerances.
 */
public class QTPAdvancedWaitImageSettingsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int MAJOR_TICK = 5;
    
    private final DAStudioContext m_context;
    private final SelectablePhoneSnapshot m_phoneSnapshot;
    private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;

    private final JPanel m_optionsPanel;
    private final JRadioButton m_fixedPosition;
    private final JRadioButton m_anyPosition;
    private final JSlider m_pixelThreshold;
    private final JSlider m_colorThreshold;
    private final JSlider m_areaThreshold;
    private ChangeListener m_changeListener;

    /**
     * A null context is rejected at once. The controls start as: match at any position, pixel and
     * position tolerance 100, color tolerance 70.
     */
    public QTPAdvancedWaitImageSettingsPanel(DAStudioContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
        m_fixedPosition = new JRadioButton(Messages.MSG_COMPONENT_USE_SELECTED_POSITION);
        m_fixedPosition.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleChangeMade();
            }
        });
        m_anyPosition = new JRadioButton(Messages.MSG_COMPONENT_MATCH_AT_ANY_POSITION);
        // One of the two radio buttons is always selected, because the ButtonGroup ignores
        // setSelected(false) on its selected button.
        m_anyPosition.setSelected(true);
        m_anyPosition.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleChangeMade();
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(m_fixedPosition);
        group.add(m_anyPosition);

        m_optionsPanel = new JPanel(new MigLayout("fillx", "0[]7[]push", "5[]5"));
        m_optionsPanel.add(m_anyPosition, "");
        m_optionsPanel.add(m_fixedPosition, "");

        JLabel pixelThresholdLabel = new JLabel("Pixel tolerance:");
        // Each slider listener refreshes its tooltip and notifies the change listener.
        // Programmatic setValue calls therefore notify too, but only when the value actually
        // changes.
        m_pixelThreshold = createSlider(70, 100, 100);
        m_pixelThreshold.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateTooltip(m_pixelThreshold);
                handleChangeMade();
            }
        });

        JLabel areaThresholdLabel = new JLabel("Position tolerance:");
        m_areaThreshold = createSlider(70, 100, 100);
        m_areaThreshold.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateTooltip(m_areaThreshold);
                handleChangeMade();
            }
        });

        JLabel colorThresholdLabel = new JLabel("Color tolerance:");
        m_colorThreshold = createSlider(70, 100, 70);
        m_colorThreshold.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateTooltip(m_colorThreshold);
                handleChangeMade();
            }
        });
        JPanel advancedPanel = new JPanel(new MigLayout("fill", "0[right]5[left]0", "0[]9[]9[]push"));
        advancedPanel.add(pixelThresholdLabel, "aligny top");
        advancedPanel.add(m_pixelThreshold, "wrap");
        advancedPanel.add(colorThresholdLabel, "aligny top");
        advancedPanel.add(m_colorThreshold, "wrap");
        advancedPanel.add(areaThresholdLabel, "aligny top");
        advancedPanel.add(m_areaThreshold, "wrap");

        // Map the image to the selection image for selecting the area.
        m_phoneSnapshot = new SelectablePhoneSnapshot(m_context);
        m_phoneSnapshot.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Detect an area selected event, and set the area to the phone snapshot.
                if (e instanceof SelectableImage.AreaSelectedEvent) {
                    m_phoneSnapshot.setSelectedArea(((SelectableImage.AreaSelectedEvent) e).getActiveArea());
                }
                // The change listener is notified after the selected area is stored, so a
                // listener that reads getMatchRegion during this call sees the new region.
                handleChangeMade();
            }
        });
        m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
        m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
        m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0", "push[]0[]0"));
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");

        // Now layout the controls.
        this.setLayout(new MigLayout("fill", "0[]0", "0[]7[]7[]9[]7[]push"));
        this.add(m_phoneSnapshotWrapper, "wrap");
        this.add(m_optionsPanel, "growx, wrap");
        this.add(advancedPanel, "gap 18, grow, wrap");
    }

    /**
     * Set the change listener for this panel.
     */
    public void setChangeListener(ChangeListener changeListener) {
        // Only one listener is kept. A new call replaces the previous one, and null stops
        // notifications.
        m_changeListener = changeListener;
    }

    /**
     * Set the current image that we will use as a base for matching.
     */
    public void setBaseImage(BufferedImage image) {
        m_phoneSnapshot.setImage(image);
    }

    /**
     * Get the current image displayed in the phone snapshot.
     */
    public BufferedImage getBaseImage() {
        return m_phoneSnapshot.getCurrentImage();
    }

    /**
     * Set the matching region to this one.
     */
    public void setMatchRegion(Rectangle region) {
        m_phoneSnapshot.setSelectedArea(region);
    }

    /**
     * Change whether this positioning type is fixed or found.
     */
    public void setIsMatchFixed(boolean isMatchFixed) {
        // Inside the ButtonGroup only the setSelected(true) call takes effect. setSelected fires
        // no ActionEvent, so unlike the slider setters this does not notify the change listener.
        m_anyPosition.setSelected(!isMatchFixed);
        m_fixedPosition.setSelected(isMatchFixed);
    }

    /**
     * Changes whether the position is editable or not.
     */
    public void setPositionTypeEditable(boolean isEditable) {
        m_anyPosition.setEnabled(isEditable);
        m_fixedPosition.setEnabled(isEditable);
    }

    /**
     * Set the value we use for pixel threshold.
     */
    public void setPixelThreshold(int pixelThreshold) {
        // JSlider clamps the value to its range of 70 to 100, so setPixelThreshold(50) stores 70.
        m_pixelThreshold.setValue(pixelThreshold);
        updateTooltip(m_pixelThreshold);
    }

    /**
     * Set the area threshold we use for matching.
     */
    public void setAreaThreshold(int areaThreshold) {
        m_areaThreshold.setValue(areaThreshold);
        updateTooltip(m_areaThreshold);
    }

    /**
     * Set the color threshold value we use.
     */
    public void setColorThreshold(int colorThreshold) {
        m_colorThreshold.setValue(colorThreshold);
        updateTooltip(m_colorThreshold);
    }

    /**
     * Get the pixel threshold.
     */
    public int getPixelThreshold() {
        return m_pixelThreshold.getValue();
    }

    /**
     * Get the color threshold.
     */
    public int getColorThreshold() {
        return m_colorThreshold.getValue();
    }

    /**
     * Get the area threshold.
     */
    public int getAreaThreshold() {
        return m_areaThreshold.getValue();
    }

    /**
     * Get the current match region at the time of the call.
     */
    public Rectangle getMatchRegion() {
        return m_phoneSnapshot.getSelectedArea();
    }

    /**
     * Indicates whether we use a fixed region for the current match.
     */
    public boolean isMatchFixed() {
        return m_fixedPosition.isSelected();
    }

    /**
     * Notify the change listener, if any, that a setting has changed.
     */
    private void handleChangeMade() {
        // Each notification carries a new ChangeEvent whose source is this panel.
        if (m_changeListener != null) {
            m_changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    private JSlider createSlider(int minimumValue, int maximumValue, int defaultValue) {
        JSlider result = new JSlider(minimumValue, maximumValue, defaultValue);
        // The slider is inverted, so the high end (100) sits on the left. Snapping with a minor
        // spacing of 1 still allows every integer from 70 to 100, and labels appear at 70, 75, and
        // so on up to 100.
        result.setInverted(true);
        result.setSnapToTicks(true);
        result.setPaintLabels(true);
        result.setPaintTicks(true);
        result.setLabelTable(result.createStandardLabels(MAJOR_TICK));
        result.setMajorTickSpacing(MAJOR_TICK);
        result.setMinorTickSpacing(1);
        updateTooltip(result);
        return result;
    }

    private void updateTooltip(JSlider spinner) {
        int value = spinner.getValue();
        // For a value of 85 the tooltip reads "85 percent".
        String newTooltip = String.valueOf(value) + " " + "percent";
        spinner.setToolTipText(newTooltip);
    }
}
