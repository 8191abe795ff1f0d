/*
 * Joins two criterions so that either one holding is enough.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 或
 */
public class CriterionOr extends CriterionBinary {
	public CriterionOr(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
