// Stand-in for the instrumentation runtime's OnThrowToggle annotation: marks the toggle field, nothing reads it.
package com.probelytics.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
public @interface OnThrowToggle {
}
