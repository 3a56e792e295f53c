/*
 * Callback through which the chat panel passes outgoing messages with sender.
 */
package com.mc.device.access.features.sharing.views.chat;

public interface ChatCallBack {
    
	public void sendMessage(Integer[] muserList, String user, String message);
	
}
