/*
 * Marker annotation, retained only in source, listing optional table names.
 */
package com.galrator.v2.rule.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TableName {
    String[] table() default {}; //表明
}
