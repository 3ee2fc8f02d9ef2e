/*
 * Field annotation, kept at runtime for reflection, that marks a field as a request parameter with
 * a name, a SecurityType and flags.
 */
package com.braredex.parntermanager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求request参数
 * 如果参数只在vm上用到，则相应的属性标注为asParam=false
 * 不需要required的先接结果再判断先
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface ReqParam {
	/**
	 * 是否作为真正的参数，由于可能为了使用vm而添加属性，但这种属性不需要当作参数不用添加到参数的HashMap中
	 */
	boolean asParam() default true;
	String value() default "";//参数名
	SecurityType security() default SecurityType.None;	
	// Defaults to false, so a field is optional unless marked.
	boolean required() default false;
}
