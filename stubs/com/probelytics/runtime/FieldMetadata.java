// Stand-in for the instrumentation runtime's FieldMetadata annotation: carries the ids, nothing reads them.
package com.probelytics.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
public @interface FieldMetadata {
    long field();
}
