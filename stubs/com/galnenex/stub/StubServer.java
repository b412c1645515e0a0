/*
 * Stand-in for the bank's backend server, which can't be had here: a small working replacement on
 * the JDK's HTTP server at APIURLs.BASE_URL (localhost). It reads its users, deposits and cards from
 * a data file (stubs/bank.txt is the sample), keeps in memory the withdrawals, signatures and
 * feedback that it receives, and computes every answer from those and the request.
 */
package com.galnenex.stub;

import com.galnenex.Utils.APIURLs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    /** username to the fields of its "user" line */
    static final Map<String, String[]> users = new LinkedHashMap<>();
    /** deposit id to the fields of its "deposit" line */
    static final Map<String, String[]> deposits = new LinkedHashMap<>();
    /** user id to the fields of its "card" line */
    static final Map<String, String[]> cards = new HashMap<>();
    /** withdraw id to {id, deposit id, amount, date, signature or null} */
    static final Map<String, String[]> withdrawals = new LinkedHashMap<>();
    static final List<String[]> feedback = new ArrayList<>();
    private static final String BASE_PATH = URI.create(APIURLs.BASE_URL).getPath();
    private static HttpServer server;

    /**
     * Loads the data file, forgets what was received before, and serves, if it doesn't already.
     */
    public static synchronized void start(String dataFile) throws IOException {
        users.clear();
        deposits.clear();
        cards.clear();
        withdrawals.clear();
        feedback.clear();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] f = line.split("\\|");
            if (f[0].equals("user")) {
                users.put(f[1], f);
            } else if (f[0].equals("deposit")) {
                deposits.put(f[1], f);
            } else if (f[0].equals("card")) {
                cards.put(f[1], f);
            }
        }
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(APIURLs.BASE_URL).getPort()), 0);
            server.createContext(BASE_PATH, StubServer::handle);
            server.start();
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply;
        String type = "application/json";
        try {
            if (path.startsWith("barcode/")) {
                reply = barcode(path.substring(8).replace(".png", ""));
                type = "image/png";
            } else {
                reply = answer(path, fields(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            }
        } catch (JSONException | IllegalArgumentException e) {
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    /** The fields of a form body (Volley's) or of a multipart/form-data body (FileUploader's). */
    static Map<String, String> fields(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split > 0 && name.find()) {
                    String value = part.substring(split + 4);
                    fields.put(name.group(1), value.substring(0, Math.max(0, value.length() - 2)));
                }
            }
        } else {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    fields.put(decode(kv[0]), decode(kv[1]));
                }
            }
        }
        return fields;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] answer(String path, Map<String, String> in) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONObject result = new JSONObject();
        reply.put("result", result);
        String[] user = users.get(String.valueOf(in.get("username")));
        switch (path) {
            case "user_package": {
                JSONArray list = new JSONArray();
                for (String[] d : depositsOf(user)) {
                    list.put(new JSONObject().put("id", d[1]).put("fd_name", d[3]).put("fd_amount", d[4])
                            .put("interest", d[5]).put("assign_date", d[6]).put("return_date", d[7]));
                }
                if (list.length() == 0) {
                    return refuse(reply, result, user == null ? "Unknown user" : "No deposits");
                }
                result.put("statusCode", "1").put("list", list);
                break;
            }
            case "check_balance": {
                String fd = in.get("fd_id");
                List<String[]> of = fd == null || fd.isEmpty() ? depositsOf(user) : List.<String[]>of(deposits.getOrDefault(fd, new String[0]));
                if (user == null || !of.stream().allMatch(d -> d.length > 2 && d[2].equals(user[1]))) {
                    return refuse(reply, result, "Unknown user or deposit");
                }
                result.put("statusCode", "1").put("amount", money(left(of)));
                break;
            }
            case "history": {
                if (user == null) {
                    reply.put("msg", "Unknown user");
                    return refuse(reply, result, null);
                }
                double balance = 0;
                for (String[] d : depositsOf(user)) {
                    balance += Double.parseDouble(d[5]);
                }
                JSONArray history = new JSONArray();
                for (String[] w : withdrawals.values()) {
                    if (deposits.get(w[1])[2].equals(user[1])) {
                        balance -= Double.parseDouble(w[2]);
                        history.put(new JSONObject().put("withdraw_id", w[0]).put("date", w[3])
                                .put("remaining_balance", money(balance)).put("amount", w[2])
                                .put("status", w[4] == null ? "Awaiting signature" : "Signed")
                                .put("description", "Withdrawal from " + deposits.get(w[1])[3])
                                .put("address", JSONObject.NULL).put("note", JSONObject.NULL));
                    }
                }
                result.put("statusCode", "1").put("history", history);
                break;
            }
            case "interest_withdraw_details": {
                String[] d = deposits.get(String.valueOf(in.get("fd_id")));
                if (d == null) {
                    return refuse(reply, result, "Unknown deposit");
                }
                String[] owner = users.get(d[2]);
                JSONArray list = new JSONArray();
                for (String[] w : withdrawals.values()) {
                    if (w[1].equals(d[1])) {
                        list.put(new JSONObject().put("id", w[0]).put("date", w[3]).put("pack_name", d[3])
                                .put("fd_amount", d[4]).put("amount", w[2]).put("detail", "Interest withdrawal")
                                .put("debited_by", owner[4] + " " + owner[5]));
                    }
                }
                result.put("statusCode", "1").put("list", list);
                break;
            }
            case "withdraw_request": {
                String[] d = deposits.get(String.valueOf(in.get("fd_id")));
                if (user == null || d == null || !d[2].equals(user[1])) {
                    return refuse(reply, result, "Unknown user or deposit");
                }
                double amount;
                try {
                    amount = Double.parseDouble(in.get("amount"));
                } catch (NullPointerException | NumberFormatException e) {
                    return refuse(reply, result, "Enter the amount to withdraw");
                }
                double left = left(List.<String[]>of(d));
                if (amount <= 0 || amount > left) {
                    return refuse(reply, result, amount <= 0 ? "The amount must be above zero" : "Only " + money(left) + " can be withdrawn");
                }
                String id = String.valueOf(withdrawals.size() + 1);
                withdrawals.put(id, new String[]{id, d[1], money(amount), LocalDate.now().toString(), null});
                result.put("statusCode", "1").put("withdraw_id", id).put("withdraw_type", "interest")
                        .put("msg", "Withdrawal requested");
                break;
            }
            case "withdraw_signature_upload": {
                String[] w = withdrawals.get(String.valueOf(in.get("withdraw_id")));
                String sign = in.get("sign_image");
                if (w == null || sign == null || sign.isEmpty()) {
                    return refuse(reply, result, "Unknown withdrawal or no signature");
                }
                w[4] = sign;
                result.put("statusCode", "1").put("msg", "Signature received");
                break;
            }
            case "add_feedback": {
                String ratings = String.valueOf(in.get("ratings"));
                if (user == null || !ratings.matches("[1-5]")) {
                    reply.put("msg", user == null ? "Unknown user" : "Choose a rating from 1 to 5");
                    return refuse(reply, result, null);
                }
                feedback.add(new String[]{user[1], ratings, in.get("comment")});
                result.put("statusCode", "1");
                reply.put("msg", "Thank you for your feedback");
                break;
            }
            case "card_details": {
                String[] card = cards.get(String.valueOf(in.get("id")));
                JSONObject object = new JSONObject().put("status", card == null ? "0" : "1");
                if (card != null) {
                    object.put("card_no", card[2]).put("valid_till", card[3]).put("name_on_card", card[4])
                            .put("barcode", APIURLs.BASE_URL + "barcode/" + card[2] + ".png");
                }
                reply.put("result", new JSONArray().put(object));
                break;
            }
            default:
                return null;
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] refuse(JSONObject reply, JSONObject result, String msg) throws JSONException {
        result.put("statusCode", "0");
        if (msg != null) {
            result.put("msg", msg);
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static List<String[]> depositsOf(String[] user) {
        List<String[]> of = new ArrayList<>();
        for (String[] d : deposits.values()) {
            if (user != null && d[2].equals(user[1])) {
                of.add(d);
            }
        }
        return of;
    }

    /** The interest of the given deposits less what has been withdrawn from them. */
    private static double left(List<String[]> of) {
        double left = 0;
        for (String[] d : of) {
            left += Double.parseDouble(d[5]);
            for (String[] w : withdrawals.values()) {
                if (w[1].equals(d[1])) {
                    left -= Double.parseDouble(w[2]);
                }
            }
        }
        return left;
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** A barcode drawn from the card number: each digit as four bars, wide for a 1 bit, narrow for 0. */
    private static byte[] barcode(String number) throws IOException {
        if (!number.matches("\\d+")) {
            throw new IllegalArgumentException(number);
        }
        BufferedImage image = new BufferedImage(number.length() * 20 + 20, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        int x = 10;
        for (char c : number.toCharArray()) {
            for (int bit = 3; bit >= 0; bit--) {
                int width = ((c - '0') >> bit & 1) == 1 ? 3 : 1;
                g.fillRect(x, 5, width, 50);
                x += 5;
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
