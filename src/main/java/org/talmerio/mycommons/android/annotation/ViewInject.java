/*
 * Field annotation kept at runtime that carries a view id. Both elements default to zero, and
 * TitleModule supplies the id through value.
 */
package org.talmerio.mycommons.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***********************************************************
 * ViewInject主要针对界面空间的注解
 * 
 **********************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewInject {
	int id() default 0;

	int value() default 0;
}
