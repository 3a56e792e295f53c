/*
 * Forwards keyboard events from the device image to the emulator through the KeyManager. Arrow
 * keys become fast-key messages when fast keys are enabled and Shift is up; otherwise they become
 * paired keyboard down and up messages. F5 to F12 are looked up in the device's multiple key press
 * mapping and expanded into sequences of key downs and releases. The m_keyDown flag pairs press
 * with release, so a held key sends its down once and a release acts only after a press it
 * handled. Shift always goes to KeyboardInputSupport, and typed characters are forwarded
 * separately with repeats suppressed.
 */
package com.mc.device.access.views.device.image.layers;

import com.mc.common.Log;
import com.mc.common.ensemble.KeyManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.DeviceMultiplekeyPressMappingPanel;

import java.awt.event.KeyEvent;

class TypeInputSupport
{
    private final DeviceModel m_device;
    private final KeyManager m_keyManager;
    private final KeyboardInputSupport m_keyboardInputSupport;

    private final DeviceAccessContext m_context;
    
    /**
     * Set once a handled arrow or mapped function key goes down. While it is true, further presses
     * send nothing, so repeated presses of a held key do not resend the down.
     */
    private boolean m_keyDown = false;
    /**
     * Marks that the held arrow was sent as a fast key, which has no up message, so the release
     * only clears the flags.
     */
    private boolean m_fastKey = false;
    /**
     * Marks that the held key came from the function key mapping; the release sends the mapped
     * releases only when it is set. It is reset at the start of each press accepted while no key
     * is held.
     */
    private boolean m_functionKey = false;
    /**
     * Last character seen by handleKeyTyped. Every key release sets it back to the null character.
     */
    private char m_keyTyped = '\0';
    
    TypeInputSupport(DeviceModel device, KeyManager keyManager, KeyboardInputSupport keyboardInputSupport,
        DeviceAccessContext context)
    {
        m_device = device;
        m_keyManager = keyManager;
        m_keyboardInputSupport = keyboardInputSupport;

        m_context = context;
    }

    // ---------------------------
    // methods that handle key inputs that control emulator
    // ---------------------------
    
    void handleKeyPressed(KeyEvent evt)
    {
        int typedCode = evt.getKeyCode(); 
        if (!m_keyDown)
        {
            m_functionKey = false;
            // First check for the device specific “special” keys to start emulator navigation.        
            if (!evt.isShiftDown() && m_keyboardInputSupport.isFastKeyEnabled())
            {   
                if (typedCode == KeyEvent.VK_LEFT)
                {
                    m_keyManager.sendFastKey("Left");
                    m_keyDown = true;
                    m_fastKey = true;
                }
                else if (typedCode == KeyEvent.VK_RIGHT)
                {
                    m_keyManager.sendFastKey("Right");
                    m_keyDown = true;
                    m_fastKey = true;
                }
                else if (typedCode == KeyEvent.VK_UP)
                {
                    m_keyManager.sendFastKey("Up");
                    m_keyDown = true;
                    m_fastKey = true;
                }
                else if (typedCode == KeyEvent.VK_DOWN)
                {
                    m_keyManager.sendFastKey("Down");
                    m_keyDown = true;
                    m_fastKey = true;
                }
            }
            else
            {
                if (typedCode == KeyEvent.VK_LEFT)
                {
                    m_keyManager.sendKeyboardDown("Left");
                    m_keyDown = true;
                }
                else if (typedCode == KeyEvent.VK_RIGHT)
                {
                    m_keyManager.sendKeyboardDown("Right");
                    m_keyDown = true;
                }
                else if (typedCode == KeyEvent.VK_UP)
                {
                    m_keyManager.sendKeyboardDown("Up");
                    m_keyDown = true;
                }
                else if (typedCode == KeyEvent.VK_DOWN)
                {
                    m_keyManager.sendKeyboardDown("Down");
                    m_keyDown = true;
                }
            }
            
            // The mapping is fetched again on each press. A null mapping or a missing sequence
            // leaves the key unhandled, so m_keyDown stays as the arrow checks left it.
            if (typedCode >= KeyEvent.VK_F5 && typedCode <= KeyEvent.VK_F12)
            {   
                // retrieve key mapping from device properties and split it to determine main VK and modifiers    
                DeviceMultiplekeyPressMappingPanel mp = retrieveDeviceMultipleKeypressMapping();
                if (mp != null)
                {
                    DeviceMultiplekeyPressMappingPanel.KeySequence keySequence = mp.getSimultaneousKeySequenceForMnemonic(typedCode);
                    
                    if (keySequence != null)
                    {
                        try
                        {
            
                            String[] downTokens = keySequence.parseDownSequenceIntoVKeys();
                            for (int i = 0; i < downTokens.length; i++)
                            {
                                Log.info("PhoneImage.keyPressed ---> dt ---> Function Key Pressed ---> Sending Down Key " + downTokens[i]);
                                // Down tokens are sent in parsed order, each with 0, 0 as the
                                // extra arguments. Parsing happens before the loop, so a parse
                                // failure sends none of them.
                                m_keyManager.sendKeyboardDown(downTokens[i], 0, 0);
                            }
                        }
                        catch (DeviceMultiplekeyPressMappingPanel.ParseException pe)
                        {
                            Log.info("SimulataneousKeyPress", pe);
                        }
                        
                        // Set even after a parse failure, so the release still runs the mapped
                        // release path.
                        m_keyDown = true;
                        m_functionKey = true;
                    }
                }
            }                   
        }
        
        // Shift is forwarded whether or not the press was otherwise handled.
        if (typedCode == KeyEvent.VK_SHIFT)
        {
            m_keyboardInputSupport.handleShiftKeyPressed();
        }
    }
    
