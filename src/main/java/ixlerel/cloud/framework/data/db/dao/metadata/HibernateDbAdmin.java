/*
 * Runs table-level DDL as native SQL through the Hibernate session of a HibernateDbSession: create
 * table, drop table, add column and drop column. Call setSession first, because every one of these
 * operations throws code _401 while no session is set. Each one builds its statement with a
 * private string generator, runs it with executeUpdate, and reports any failure as code _403.
 * External tables and metadata invalidation always throw code _406.
 */
package ixlerel.cloud.framework.data.db.dao.metadata;

import java.util.List;

import org.hibernate.Query;

import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSession;
import ixlerel.cloud.framework.data.db.dao.datasource.IDbSession;

/**
 * 数据表管理员
 *  创建/修改表，根据表的目录创建对应数据表
 */
public class HibernateDbAdmin implements IDbAdmin{
	protected HibernateDbSession m_Conn;
	
	public void setSession(IDbSession conn) throws DataBaseException {
		// The cast is unchecked, so any other IDbSession implementation fails here with
		// ClassCastException rather than DataBaseException.
		this.m_Conn = (HibernateDbSession)conn;
	}

	@Override
	public void createTable(DbTable table) throws DataBaseException{
		if (m_Conn==null) 
            throw new DataBaseException("createTable error！", DataBaseException._401);
	    
		try {
			// Table and field names are joined into the SQL exactly as given, so they must already
			// be valid SQL identifiers.
			String mSql=genSqlCreateTable(table.TableName,table.Fields);
			
			Query query = m_Conn.getSession().createSQLQuery(mSql);
			query.executeUpdate();
		} catch (Exception e) {
			throw new DataBaseException("createTable error！", DataBaseException._403);
		}
	}
	 
	@Override
	public void createExternalTable(DbTable table) throws DataBaseException {
		 throw new DataBaseException("createExternalTable error！",DataBaseException._406);
	}

	@Override
	public void dropTable(String tableName) throws DataBaseException {
		if (m_Conn==null)  throw new DataBaseException("dropTable error！",DataBaseException._401);
		
		try {
			// IF EXISTS makes dropping a missing table do nothing instead of raising an error.
			String mSql="DROP TABLE IF EXISTS "+tableName;
			
			Query query = m_Conn.getSession().createSQLQuery(mSql);
			query.executeUpdate();
		} catch (Exception e) {
			throw new DataBaseException("dropTable error！",e, DataBaseException._403);
		}
	}

	@Override
	public void invalidateMetadata() throws DataBaseException {
		throw new DataBaseException("invalidateMetadata error！",DataBaseException._406);
	}

	@Override
	public void addField(String tableName, TableField field) throws DataBaseException {
		if (m_Conn==null)  throw new DataBaseException("addField error！",DataBaseException._401);
		
		try {
			String mSql=GenSqlAddColumn(tableName,field);
			Query query = m_Conn.getSession().createSQLQuery(mSql);
			query.executeUpdate();
		} catch (Exception e) {
			throw new DataBaseException("addField error！",e, DataBaseException._403);
		}
	}

	@Override
	public void delField(String tableName, String fieldName) throws DataBaseException {
		if (m_Conn==null)  throw new DataBaseException("delField error！",DataBaseException._401);
		
		try {
			String mSql=GenSqlDropColumn(tableName,fieldName);
			Query query = m_Conn.getSession().createSQLQuery(mSql);
			query.executeUpdate();
		} catch (Exception e) {
			throw new DataBaseException("delField error！",e, DataBaseException._403);
		}
	}
	
	///////附属的SQL语句生成函数///////////
	private String genSqlCreateTable(String tableName,List<TableField> tableFields)
	{
		// IF NOT EXISTS leaves an existing table of that name unchanged, even when its columns
		// differ.
		StringBuilder mStr=new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		mStr.append(tableName+" (");
		// Example: table t with id (DBInteger, primary key, isNull false) and name (DBString,
		// length 32, isNull true), and no foreign names, gives CREATE TABLE IF NOT EXISTS t (id
		// bigint(20) primary key NOT NULL, name varchar(32)).
		for(int i=0;i<tableFields.size();i++)
		{
			TableField mField=tableFields.get(i);
			
			if (i>0) {
				mStr.append(", ");
			}
			
			mStr.append(mField.name);
			
			switch (mField.type) {
			case DBBoolean:
				mStr.append(" bit");
				break;
			case DBDateTime:
				mStr.append(" datetime");
				break;
			case DBDouble:
				mStr.append(" double");
				break;
			case DBImage:
				mStr.append(" mediumblob");
				break;
			case DBInteger:
				mStr.append(" bigint(20)");
				break;
			case DBShort:
				mStr.append(" int(10)");
				break;
			case DBString:
				mStr.append(" varchar("+mField.length+")");
				break;
			// A type outside these seven cases leaves the column without a type in the statement.
			default:
				break;
			}

			// A field flagged both primary key and unique gets only primary key.
			if (mField.isPrimaryKey) {
				mStr.append(" primary key");
			}else if (mField.isUnique) {
				mStr.append(" UNIQUE");
			}
			
			if (!mField.isNull) {
				mStr.append(" NOT NULL");
			}
		}
		// A second pass places the foreign key clauses after all column definitions. A field gets
		// a clause when either of its foreign names is non-empty.
		for(int i=0;i<tableFields.size();i++)
		{
			TableField mField=tableFields.get(i);
			if (!(mField.foreignTableName.isEmpty()&&mField.foreignFieldName.isEmpty())){
				mStr.append(", ");
				mStr.append("FOREIGN KEY("+mField.name+") REFERENCES "+mField.foreignTableName+"("+mField.foreignFieldName+")");
			}
		}
		mStr.append(")");
		return mStr.toString();
	}
	
	private String GenSqlAddColumn(String tableName,TableField field)
	{
		StringBuilder mStr=new StringBuilder("ALTER TABLE ");
		mStr.append(tableName+" ADD ");
		mStr.append(field.name);
		
		// Uses the same type mapping as genSqlCreateTable, with two differences: isPrimaryKey is
		// ignored, and a foreign reference is added inline as a column-level REFERENCES clause.
		switch (field.type) {
		case DBBoolean:
			mStr.append(" bit");
			break;
		case DBDateTime:
			mStr.append(" datetime");
			break;
		case DBDouble:
			mStr.append(" double");
			break;
		case DBImage:
			mStr.append(" mediumblob");
			break;
		case DBInteger:
			mStr.append(" bigint(20)");
			break;
		case DBShort:
			mStr.append(" int(10)");
			break;
		case DBString:
			mStr.append(" varchar("+field.length+")");
			break;
		default:
			break;
		}
		
		if (field.isUnique) {
			mStr.append(" UNIQUE");
		}
		if (!field.isNull) {
			mStr.append(" NOT NULL");
		}
		
		if (!(field.foreignTableName.isEmpty()&&field.foreignFieldName.isEmpty())){
			mStr.append(" REFERENCES "+field.foreignTableName+"("+field.foreignFieldName+")");
		}
		
		return mStr.toString();
	}
	
	private String GenSqlDropColumn(String tableName,String fieldName)
	{
		StringBuilder mStr=new StringBuilder("ALTER TABLE ");
		// Example: (orders, note) gives ALTER TABLE orders DROP COLUMN note.
		mStr.append(tableName+" DROP COLUMN "+fieldName);
		return mStr.toString();
	}
}
