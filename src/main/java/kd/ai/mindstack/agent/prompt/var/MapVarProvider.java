/*
 * The variables of a prompt, by name.
 */
package kd.ai.mindstack.agent.prompt.var;

import java.util.HashMap;

public class MapVarProvider extends HashMap<String, Object> {
}