    void handleKeyReleased(KeyEvent evt)
    {
        // Clearing the typed character on any release lets the same character be sent again on its
        // next keystroke.
        m_keyTyped = '\0';
        int typedCode = evt.getKeyCode(); 
        
        if (m_keyDown)
        {
            // A fast key sends nothing on release, and the flags are cleared whichever key was
            // released.
            if(m_fastKey)
            {
                m_fastKey = false;
                m_keyDown = false;
            }
            else
            {    
                // Only the released arrow sends its up and clears the flag; releasing some other
                // key leaves an arrow held.
                if (typedCode == KeyEvent.VK_LEFT)
                {
                    m_keyManager.sendKeyboardUp("Left");
                    m_keyDown = false;
                }
                else if (typedCode == KeyEvent.VK_RIGHT)
                {
                    m_keyManager.sendKeyboardUp("Right");
                    m_keyDown = false;
                }
                else if (typedCode == KeyEvent.VK_UP)
                {
                    m_keyManager.sendKeyboardUp("Up");
                    m_keyDown = false;
                }
                else if (typedCode == KeyEvent.VK_DOWN)
                {
                    m_keyManager.sendKeyboardUp("Down");
                    m_keyDown = false;
                }
            }
            
            if (typedCode >= KeyEvent.VK_F5 && typedCode <= KeyEvent.VK_F12)
            {   
                // retrieve key mapping from device properties and split it to determine main VK and modifiers    
                DeviceMultiplekeyPressMappingPanel mp = retrieveDeviceMultipleKeypressMapping();
                // Releases are sent only when the held key came from the mapping; the mapping is
                // fetched again here.
                if (mp != null && m_functionKey)
                {
                    DeviceMultiplekeyPressMappingPanel.KeySequence keySequence = mp.getSimultaneousKeySequenceForMnemonic(typedCode);
                    
                    if (keySequence != null)
                    {                        
                        try
                        {
                            String[] downTokens = keySequence.parseDownSequenceIntoVKeys();
                            String[] releaseTokens = keySequence.parseReleaseSequenceIntoVKeys();
                            
                            // Only release the first down token if no release tokens are available
                            if(releaseTokens.length > 0)
                            {
                                for (int i = 0; i < releaseTokens.length; i++)
                                {
                                    Log.info("PhoneImage.keyPressed ---> rt ---> Function Key Pressed ---> Sending Release Key " + releaseTokens[i]);
                                    // Each release token is sent in order as a single-key release,
                                    // not as a keyboard up.
                                    m_keyManager.sendSingleKeyRelease(releaseTokens[i]);
                                }
                            }
                            else if(downTokens.length > 0)
                            {
                                m_keyManager.sendKeyboardUp(downTokens[0]);
                            }
                        }
                        catch (DeviceMultiplekeyPressMappingPanel.ParseException pe)
                        {
                            Log.info("SimulataneousKeyPress", pe);
                        }            
                        // Cleared even after a parse failure. m_functionKey stays set until the
                        // next accepted press resets it.
                        m_keyDown = false;
                    }
                }
            }
        }
        
        // A Shift release is forwarded regardless of the held state.
        if (typedCode == KeyEvent.VK_SHIFT)
        {
            m_keyboardInputSupport.handleShiftKeyReleased();
        }
    }

    // ---------------------------
    // methods that handle key inputs typed by user
    // ---------------------------
    
    void handleKeyTyped(KeyEvent evt)
    {
        char typedChar = evt.getKeyChar();
        // A character equal to the last one seen is dropped until a key release clears it, so a
        // held key that repeats without releases arrives once. CHAR_UNDEFINED is recorded but
        // never sent.
        if (m_keyTyped != typedChar)
        {
            m_keyTyped = typedChar;
            if (typedChar != KeyEvent.CHAR_UNDEFINED)
            {
                m_keyManager.sendKeyboard(typedChar);
            }
        }
    }

    /**
     * Fetched on every F5 to F12 press and release, from the main frame and the device interface
     * with false as the last argument. A null result makes the caller ignore the key.
     */
    private DeviceMultiplekeyPressMappingPanel retrieveDeviceMultipleKeypressMapping()
    {
        return DeviceMultiplekeyPressMappingPanel.getMappingPanel(m_context.getMainFrame(), m_device.getDeviceIF(), false);
    }
}
