/*
 * Checks HibernateDbAdmin against the database's information_schema. It builds a table using every
 * DbFieldType, a primary key, a unique column and a foreign key to Owner, then adds one column,
 * drops another and drops the table. setUp opens a transaction on the shared session, and tearDown
 * drops admin_test and commits.
 */
package ixlerel.cloud.framework.data.db.dao.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSession;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSessionFactory;

public class HibernateDbAdminTest {
	/**
	 * One session, shared by m_Admin and the schema queries in columns().
	 */
	private HibernateDbSession m_Session = (HibernateDbSession)new HibernateDbSessionFactory().getSession();

	private HibernateDbAdmin m_Admin = new HibernateDbAdmin();

	@Before
	public void setUp() throws DataBaseException {
		// The session must be set before any call; a new admin without one fails with 401.
		m_Admin.setSession(m_Session);
		m_Session.beginTransaction();
	}

	@After
	public void tearDown() throws DataBaseException {
		m_Admin.dropTable("admin_test");
		m_Session.commit();
	}

	private static TableField field(String name, DbFieldType type) {
		TableField field = new TableField();
		field.name = name;
		field.type = type;
		// Fields start nullable, with no key and no foreign key; tests override what they need.
		field.isNull = true;
		return field;
	}

	/**
	 * One "name:type:nullable:key" line a column of admin_test, or a "name>table.column" line a
	 * foreign key, in the table's order.
	 */
	private List<String> columns() {
		// column_key reads PRI for the primary key, UNI for a unique column and MUL for an indexed
		// column such as a foreign key.
		List<String> columns = list("select concat(column_name, ':', column_type, ':', is_nullable, ':', column_key) from information_schema.columns"
			+ " where table_schema = database() and table_name = 'admin_test' order by ordinal_position");
		// Only rows with a referenced table are foreign keys, and they follow all the columns.
		columns.addAll(list("select concat(column_name, '>', referenced_table_name, '.', referenced_column_name) from information_schema.key_column_usage"
			+ " where table_schema = database() and table_name = 'admin_test' and referenced_table_name is not null"));
		return columns;
	}

	@SuppressWarnings("unchecked")
	private List<String> list(String sql) {
		// A native SQL query; each row is a single concatenated string.
		return m_Session.getSession().createSQLQuery(sql).list();
	}

	@Test
	public void createAlterAndDropATable() throws DataBaseException {
		DbTable table = new DbTable();
		table.TableName = "admin_test";
		TableField id = field("id", DbFieldType.DBInteger);
		id.isPrimaryKey = true;
		TableField code = field("code", DbFieldType.DBString);
		code.length = 16;
		code.isUnique = true;
		code.isNull = false;
		TableField owner = field("owner", DbFieldType.DBInteger);
		owner.foreignTableName = "Owner";
		owner.foreignFieldName = "id";
		table.Fields = List.of(id, code, owner, field("flag", DbFieldType.DBBoolean), field("made", DbFieldType.DBDateTime),
			field("rate", DbFieldType.DBDouble), field("photo", DbFieldType.DBImage), field("small", DbFieldType.DBShort));
		m_Admin.createTable(table);
		// Expected mapping: DBInteger to bigint(20), DBString to varchar of its length, DBBoolean
		// to bit(1), DBDateTime to datetime, DBDouble to double, DBImage to mediumblob and DBShort
		// to int(10). code is not null and unique, and owner is indexed by its foreign key.
		assertEquals(List.of("id:bigint(20):NO:PRI", "code:varchar(16):NO:UNI", "owner:bigint(20):YES:MUL", "flag:bit(1):YES:", "made:datetime:YES:",
			"rate:double:YES:", "photo:mediumblob:YES:", "small:int(10):YES:", "owner>Owner.id"), columns());

		TableField note = field("note", DbFieldType.DBString);
		note.length = 8;
		// addField appends note at the end, and delField removes photo while the other columns
		// keep their order.
		m_Admin.addField("admin_test", note);
		m_Admin.delField("admin_test", "photo");
		assertEquals(List.of("id:bigint(20):NO:PRI", "code:varchar(16):NO:UNI", "owner:bigint(20):YES:MUL", "flag:bit(1):YES:", "made:datetime:YES:",
			"rate:double:YES:", "small:int(10):YES:", "note:varchar(8):YES:", "owner>Owner.id"), columns());

		m_Admin.dropTable("admin_test");
		// Once the table is dropped, both queries find nothing.
		assertEquals(List.of(), columns());
	}

	@Test
	public void itNeedsASessionAndSupportsNoExternalTables() {
		HibernateDbAdmin admin = new HibernateDbAdmin();
		// A fresh admin with no session set fails with 401.
		assertEquals(DataBaseException._401, assertThrows(DataBaseException.class, () -> admin.createTable(new DbTable())).getCode());
		// Both createExternalTable and invalidateMetadata are unsupported and fail with 406.
		assertEquals(DataBaseException._406, assertThrows(DataBaseException.class, () -> m_Admin.createExternalTable(new DbTable())).getCode());
		assertEquals(DataBaseException._406, assertThrows(DataBaseException.class, () -> m_Admin.invalidateMetadata()).getCode());
	}
}
