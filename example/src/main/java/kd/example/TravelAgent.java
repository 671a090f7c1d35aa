/*
 * The example's agents: a planner that answers at once, and a guide that may ask the user first.
 */
package kd.example;

import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.agent.spec.annotation.Template;
import kd.ai.mindstack.data.message.AIMessage;

public interface TravelAgent {

    @Agent(name = "planner", description = "Plans a day in a city", system = @Template("You plan trips."),
            user = @Template("Plan a day in {{city}}"), input = @P(name = "city", description = "the city"))
    AIMessage plan(String city);

    @Agent(name = "guide", description = "Answers a travel request, asking the user when it must",
            user = @Template("{{request}}"), input = @P(name = "request", description = "what the user wants"))
    String guide(String request);
}
