/*
 * Lets the user pick a PNG or JPEG file, decodes it, and adds the image to one match-type group of
 * the wait-image library before comparing it against the base image. A static field keeps the last
 * chosen directory, so every instance of this action opens the chooser where the previous import
 * left off. Decode failures and missing files are reported through error dialogs rather than
 * thrown.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.eclipse.osgi.util.NLS;

public class ImportImageFromFile extends BackgroundActionBase {
    
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; stays null until the first approved selection, and the chooser then
     * opens in its own default directory.
     */
    private static File s_lastImportDirectory = null;
    private final AdvancedWaitImageSettingsController m_controller;
    private final MatchType m_destination;

    public ImportImageFromFile(AdvancedWaitImageSettingsController controller, MatchType destination, DAStudioContext context) {
        super("", context);
        putValue(SMALL_ICON, CommonUIDefines.s_importImageBlack16);
        putValue(SHORT_DESCRIPTION, Messages.MSG_COMPONENT_IMPORT_IMAGE_7);
        m_controller = controller;
        m_destination = destination;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The owning window is used as the cursor target, the chooser parent and the error dialog
        // owner.
        final Window parentWindow = (Window) ComponentUtils.findComponent(m_controller.getView(), Window.class);
        int result;
        final JFileChooser fileChooser;
        try {
            // The wait cursor covers building the chooser; the finally block restores the default
            // cursor even if showing the dialog throws.
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            FileFilter pngFilter = new SimpleFileFilter(new String[] {"png"}, "PNG (*.png)");
            FileFilter jpegFilter = new SimpleFileFilter(new String[] {"jpg", "jpeg"}, "JPEG (*.jpg, *.jpeg)");

            fileChooser = new JFileChooser();
            fileChooser.addChoosableFileFilter(pngFilter);
            fileChooser.addChoosableFileFilter(jpegFilter);
            // Turning off "All Files" leaves only the PNG and JPEG filters, and PNG is
            // preselected.
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setFileFilter(pngFilter);
            fileChooser.setMultiSelectionEnabled(false);
            // If not null, then show last used directory
            if (s_lastImportDirectory != null) {
                fileChooser.setCurrentDirectory(s_lastImportDirectory);
            }
            result = fileChooser.showDialog(parentWindow, Messages.MSG_COMPONENT_OK_24);
        } finally {
            parentWindow.setCursor(Cursor.getDefaultCursor());
        }
        
        if (result == JFileChooser.APPROVE_OPTION) {
            // Remember last used directory for the next time
            s_lastImportDirectory = fileChooser.getCurrentDirectory();
            File selectedFile = fileChooser.getSelectedFile();
            // A typed-in name can point to a file that does not exist, so existence is checked
            // before reading.
            if ((selectedFile != null) && selectedFile.exists()) {
                final String importErrorMessage = NLS.bind("Unable to import \"{0}\". Make sure this file contains a valid image.", selectedFile.getName());
                try {
                    // ImageIO.read returns null when no installed reader recognises the file, so a
                    // file with an image extension but bad content goes to the else branch and not
                    // the catch.
                    BufferedImage image = ImageIO.read(selectedFile);
                    if (image != null) {
                        WaitImageLibraryItemController item = new WaitImageLibraryItemController(image, null, m_destination, (DAStudioContext) m_context);
                        m_controller.addLibraryItem(item);
                        new UpdateImageComparisons(item, m_controller, m_context).runInBackground();
                    } else {
                        DialogUtils.showError(importErrorMessage, parentWindow);
                    }
                } catch (Exception ex) {
                    // I/O or decoding exceptions are both logged through the context and shown to
                    // the user with the same message.
                    m_context.reportException(importErrorMessage, ex);
                    DialogUtils.showError(importErrorMessage, parentWindow);
                }
            } else {
                DialogUtils.showError("File that you have selected does not exist", parentWindow);
            }
        }
    }
}
