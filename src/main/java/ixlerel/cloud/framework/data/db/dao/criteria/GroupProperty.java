package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 分组查询字段: a property and the operation applied to it
 */
public class GroupProperty extends CriterionProperty {
	private GroupOperation m_Operation;

	/**
	 * Test: Sum of price over Ann's 10 and 20 gives 30.
	 */
	public GroupProperty(Class<?> objectType, String propertyName, GroupOperation operation) {
		super(objectType, propertyName);
		m_Operation = operation;
	}

	public GroupOperation getOperation() {
		return m_Operation;
	}
}
