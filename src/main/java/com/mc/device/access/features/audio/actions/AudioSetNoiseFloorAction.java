/*
 * A Swing action that opens the noise floor dialog for an AudioManager. It keeps at most one
 * dialog for each action instance, so triggering it again while that dialog is still showing
 * brings it to the front instead of building a second one.
 */
package com.mc.device.access.features.audio.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.audio.ui.dialog.DCNoiseFloorDialog;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class AudioSetNoiseFloorAction extends AbstractAction
{
    private AudioManager m_audioManager;
    private DCNoiseFloorDialog m_noiseFloorDialog;
    
    public AudioSetNoiseFloorAction(AudioManager audioManager) 
    {
        super(Messages.MSG_COMPONENT_SET_NOISE_FLOOR, new ImageIcon(UIDefines.IMG_AUDIO_NOISEFLOOR));
        m_audioManager = audioManager;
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
            // Passing -1 makes the dialog show the noise floor from AudioUtil.getNoiseFloorDB().
            // The dialog's constructor displays the window itself, so nothing more is needed here.
            m_noiseFloorDialog = new DCNoiseFloorDialog(m_audioManager, -1);
        }
    }

}
