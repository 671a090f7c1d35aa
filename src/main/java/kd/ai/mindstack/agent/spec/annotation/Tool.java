/*
 * Marks an interface method as a tool an agent may call: its name, description lines, inputs (by
 * position) and output.
 */
package kd.ai.mindstack.agent.spec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tool {

    String name();

    String[] description();

    P[] input();

    P output();
}
