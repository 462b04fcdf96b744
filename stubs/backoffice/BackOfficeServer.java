/*
 * Stand-in for the back-office server of the POS app (the real one can't be had): a small working
 * TCP server speaking the app's text protocol over the Eneter replacement in stubs/eneter. It
 * serves the master data of masterdata.txt (beside this file), keeps each table's journal that the
 * app sends, answers the table, split, storno, booking-type and bill requests from what it holds,
 * and can close the day (then a table close is refused with ADD_JOURNAL§98).
 *
 * Start: java ... backoffice.BackOfficeServer [port] [masterdata file]   (default 25520, loopback)
 * Console: "dayclose" closes the day, "dayopen" opens it again, "quit" ends the server.
 */
package backoffice;

import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageReceiver;
import eneter.messaging.endpoints.typedmessages.TypedRequestReceivedEventArgs;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class BackOfficeServer {

    public static final int DEFAULT_PORT = 25520;
    private static final String TRANS_DELIMITER = "§TRANSEND§";
    private static final String NO_CLOSE_DATE = "2900-01-01 00:00:00.000";

    /** Wire classes: the Eneter replacement matches their public String fields by name. */
    public static class MyRequest {
        public String Text;
    }

    public static class MyResponse {
        public String Text;
    }

    /** Master-data rows per command, each row the fields after the command. */
    private final Map<String, List<String[]>> masterData = new LinkedHashMap<>();
    private String printHeader = "";

    /** Open journal lines per table key "LocalID|PlaceID|PersID", in the X_JOURNAL row layout. */
    private final Map<String, List<String[]>> journals = new LinkedHashMap<>();
    /** Closed receipts: number and lines. */
    private final Map<String, List<String[]>> receipts = new LinkedHashMap<>();
    private final Map<String, String> tableUser = new LinkedHashMap<>();
    private int receiptCounter = 0;
    private boolean dayOpen = true;

    private final int port;
    private IDuplexTypedMessageReceiver<MyResponse, MyRequest> receiver;

    public BackOfficeServer(int port, Reader masterDataFile) throws IOException {
        this.port = port;
        loadMasterData(masterDataFile);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : "stubs/backoffice/masterdata.txt";
        BackOfficeServer server = new BackOfficeServer(port, Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8));
        server.start();
        System.out.println("Back-office server on tcp://127.0.0.1:" + port + "/ (" + file + ")");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            switch (line.trim()) {
                case "dayclose":
                    server.setDayOpen(false);
                    System.out.println("Day closed.");
                    break;
                case "dayopen":
                    server.setDayOpen(true);
                    System.out.println("Day open.");
                    break;
                case "quit":
                    server.stop();
                    return;
                default:
                    break;
            }
        }
        // no console (started in the background): serve until the process is ended
        Thread.currentThread().join();
    }

    public synchronized void start() throws Exception {
        receiver = new DuplexTypedMessagesFactory().createDuplexTypedMessageReceiver(MyResponse.class, MyRequest.class);
        receiver.messageReceived().subscribe(this::onRequest);
        receiver.attachDuplexInputChannel(new TcpMessagingSystemFactory().createDuplexInputChannel("tcp://127.0.0.1:" + port + "/"));
    }

    public synchronized void stop() {
        if (receiver != null) {
            receiver.detachDuplexInputChannel();
            receiver = null;
        }
    }

    public synchronized void setDayOpen(boolean open) {
        dayOpen = open;
    }

    /** The open journal lines of a table (MaterialID, Qty, PriceVK each), for a look from outside. */
    public synchronized List<String> getJournal(String tableKey) {
        List<String> lines = new ArrayList<>();
        for (String[] row : journals.getOrDefault(tableKey, new ArrayList<>())) {
            lines.add(row[J_MATERIALID] + " " + row[J_QTY] + " " + row[J_PRICEVK]);
        }
        return lines;
    }

    private void loadMasterData(Reader file) throws IOException {
        BufferedReader reader = new BufferedReader(file);
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("§", -1);
            if (fields[0].equals("OPTIONS")) {
                printHeader = fields.length > 1 ? fields[1] : "";
                continue;
            }
            masterData.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(fields, 1, fields.length));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Requests

    private void onRequest(Object sender, TypedRequestReceivedEventArgs<MyRequest> e) {
        if (e.getRequestMessage() == null || e.getRequestMessage().Text == null) {
            return;
        }
        String receiverId = e.getResponseReceiverId();
        String text = e.getRequestMessage().Text;

        // "<id>§TRANSEND§" in front asks for an acknowledgement: the answer carries the same id.
        String transId = "";
        int trans = text.indexOf(TRANS_DELIMITER);
        if (trans >= 0) {
            transId = text.substring(0, trans + TRANS_DELIMITER.length());
            text = text.substring(trans + TRANS_DELIMITER.length());
        }
        List<String> answers;
        synchronized (this) {
            answers = handle(text);
        }
        if (answers.isEmpty() && !transId.isEmpty()) {
            answers.add("");
        }
        for (int i = 0; i < answers.size(); i++) {
            // the acknowledgement rides on the first answer
            send(receiverId, (i == 0 ? transId : "") + answers.get(i));
        }
    }

    private void send(String receiverId, String text) {
        MyResponse response = new MyResponse();
        response.Text = text;
        try {
            IDuplexTypedMessageReceiver<MyResponse, MyRequest> r;
            synchronized (this) {
                r = receiver;
            }
            if (r != null) {
                r.sendResponseMessage(receiverId, response);
            }
        } catch (Exception ex) {
            System.err.println("send to " + receiverId + " failed: " + ex);
        }
    }

    /** The answers to one request, in order; "AD§<mandant>§<register>§" is taken off first. */
    List<String> handle(String text) {
        List<String> out = new ArrayList<>();
        if (text.startsWith("ID:ANDROID§")) {
            // a device has (re)connected: it loads the master data
            out.add("LOADDATA");
            return out;
        }
        String[] ad = text.split("§", 4);
        if (ad.length == 4 && ad[0].equals("AD")) {
            text = ad[3];
        }
        String[] p = text.split("§", -1);
        switch (p[0]) {
            case "KEEPALIVE":
                out.add("KEEPALIVE");
                break;
            case "X_LOCAL":
            case "X_LOCALPLACE":
            case "X_LOCALPLACEPERS":
            case "CI_KASSAPAY":
            case "CI_JOURNAL":
            case "CI_MATGRP1":
            case "CI_OPTION":
            case "S_SZ_ADD":
            case "S_SZ_PRTMSG":
            case "S_SZ_SUPPLEMENT":
            case "S_USER":
                addRows(out, p[0], "", rows(p[0], null));
                break;
            case "X_PRICELIST": {
                List<String[]> lists = rows(p[0], null);
                StringBuilder ids = new StringBuilder();
                for (String[] row : lists) {
                    if (ids.length() > 0) ids.append('|');
                    ids.append(row[1]);
                }
                addRows(out, p[0], "§" + ids, lists);
                break;
            }
            case "X_PRICELIST_OPTION":
            case "X_PRICELIST_GRP":
            case "X_PRICELIST_MAT":
                addRows(out, p[0], "", rows(p[0], p.length > 1 ? p[1] : ""));
                break;
            case "OPTIONS":
                out.add("OPTIONS§" + printHeader);
                break;
            case "SHOW_FULL_TABLES":
                out.add(fullTables(p[1]));
                break;
            case "X_JOURNAL":
            case "F_JOURNAL":
            case "P_JOURNAL":
            case "X_JOURNALTOSPLIT":
            case "X_JOURNALTOSTORNO":
                journal(out, p[0].equals("F_JOURNAL") ? "X_JOURNAL" : p[0], p[1]);
                break;
            case "IS_TABLE_SPLIT":
                out.add("IS_TABLE_SPLIT§" + p[1] + "§0");
                break;
            case "ADD_JOURNAL":
                addJournal(out, text);
                break;
            case "SPLIT_JOURNAL":
            case "STORNO_JOURNAL":
            case "SPLIT_NEWTABLE":
                splitJournal(out, p[0], text);
                break;
            case "CHANGEBA_JOURNAL":
                changeBA(out, text);
                break;
            default:
                // LOAD_READY, VERSION, DEBUG ...: nothing to answer; the link test "AD-TEST-AD§n§" gets n
                // alone back (a line without "§" is the app's test answer)
                if (p[0].startsWith("AD-TEST-AD")) {
                    out.add(p.length > 1 ? p[1] : "");
                }
                break;
        }
        return out;
    }

    private List<String[]> rows(String command, String prcLstID) {
        List<String[]> all = masterData.getOrDefault(command, new ArrayList<>());
        if (prcLstID == null) {
            return all;
        }
        List<String[]> some = new ArrayList<>();
        for (String[] row : all) {
            if (row.length > 1 && row[1].equals(prcLstID)) {
                some.add(row);
            }
        }
        return some;
    }

    /** "CMD§DATA§<count><extra>", then each row as "CMD§<n>§<fields>". */
    private static void addRows(List<String> out, String command, String extra, List<String[]> rows) {
        out.add(command + "§DATA§" + rows.size() + extra);
        int n = 1;
        for (String[] row : rows) {
            out.add(command + "§" + n++ + "§" + String.join("§", row));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Tables and journals

    /** Field positions of a journal row as X_JOURNAL sends it (after "X_JOURNAL§<n>"). */
    private static final int J_MANDANT = 0, J_CRTDAT = 1, J_KASSA = 2, J_BELEG = 3, J_STATUS = 4, J_CRTUSR = 5,
            J_USEFLAG = 6, J_LOCAL = 9, J_PLACE = 10, J_PERS = 11, J_PRCLST = 12, J_PRCLSTGRP = 13, J_SEQ = 14,
            J_PRCLSTTYP = 15, J_MATERIALID = 16, J_NAME = 17, J_MATGRP1 = 18, J_EHID = 24, J_PRCLSTEHID = 25,
            J_PRCLSTQTY = 26, J_EK = 27, J_PRICEVK = 28, J_QTY = 29, J_BRUTTO = 30, J_NETTO = 31, J_TAX1 = 32,
            J_PAYID = 34, J_CLOSEDAT = 37, J_FIELDS = 38;

    private static String tableKey(String lpp) {
        String[] t = lpp.split("\\|", -1);
        return t[0] + "|" + (t.length > 1 ? t[1] : "") + "|" + (t.length > 2 ? t[2] : "");
    }

    private static String userOf(String lpp) {
        String[] t = lpp.split("\\|", -1);
        return t.length > 3 ? t[3] : "";
    }

    private String fullTables(String lpp) {
        StringBuilder tables = new StringBuilder();
        for (Map.Entry<String, List<String[]>> table : journals.entrySet()) {
            if (table.getValue().isEmpty()) continue;
            if (tables.length() > 0) tables.append('|');
            tables.append(table.getKey().replaceAll("\\|+$", "").replace('|', '#'));
        }
        return "SHOW_FULL_TABLES§" + journals.size() + "§" + userOf(lpp) + "§" + tables;
    }

    private void journal(List<String> out, String command, String lpp) {
        String key = tableKey(lpp);
        List<String[]> lines = journals.getOrDefault(key, new ArrayList<>());
        String owner = tableUser.get(key);
        String user = userOf(lpp);
        if (!lines.isEmpty() && owner != null && !user.isEmpty() && !owner.equals(user) && command.equals("X_JOURNAL")) {
            out.add(command + "§DATA§99900§" + userName(owner) + "§" + key + "|");
            return;
        }
        out.add(command + "§DATA§" + lines.size() + "§" + user + "§" + key + "|");
        int n = 1;
        for (String[] row : lines) {
            out.add(command + "§" + n++ + "§" + String.join("§", row) + "§");
        }
    }

    private String userName(String userID) {
        for (String[] user : masterData.getOrDefault("S_USER", new ArrayList<>())) {
            if (user[0].equals(userID)) return user[2];
        }
        return userID;
    }

    /**
     * "ADD_JOURNAL§<action>*<LocalID|PlaceID|PersID|names|UserID|UserName|PayID|Sum|JournalID>*
     * [PAYTERMINAL|...*]<journal lines>*" : the lines join the table; CLOSE and RECH close it.
     */
    private void addJournal(List<String> out, String text) {
        String[] parts = text.split("\\*", -1);
        String action = parts[0].substring("ADD_JOURNAL§".length());
        String[] local = parts[1].split("\\|", -1);
        String key = local[0] + "|" + local[1] + "|" + local[2];
        String user = local.length > 6 ? local[6] : "";
        String payID = local.length > 8 ? local[8] : "";
        List<String[]> table = journals.computeIfAbsent(key, k -> new ArrayList<>());

        boolean closing = action.startsWith("CLOSE") || action.startsWith("RECH");
        if (closing && !dayOpen) {
            out.add("ADD_JOURNAL§98");
            return;
        }
        for (int i = 2; i < parts.length; i++) {
            String[] f = parts[i].split("\\|", -1);
            if (f.length >= 19 && !parts[i].startsWith("PAYTERMINAL")) {
                table.add(journalRow(f, local, user));
            }
        }
        if (!table.isEmpty() && !user.isEmpty()) {
            tableUser.putIfAbsent(key, user);
        }
        switch (action) {
            case "CLOSE":
            case "CLOSE_NP":
            case "RECH":
            case "RECH_NP":
                out.add(bill("ADD_JOURNAL", key, new ArrayList<>(table), payID));
                journals.remove(key);
                tableUser.remove(key);
                break;
            case "PRINT":
                out.add("ADD_JOURNAL§40");
                break;
            case "SPLIT":
                out.add("ADD_JOURNAL§20");
                break;
            case "STORNO":
                out.add("ADD_JOURNAL§30");
                break;
            case "BACHANGE":
                out.add("ADD_JOURNAL§60");
                break;
            case "LOAD":
                out.add("ADD_JOURNAL§41");
                break;
            default: // EXIT
                out.add("ADD_JOURNAL§99");
                break;
        }
    }

    /**
     * An app line "CRTDAT|CRTUSR|USEFLAG|PRICELSTID|PRCLSTGRP|SEQ|MATERIALID|QTY|BA_PRICELSTID|PRICEVK|
     * TEXT|GRP1|GRP2|GRP3|GRP4|GRP5|TEXT|EHID|PRCLSTQTY" as a stored journal row.
     */
    private String[] journalRow(String[] f, String[] local, String user) {
        String[] row = new String[J_FIELDS];
        Arrays.fill(row, "");
        double qty = number(f[7]);
        double price = number(f[9]);
        String[] material = material(f[3], f[6]);
        row[J_MANDANT] = "001";
        row[J_CRTDAT] = f[0].isEmpty() ? now() : f[0];
        row[J_KASSA] = "KA0000001";
        row[J_STATUS] = "OPEN";
        row[J_CRTUSR] = f[1].isEmpty() ? user : f[1];
        row[J_USEFLAG] = f[2].isEmpty() ? "0" : f[2];
        row[7] = "";
        row[8] = "";
        row[J_LOCAL] = local[0];
        row[J_PLACE] = local[1];
        row[J_PERS] = local[2];
        row[J_PRCLST] = f[3];
        row[J_PRCLSTGRP] = f[4];
        row[J_SEQ] = f[5].isEmpty() ? "0" : f[5];
        row[J_PRCLSTTYP] = material != null ? material[2] : "STD";
        row[J_MATERIALID] = f[6];
        row[J_NAME] = f[10];
        System.arraycopy(f, 11, row, J_MATGRP1, 5);
        row[23] = "0";
        row[J_EHID] = f[17];
        row[J_PRCLSTEHID] = f[17];
        row[J_PRCLSTQTY] = f[18].isEmpty() ? "1" : f[18];
        row[J_EK] = material != null ? material[12] : "0";
        row[J_PRICEVK] = String.valueOf(price);
        row[J_QTY] = String.valueOf(qty);
        row[J_BRUTTO] = String.valueOf(round(price * qty));
        double tax = material != null ? number(material[13]) : 0;
        row[J_NETTO] = String.valueOf(round(price * qty / (1 + tax / 100)));
        row[J_TAX1] = String.valueOf(tax);
        row[33] = "0";
        row[J_PAYID] = "";
        row[35] = "0";
        row[36] = "0";
        row[J_CLOSEDAT] = NO_CLOSE_DATE;
        return row;
    }

    private String[] material(String prcLstID, String materialID) {
        for (String[] row : masterData.getOrDefault("X_PRICELIST_MAT", new ArrayList<>())) {
            if (row[1].equals(prcLstID) && row[6].equals(materialID)) return row;
        }
        return null;
    }

    /**
     * The bill: "<command>§10§<receipt number>§<sum>§<date>[§<rate>§<tax>§<net>§<gross>...]§-<>-§<status>§<lines>",
     * and the lines are
     * kept as the receipt.
     */
    private String bill(String command, String key, List<String[]> lines, String payID) {
        receiptCounter++;
        String receipt = String.format(Locale.ROOT, "R%06d", receiptCounter);
        double sum = 0;
        StringBuilder text = new StringBuilder();
        for (String[] row : lines) {
            row[J_BELEG] = receipt;
            row[J_STATUS] = "CLOSED";
            row[J_PAYID] = payID;
            row[J_CLOSEDAT] = now();
            sum += number(row[J_BRUTTO]);
            text.append(row[J_QTY]).append(" x ").append(row[J_NAME]).append(' ').append(row[J_BRUTTO]).append("§");
        }
        receipts.put(receipt, lines);
        // per tax rate: rate, tax, net, gross, as the printers read them after the date
        Map<String, double[]> taxes = new TreeMap<>();
        for (String[] row : lines) {
            double[] t = taxes.computeIfAbsent(row[J_TAX1], k -> new double[2]);
            t[0] += number(row[J_NETTO]);
            t[1] += number(row[J_BRUTTO]);
        }
        StringBuilder taxText = new StringBuilder();
        for (Map.Entry<String, double[]> t : taxes.entrySet()) {
            double[] v = t.getValue();
            taxText.append(String.format(Locale.ROOT, "§%s§%.2f§%.2f§%.2f", t.getKey(), round(v[1] - v[0]), round(v[0]), round(v[1])));
        }
        return command + "§10§" + receipt + "§" + String.format(Locale.ROOT, "%.2f", round(sum)) + "§"
                + new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date()) + taxText + "§-<>-§"
                + key.replaceAll("\\|+$", "") + " " + payID + "§" + text;
    }

    /**
     * "SPLIT_JOURNAL§<action>*<local data>*[PAYTERMINAL...*]<CRTDAT|CRTUSR|USEFLAG|PRICELSTID|
     * PRCLSTGRP|SEQ|MATERIALID|QTY|BA_PRICELSTID>*": the quantities leave the table; CLOSE and RECH
     * bill them, TOTABLE moves them to the table named in the local data's new-table part, and
     * "SPLIT_NEWTABLE§<name>*..." to a new table of that name.
     */
    private void splitJournal(List<String> out, String command, String text) {
        String[] parts = text.split("\\*", -1);
        String action = parts[0].substring(parts[0].indexOf('§') + 1);
        String[] local = parts[1].split("\\|", -1);
        String key = local[0] + "|" + local[1] + "|" + local[2];
        List<String[]> table = journals.getOrDefault(key, new ArrayList<>());
        List<String[]> taken = new ArrayList<>();
        for (int i = 2; i < parts.length; i++) {
            String[] f = parts[i].split("\\|", -1);
            if (f.length < 9 || parts[i].startsWith("PAYTERMINAL")) continue;
            double qty = number(f[7]);
            for (String[] row : table) {
                if (row[J_CRTDAT].equals(f[0]) && row[J_MATERIALID].equals(f[6]) && qty > 0) {
                    double have = number(row[J_QTY]);
                    double move = Math.min(have, qty);
                    String[] part = row.clone();
                    setQty(part, move);
                    setQty(row, have - move);
                    taken.add(part);
                    qty -= move;
                }
            }
        }
        table.removeIf(row -> number(row[J_QTY]) == 0);
        if (table.isEmpty()) {
            journals.remove(key);
            tableUser.remove(key);
        }
        if (command.equals("STORNO_JOURNAL")) {
            out.add("ADD_JOURNAL§99");
            return;
        }
        if (!command.equals("SPLIT_NEWTABLE") && (action.startsWith("CLOSE") || action.startsWith("RECH"))) {
            if (!dayOpen) {
                journals.computeIfAbsent(key, k -> new ArrayList<>()).addAll(taken);
                out.add("ADD_JOURNAL§98");
                return;
            }
            out.add(bill("SPLIT_JOURNAL", key, taken, local.length > 8 ? local[8] : ""));
        } else {
            // TOTABLE: the target table ends the local data (LocalID|PlaceID|PersID after the PayID);
            // SPLIT_NEWTABLE: the new name takes the first empty level of this table
            String target = local.length > 11 ? tableKey(local[9] + "|" + local[10] + "|" + local[11]) : key;
            if (command.equals("SPLIT_NEWTABLE")) {
                String[] levels = key.split("\\|", -1);
                for (int i = 0; i < levels.length; i++) {
                    if (levels[i].isEmpty()) {
                        levels[i] = action;
                        break;
                    }
                }
                target = String.join("|", levels);
            }
            for (String[] row : taken) {
                row[J_LOCAL] = target.split("\\|", -1)[0];
                row[J_PLACE] = target.split("\\|", -1)[1];
                row[J_PERS] = target.split("\\|", -1)[2];
            }
            journals.computeIfAbsent(target, k -> new ArrayList<>()).addAll(taken);
            // the new table is named back (TABLE_SPLITED): the app goes on with it
            out.add(command.equals("SPLIT_NEWTABLE") ? "SPLIT_NEWTABLE§95§" + target.replaceAll("\\|+$", "") : "SPLIT_JOURNAL§99");
        }
    }

    /**
     * "CHANGEBA_JOURNAL§<MandantID|PrcLstID>*<local data>*<split lines>": the chosen units are booked
     * on that booking-type price list (internal lists: its price of the material, 0 when it has none).
     */
    private void changeBA(List<String> out, String text) {
        String[] parts = text.split("\\*", -1);
        String[] ba = parts[0].substring("CHANGEBA_JOURNAL§".length()).split("\\|", -1);
        String[] local = parts[1].split("\\|", -1);
        List<String[]> table = journals.getOrDefault(local[0] + "|" + local[1] + "|" + local[2], new ArrayList<>());
        String type = "INT";
        for (String[] list : masterData.getOrDefault("X_PRICELIST", new ArrayList<>())) {
            if (list[1].equals(ba[1])) type = list[2];
        }
        List<String[]> changed = new ArrayList<>();
        for (int i = 2; i < parts.length; i++) {
            String[] f = parts[i].split("\\|", -1);
            if (f.length < 9) continue;
            double qty = number(f[7]);
            for (String[] row : table) {
                if (row[J_CRTDAT].equals(f[0]) && row[J_MATERIALID].equals(f[6]) && qty > 0 && !row[J_PRCLST].equals(ba[1])) {
                    double move = Math.min(number(row[J_QTY]), qty);
                    String[] part = row.clone();
                    String[] material = material(ba[1], row[J_MATERIALID]);
                    part[J_PRCLST] = ba[1];
                    part[J_PRCLSTTYP] = type;
                    part[J_PRICEVK] = String.valueOf(material != null ? number(material[15]) : 0);
                    setQty(part, move);
                    setQty(row, number(row[J_QTY]) - move);
                    changed.add(part);
                    qty -= move;
                }
            }
        }
        table.removeIf(row -> number(row[J_QTY]) == 0);
        table.addAll(changed);
        out.add("ADD_JOURNAL§99");
    }

    private static void setQty(String[] row, double qty) {
        double price = number(row[J_PRICEVK]);
        row[J_QTY] = String.valueOf(qty);
        row[J_BRUTTO] = String.valueOf(round(price * qty));
        row[J_NETTO] = String.valueOf(round(price * qty / (1 + number(row[J_TAX1]) / 100)));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (Exception ex) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }
}
