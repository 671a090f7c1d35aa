/*
 * Marks an interface method as an agent action: its name and description, the system and user
 * prompt templates, and the names of its inputs (by position) and of its output.
 */
package kd.ai.mindstack.agent.spec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Agent {

    String name() default "";

    String description() default "";

    Template system() default @Template("");

    Template user() default @Template("");

    P[] input() default {};

    P output() default @P(name = "");
}
