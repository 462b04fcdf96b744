package at.solsavio.tools;

/**
 * Thread-safe tick counter (TCPThread counts its 200 ms timer ticks with it).
 */
public class Counter {
    private int count = 0;

    public synchronized void clear() {
        count = 0;
    }

    public synchronized void increase() {
        count++;
    }

    public synchronized int Counter() {
        return count;
    }

    @Override
    public String toString() {
        return String.valueOf(Counter());
    }
}
