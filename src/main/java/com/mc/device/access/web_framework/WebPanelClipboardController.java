/*
 * Reads and writes plain text on the system clipboard through AWT, registering itself as clipboard
 * owner on each write.
 */
package com.mc.device.access.web_framework;

import com.mc.common.Log;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class WebPanelClipboardController implements ClipboardOwner {

  /**
   * No action is taken when another program replaces the clipboard contents.
   */
  @Override
  public void lostOwnership(Clipboard clip, Transferable contents) {

  }

  public void putClipboardContent(String content) {
    StringSelection stringSelection =
        new StringSelection(content);
    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Passing this as owner is what makes lostOwnership fire when the contents are later replaced.
    clpbrd.setContents(stringSelection, this);
  }
  
  /**
   * Returns the empty string when the clipboard is empty, holds no text, or reading fails;
   * failures are logged.
   */
  public String getClipboardContents() {
    String result = "";
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = clipboard.getContents(this);
    boolean hasTransferableText =
        (contents != null) &&
        contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText) {
      try {
        result = (String) contents.getTransferData(DataFlavor.stringFlavor);
      }
      catch (UnsupportedFlavorException ex){
        Log.error(ex);
      }
      catch (IOException ex) {
        Log.error(ex);
      }
    }
    return result;
  
  }
  
  
}
