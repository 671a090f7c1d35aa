/*
 * Stands in for an LLM chat server: an OpenAI-compatible chat completions endpoint on 127.0.0.1
 * (port 0 takes any free one). It refuses a request without "Authorization: Bearer <key>". Its
 * reply is computed from the request: after a tool result, an answer quoting it; when tools are
 * offered and the last user text ends with "?", a call of the first tool with each required
 * parameter set to that text; else an answer built from the system and user text. Streamed replies
 * are SSE "data:" lines, one reasoning chunk first and the answer word by word.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LlmServer implements AutoCloseable {

    private final String key;
    private final HttpServer server;
    private volatile JSONObject lastRequest;

    public LlmServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    /**
     * The body of the last request received.
     */
    public JSONObject lastRequest() {
        return lastRequest;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        lastRequest = request;
        if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        JSONObject message = reply(request);
        if (!request.getBooleanValue("stream")) {
            send(exchange, 200, JSON.toJSONString(Map.of("choices", List.of(Map.of("index", 0, "message", message)))));
            return;
        }
        StringBuilder sse = new StringBuilder(delta(Map.of("reasoning_content", "Reading the request. ")));
        JSONArray calls = message.getJSONArray("tool_calls");
        for (int i = 0; calls != null && i < calls.size(); i++) {
            // The arguments arrive in two pieces, to be joined by the client.
            JSONObject call = calls.getJSONObject(i);
            String arguments = call.getJSONObject("function").getString("arguments");
            int half = arguments.length() / 2;
            sse.append(delta(Map.of("tool_calls", List.of(Map.of("index", i, "id", call.getString("id"), "type", "function",
                    "function", Map.of("name", call.getJSONObject("function").getString("name"), "arguments", arguments.substring(0, half)))))));
            sse.append(delta(Map.of("tool_calls", List.of(Map.of("index", i, "function", Map.of("arguments", arguments.substring(half)))))));
        }
        for (String word : message.getString("content") == null ? new String[0] : message.getString("content").split("(?<= )")) {
            sse.append(delta(Map.of("content", word)));
        }
        send(exchange, 200, sse.append("data: [DONE]\n\n").toString());
    }

    /**
     * The assistant message answering the request.
     */
    protected JSONObject reply(JSONObject request) {
        JSONArray messages = request.getJSONArray("messages");
        JSONObject last = messages.getJSONObject(messages.size() - 1);
        JSONObject reply = new JSONObject();
        reply.put("role", "assistant");
        if ("tool".equals(last.getString("role"))) {
            reply.put("content", "The tool answered: " + last.getString("content"));
            return reply;
        }
        String system = "";
        String user = "";
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if ("system".equals(message.getString("role"))) {
                system = message.getString("content") + " ";
            } else if ("user".equals(message.getString("role"))) {
                user = message.getString("content");
            }
        }
        JSONArray tools = request.getJSONArray("tools");
        if (tools != null && !tools.isEmpty() && user.endsWith("?")) {
            JSONObject function = tools.getJSONObject(0).getJSONObject("function");
            JSONArray required = function.getJSONObject("parameters").getJSONArray("required");
            Map<String, Object> arguments = new LinkedHashMap<>();
            for (int i = 0; required != null && i < required.size(); i++) {
                arguments.put(required.getString(i), user);
            }
            reply.put("tool_calls", List.of(Map.of("id", "call_" + messages.size(), "type", "function",
                    "function", Map.of("name", function.getString("name"), "arguments", JSON.toJSONString(arguments)))));
            return reply;
        }
        reply.put("content", system + "You said: " + user);
        return reply;
    }

    private static String delta(Map<String, Object> delta) {
        return "data: " + JSON.toJSONString(Map.of("choices", List.of(Map.of("index", 0, "delta", delta)))) + "\n\n";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.startsWith("data:") ? "text/event-stream" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
