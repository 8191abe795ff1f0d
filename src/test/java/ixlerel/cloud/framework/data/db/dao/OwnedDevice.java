package ixlerel.cloud.framework.data.db.dao;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 测试实体: a Device read with the name of its Owner, which DaoMethod takes from Owner
 */
@Entity
@Table(name = "Device")
public class OwnedDevice {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;

	public Long ownerId;

	@Transient
	@DaoMethod(objectName = "Owner", propertyName = "name")
	public String ownerName;
}
