// WalletExplorerStandIn: a stand-in for the walletexplorer.com pages that the app reads
// (search, wallet, address, wallet addresses, txid, CSV), rendered from the data file beside it
// (wallets.txt), for runs and tests on a machine that can't reach the site.
// Run from the project root: java stubs/walletexplorer/WalletExplorerStandIn.java PORT
package walletexplorer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WalletExplorerStandIn {
    static final int PAGE = 5;
    record Tx(String id, int block, String time, Map<String, Long> in, Map<String, Long> out) {}
    record Row(Tx t, boolean sent, List<String> who, List<Long> amts, long bal) {}

    static final Map<String, String> labels = new LinkedHashMap<>();   // wallet id -> label
    static final Map<String, String> walletOf = new LinkedHashMap<>(); // address -> wallet id
    static final Map<String, Tx> txs = new LinkedHashMap<>();          // txid -> tx, in time order

    static HttpServer server;

    public static synchronized String start(int port) throws IOException {
        // Data comes only from the local file (the walletexplorer.data property, or wallets.txt)
        // and is loaded once. Only the wallets, addresses and transactions listed there exist,
        // unlike on the site, which covers the whole blockchain.
        if (txs.isEmpty()) load(Path.of(System.getProperty("walletexplorer.data", "stubs/walletexplorer/wallets.txt")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WalletExplorerStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops it, so that the site can't be reached until start is called again. */
    public static synchronized void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    static void load(Path file) throws IOException {
        List<Tx> list = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("W")) labels.put(f[1], f[2]);
            else if (f[0].equals("A")) walletOf.put(f[1], f[2]);
            else if (f[0].equals("T")) {
                String[] p = line.split("\\|");
                list.add(new Tx(f[1], Integer.parseInt(f[2]), f[3] + " " + f[4], values(p[1]), values(p[2])));
            }
        }
        list.sort(Comparator.comparing(Tx::time));
        for (Tx t : list) txs.put(t.id(), t);
    }

    static Map<String, Long> values(String s) {
        Map<String, Long> m = new LinkedHashMap<>();
        for (String v : s.trim().split("\\s+"))
            if (!v.isEmpty()) m.merge(v.split(":")[0], new BigDecimal(v.split(":")[1]).movePointRight(8).longValueExact(), Long::sum);
        return m;
    }

    static long sum(Map<String, Long> m, Predicate<String> mine) {
        return m.entrySet().stream().filter(e -> mine.test(e.getKey())).mapToLong(Map.Entry::getValue).sum();
    }
    static long fee(Tx t) { return t.in().isEmpty() ? 0 : sum(t.in(), a -> true) - sum(t.out(), a -> true); }
    static String sender(Tx t) { return t.in().isEmpty() ? null : walletOf.get(t.in().keySet().iterator().next()); }
    static String btc(long sat) { return BigDecimal.valueOf(sat, 8).toPlainString(); }
    static String signed(long sat) { return (sat >= 0 ? "+" : "") + btc(sat); }
    static String wlink(String id) { return "<a href=\"/wallet/" + id + "\">" + labels.get(id) + "</a>"; }
    static String alink(String a) { return "<a href=\"/address/" + a + "\">" + a + "</a>"; }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** Transaction rows (newest first) for the addresses accepted by mine, with running balance. */
    static List<Row> rows(Predicate<String> mine) {
        List<Row> rows = new ArrayList<>();
        long bal = 0;
        for (Tx t : txs.values()) {
            boolean sent = t.in().keySet().stream().anyMatch(mine);
            if (!sent && t.out().keySet().stream().noneMatch(mine)) continue;
            bal += sum(t.out(), mine) - sum(t.in(), mine);
            List<String> who = new ArrayList<>();
            List<Long> amts = new ArrayList<>();
            String from = sender(t);
            if (sent) {
                t.out().forEach((a, v) -> { if (!walletOf.get(a).equals(from)) { who.add(walletOf.get(a)); amts.add(-v); } });
                amts.add(-fee(t));
            } else {
                if (from != null) who.add(from);
                amts.add(sum(t.out(), mine));
            }
            rows.add(new Row(t, sent, who, amts, bal));
        }
        Collections.reverse(rows);
        return rows;
    }

    static String txTable(List<Row> rows) {
        StringBuilder b = new StringBuilder("<table class=\"txs\">\n");
        for (Row r : rows) {
            b.append("<tr class=\"").append(r.sent() ? "sent" : "received").append("\"><td class=\"date\">").append(r.t().time())
             .append("</td><td class=\"walletid\">").append(r.who().stream().map(WalletExplorerStandIn::wlink).collect(Collectors.joining(" "))).append("</td>");
            for (long a : r.amts()) b.append("<td class=\"amount diff\">").append(signed(a)).append("</td>");
            String id = r.t().id();
            b.append("<td class=\"amount\">").append(btc(r.bal())).append("</td><td class=\"txid\"><a href=\"/txid/")
             .append(id).append("\">").append(id, 0, 16).append("</a></td></tr>\n");
        }
        return b.append("</table>\n").toString();
    }

    static String csv(List<Row> rows) {
        StringBuilder b = new StringBuilder("date,wallet,amount,balance,txid\n");
        for (Row r : rows)
            b.append(r.t().time()).append(',').append(r.who().stream().map(labels::get).collect(Collectors.joining(" "))).append(',')
             .append(r.amts().stream().map(WalletExplorerStandIn::signed).collect(Collectors.joining(" "))).append(',')
             .append(btc(r.bal())).append(',').append(r.t().id()).append('\n');
        return b.toString();
    }

    static int pages(int n) { return Math.max(1, (n + PAGE - 1) / PAGE); }
    static int pageNo(Map<String, String> q, int m) {
        try { return Math.max(1, Math.min(m, Integer.parseInt(q.getOrDefault("page", "1")))); } catch (NumberFormatException e) { return 1; }
    }
    static <T> List<T> slice(List<T> l, int n) { return l.subList((n - 1) * PAGE, Math.min(l.size(), n * PAGE)); }

    static String paging(String base, int n, int m, boolean csv) {
        // a list of one page has no paging block, only its CSV link where it has one
        StringBuilder b = new StringBuilder(m == 1 ? "<div>" : "<div class=\"paging\">Page " + n + " / " + m);
        if (n > 1) b.append(" <a href=\"" + base + "?page=1\">First</a> <a href=\"" + base + "?page=" + (n - 1) + "\">Previous..</a>");
        if (n < m) b.append(" <a href=\"" + base + "?page=" + (n + 1) + "\">Next...</a> <a href=\"" + base + "?page=" + m + "\">Last</a>");
        if (csv) b.append(" <span class=\"saveas\"><a href=\"" + base + "?format=csv\">Download as CSV</a></span>");
        return b.append("</div>\n").toString();
    }

    static String html(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>WalletExplorer.com stand-in</title></head><body>\n" + body + "</body></html>\n";
    }
    static String error(String text) { return html("<div class=\"error\">Nothing found for " + esc(text) + "</div>\n"); }

    static String walletPage(String id, Map<String, String> q, String note) {
        List<Row> rows = rows(a -> id.equals(walletOf.get(a)));
        int m = pages(rows.size()), n = pageNo(q, m);
        return html("<h2>Wallet " + labels.get(id) + " <span class=\"showother\"><a href=\"/wallet/" + id + "/addresses\">show wallet addresses</a></span></h2>\n"
                + note + paging("/wallet/" + id, n, m, true) + txTable(slice(rows, n)));
    }

    static String addressPage(String addr, Map<String, String> q) {
        List<Row> rows = rows(addr::equals);
        int m = pages(rows.size()), n = pageNo(q, m);
        return html("<h2>Address " + addr + "</h2>\n<div class=\"walletnote\">Part of wallet " + wlink(walletOf.get(addr)) + "</div>\n"
                + paging("/address/" + addr, n, m, true) + txTable(slice(rows, n)));
    }

    static String addressesPage(String id, Map<String, String> q) {
        List<String> addrs = walletOf.keySet().stream().filter(a -> walletOf.get(a).equals(id)).collect(Collectors.toList());
        int m = pages(addrs.size()), n = pageNo(q, m);
        StringBuilder b = new StringBuilder("<table>\n<tr><th>address</th><th>balance</th><th>incoming txs</th><th>last used in block</th></tr>\n");
        for (String a : slice(addrs, n)) {
            long bal = 0; int incoming = 0, last = 0;
            for (Tx t : txs.values()) {
                bal += t.out().getOrDefault(a, 0L) - t.in().getOrDefault(a, 0L);
                if (t.out().containsKey(a)) incoming++;
                if (t.out().containsKey(a) || t.in().containsKey(a)) last = Math.max(last, t.block());
            }
            b.append("<tr><td>").append(alink(a)).append("</td><td>").append(btc(bal)).append("</td><td>").append(incoming)
             .append("</td><td>").append(last).append("</td></tr>\n");
        }
        return html("<h2>Wallet " + labels.get(id) + " addresses <span class=\"showother\"><a href=\"/wallet/" + id + "\">show wallet</a></span></h2>\n"
                + paging("/wallet/" + id + "/addresses", n, m, false) + b + "</table>\n");
    }

    static String txPage(Tx t) {
        String from = sender(t);
        StringBuilder b = new StringBuilder("<h2>Transaction</h2>\n<table class=\"info\">\n");
        String[][] info = {{"Txid", t.id()}, {"Included in block", "" + t.block()}, {"Time", t.time()},
                {"Sender", from == null ? "coinbase" : wlink(from)}, {"Fee", btc(fee(t))},
                {"Size", (100 + 34 * t.out().size() + 148 * t.in().size()) + " bytes"}};
        for (String[] r : info) b.append("<tr><th>").append(r[0]).append("</th><td>").append(r[1]).append("</td></tr>\n");
        b.append("</table>\n<div class=\"tx\">\n<p>Inputs: <span>").append(btc(sum(t.in(), a -> true))).append("</span> BTC, outputs: <span>")
         .append(btc(sum(t.out(), a -> true))).append("</span> BTC</p>\n<table class=\"empty\">\n");
        t.in().forEach((a, v) -> b.append("<tr><td>").append(alink(a)).append("</td><td>").append(btc(v)).append("</td></tr>\n"));
        b.append("</table>\n<table class=\"empty\">\n");
        t.out().forEach((a, v) -> b.append("<tr><td>").append(alink(a)).append("</td><td>")
         .append(walletOf.get(a).equals(from) ? "change" : labels.get(walletOf.get(a))).append("</td><td>").append(btc(v)).append("</td></tr>\n"));
        return html(b.append("</table>\n</div>\n").toString());
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    static void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath(), body = null, type = "text/html; charset=utf-8", location = null;
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String[] s = path.split("/");
            boolean csv = "csv".equals(q.get("format"));
            if (path.equals("/")) {
                String text = q.getOrDefault("q", "").trim();
                if (txs.containsKey(text.toLowerCase())) location = "/txid/" + text.toLowerCase();
                else if (walletOf.containsKey(text)) {
                    String id = walletOf.get(text);
                    body = walletPage(id, q, "<div class=\"note\">Address " + alink(text) + " belongs to wallet " + labels.get(id) + "</div>\n");
                } else {
                    for (String id : labels.keySet())
                        if (text.equalsIgnoreCase(id) || text.equalsIgnoreCase(labels.get(id)) || text.equalsIgnoreCase("[" + id.substring(0, 10) + "]"))
                            location = "/wallet/" + id;
                    if (location == null) body = error(text);
                }
            } else if (s.length >= 3 && s[1].equals("wallet") && labels.containsKey(s[2])) {
                if (s.length == 4 && s[3].equals("addresses")) body = addressesPage(s[2], q);
                else if (s.length == 3) body = csv ? csv(rows(a -> s[2].equals(walletOf.get(a)))) : walletPage(s[2], q, "");
            } else if (s.length == 3 && s[1].equals("address") && walletOf.containsKey(s[2])) {
                body = csv ? csv(rows(s[2]::equals)) : addressPage(s[2], q);
            } else if (s.length == 3 && s[1].equals("txid") && txs.containsKey(s[2])) {
                body = txPage(txs.get(s[2]));
            }
            if (location != null) {
                x.getResponseHeaders().set("Location", location);
                x.sendResponseHeaders(302, -1);
                return;
            }
            if (body == null) body = error(path);
            else if (csv && !body.startsWith("<")) type = "text/csv; charset=utf-8";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, bytes.length);
            x.getResponseBody().write(bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
