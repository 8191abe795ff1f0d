/*
 * Runs one pass through the DAO against the configured database. It inserts three devices, lists
 * those priced 20 or more from dearest down, counts all rows, totals prices per owner, then
 * deletes the three by id and counts again.
 */
package ixlerel.cloud.framework.data.db.dao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ixlerel.cloud.framework.data.db.dao.criteria.CriterionGe;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionPropertyValue;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupOperation;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.OrderProperty;

/**
 * 示例: stores three devices, lists, counts and groups them, then deletes them.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		HibernateDao dao = new HibernateDao();
		// Without this, a DAO with no session set fails with code 401, as HibernateDaoTest shows.
		dao.setAutoSession(true);

		Device lamp = new Device("lamp", 1L, 12.5);
		Device fan = new Device("fan", 1L, 30.0);
		Device heater = new Device("heater", 2L, 80.0);
		dao.insert(lamp, fan, heater);
		// The ids printed are those the database generated on insert.
		System.out.println("inserted ids " + lamp.id + ", " + fan.id + ", " + heater.id);

		// Price 20 or more keeps fan (30) and heater (80) and leaves out lamp (12.5).
		Criteria criteria = new Criteria(new CriterionGe(new CriterionProperty(Device.class, "price"), new CriterionPropertyValue(20.0)));
		// true means descending, so heater is listed before fan.
		criteria.order(new OrderProperty(Device.class, "price", true));
		List<Device> devices = dao.selectList(Device.class, criteria);
		for (Device device : devices) {
			System.out.println("price >= 20, dearest first: " + device.name + " " + device.price);
		}

		// A null condition counts every row: 3 if the table started empty.
		System.out.println("count: " + dao.count(Device.class, null));

		// ownerId with None is the grouping key and price with Sum is the total per key: owner 1
		// gets 12.5 + 30 = 42.5, owner 2 gets 80.
		List<DeviceGroup> groups = dao.group(Device.class, DeviceGroup.class,
			Arrays.asList(new GroupProperty(Device.class, "ownerId", GroupOperation.None), new GroupProperty(Device.class, "price", GroupOperation.Sum)),
			Collections.singletonList(new CriterionProperty(Device.class, "ownerId")), null);
		for (DeviceGroup group : groups) {
			System.out.println("owner " + group.ownerId + " total price " + group.price);
		}

		// Deletes by the generated ids, so only these three rows go.
		dao.delete(Device.class, lamp.id, fan.id, heater.id);
		System.out.println("deleted; count: " + dao.count(Device.class, null));
	}
}
