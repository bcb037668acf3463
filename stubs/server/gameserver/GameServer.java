/*
 * Stand-in for the game's server, which is outside this code: it serves POST service.php on this
 * machine, reads the JSON body that the app sends and answers each method the app calls, from the
 * levels in stubs/server/levels.json and the balances it keeps per login_token. Every value it
 * answers is a string, as the app expects.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    private static final Gson gson = new Gson();

    private final Map<String, Map<String, Map<String, String>>> levels;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final List<String> completed = new ArrayList<>();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/levels.json"))) {
            levels = gson.fromJson(reader, new TypeToken<Map<String, Map<String, Map<String, String>>>>() {
            }.getType());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app in the system property wordapt.server_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The balances kept for a login token, created at the app's own defaults. */
    public synchronized Map<String, String> user(String loginToken) {
        Map<String, String> user = users.get(loginToken);
        if (user == null) {
            user = new HashMap<>();
            user.put("user_hint", "5");
            user.put("user_revel", "5");
            user.put("hint_unlimited", "N");
            users.put(loginToken, user);
        }
        return user;
    }

    /** The question ids reported complete, in order. */
    public synchronized List<String> completed() {
        return new ArrayList<>(completed);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/service.php")) {
            reply = message("1", "Unknown request.");
        } else {
            Map<String, String> body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = gson.fromJson(reader, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            reply = answer(body == null ? new HashMap<String, String>() : body);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized Map<String, Object> answer(Map<String, String> body) {
        String method = String.valueOf(body.get("method"));
        Map<String, String> user = user(String.valueOf(body.get("login_token")));
        switch (method) {
            case "total_question_level":
                return questions(String.valueOf(body.get("level")));
            case "user_usage":
                boolean hint = "hint".equals(body.get("usage_type"));
                String kind = hint ? "user_hint" : "user_revel";
                if (hint && "Y".equals(user.get("hint_unlimited"))) {
                    return balances(user, "Hint used.");
                }
                int left = Integer.parseInt(user.get(kind));
                if (left <= 0) {
                    Map<String, Object> refusal = balances(user, hint ? "No hints left." : "No reveals left.");
                    refusal.put("err_code", "2");
                    return refusal;
                }
                user.put(kind, String.valueOf(left - 1));
                return balances(user, hint ? "Hint used." : "Reveal used.");
            case "question_complete":
                completed.add(String.valueOf(body.get("question_id")));
                return message("0", "Question completed.");
            case "update_usage":
                return balances(user, "Balances.");
            case "update_revel":
                for (String key : new String[]{"user_hint", "hint_unlimited", "user_revel"}) {
                    if (body.get(key) != null) {
                        user.put(key, body.get(key));
                    }
                }
                return balances(user, "Balances updated.");
            default:
                return message("1", "Unknown method.");
        }
    }

    /** A level's questions, numbered by level and position, each with its words as "hints". */
    private Map<String, Object> questions(String level) {
        Map<String, Map<String, String>> questions = levels.get(level);
        if (questions == null) {
            return message("3", "No questions for level " + level + ".");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> question : questions.entrySet()) {
            String questionId = level + (data.size() + 1);
            List<Map<String, String>> hints = new ArrayList<>();
            for (Map.Entry<String, String> word : question.getValue().entrySet()) {
                Map<String, String> hint = new LinkedHashMap<>();
                hint.put("word_id", questionId + "0" + (hints.size() + 1));
                hint.put("question_id", questionId);
                hint.put("word_name", word.getKey());
                hint.put("total_charater", String.valueOf(word.getKey().length()));
                hint.put("word_hint", word.getValue());
                hint.put("create_date", "2026-01-01");
                hints.add(hint);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("question_id", questionId);
            record.put("question_name", question.getKey());
            record.put("question_status", "1");
            record.put("level_id", level);
            record.put("level_name", level);
            record.put("hints", hints);
            data.add(record);
        }
        Map<String, Object> reply = message("0", "Level " + level + ".");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> balances(Map<String, String> user, String message) {
        Map<String, Object> reply = message("0", message);
        reply.put("user_hint", user.get("user_hint"));
        reply.put("user_revel", user.get("user_revel"));
        return reply;
    }

    private static Map<String, Object> message(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("err_code", code);
        reply.put("message", message);
        return reply;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in at " + server.url());
    }
}
