package at.solsavio.connect;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

public class Network {
	
    /**
     * Client and server must use this same port.
     */
    static public final int port = 55151;
    // This registers objects that are going to be sent over the network.
    static public void register (EndPoint endPoint) {
        // Both ends must call this so Kryo assigns matching class IDs.
        Kryo kryo = endPoint.getKryo();
        kryo.register(Message.class);
    }

    static public class Message { public String text; }
    
}
