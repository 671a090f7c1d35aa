/*
 * Supplies prompts by number, optionally with their variables set.
 */
package kd.ai.mindstack.provider.prompt;

import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.agent.prompt.var.MapVarProvider;

public interface PromptProvider {

    Prompt get(String promptNumber);

    Prompt get(String promptNumber, MapVarProvider varProvider);
}
