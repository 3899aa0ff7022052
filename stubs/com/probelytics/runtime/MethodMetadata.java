// Stand-in for the instrumentation runtime's MethodMetadata annotation: carries the ids, nothing reads them.
package com.probelytics.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodMetadata {
    long method();
}
