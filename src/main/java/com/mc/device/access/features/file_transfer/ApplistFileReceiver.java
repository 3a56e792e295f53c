/*
 * Reassembles a file that the device sends as compressed blocks, writes it to filePath, and then
 * calls back the trace tab. startListeningForApplistBlock registers a listener that passes each
 * ApplistResponse to onBlockReceived. That method sizes the slot array from the first message,
 * decompresses each block into the slot given by its order, and writes the file once the counted
 * blocks reach the total. run() polls every three seconds to log progress. It removes the listener
 * after isCompleted turns true, which happens on a successful write, on failure, or through
 * stopDownloading.
 */
package com.mc.device.access.features.file_transfer;

import com.mc.common.Compression;
import com.mc.common.FileUtil;
import com.mc.common.Log;
import com.mc.device.access.features.applications.views.TraceTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.ApplistResponse;
import com.mc.netobjects.BlockData;
import com.mc.studio.DAStudioContext;

import java.io.File;
import java.util.Arrays;

public class ApplistFileReceiver  implements Runnable
{
	private FileBlockListener fileBlockListener;
 
	private DeviceModel deviceModel;
	
	/**
	 * Both counters are volatile so that the thread running run() sees updates made by
	 * onBlockReceived.
	 */
	private volatile int blockCount = 0;
	private volatile int totBlocks = 0;
	private byte[][] arrayResult;
    	
	public volatile boolean isCompleted = false; 
	
	private String filePath;
	private String fileDir;
	private String fileName;
	
	private TraceTab traceTab;
		            	
    public ApplistFileReceiver( DeviceModel device, DAStudioContext context, String filePath, TraceTab traceTab)
    {
    	this.traceTab = traceTab;
    	deviceModel = device;
    	this.filePath = filePath;
		splitFileName();
    } 
    
    /**
     * Splits on the last '/', so "logs/app/list.bin" gives fileDir "logs/app" and fileName
     * "list.bin". The path must contain a '/' for substring to succeed.
     */
    private void splitFileName()
    { 
    	fileDir = filePath.substring( 0, filePath.lastIndexOf( "/" ) );
    	fileName = filePath.substring( filePath.lastIndexOf( "/" ) + 1 );		    	
		Log.info( "filedir :" + fileDir + " fileName: " + fileName );	    	
    }
    
    public void stopDownloading()
	{
		isCompleted = true;
	}
    
    public void startListeningForApplistBlock()    
    {   	    	
        fileBlockListener = new FileBlockListener();

        deviceModel.getDeviceIF().addMessageListener( fileBlockListener );        
    }
    
    public void stopListeningForApplistBlock()
    {
		if ( fileBlockListener != null )
		{ 
        		deviceModel.getDeviceIF().removeMessageListener( fileBlockListener );
        		fileBlockListener = null;
		}
    }
    
    void onBlockReceived( ApplistResponse response )
	{
		try 
		{
			Log.info( "onreceive of applist Block - count: " + (blockCount + 1) );
			
			// The total is read only while no block has been counted. A negative total returns
			// without counting anything, so a later message can set the total again.
			if( blockCount == 0 )
			{
				if( response.getBlockCounts() < 0 )
				{
					Log.info( "invalid applist block count: " + response.getBlockCounts() );
					return;
				}
				
				arrayResult = new byte[ response.getBlockCounts() ][];				
				totBlocks = response.getBlockCounts();
			}															
						
			BlockData block = response.getBlockData();
			
			if( block != null && totBlocks > 0 )
			{	
				// A block whose order falls outside the slot array is dropped and not counted. A
				// block with null data is still counted, but its slot stays null.
				if( block.getBlockOrder() < 0 || block.getBlockOrder() >= arrayResult.length )
				{
					Log.info( "invalid applist block order: " + block.getBlockOrder() );
					return;
				}
				
				if( block.getBlockData() != null )
				{
					arrayResult[block.getBlockOrder()] = Compression.decompress( block.getBlockData() );
				}	
				
				blockCount++;
			}
			
			// With a total of 0, the first message passes straight through: blockCount 0 equals
			// totBlocks 0, so an empty file is written.
			if( blockCount == totBlocks )			
	    	{	
				// On failure, stopDownloading sets isCompleted so the polling loop exits and
				// unregisters the listener.
				if( createFile() )
					traceTab.applistFileReceivedCallback();
				else
					stopDownloading();
	    	}					
		} 
		catch (Exception e) 
		{
			Log.info("exception in receiving applist file: " + e);
			stopDownloading();
		}		
	}
    
    public boolean createFile()
	{
		// Any existing file is deleted first, then the slots are written in block order.
		new File( filePath ).delete();
				
		if( FileUtil.writeFileBytes( fileDir, fileName, Arrays.asList( arrayResult ), true ) )
		{
			Log.info( "file successfully downloaded and merged" );
			
			isCompleted = true;
									    				        
			return true;
		}
		else
		{
			Log.info( "error in file downloading" );
			
			return false;
		} 		    		
	}
	
	@Override
	public void run() 
	{
		int block = 0;
		
		try 
		{            
            while( !isCompleted )
            {         
            		// Logs only when the count has changed since the last poll. For example, 3 of
            		// 12 blocks gives (3/12.0)*100 = 25.0.
            		if( totBlocks > 0 && block != blockCount )
                	{
                		Log.info( "file downloading - stauts :" + blockCount );
                		
                    	block = blockCount;                    	
                    	
                    	float progress = ( blockCount / (float)totBlocks ) * 100;                     	                    	                    	                   
                    	                    	  
                    	Log.info( "Downloading %" + progress );
                	}                    
            		
                	Thread.sleep( 3000 );                                                	                                  		
            }                                                  
        }
        catch( Exception ex )
        {
            Log.info( "saveapplist Handler run: " + ex );
        } 
        finally
        {
			// Runs whether the loop ends normally or through an exception such as an interrupted
			// sleep.
			stopListeningForApplistBlock(); 			
		}
	} 
	
  private class FileBlockListener implements INetMessageEvent
	{
		    public void netMessageCompleteEvent( NetSession netSession, NetMessage newMessage )
	        {
	        		// Messages that the factory does not turn into an ApplistResponse come back
	        		// null and are ignored.
	        		ApplistResponse response = ApplistResponse.factory( newMessage );
	        	
	    			if( response != null )
	        		{	        			
	    				try {
	    					onBlockReceived( response );
						} catch (Exception e) {
							Log.info( e.getMessage() );
						}	        			
	        		} 	        	
	        } 
	} 		
}
