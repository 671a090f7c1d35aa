/*
 * A prompt template with its variables, and the model and chat options it is meant for. render
 * replaces each {{name}} with the stringified variable of that name; unknown names stay as written.
 */
package kd.ai.mindstack.agent.prompt;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ai.mindstack.agent.prompt.var.MapVarProvider;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.utils.ValueStringifier;

public class Prompt {

    private static final Pattern VARIABLE = Pattern.compile("\\{\\{\\s*([^{}]*?)\\s*}}");

    private final String template;
    private final MapVarProvider vars;
    private final String model;
    private final ChatOptions chatOptions;

    public Prompt(String template, MapVarProvider vars, String model, ChatOptions chatOptions) {
        this.template = template;
        this.vars = vars;
        this.model = model;
        this.chatOptions = chatOptions;
    }

    public Prompt param(String name, Object value) {
        vars.put(name, value);
        return this;
    }

    public String render() {
        Matcher matcher = VARIABLE.matcher(template);
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = vars.containsKey(name)
                    ? Objects.toString(ValueStringifier.stringify(vars.get(name)), "") : matcher.group();
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(text).toString();
    }

    public String getModel() {
        return model;
    }

    public ChatOptions getChatOptions() {
        return chatOptions;
    }
}
