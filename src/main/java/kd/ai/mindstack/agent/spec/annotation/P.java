/*
 * Names and describes one input or output of an agent action or tool.
 */
package kd.ai.mindstack.agent.spec.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface P {

    String name();

    String description() default "";
}
