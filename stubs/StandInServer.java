/*
 * STAND-IN: a small replacement for the app's order server and live-result server, which can't
 * be had here. It is not the real server: it keeps its accounts in stubs/accounts.txt, its orders
 * in memory, and draws its results with a seeded generator. Start it with
 *     java stubs/StandInServer.java [port]
 * (port 8080 by default, the app's default setting); tests start it in-process on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class StandInServer {

    static final String SECRET = "cyv-order-2018";
    static final String SECRET_LIVE = "cyv-live-2018";

    /** One account of accounts.txt. */
    static class Account {
        String id, password, players, rates;
        int format;
        boolean agent;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final HttpServer server;

    public StandInServer(int port, Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Account a = new Account();
            a.id = f[0];
            a.password = f[1];
            a.format = Integer.parseInt(f[2]);
            a.agent = f[3].equals("1");
            a.players = f[4];
            a.rates = f[5];
            accounts.put(a.id.toLowerCase(), a);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer(port, Paths.get("stubs", "accounts.txt"));
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/ (live results under /live/)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parseForm(body);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/live/")) {
                if (!md5(SECRET_LIVE + "." + p.get("time")).equals(p.get("sign"))) {
                    reply(ex, 403, "forbidden");
                    return;
                }
                answer(ex, live(path.substring("/live/".length()), p));
                return;
            }
            Account a = accounts.get(String.valueOf(p.get("userid")).toLowerCase());
            if (a == null || !md5(md5(a.password) + "." + p.get("time") + "." + SECRET).equals(p.get("sign"))) {
                reply(ex, 403, "forbidden");
                return;
            }
            answer(ex, order(path.substring(1), a, p));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e));
        }
    }

    /** The order server's calls, each signed by the account. Null for an unknown call. */
    String order(String call, Account a, Map<String, String> p) {
        switch (call) {
            case "login":
                return html("{\"format\":" + a.format + ",\"agent\":" + (a.agent ? 1 : 0)
                        + ",\"players\":\"" + a.players + "\"}");
            case "changepassword":
                if (!a.password.equals(p.get("oldpassword"))) return html("wrong");
                a.password = p.get("newpassword");
                return html("ok");
            case "help":
                return html(help(a));
            case "package":
                return html(rates(a, "Package of " + a.id + " (operators " + String.join(" ", OPERATORS.replace("H", "").split("")) + ")", 1.0));
            case "packageh":
                return html(rates(a, "Package H of " + a.id + " (operator H pays " + H_SHARE + "% of the package)", H_SHARE / 100.0));
            case "order":
                return takeOrder(a, p, "", "");
            case "order2":
                return takeOrder(a, p, p.get("contact"), p.get("player"));
            case "dailyreport":
            case "reprint":
                return report(a, call.equals("reprint"));
        }
        return null;
    }

    /** The live-result server's calls. */
    String live(String call, Map<String, String> p) {
        switch (call) {
            case "result":
                return liveResult(p.get("operator"));
            case "analytic":
                return analytic(p.get("number"));
        }
        return null;
    }

    /** The newest draw day's results of the operators asked, as a JSON array in their order. */
    static String liveResult(String operators) {
        List<String> json = new ArrayList<>();
        List<Draw> all = draws(LocalDate.now());
        for (Draw d : all) {
            if (!d.date.equals(all.get(0).date) || operators.indexOf(d.operator) < 0) continue;
            String name = GAMES.indexOf(d.operator) < 0 ? "" + d.operator : d.operator + "D";
            json.add("{\"operator\":" + quote(name) + ",\"date\":" + quote(d.date.toString())
                    + ",\"prizes\":[\"" + String.join("\",\"", d.prizes) + "\"]}");
        }
        return html("[" + String.join(",", json) + "]");
    }

    /**
     * Hit analysis of a 4D number over the draws up to today: the prizes where it came out
     * exactly (zhengzi) and where any ordering of it came out (dazi, the exact ones too).
     */
    static String analytic(String number) {
        StringBuilder zhengzi = new StringBuilder(), dazi = new StringBuilder();
        String digits = sortedDigits(number);
        for (Draw draw : draws(LocalDate.now())) {
            for (int i = 0; i < draw.prizes.size(); i++) {
                String drawn = draw.prizes.get(i);
                if (!sortedDigits(drawn).equals(digits)) continue;
                String prize = i == 0 ? "1st" : i == 1 ? "2nd" : i == 2 ? "3rd" : i < 13 ? "Special" : "Consolation";
                String row = "{\"date\":\"" + draw.date + "\",\"operator\":\"" + draw.operator
                        + "\",\"prize\":\"" + prize + "\",\"number\":\"" + drawn + "\"}";
                if (drawn.equals(number)) zhengzi.append(zhengzi.length() > 0 ? "," : "").append(row);
                dazi.append(dazi.length() > 0 ? "," : "").append(row);
            }
        }
        return html("{\"number\":" + quote(number) + ",\"zhengzi\":[" + zhengzi + "],\"dazi\":[" + dazi + "]}");
    }

    public static String sortedDigits(String number) {
        char[] digits = String.valueOf(number).toCharArray();
        java.util.Arrays.sort(digits);
        return new String(digits);
    }

    // ----- orders -----

    /** One bet: its game (2D..6D), draw date, operator letters, number and amounts. */
    static class Bet {
        String game, date, operators, number;
        final Map<String, String> amounts = new LinkedHashMap<>();
    }

    /** One order taken: the day, the text as sent (for the repeat check), player, contact, bets. */
    static class Order {
        LocalDate day;
        String text, player, contact;
        List<Bet> bets;
    }

    /** The orders taken, by account. */
    final Map<String, List<Order>> orders = new HashMap<>();

    /** Operator letters by digit: 1=M 2=P 3=T 4=S 5=B 6=K 7=W 8=H 9=N 0=L. */
    static final String LETTERS = "LMPTSBKWHN";

    /** The amounts of a game, in the order the receipts list them. */
    static String[] amounts(String game) {
        return game.equals("4D") ? "B S SA SB SC SD SE".split(" ")
                : game.equals("2D") || game.equals("3D") ? "A B C D E ABC AE".split(" ") : new String[]{"B"};
    }

    /**
     * The amount each column of a bet line holds. 2D and 3D: A, ABC, AE (then B..E); 5D, 6D: B.
     * 4D: format 1 B, S, SA; formats 2 and 3 put SA fifth (B, S, SB, SC, SA); format 4 also
     * swaps the first two (S, B, ...), as the 4D screen writes them.
     */
    static String[] columns(String game, int format) {
        if (!game.equals("4D")) return game.equals("5D") || game.equals("6D") ? new String[]{"B"} : "A ABC AE B C D E".split(" ");
        return (format == 1 ? "B S SA SB SC SD SE" : format == 4 ? "S B SB SC SA SD SE" : "B S SB SC SA SD SE").split(" ");
    }

    /** The n-th draw day (Wednesday, Saturday, Sunday) from the given day on; D is n = 1. */
    public static LocalDate drawDay(LocalDate from, int n) {
        LocalDate d = from.minusDays(1);
        while (n > 0) {
            d = d.plusDays(1);
            DayOfWeek w = d.getDayOfWeek();
            if (w == DayOfWeek.WEDNESDAY || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY) n--;
        }
        return d;
    }

    /**
     * Reads an order text as the screens build it, e.g. "D2+,123+1234,5,,2+*123,1": "D".."D5"
     * picks the draw day, ",123" the operators by digit, every other segment is a bet
     * "number,amount,..." (empty segments are skipped). A number "*123" is Box and "**123" IBox
     * in formats 1 and 3, the other way round in 2 and 4; "*1234*" is Reverse.
     */
    static List<Bet> parse(String text, int format, LocalDate today) {
        List<Bet> bets = new ArrayList<>();
        LocalDate day = drawDay(today, 1);
        String operators = "";
        for (String segment : text.split("\\+")) {
            if (segment.isEmpty()) continue;
            if (segment.matches("D[2-5]?")) {
                day = drawDay(today, segment.length() == 1 ? 1 : segment.charAt(1) - '0');
            } else if (segment.matches(",\\d+")) {
                operators = "";
                for (char c : segment.substring(1).toCharArray()) operators += LETTERS.charAt(c - '0');
            } else {
                String[] f = segment.split(",", -1);
                String digits = f[0].replace("*", "");
                if (!digits.matches("\\d{2,6}") || operators.isEmpty()) throw new IllegalArgumentException("bad bet " + segment);
                Bet bet = new Bet();
                bet.game = digits.length() + "D";
                bet.date = day.toString();
                bet.operators = operators;
                boolean starIsIBox = format % 2 == 0;
                bet.number = digits + (f[0].matches("\\*\\d+\\*") ? " Reverse" : f[0].startsWith("**") ? (starIsIBox ? " Box" : " IBox")
                        : f[0].startsWith("*") ? (starIsIBox ? " IBox" : " Box") : "");
                for (String key : amounts(bet.game)) bet.amounts.put(key, "0.00");
                String[] columns = columns(bet.game, format);
                int filled = 0;
                for (int i = 1; i < f.length; i++) {
                    if (f[i].isEmpty()) continue;
                    if (i > columns.length) throw new IllegalArgumentException("too many amounts " + segment);
                    bet.amounts.put(columns[i - 1], new BigDecimal(f[i]).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    filled++;
                }
                if (filled == 0) throw new IllegalArgumentException("no amount " + segment);
                bets.add(bet);
            }
        }
        if (bets.isEmpty()) throw new IllegalArgumentException("no bet");
        return bets;
    }

    /** The receipt of some bets, grouped by game: {"2D":[{"BetDate":..,"Class":..,"Number":..,"A":"1.00",..}],..}. */
    static String receipt(List<Bet> bets) {
        StringBuilder json = new StringBuilder();
        for (int n = 2; n <= 6; n++) {
            String game = n + "D";
            StringBuilder list = new StringBuilder();
            for (Bet b : bets) {
                if (!b.game.equals(game)) continue;
                list.append(list.length() == 0 ? "{" : ",{").append("\"BetDate\":").append(quote(b.date))
                        .append(",\"Class\":").append(quote(b.operators)).append(",\"Number\":").append(quote(b.number));
                for (Map.Entry<String, String> e : b.amounts.entrySet())
                    list.append(',').append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                list.append('}');
            }
            if (list.length() > 0) json.append(json.length() == 0 ? "" : ",").append(quote(game)).append(":[").append(list).append(']');
        }
        return html("{" + json + "}");
    }

    /** Takes an order (the form orders' and the free-text order's call): "repeat" when sent before. */
    synchronized String takeOrder(Account a, Map<String, String> p, String contact, String player) {
        String text = p.get("body");
        List<Order> list = orders.computeIfAbsent(a.id.toLowerCase(), k -> new ArrayList<>());
        for (Order o : list) if (o.text.equals(text) && o.player.equals(player)) return html("{\"status\":\"repeat\"}");
        Order order = new Order();
        order.day = LocalDate.now();
        order.text = text;
        order.player = player;
        order.contact = contact;
        // the free-text order ends with its contact: "+,<contact>"
        if (!contact.isEmpty() && text.endsWith("+," + contact)) text = text.substring(0, text.length() - contact.length() - 2);
        order.bets = parse(text, Integer.parseInt(p.get("format")), order.day);
        list.add(order);
        return receipt(order.bets);
    }

    /** The daily report (every bet the account ordered today) or the reprint of its last order. */
    synchronized String report(Account a, boolean reprint) {
        List<Order> list = orders.getOrDefault(a.id.toLowerCase(), new ArrayList<>());
        List<Bet> bets = new ArrayList<>();
        for (int i = reprint ? list.size() - 1 : 0; i >= 0 && i < list.size(); i++)
            if (reprint || list.get(i).day.equals(LocalDate.now())) bets.addAll(list.get(i).bets);
        return receipt(bets);
    }

    // ----- draw results -----

    /**
     * One operator's result of one draw: first, second, third, 10 special and 10 consolation;
     * for the 5D and 6D games (operator '5' or '6') first, second and third only.
     */
    public static class Draw {
        public LocalDate date;
        public char operator;
        public List<String> prizes = new ArrayList<>();
    }

    /** The 4D operators that draw: M P T S B K W H N L. */
    static final String OPERATORS = "MPTSBKWHNL";

    /** The 5D and 6D games, drawn on the same days as pseudo-operators named by their digits. */
    static final String GAMES = "56";

    /**
     * The results of the last 20 draw days (Wednesday, Saturday, Sunday) up to the given day,
     * newest first, drawn with a generator seeded by the date so that they never change
     * (37 exceeds the span of the operator characters: no two draws share a seed).
     */
    public static List<Draw> draws(LocalDate upTo) {
        List<Draw> list = new ArrayList<>();
        for (LocalDate d = upTo; list.size() < 20 * (OPERATORS + GAMES).length(); d = d.minusDays(1)) {
            DayOfWeek w = d.getDayOfWeek();
            if (w != DayOfWeek.WEDNESDAY && w != DayOfWeek.SATURDAY && w != DayOfWeek.SUNDAY) continue;
            for (char op : (OPERATORS + GAMES).toCharArray()) {
                Random r = new Random(d.toEpochDay() * 37 + op);
                Draw draw = new Draw();
                draw.date = d;
                draw.operator = op;
                int digits = GAMES.indexOf(op) < 0 ? 4 : op - '0';
                for (int i = 0; i < (digits == 4 ? 23 : 3); i++)
                    draw.prizes.add(String.format("%0" + digits + "d", r.nextInt((int) Math.pow(10, digits))));
                list.add(draw);
            }
        }
        return list;
    }

    // ----- settings: help and package rates -----

    /** The H operator (digit 8) pays this share, in percent, of the account's package rates. */
    static final int H_SHARE = 90;

    /** How to write an order in the text form, with the account's own prefixes and operators. */
    static String help(Account a) {
        StringBuilder ops = new StringBuilder();
        for (int i = 0; i < OPERATORS.length(); i++) ops.append(' ').append((i + 1) % 10).append('=').append(OPERATORS.charAt(i));
        // formats 1 and 3 send a box as "*", formats 2 and 4 as "**" (and the i-box the other way)
        boolean starIsBox = a.format % 2 == 1;
        return "How to write an order (" + a.id + ", format " + a.format + ")\n\n"
                + "D\nThe draw: D the next one, D2 to D5 the 2nd to the 5th.\n\n"
                + "#123\nThe operators, one digit each:" + ops + "\n\n"
                + "1234#1#2\nA bet: the number (2 to 6 digits), then the amount of each column in turn "
                + "(4D: B, S, SA to SE; 2D and 3D: A to E, ABC, AE).\n\n"
                + "*1234#1  " + (starIsBox ? "box" : "i-box") + "\n**1234#1  " + (starIsBox ? "i-box" : "box")
                + "\n*1234*#1  reverse\n\nFor example:\nD\n#123\n1234#1#2\n88#5";
    }

    /** The account's payout per 1.00 bet of each game, times the given share. */
    static String rates(Account a, String title, double share) {
        StringBuilder text = new StringBuilder(title).append("\n");
        for (String rate : a.rates.split(";")) {
            String[] r = rate.split("=");
            text.append(String.format(Locale.ROOT, "\n%s  1.00 pays %.2f", r[0], Double.parseDouble(r[1]) * share));
        }
        return text.toString();
    }

    // ----- helpers -----

    static String html(String json) {
        return "<html><body>" + json + "</body></html>";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 200 with the answer, or 404 for an unknown call (no answer). */
    private static void answer(HttpExchange ex, String answer) throws IOException {
        if (answer == null) reply(ex, 404, "not found");
        else reply(ex, 200, answer);
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
