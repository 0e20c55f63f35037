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
        for (Draw draw : draws(LocalDate.now())) {
            for (int i = 0; i < draw.prizes.size(); i++) {
                String drawn = draw.prizes.get(i);
                if (!sortedDigits(drawn).equals(sortedDigits(number))) continue;
                String prize = i == 0 ? "1st" : i == 1 ? "2nd" : i == 2 ? "3rd" : i < 13 ? "Special" : "Consolation";
                String row = "{\"date\":\"" + draw.date + "\",\"operator\":\"" + draw.operator
                        + "\",\"prize\":\"" + prize + "\",\"number\":\"" + drawn + "\"}";
                if (drawn.equals(number)) zhengzi.append(zhengzi.length() > 0 ? "," : "").append(row);
                dazi.append(dazi.length() > 0 ? "," : "").append(row);
            }
        }
        return html("{\"number\":" + quote(number) + ",\"zhengzi\":[" + zhengzi + "],\"dazi\":[" + dazi + "]}");
    }

    static String sortedDigits(String number) {
        char[] digits = String.valueOf(number).toCharArray();
        java.util.Arrays.sort(digits);
        return new String(digits);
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
