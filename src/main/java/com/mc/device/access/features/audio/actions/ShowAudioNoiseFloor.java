/*
 * A Swing action that opens the noise floor dialog and seeds it with the value stored under
 * DC_AUDIO_NOISE_FLOOR in the context's UI state tracker. The dialog reference is static, so every
 * instance of this action shares one window, and a repeat trigger raises that window rather than
 * opening another.
 */
package com.mc.device.access.features.audio.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.audio.ui.dialog.DCNoiseFloorDialog;
import com.mc.device.access.features.device_audio.AudioManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAudioNoiseFloor extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final DeviceAccessContext m_context;
    private final AudioManager m_audioManager;
    
    private static DCNoiseFloorDialog m_noiseFloorDialog;

    /**
     * Default constructor
     * @param context the device access context, must not be null
     */
    public ShowAudioNoiseFloor(DeviceAccessContext context) 
    {
        super("Audio Noise Floor...");
        // A null context fails here, because the audio manager and state tracker are both reached
        // through it.
        if (context == null) 
        {
            throw new IllegalArgumentException("Programming error: no context specified!");
        }
        m_context = context;
        m_audioManager = m_context.getAudioManager();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (m_noiseFloorDialog != null && m_noiseFloorDialog.isShowing()) 
        {
            m_noiseFloorDialog.toFront();
        }
        else
        {
            // A missing key yields -1. The dialog treats any value of zero or below as unset and
            // falls back to AudioUtil.getNoiseFloorDB().
            m_noiseFloorDialog = new DCNoiseFloorDialog(m_audioManager, m_context.getUIStateTracker().get("DC_AUDIO_NOISE_FLOOR", -1));
        }
    }
}
