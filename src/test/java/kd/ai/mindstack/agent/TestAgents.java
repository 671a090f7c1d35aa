/*
 * Declares the agents the tests scan and invoke. Two abstract methods are carried out by the model
 * through their templates. Two default methods run their own bodies and report what arguments and
 * request context reached them.
 */
package kd.ai.mindstack.agent;

import java.util.Date;

import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.agent.spec.annotation.Template;
import kd.ai.mindstack.data.message.AIMessage;
import kd.bos.context.RequestContext;

/**
 * Agents the tests scan and invoke.
 */
public interface TestAgents {

    @Agent(name = "greeter", description = "Greets a person", system = @Template("You greet {{name}}."),
            user = @Template("Hello, I am {{name}}"), input = @P(name = "name", description = "who to greet"),
            output = @P(name = "greeting", description = "the greeting"))
    AIMessage greet(String name);

    @Agent(user = @Template("{{question}}"), input = @P(name = "question"))
    String ask(String question);

    @Agent(input = {@P(name = "i"), @P(name = "s"), @P(name = "b"), @P(name = "d"), @P(name = "f"), @P(name = "c")})
    default String adapt(int i, short s, byte b, Date d, float f, char c) {
        // Joins every argument with commas, the Date as epoch milliseconds, so a test can read
        // back each converted value.
        return i + "," + s + "," + b + "," + d.getTime() + "," + f + "," + c;
    }

    @Agent
    default String account() {
        // Returns the account of the RequestContext current on the thread that runs the agent.
        return RequestContext.get().getAccountId();
    }
}
