// Stand-in for the AI app-tool SDK's parameter annotation (com.aios.apptoolsdk, not served): names a tool
// method's argument in the call's arguments.
package com.aios.apptoolsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String name();

    String description();

    boolean required() default false;
}
