/*
 * A table definition for IDbAdmin.createTable: its name and its columns, in column order.
 */
package ixlerel.cloud.framework.data.db.dao.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表: name and columns
 */
public class DbTable {
	public String TableName;

	public List<TableField> Fields = new ArrayList<TableField>();
}
