package ixlerel.cloud.framework.data.db.dao;

/**
 * 分组结果: each field takes the column of the group property with its name
 */
public class DeviceGroup {
	/**
	 * Not an entity. price holds a Sum or Avg, id a Count and name a Max or Min.
	 */
	public Long ownerId;

	public Double price;

	public Long id;

	public String name;
}
