/*
 * Field annotation, kept at runtime, whose only attribute picks a SecurityType for a response text
 * field.
 */
package com.braredex.parntermanager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface RespText {
	SecurityType security() default SecurityType.None;
}
