// Stand-in for the AI app-tool SDK's tool annotation (com.aios.apptoolsdk, not served): marks a method of a
// tool service as a tool that the assistant calls by its name.
package com.aios.apptoolsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tool {
    String name();

    String description();
}
