/*
 * Defines a Swing action labelled "Audio Options..." with the audio options icon, which keeps the
 * AudioManager given to its constructor.
 */
package com.mc.device.access.features.audio.actions;

import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class AudioOptionsAction extends AbstractAction
{
    private AudioManager m_audioManager;
    
    public AudioOptionsAction(AudioManager audioManager) 
    {
        super("Audio Options...", new ImageIcon(UIDefines.IMG_AUDIO_OPTIONS));
        m_audioManager = audioManager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

}
