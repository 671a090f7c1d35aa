/*
 * Fetches a prompt template and chat options from PromptService by prompt number and builds a
 * Prompt from them. Caller variables are copied in through Prompt.param.
 */
package kd.ai.mindstack.prompt;

import java.util.Map;

import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.agent.prompt.var.MapVarProvider;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.provider.prompt.PromptProvider;
import kd.ai.mindstack.service.PromptService;
import kd.ai.mindstack.utils.Assert;

/**
 * 提供从 GAI 中检索提示词模板的方法，并支持通过变量替换生成最终的提示
 *
 */
public class GaiPromptProvider implements PromptProvider {

    public static final GaiPromptProvider INSTANCE = new GaiPromptProvider();

    private static final PromptService promptService = PromptService.create();

    private GaiPromptProvider() {
    }

    /**
     * 获取一个Prompt, 所需的变量通过 Prompt.param() 方法提供
     *
     * @param promptNumber 提示词模板ID
     * @return 组装后的Prompt
     */
    @Override
    public Prompt get(String promptNumber) {
        Assert.notBlank(promptNumber, "promptNumber");
        // Passes an empty provider, so the prompt starts with no variables set.
        return get(promptNumber, new MapVarProvider());
    }

    /**
     * 获取一个Prompt, 并将提供的变量通过 Prompt.param() 方法设置到其中
     *
     * @param promptNumber 提示词模板Id
     * @param varProvider  变量提供器, 为空时不设置变量
     * @return 组装后的Prompt
     */
    @Override
    public Prompt get(String promptNumber, MapVarProvider varProvider) {
        Assert.notBlank(promptNumber, "promptNumber");
        Map<String, Object> result = promptService.searchPromptInfo(promptNumber);
        // Missing keys give an empty template and null chat options rather than an error; the
        // values are cast, so values of another type fail with ClassCastException.
        String promptTemplate = result.containsKey(PromptService.KEY_FOR_PROMPT_TEMPLATE) ? (String) result.get(PromptService.KEY_FOR_PROMPT_TEMPLATE) : "";
        ChatOptions chatOptions = result.containsKey(PromptService.KEY_FOR_CHAT_OPTIONS) ? (ChatOptions) result.get(PromptService.KEY_FOR_CHAT_OPTIONS) : null;
        // The prompt gets its own empty MapVarProvider, and the caller's provider is not handed
        // over; only its entries are copied one by one below.
        Prompt prompt = new Prompt(promptTemplate, new MapVarProvider(), null, chatOptions);
        if (varProvider != null && !varProvider.isEmpty()) {
            varProvider.keySet().forEach(key -> {
                prompt.param(key, varProvider.get(key));
            });
        }
        return prompt;
    }
}
