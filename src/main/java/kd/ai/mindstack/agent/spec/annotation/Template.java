/*
 * A prompt template; {{name}} stands for the variable of that name.
 */
package kd.ai.mindstack.agent.spec.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Template {

    String value();
}
