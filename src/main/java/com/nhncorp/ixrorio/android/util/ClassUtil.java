/*
 * Dumps an object's instance fields by reflection into one line for logs.
 */
package com.nhncorp.ixrorio.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ClassUtil {

	/** The object's class and the values of its instance fields, for logs. */
	public static String toString(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append(" {");
		// Walks from the runtime class up to but excluding Object, so the class's own fields print
		// before inherited ones; static fields are skipped, and a field that can't be read prints
		// as =?.
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					sb.append(' ').append(field.getName()).append('=').append(field.get(object));
				} catch (Exception e) {
					sb.append(' ').append(field.getName()).append("=?");
				}
			}
		}
		return sb.append(" }").toString();
	}
}
