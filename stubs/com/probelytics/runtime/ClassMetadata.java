// Stand-in for the instrumentation runtime's ClassMetadata annotation: carries the ids, nothing reads them.
package com.probelytics.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
public @interface ClassMetadata {
    long clazz();
    long container();
    boolean user();
}
