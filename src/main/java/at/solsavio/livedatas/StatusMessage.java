package at.solsavio.livedatas;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the latest status or progress message. The listener list is unsynchronized.
 */
public class StatusMessage {

    private static StatusMessage instance;

    private List<StatusMessageListener> statusMessageListeners = new ArrayList<>();
    private Integer type = 0;
    private String message = "";
    private Integer max = 100;
    private Integer progress = 0;
    private String todo = "";

    private StatusMessage() {}

    public static synchronized StatusMessage getInstance() {
        if (instance == null) {
            instance = new StatusMessage();
        }
        return instance;
    }

    public void addListener(StatusMessageListener listener) {
        statusMessageListeners.add(listener);
    }

    public void removeListener(StatusMessageListener listener) {
        statusMessageListeners.remove(listener);
    }

    public void setMessage(String message) {
        this.todo = "";
        this.message = message;
        for (StatusMessageListener listener : statusMessageListeners) {
            listener.onChanged(this.message);
        }
    }

    /**
     * Keeps the previous max and progress, so a later progress read can return old numbers.
     */
    public void setMessage(int type, String message) {
        this.type = type;
        this.todo = "";
        this.message = message;
        for (StatusMessageListener listener : statusMessageListeners) {
            listener.onChanged(this.message);
        }
    }

    /**
     * Progress is stored as given with no range check against max, so for example 150 of 100 is
     * passed through.
     */
    public void setMessage(int type, String message, int max, int progress) {
        this.type = type;
        this.max = max;
        this.progress = progress;
        this.todo = "";
        this.message = message;
        for (StatusMessageListener listener : statusMessageListeners) {
            listener.onChanged(this.message);
        }
    }

    public void setMessage(int type, String message, int max, int progress, String todo) {
        this.type = type;
        this.max = max;
        this.progress = progress;
        this.todo = todo;
        this.message = message;
        for (StatusMessageListener listener : statusMessageListeners) {
            listener.onChanged(this.message);
        }
    }

    public Integer getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

    public Integer getMax() {
        return this.max;
    }

    public Integer getProgress() {
        return this.progress;
    }

    public String getTodo() {
        return this.todo;
    }

}
