/*
 * Edits a wait-for-image helper: an image editor shows a device snapshot where the user drags a
 * match area, and a settings panel below holds the other options. Area selections on the snapshot
 * are copied into the helper's select fields and announced with a content change. Model refreshes
 * copy those fields back onto the snapshot. Device changes go through the image editor first, then
 * a selection listener is attached to the snapshot it returns.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors.QTPCommandHelperWrapper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors.QTPImageFieldEditor;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import net.miginfocom.swing.MigLayout;

public class QTPHelperWaitImagePanel extends QTPHelperPanelBase<HelperWaitImage> {

    private static final long serialVersionUID = 1L;
    private final QTPImageFieldEditor m_imageEditor;
    private QTPWaitImageSettingsPanel m_advancedWaitImageSettingsPanel;

    
    public QTPHelperWaitImagePanel(final HelperWaitImage helper, final QTPFindCommandModel qtpCommandModel) {
        super(helper, qtpCommandModel);
        // The editor is built and initialized before the settings panel, which takes it as an
        // argument.
        m_imageEditor = new QTPImageFieldEditor(new QTPCommandHelperWrapper(helper, qtpCommandModel), qtpCommandModel, this);
        m_imageEditor.initialize();
        
        setLayout(new MigLayout("fill", "0[]0", "2[]5[]2"));
        add(m_imageEditor.getComponent(), "grow, wrap, wmin 300, hmin 300");
        m_advancedWaitImageSettingsPanel = new QTPWaitImageSettingsPanel(helper, m_imageEditor, qtpCommandModel, this);
        add(m_advancedWaitImageSettingsPanel, "grow, wrap ,wmin 300, wmax 450, hmin 230");
        
        ComponentUtils.makeWhiteRecurse(this);
        // Runs last because the refresh it triggers uses the settings panel created above.
        initialize();
    }

    public boolean isImageLoaded() {
        return m_imageEditor.isImageLoaded();
    }


    public void initialize() {
        handleDeviceChanged(getSelectedDevice());
        // A null source is never this panel, so the refresh always runs.
        updateViewFromObject(null);
    }

    public BufferedImage getOriginalImage() {
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        // This getter and getSelectedArea return null until the editor has a snapshot.
        if(phoneSnapshot != null) {
            return phoneSnapshot.getOriginalImage();
        }else {
            return null;
        }
    }

    public Rectangle getSelectedArea() {
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if(phoneSnapshot != null) {
            return phoneSnapshot.getSelectedArea();
        }else {
            return null;
        }
    }


    @Override
    protected void doUpdateViewFromObject(final Object source) {
        m_imageEditor.updateViewFromObject(source);
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if(phoneSnapshot != null) {
            // Copies the stored match area onto the snapshot and turns selection on; for example,
            // stored x 10, y 20, w 100, h 50 becomes Rectangle(10, 20, 100, 50). Without a
            // snapshot, only the editor and the settings panel refresh.
            final Rectangle matchArea = new Rectangle();
            matchArea.x = m_model.getSelectX();
            matchArea.y = m_model.getSelectY();
            matchArea.width = m_model.getSelectW();
            matchArea.height = m_model.getSelectH();

            phoneSnapshot.setSelectionEnabled(true);
            phoneSnapshot.setSelectedArea(matchArea);
        }
        m_advancedWaitImageSettingsPanel.updateViewFromModel();
    }

    protected void handleDeviceChanged(final DeviceModel device) {
        m_imageEditor.handleDeviceChanged(device);
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if(phoneSnapshot != null) {
            // The listener is attached to the snapshot current after the device change; events
            // other than area selections are ignored.
            phoneSnapshot.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    if(e instanceof SelectableImage.AreaSelectedEvent) {
                        final SelectableImage.AreaSelectedEvent areaSelectedEvent = (SelectableImage.AreaSelectedEvent) e;
                        final Rectangle selectedArea = areaSelectedEvent.getActiveArea();
                        phoneSnapshot.setSelectedArea(selectedArea);

                        if(selectedArea != null) {
                            m_model.setIncludeSelection(true);
                            m_model.setSelectX(selectedArea.x);
                            m_model.setSelectY(selectedArea.y);
                            m_model.setSelectW(selectedArea.width);
                            m_model.setSelectH(selectedArea.height);
                        }else {
                            final Dimension imageSize = phoneSnapshot.getImageSize();
                            m_model.setIncludeSelection(false);
                            m_model.setSelectX(0);
                            m_model.setSelectY(0);
                            m_model.setSelectW(imageSize.width);
                            m_model.setSelectH(imageSize.height);
                        }

                        fireContentChanged(m_model);
                    }
                }
            });
        }
    }

    @Override
    public void cleanup() {
        // Passes cleanup on to the image editor created in the constructor.
        if (m_imageEditor != null) {
            m_imageEditor.cleanup();
        }
    }
}
