/*
 * Checks that ServiceFactory hands out one shared AgentService, implemented by AgentServiceImpl.
 * An unknown service name must raise an exception whose message names both the service and
 * "mindstack". It then reads the metadata the scanner builds from TestAgents: agent names,
 * description, templates, and the input and output schemas taken from @Agent and @P.
 */
package kd.ai.mindstack.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.agent.scan.AgentMetadata;
import kd.ai.mindstack.agent.service.AgentService;
import kd.ai.mindstack.agent.service.AgentServiceImpl;
import kd.ai.mindstack.servicehelper.ServiceFactory;

import org.junit.jupiter.api.Test;

class AgentServiceTest {

    @Test
    void serviceFactoryGivesOneAgentServiceAndNamesWhatIsMissing() {
        AgentService service = ServiceFactory.getService(AgentService.class);
        assertTrue(service instanceof AgentServiceImpl);
        assertSame(service, ServiceFactory.getService(AgentService.class));
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        assertTrue(e.getMessage().contains("NoSuchService") && e.getMessage().contains("mindstack"), e.getMessage());
    }

    @Test
    void scannerDescribesAgentMethods() {
        AgentService service = ServiceFactory.getService(AgentService.class);
        String name = "greeter.greet[String] - TestAgents@kd.ai.mindstack.agent";
        List<AgentMetadata> agents = service.getAgentMetadata();
        assertTrue(agents.stream().anyMatch(a -> a.getAgentName().equals("ask[String] - TestAgents@kd.ai.mindstack.agent")));

        AgentMetadata greeter = service.getAgentMetadata(name);
        assertEquals(TestAgents.class.getName(), greeter.getClassName());
        assertEquals("greet", greeter.getMethodName());
        assertEquals("Greets a person", greeter.getDescription());
        assertEquals("You greet {{name}}.", greeter.getSystemMessage());
        assertEquals("Hello, I am {{name}}", greeter.getUserMessage());
        // With no type given in @P, the String input is typed "string" and the AIMessage output
        // "object".
        assertEquals(List.of(Map.of("type", "string", "name", "name", "description", "who to greet")), greeter.getInputSchemas());
        assertEquals(Map.of("type", "object", "name", "greeting", "description", "the greeting"), greeter.getOutputSchema());
        // When no output @P is declared, the output schema is named "output_" plus the method
        // name.
        assertEquals("output_adapt", service.getAgentMetadata("adapt[int,short,byte,Date,float,char] - TestAgents@kd.ai.mindstack.agent")
                .getOutputSchema().get("name"));
    }
}
