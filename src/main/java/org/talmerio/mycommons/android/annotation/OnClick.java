/*
 * Marks a field, readable by reflection at runtime, with an array of view ids whose clicks it
 * handles.
 */
package org.talmerio.mycommons.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***********************************************************
 * 统一对界面控件监听的处理注解
 * 
 **********************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface OnClick {
	int[] value();
}
