/*
 * Builds the second- and third-level groups named on set item tool rows, and repoints each row's
 * group at the deepest level it reaches. Groups are looked up by number and only created, under
 * their parent, when no group has that number.
 */
package kd.hdtc.hrcc.business.domain.setcenter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class SetItemToolDomainServiceImpl implements ISetItemToolDomainService {
    private final HRBaseServiceHelper groupHelper = new HRBaseServiceHelper("hrcc_confitemgroup");

    @Override
    public void saveGroupData(DynamicObject[] dataEntities) {
        for (DynamicObject dyn : dataEntities) {
            DynamicObject group = dyn.getDynamicObject("group");
            // Level three is looked up or created under whatever level two returned. So if level
            // two is blank, level three goes directly under the row's own group.
            group = getOrAddGroup(group, dyn.getString("twolevelgroupnumber"), dyn.getString("twolevelgroupname"));
            group = getOrAddGroup(group, dyn.getString("threelevelgroupnumber"), dyn.getString("threelevelgroupname"));
            dyn.set("group", group);
        }
    }

    /**
     * 按编码取目录，没有则在上级下新增：序号为上级序号 x 100 + 其在上级下的位置
     */
    private DynamicObject getOrAddGroup(DynamicObject parent, String number, String name) {
        // A blank number or name skips this level and keeps the parent.
        if (HRStringUtils.isEmpty(number) || HRStringUtils.isEmpty(name)) {
            return parent;
        }
        // An existing group with that number is reused wherever it sits; its parent is not
        // checked.
        DynamicObject[] groups = groupHelper.load("id,number,name,index,parent", new QFilter("number", "=", number).toArray());
        if (groups.length > 0) {
            return groups[0];
        }
        // place is the parent's current child count plus one, so a parent with two children gives
        // its new child place 3.
        int place = groupHelper.load("id", new QFilter("parent.id", "=", parent.getLong("id")).toArray()).length + 1;
        DynamicObject group = groupHelper.generateEmptyDynamicObject();
        group.set("number", number);
        group.set("name", name);
        group.set("parent", parent);
        // With parent index 1, the first child gets 1 × 100 + 1 = 101, and that child's first
        // child gets 101 × 100 + 1 = 10101.
        group.set("index", parent.getInt("index") * 100 + place);
        groupHelper.save(new DynamicObject[]{group});
        return group;
    }
}
