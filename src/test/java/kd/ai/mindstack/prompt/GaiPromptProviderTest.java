/*
 * Registers a named template and its chat options with the test host, then checks that
 * GaiPromptProvider returns a prompt filled from a variable provider, carrying those options.
 */
package kd.ai.mindstack.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import kd.ai.mindstack.TestHost;
import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.agent.prompt.var.MapVarProvider;
import kd.ai.mindstack.model.chat.ChatOptions;

import org.junit.jupiter.api.Test;

class GaiPromptProviderTest {

    @Test
    void promptsComeFilledWithTheirOptions() {
        ChatOptions options = ChatOptions.builder().timeout(1000L).build();
        TestHost.PROMPTS.put("summary", "Summarize {{topic}} in {{words}} words, {{tone}}.", options);
        MapVarProvider vars = new MapVarProvider();
        vars.put("topic", "the report");
        vars.put("words", 20);

        Prompt prompt = GaiPromptProvider.INSTANCE.get("summary", vars);
        // The number 20 renders as text, and {{tone}}, which has no variable, stays as written.
        assertEquals("Summarize the report in 20 words, {{tone}}.", prompt.render());
        // The options object is passed through as the same instance.
        assertSame(options, prompt.getChatOptions());

        Prompt unknown = GaiPromptProvider.INSTANCE.get("no-such-prompt");
        // An unknown name still yields a prompt, one that renders empty and has null options.
        assertEquals("", unknown.render());
        assertNull(unknown.getChatOptions());
    }
}
