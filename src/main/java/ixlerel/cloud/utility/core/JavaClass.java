package ixlerel.cloud.utility.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 类反射工具
 */
public class JavaClass {
	/**
	 * The fields declared by the class and its superclasses, the class's own first; static fields
	 * are left out.
	 */
	public static Field[] getAllFields(Class<?> type) {
		List<Field> mFields = new ArrayList<Field>();
		// Walks up to Object. An interface or primitive has no superclass, so only its own fields
		// are read.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// A field hidden by a subclass field of the same name is listed twice.
				if (!Modifier.isStatic(f.getModifiers())) mFields.add(f);
			}
		}
		return mFields.toArray(new Field[0]);
	}
}
