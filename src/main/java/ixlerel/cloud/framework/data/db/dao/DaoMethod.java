package ixlerel.cloud.framework.data.db.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询字段来源: the entity (simple class name) and property a result field is read from
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DaoMethod {
	/**
	 * Compared with the simple class name of an entity, as "Owner" is.
	 */
	String objectName();

	String propertyName();
}
