/*
 * Column types for a TableField; only DBString uses the length.
 */
package ixlerel.cloud.framework.data.db.dao.metadata;

/**
 * 字段类型
 */
public enum DbFieldType {
	DBBoolean, DBDateTime, DBDouble, DBImage, DBInteger, DBShort, DBString
}
