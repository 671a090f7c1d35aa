/*
 * A chat model over the OpenAI-compatible chat completions protocol. The config map names the URL
 * to post to (baseUrl); every other entry but apiKey is copied into each request body. chat builds
 * the body from the messages, tools and options, hands it to the subclass's request, and reads the
 * reply, streamed as "data:" lines up to [DONE] or plain, into an AIMessage.
 */
package kd.ai.mindstack.provider.model.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.data.message.ToolMessage;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.model.chat.response.HttpResponse;
import kd.ai.mindstack.utils.Maps;

import okhttp3.MediaType;

public abstract class CommonChatModel implements Model {

    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    protected final String baseUrl;

    /**
     * LinkedHashMap keeps the order of the config entries; these entries become the opening fields
     * of every request body.
     */
    private final Map<String, Object> bodyDefaults = new LinkedHashMap<>();

    /**
     * Example: {baseUrl: u, apiKey: k, model: m} gives baseUrl u and bodyDefaults {model: m}, so
     * the key is never written into a request body.
     */
    protected CommonChatModel(Map<String, Object> modelConfig) {
        this.baseUrl = (String) modelConfig.get("baseUrl");
        bodyDefaults.putAll(modelConfig);
        bodyDefaults.remove("baseUrl");
        bodyDefaults.remove("apiKey");
    }

    /**
     * Subclasses post the JSON string; an IOException thrown here is wrapped in a
     * MindStackException by chat.
     */
    protected abstract HttpResponse request(String requestBody, ChatOptions chatOptions) throws IOException;

    @Override
    public AIMessage chat(List<Message> messages, List<ToolSpec> tools, ChatOptions options) {
        // The defaults are copied on each call, so the messages, tools and stream written below
        // never leak into bodyDefaults. Config keys with the same names are overwritten.
        JSONObject body = new JSONObject(new LinkedHashMap<>(bodyDefaults));
        List<Map<String, Object>> messageList = new ArrayList<>();
        for (Message message : messages) {
            messageList.add(toJson(message));
        }
        body.put("messages", messageList);
        // The tools key is left out when the list is null or empty; each tool is sent as {"type":
        // "function", "function": {name, description, parameters: {type: object, properties,
        // required}}}.
        if (tools != null && !tools.isEmpty()) {
            List<Map<String, Object>> toolList = new ArrayList<>();
            for (ToolSpec tool : tools) {
                toolList.add(Maps.of("type", "function", "function", Maps.of(
                        "name", tool.getName(),
                        "description", tool.getDescription(),
                        "parameters", Maps.of("type", "object", "properties", tool.getParameters(),
                                "required", tool.getRequired()))));
            }
            body.put("tools", toolList);
        }
        // The same flag picks the parse path below, so the request and the reading of the reply
        // always agree.
        body.put("stream", options.isStream());

        HttpResponse response;
        try {
            response = request(body.toJSONString(), options);
        } catch (IOException e) {
            throw new MindStackException("Chat request failed: " + baseUrl, e);
        }
        // Any status outside 200 to 299, for example 429, throws with the status and body in the
        // message.
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            throw new MindStackException("Chat request failed: " + response.getStatusCode() + " " + response.getBody());
        }

        AIMessage reply = new AIMessage();
        // Keyed by tool call index; TreeMap order makes the calls reach the reply in ascending
        // index order, whatever order the parts arrived in.
        Map<Integer, String[]> toolCalls = new TreeMap<>();
        if (options.isStream()) {
            // The body is already a complete string, so the stream is parsed after the fact; lines
            // that do not start with "data:", such as blank or "event:" lines, are skipped.
            for (String line : response.getBody().split("\n")) {
                line = line.trim();
                if (!line.startsWith("data:")) {
                    continue;
                }
                String data = line.substring("data:".length()).trim();
                // Reading stops at [DONE], and any lines after it are ignored.
                if ("[DONE]".equals(data)) {
                    break;
                }
                read(firstChoice(data).getJSONObject("delta"), reply, toolCalls);
            }
        } else {
            read(firstChoice(response.getBody()).getJSONObject("message"), reply, toolCalls);
        }
        // Tool calls are added only after every part is read, since their arguments can span many
        // deltas; a call whose id never arrived keeps "".
        toolCalls.values().forEach(call -> reply.addToolCall(call[0], call[1], call[2]));
        return reply;
    }

    /**
     * Only the first choice is read; any other choices in the reply are ignored.
     */
    private static JSONObject firstChoice(String json) {
        return JSON.parseObject(json).getJSONArray("choices").getJSONObject(0);
    }

    private static Map<String, Object> toJson(Message message) {
        Map<String, Object> json = new LinkedHashMap<>();
        switch (message.getType()) {
            case SYSTEM -> json.put("role", "system");
            case USER -> json.put("role", "user");
            case AI -> json.put("role", "assistant");
            case TOOL -> {
                json.put("role", "tool");
                // The cast relies on TOOL messages being ToolMessage instances; another class
                // reporting TOOL would fail here.
                json.put("tool_call_id", ((ToolMessage) message).getToolCallId());
            }
        }
        json.put("content", message.getText());
        // Earlier tool requests are sent back in the same shape they arrived in, so the model can
        // match later tool messages to them by id.
        if (message instanceof AIMessage && !((AIMessage) message).getToolCalls().isEmpty()) {
            List<Map<String, Object>> calls = new ArrayList<>();
            for (AIMessage.ToolCall call : ((AIMessage) message).getToolCalls()) {
                calls.add(Maps.of("id", call.getId(), "type", "function",
                        "function", Maps.of("name", call.getName(), "arguments", call.getArguments())));
            }
            json.put("tool_calls", calls);
        }
        return json;
    }

    /**
     * Reads one delta (or a whole message): answer and think text, and tool calls gathered by index,
     * their arguments appended piece by piece.
     */
    private static void read(JSONObject part, AIMessage reply, Map<Integer, String[]> toolCalls) {
        if (part == null) {
            return;
        }
        String content = part.getString("content");
        // Null and empty strings are skipped, so the reply never holds empty chunks.
        if (content != null && !content.isEmpty()) {
            reply.addChunk(content);
        }
        String think = part.getString("reasoning_content");
        if (think != null && !think.isEmpty()) {
            reply.addThinkChunk(think);
        }
        JSONArray calls = part.getJSONArray("tool_calls");
        for (int i = 0; calls != null && i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // The key is the call's "index" when it is present, otherwise its position in this
            // array. Example: {index: 0, id: c1, function: {name: f, arguments: "{\"q\":"}}
            // followed by {index: 0, function: {arguments: "1}"}} gathers ["c1", "f",
            // "{\"q\":1}"].
            String[] gathered = toolCalls.computeIfAbsent(call.containsKey("index") ? call.getIntValue("index") : i, k -> new String[]{"", "", ""});
            // The id and name are set only when present, so a later delta that omits them leaves
            // the earlier values.
            if (call.getString("id") != null) {
                gathered[0] = call.getString("id");
            }
            JSONObject function = call.getJSONObject("function");
            if (function != null && function.getString("name") != null) {
                gathered[1] = function.getString("name");
            }
            if (function != null && function.getString("arguments") != null) {
                // Arguments are appended, not replaced, because a stream can deliver them in
                // pieces.
                gathered[2] += function.getString("arguments");
            }
        }
    }
}
