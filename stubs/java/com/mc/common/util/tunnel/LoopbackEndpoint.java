// Stand-in for the device cloud: a listening socket on this machine's loopback address that stands for a device end of a tunnel or port.
package com.mc.common.util.tunnel;

import com.mc.common.Log;
import com.mc.net.cloud.CloudDevice;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Listens on 127.0.0.1 (port from the system property mc.tunnel.port, else any free one). Each
 * client that connects gets the greeting line, and every line it sends is recorded on the
 * stand-in device. Nothing listens on any other address.
 */
public class LoopbackEndpoint
{
	private final CloudDevice m_device;
	private final String m_name;
	private final String m_greeting;
	private ServerSocket m_server;

	public LoopbackEndpoint(CloudDevice device, String name, String greeting)
	{
		m_device = device;
		m_name = name;
		m_greeting = greeting;
	}

	/**
	 * Opens the listening socket.
	 * @throws IOException when the loopback port can't be opened
	 */
	public synchronized void open() throws IOException
	{
		int port = Integer.getInteger("mc.tunnel.port", 0);
		m_server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, m_name + " on " + getAddress());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** @return host:port of the listening socket, or null when closed */
	public synchronized String getAddress()
	{
		if(m_server == null)
			return null;
		return m_server.getInetAddress().getHostAddress() + ":" + m_server.getLocalPort();
	}

	public synchronized boolean isOpen()
	{
		return m_server != null && !m_server.isClosed();
	}

	public synchronized void close()
	{
		if(m_server != null)
		{
			try
			{
				m_server.close();
			}
			catch(IOException e)
			{
				Log.error("Unable to close " + m_name, e);
			}
			m_server = null;
		}
	}

	private void accept()
	{
		ServerSocket server;
		synchronized(this)
		{
			server = m_server;
		}
		while(server != null && !server.isClosed())
		{
			try
			{
				final Socket client = server.accept();
				Thread worker = new Thread(() -> serve(client), m_name + " client");
				worker.setDaemon(true);
				worker.start();
			}
			catch(SocketException e)
			{
				return;
			}
			catch(IOException e)
			{
				Log.error(m_name + " failed to accept a client", e);
				return;
			}
		}
	}

	private void serve(Socket client)
	{
		try(Socket socket = client)
		{
			m_device.command(m_name + ": client connected");
			OutputStream out = socket.getOutputStream();
			if(m_greeting != null)
			{
				out.write((m_greeting + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while((line = in.readLine()) != null && isOpen())
				m_device.command(m_name + ": " + line);
		}
		catch(IOException e)
		{
			Log.debug3("LoopbackEndpoint", m_name + " client ended: " + e.getMessage());
		}
	}
}
