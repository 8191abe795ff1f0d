package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 实体属性: an entity type and one of its properties
 */
public class CriterionProperty implements ICriterion {
	private Class<?> m_ObjectType;

	private String m_PropertyName;

	/**
	 * When objectType differs from the queried entity, that entity joins the query, as Owner does
	 * in ofBob().
	 */
	public CriterionProperty(Class<?> objectType, String propertyName) {
		m_ObjectType = objectType;
		m_PropertyName = propertyName;
	}

	public Class<?> getObjectType() {
		return m_ObjectType;
	}

	public String getPropertyName() {
		return m_PropertyName;
	}
}
