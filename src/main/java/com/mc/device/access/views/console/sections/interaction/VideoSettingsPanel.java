/*
 * Shows and edits a device's video settings: compression quality, color depth, and a fast-motion
 * image reduction switch. A user change on any control runs a device action and gives that action
 * a BusyActionStateListener for the control. Device-side changes arrive through a model listener
 * and a video quality manager listener, and are applied on the UI thread. Two ignore flags mark
 * programmatic slider and combo updates so they are not sent back to the device. Color depth is
 * editable only when the panel is not read-only and the compression type allows it, and cleanup
 * removes both listeners.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.SetDeviceBlurryImage;
import com.mc.device.access.actions.SetDeviceColorDepth;
import com.mc.device.access.actions.SetDeviceCompressionParameters;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.obmodel.Device;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class VideoSettingsPanel extends JPanel implements ComponentSupportsCleanup, ComponentSupportsReadOnly {

    private static final long serialVersionUID = 1L;

    private final DeviceController m_deviceController;
    private final JSlider m_videoQuality;
    private final JComboBox m_colorDepth;
    private final JCheckBox m_enableImageReduction;

    /**
     * Set just before a programmatic update and cleared by the next change or action event, so
     * that event skips sending a device action.
     */
    private boolean m_ignoreNextVideoQuality = false;
    private boolean m_ignoreNextColorDepth = false;
    /**
     * Read-only flag that updateVideoQuality combines with the compression type when it decides
     * whether color depth is editable.
     */
    private boolean m_isReadOnly = false;

    private DeviceModelEventListener m_eventListener;
    private DeviceVideoQualityManager.DeviceVideoQualityUpdateListener m_videoQualityUpdateListener;

    /** Constructor */
    VideoSettingsPanel(
            final DeviceController device, 
            final DeviceAccessContext context) {
        m_deviceController = device;

        /* Create contents */
        JLabel videoHeader = new JLabel("Video");
        ComponentUtils.makeBig(videoHeader);
        ComponentUtils.makeBold(videoHeader);

        JLabel videoQualityLabel = new JLabel("Video quality:");
        // Slider values run from 1 to 100 and are passed to SetDeviceCompressionParameters
        // unchanged.
        m_videoQuality = new JSlider(1, 100);
        m_videoQuality.setBackground(Color.white);
        m_videoQuality.setMajorTickSpacing(20);
        m_videoQuality.setMinorTickSpacing(10);
        m_videoQuality.setFocusable(false);
        m_videoQuality.setPaintTicks(true);
        m_videoQuality.setPaintLabels(true);
        m_videoQuality.setSnapToTicks(true);
        // Replaces the default numeric labels with just the two ends: "Best performance" at 1 and
        // "Best quality" at 100.
        m_videoQuality.setLabelTable(createQualityLabels(m_videoQuality));
        m_videoQuality.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Waits until a drag ends, so one action is sent per release and not one per
                // intermediate value, and skips values set by updateVideoQuality.
                if (!m_videoQuality.getModel().getValueIsAdjusting()
                        && !m_ignoreNextVideoQuality) {
                    int value = m_videoQuality.getValue();
                    SetDeviceCompressionParameters setCompressionParams =
                            new SetDeviceCompressionParameters(value, device, context);
                    setCompressionParams.addActionExecutionListener(
                            new BusyActionStateListener(null, m_videoQuality));
                    setCompressionParams.actionPerformed(new ActionEvent(VideoSettingsPanel.this, 0, ""));
                }
                // Cleared on every event, so only the one event after a programmatic setValue is
                // skipped.
                m_ignoreNextVideoQuality = false;
            }
        });

        JLabel colorDepthLabel = new JLabel("Color depth:");
        // The combo holds bit depths 7, 12 and 16 as Integers, which ColorDepthRenderer shows as
        // names and the action listener casts back.
        m_colorDepth = new JComboBox(new Integer[] { 7, 12, 16 });
        m_colorDepth.setRenderer(new ColorDepthRenderer());
        m_colorDepth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!m_ignoreNextColorDepth) {
                    SetDeviceColorDepth setDeviceColorDepth =
                            new SetDeviceColorDepth((Integer) m_colorDepth.getSelectedItem(), device, context);
                    setDeviceColorDepth.addActionExecutionListener(
                            new BusyActionStateListener(null, m_colorDepth));
                    setDeviceColorDepth.actionPerformed(new ActionEvent(VideoSettingsPanel.this, 0, ""));
                }
                // Cleared after each action event, so only the event fired by updateColorDepth's
                // setSelectedItem is skipped.
                m_ignoreNextColorDepth = false;
            }
        });

        m_enableImageReduction = new JCheckBox("Speed Interaction for Fast Motion Video");
        m_enableImageReduction.setBackground(Color.white);
        // No ignore flag is needed here, because setSelected in updateImageReductionState does not
        // fire an ActionEvent; only user clicks reach this listener.
        m_enableImageReduction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SetDeviceBlurryImage setDeviceBlurryImage =
                        new SetDeviceBlurryImage(m_enableImageReduction.isSelected(), device, context);
                setDeviceBlurryImage.addActionExecutionListener(
                        new BusyActionStateListener(null, m_enableImageReduction));
                setDeviceBlurryImage.actionPerformed(new ActionEvent(VideoSettingsPanel.this, 0, ""));
            }
        });
        // The starting check state comes from the UI state tracker under this device's key, with
        // SetDeviceBlurryImage's default when no value is stored.
        m_enableImageReduction.setSelected(context.getUIStateTracker().get(
                SetDeviceBlurryImage.createKey(m_deviceController.getModel()),
                SetDeviceBlurryImage.retrieveDefaultBlurryImageEnabled()));
        // Hidden when the device lacks the capability, and hidemode 2 then frees its layout row.
        m_enableImageReduction.setVisible(isImageReductionSupported());

        attachListeners();

        /* Configure layout */
        setLayout(new MigLayout("fillx", "0[]0", "0[]5[]7[]11[]5[]11[]5push"));
        ComponentUtils.makeWhite(this);
        add(videoHeader, "growx,  wrap");
        add(videoQualityLabel, "gap 20, wrap");
        add(m_videoQuality, "growx, gapleft 40, gapright 40, wrap");
        add(colorDepthLabel, "gap 20, wrap");
        add(m_colorDepth, "growx, gapleft 40, gapright 40, wrap");
        add(m_enableImageReduction, "gap 20, hidemode 2, wrap");
    }

    @Override
    public void cleanup() {
        detachListeners();
    }

    /**
     * The slider and checkbox follow the flag directly; color depth also needs a compression type
     * that allows it.
     */
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
        ComponentUtils.setReadOnly(m_videoQuality, m_isReadOnly);
        ComponentUtils.setReadOnly(m_enableImageReduction, m_isReadOnly);
        DeviceVideoQualityManager qualityManager = 
                m_deviceController.getModel().getDeviceIF().getVideoQualityManager();
        // For example, with readOnly false and a LINE_BASED compression type, color depth stays
        // editable; with any other type, or with readOnly true, it becomes read-only.
        boolean canChangeColorDepth = !m_isReadOnly && 
                canChangeColorDepth(qualityManager.getCompressionType());
        ComponentUtils.setReadOnly(m_colorDepth, !canChangeColorDepth);
    }

    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /** Attach all listeners */
    private void attachListeners() {
        // Both listeners read from this one quality manager, and detachListeners looks the same
        // manager up again to remove them.
        final DeviceVideoQualityManager qualityManager = 
                m_deviceController.getModel().getDeviceIF().getVideoQualityManager();

        m_eventListener = new DeviceModelEventListenerAdapter() {
        
            @Override
            public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
                // A hardware update refreshes all three controls from the quality manager.
                updateVideoQuality(qualityManager.getCompressionQuality(), qualityManager.getCompressionType());
                updateColorDepth(qualityManager.getColorDepth());
                updateImageReductionState(qualityManager.isImageReductionEnabled());
            }
        };
        m_deviceController.getModel().addDeviceEventListener(m_eventListener);

        // A quality update refreshes the slider, the color depth editability and the checkbox, but
        // not the selected color depth.
        m_videoQualityUpdateListener = new DeviceVideoQualityManager.DeviceVideoQualityUpdateListener() {
            public void videoQualityUpdated() {
                updateVideoQuality(qualityManager.getCompressionQuality(), qualityManager.getCompressionType());
                updateImageReductionState(qualityManager.isImageReductionEnabled());
            }
        };
        qualityManager.addListener(m_videoQualityUpdateListener);
    }

    /** Removing listeners */
    private void detachListeners() {
        // Both listeners are removed, so neither the model nor the quality manager keeps calling
        // into this panel.
        DeviceModel model = m_deviceController.getModel();
        model.removeDeviceEventListener(m_eventListener);
        DeviceVideoQualityManager qualityManager = model.getDeviceIF().getVideoQualityManager();
        qualityManager.removeListener(m_videoQualityUpdateListener);
    }

    /**
     * Create quality label mapping.
     * 
     * @param audioQualitySlider
     *            The slider used for quality selection
     * @return A label mapping from numerical values to descriptions
     */
    private Dictionary<Integer, JLabel> createQualityLabels(
            JSlider audioQualitySlider) {
        // Only the slider's minimum and maximum get labels.
        Dictionary<Integer, JLabel> result = new Hashtable<Integer, JLabel>();
        result.put(audioQualitySlider.getMinimum(), new JLabel(
                "Best performance"));
        result.put(audioQualitySlider.getMaximum(), new JLabel("Best quality"));

        return result;
    }

    /**
     * Update the video quality setting
     * 
     * @param videoQualityPercent
     *            The new value for video quality.
     * @param videoCompressionType
     *            The current compression type, deciding whether color depth can be changed.
     */
    private void updateVideoQuality(
            final int videoQualityPercent,
            final VideoCompressionType videoCompressionType) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before setValue, so the ChangeListener, which the same call
                // triggers, skips sending this value back.
                m_ignoreNextVideoQuality = true; 
                m_videoQuality.setValue(videoQualityPercent);
                // The compression type can change with the quality, so color depth editability is
                // recomputed here with the read-only flag.
                ComponentUtils.setReadOnly(
                        m_colorDepth, 
                        m_isReadOnly || !canChangeColorDepth(videoCompressionType));
            }
        });
    }

    private void updateColorDepth(final int colorDepth) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The device value is applied only while the combo is enabled.
                if (m_colorDepth.isEnabled()) {
                    m_ignoreNextColorDepth = true;
                    m_colorDepth.setSelectedItem(colorDepth);
                }
            }
        });
    }

    private void updateImageReductionState(final boolean blurryImageEnable) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_enableImageReduction.setSelected(blurryImageEnable);
            }
        });
    }

    private boolean isImageReductionSupported() {
        Device device = m_deviceController.getModel().getDevice();
        // Checks the device's capability list for the "IR" entry.
        return DeviceCapabilityUtils.supportsCapability("IR", device);
    }

    private boolean canChangeColorDepth(VideoCompressionType videoCompressionType) {
        // Only these three compression types allow a color depth change; any other type, including
        // null, gives false.
        return 
            videoCompressionType == VideoCompressionType.LINE_DELTA_BASED || 
            videoCompressionType == VideoCompressionType.LINE_BASED || 
            videoCompressionType == VideoCompressionType.SAMPLE_UNCOMPRESSED ;
    }

    /** Renderer for displaying details about different color depths */
    private static class ColorDepthRenderer extends DefaultListCellRenderer {
        
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("rawtypes")
		@Override
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The value is cast to Integer, so the list must hold only Integers, as the 7, 12 and
            // 16 entries do.
            int colorDepth = (Integer) value;
            String name;
            if (colorDepth == 16) {
                name = "Highest (16 bit)";
            } else if (colorDepth == 12) {
                name = "Medium (12 bit)";
            } else if (colorDepth == 7) {
                name = "Low (7 bit)";
            } else {
                // A depth other than 16, 12 or 7 is shown with the shared unknown-component
                // message.
                name = Messages.MSG_COMPONENT_UNKNOWN;
            }
            return super.getListCellRendererComponent(list, name, index,
                    isSelected, cellHasFocus);
        }
    }
}
