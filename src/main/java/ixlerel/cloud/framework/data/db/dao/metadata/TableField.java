package ixlerel.cloud.framework.data.db.dao.metadata;

/**
 * 数据表字段
 */
public class TableField {
	public String name;

	public DbFieldType type;

	/**
	 * DBString only: the varchar length
	 */
	public int length;

	public boolean isPrimaryKey;

	public boolean isUnique;

	/**
	 * True allows NULL, yet a primary key still comes out NOT NULL.
	 */
	public boolean isNull;

	/**
	 * Both empty: no foreign key
	 */
	public String foreignTableName = "";

	public String foreignFieldName = "";
}
