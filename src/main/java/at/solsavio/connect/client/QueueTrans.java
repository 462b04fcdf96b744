/*
 * Tracks outgoing messages that wait for an acknowledgement, keyed by a short id. addMessage tags
 * the content with an id and TRANS_DELIMITER. Answer strips id prefixes from an incoming line,
 * removes the matching entries, then drops expired ones. Both methods are synchronized, so their
 * search and update steps do not interleave.
 */
package at.solsavio.connect.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QueueTrans {
    public static class QueueMessage {
        public String id;
        public String content;
        public long timeout;
        
        QueueMessage(String content) {
            // The first 8 characters of a random UUID, which are the hex digits before its first
            // dash.
            this.id = UUID.randomUUID().toString().substring(0, 8);
            this.content = content;
            this.timeout = System.currentTimeMillis() + TIMEOUT_MS;
        }
    }
    
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long TIMEOUT_MS = 30 * 60 * 1000; // 30 min
    public static final String TRANS_DELIMITER = "§TRANSEND§";
    private final Map<String, QueueMessage> messagesMap = new ConcurrentHashMap<> ();
    
    // ===== ADD MESSAGE =====
    public synchronized String addMessage(String content) {
        if(content==null) {return "";}
        
        // Prüfen ob gleicher Content bereits vorhanden → Timeout verlängern
        for(QueueMessage msg : messagesMap.values()) {
            // Content already queued keeps its id and only gets a new timeout. For example, adding
            // PAY twice returns id§TRANSEND§PAY with the same id both times.
            if(msg.content.equals(content)) {
                msg.timeout = System.currentTimeMillis() + TIMEOUT_MS;
                return msg.id + TRANS_DELIMITER + msg.content;
            }
        }
        
        QueueMessage msg = new QueueMessage (content);
        messagesMap.put(msg.id, msg);
        
        return msg.id + TRANS_DELIMITER + msg.content;
    }
    
    // ===== PROCESS ANSWER =====
    public synchronized String Answer(String dataZeile) {
        if(dataZeile==null) {return "";}
        if(dataZeile.isEmpty()) {return dataZeile;}
        
        // ===== TRANSIDs parsen und entfernen =====
        
        while(dataZeile.contains (TRANS_DELIMITER)) {
            int idx = dataZeile.indexOf (TRANS_DELIMITER);
            String transId = dataZeile.substring (0, idx);
            dataZeile = dataZeile.substring (idx + TRANS_DELIMITER.length ());
            
            if(!transId.isEmpty()) {
                // ID muss eine bestehende Queue-ID sein → Queue löschen
                if(messagesMap.containsKey (transId)) {
                    messagesMap.remove (transId);
                } else {
                    // Suche nach Suffix
                    for(String key : messagesMap.keySet ()) {
                        // When there is no exact key, the id may end with a key, for example
                        // Xabcd1234 matches abcd1234; only the first match found is removed.
                        if(transId.endsWith (key)) {
                            messagesMap.remove (key);
                            break;
                        }
                    }
                }
            }
        }
        
        // ===== Cleanup: Alte Messages entfernen =====
        long now = System.currentTimeMillis();
        // Expiry runs only when an answer arrives, and entries whose timeout has passed are
        // dropped even if they were never acknowledged.
        messagesMap.values ().removeIf (msg -> msg.timeout < now);
        
        // Format: id§TRANSEND§content → zurück bleibt der Inhalt nach der letzten ID
        
        return dataZeile;
    }
}
