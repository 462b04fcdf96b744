/*
 * Starts the gateway server. It reads a listening port and a protocol class name from a properties
 * file, then accepts clients in an endless loop. For each client it creates a fresh instance of
 * the protocol class by reflection, hands it the socket and starts a GatewayConnection thread, so
 * clients are served in parallel. stopService closes the shared server socket, which ends the
 * accept loop.
 */
package at.evronix.pos.gateway;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class Gateway {
	private static ServerSocket serverSocket;
	
	public static void main(String[] args)
	{
		ILogger log = LogManager.getLogger();
		String protocol = "";
		Path currentRelativePath = Paths.get("");
		System.out.println("Current relative path is: " + currentRelativePath.toAbsolutePath().toString());
		
		try
		{
			Properties p = new Properties();
			// Reads evronix.gateway.properties from the working directory printed above; a missing
			// file ends the process.
			p.load(new FileInputStream(new File("evronix.gateway.properties")));
			// Integer.valueOf throws NumberFormatException, which is not caught here, if the port
			// property is missing or not a number.
			int port = Integer.valueOf(p.getProperty("evronix.gateway.com.port"));
			protocol = p.getProperty("evronix.gateway.protocol");
			// The protocol property must be a fully qualified class name. An unknown name is only
			// logged by the handler below, without stopping.
			log.info("The transaction protocol is set to " + Class.forName(protocol).getSimpleName() + ".");
			serverSocket = new ServerSocket(port);
			log.info("Started Gateway on Port " + port + ", allowing " + 0 + " connections.");
		}
		catch (IOException e)
		{
			log.fatal(e.getMessage() + e.getStackTrace());
			e.printStackTrace();
			System.exit(-1);
		}
		catch (ClassNotFoundException e)
		{
			log.fatal(e.getMessage());
			e.printStackTrace();
		}
		
		try
		{
			while (true)
			{
				// Because the class is resolved again on each pass, an unknown protocol name ends
				// the process with exit code -1 through the ClassNotFoundException handler.
				Class.forName(protocol);
				log.info("Waiting for connection...");
				Socket socket = serverSocket.accept();
		
				log.info("IP " + socket.getRemoteSocketAddress().toString() + " connected, starting " + Class.forName(protocol).getSimpleName() + " protocol implementation.");
				// The class must extend GatewayProtocolBase and have an accessible no-argument
				// constructor; otherwise InstantiationException or IllegalAccessException ends the
				// process. Each protocol instance serves exactly one client socket.
				GatewayProtocolBase gp = (GatewayProtocolBase)Class.forName(protocol).newInstance();
				gp.setClientSocket(socket);
				new GatewayConnection(gp).start();
			}
		}
		catch (SocketException e)
		{
			// server socket closed by stopService
		}
		catch (IOException e)
		{
			log.error(e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}
		catch (ClassNotFoundException e)
		{
			log.error("Protocol not found");
		
			System.exit(-1);
		}
		catch (InstantiationException e)
		{
			log.error(e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}
		catch (IllegalAccessException e)
		{
			log.error(e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	/**
	 * Must be called after main has created serverSocket. Closing it makes the blocked accept
	 * throw SocketException, which main catches before returning.
	 */
	public static void stopService()
	{
		try
		{
			serverSocket.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
