package org.talmerio.mycommons.android.annotation.helper;

import android.app.Activity;
import android.view.View;

import org.talmerio.mycommons.android.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 按@ViewInject注解给target的控件属性赋值，控件从source(Activity或View)中查找
 */
public class InjectHelper {
	public static void init(Object target, Object source) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				int id = inject.value() != 0 ? inject.value() : inject.id();
				View view = source instanceof Activity ? ((Activity) source).findViewById(id)
						: ((View) source).findViewById(id);
				if (view == null) {
					throw new IllegalStateException("no view for " + c.getName() + "." + field.getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
