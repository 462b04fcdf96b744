/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.net.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event that handlers subscribe to; its owner raises it.
 */
public class Event<T> {
    private final List<EventHandler<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(EventHandler<T> handler) {
        handlers.add(handler);
    }

    public void unsubscribe(EventHandler<T> handler) {
        handlers.remove(handler);
    }

    public void raise(Object sender, T args) {
        for (EventHandler<T> handler : handlers) {
            handler.onEvent(sender, args);
        }
    }
}
