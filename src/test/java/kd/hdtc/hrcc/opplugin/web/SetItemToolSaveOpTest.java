/*
 * Saves set items through SetItemToolSaveOp and checks what it fills in on each row: group, order
 * index, the configuration item's group and key fields, flags taken from entity metadata, and the
 * logical entity or business object. show flattens these into one string for comparison. A second
 * test checks the rules for paired group number and name fields.
 */
package kd.hdtc.hrcc.opplugin.web;

import static kd.hdtc.hrcc.example.HrccExample.newObject;
import static kd.hdtc.hrcc.example.HrccExample.store;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.entity.operate.result.OperationResult;
import kd.hdtc.hrcc.example.HrccExample;
import kd.hdtc.hrcc.opplugin.web.setcenter.op.SetItemToolSaveOp;

class SetItemToolSaveOpTest {
    private static OperationResult save(DynamicObject... rows) {
        return OperationRunner.execute("hrcc_setitem", "save", rows, new OperateOption(), new SetItemToolSaveOp());
    }

    /**
     * Joins the group number, index, configuration-item group number and key fields, then the four
     * flags run together, then the logical-entity and business-object numbers. A missing reference
     * prints null and a missing flag prints false.
     */
    private static String show(DynamicObject row) {
        return row.getString("group.number") + " " + row.getInt("index") + " " + row.getString("confitemgroup.number") + " "
                + row.getString("keyfields") + " " + row.getBoolean("ishismod") + row.getBoolean("iscontrolentity")
                + row.getBoolean("istransfer") + row.getBoolean("issyspreset") + " "
                + row.getString("logicentity.number") + " " + row.getString("bizobj.number");
    }

    @Test
    void saveAddsGroupsCopiesConfigItemAndNumbersRows() {
        // t_his has boid and iscurrentversion and t_ctrl has ctrlstrategy; afterwards his shows
        // ishismod true and ctrl shows iscontrolentity true.
        BasedataEntityType.register("t_his", "历史实体", "boid,iscurrentversion");
        BasedataEntityType.register("t_ctrl", "受控实体", "ctrlstrategy");
        DynamicObject group = store("hrcc_confitemgroup", "number", "SG", "index", 3);
        DynamicObject otherGroup = store("hrcc_confitemgroup", "number", "SO", "index", 4);
        // The only stored item in group SG has index 3000005. The rows his and unknown then get
        // 3000006 and 3000007, one more each in row order.
        store("hrcc_confitem", "bizentity", HrccExample.ref("t_his"), "group", group, "keyfields", "k1", "index", 3000005);
        store("hrcc_confitem", "bizentity", HrccExample.ref("t_ctrl"), "group", otherGroup, "keyfields", "k2");
        // Each entity gets an enabled logical entity with status C whose business object number is
        // bo_ plus the entity number.
        for (String number : new String[]{"t_his", "t_ctrl"}) {
            store("hrbm_logicentity", "number", number, "enable", "1", "status", "C",
                    "bizobj", newObject("", "number", "bo_" + number));
        }
        DynamicObject his = newObject("hrcc_setitem", "bizentity", HrccExample.ref("t_his"), "group", group, "configtype", "2",
                "issyspreset", true);
        // An entity with no registered metadata and no configuration item gets only the next
        // index; nothing is copied and every flag is false.
        DynamicObject unknown = newObject("hrcc_setitem", "bizentity", newObject("", "id", "t_unknown"), "group", group);
        // With second- and third-level groups given, the row ends in the new group SG11 with index
        // 30102, and SG1 is created under SG with index 301.
        DynamicObject ctrl = newObject("hrcc_setitem", "bizentity", HrccExample.ref("t_ctrl"), "group", group, "configtype", "3",
                "twolevelgroupnumber", "SG1", "twolevelgroupname", "二级", "threelevelgroupnumber", "SG11",
                "threelevelgroupname", "三级");
        assertEquals(true, save(his, unknown, ctrl).isSuccess());

        // his copies group SG and key fields k1 from its item and, being type 2, gets logical
        // entity t_his; its preset flag, set true above, comes back false.
        assertEquals("SG 3000006 SG k1 truefalsefalsefalse t_his null", show(his));
        assertEquals("SG 3000007 null null falsefalsefalsefalse null null", show(unknown));
        // ctrl copies SO and k2 from its own item, and type 3 gives business object bo_t_ctrl
        // instead of a logical entity.
        assertEquals("SG11 30102 SO k2 falsetruefalsefalse null bo_t_ctrl", show(ctrl));
        DynamicObject second = HrccExample.query("hrcc_confitemgroup", "number", "SG1")[0];
        assertEquals("301 SG", second.getInt("index") + " " + second.getString("parent.number"));
    }

    @Test
    void validatorChecksGroupPairs() {
        // Three bad rows: a second-level number without a name, a third-level name without a
        // number, and a third level without a second. Each yields its own message, in row order.
        DynamicObject twoLevelHalf = newObject("hrcc_setitem", "twolevelgroupnumber", "A");
        DynamicObject threeLevelHalf = newObject("hrcc_setitem", "twolevelgroupnumber", "A", "twolevelgroupname", "甲",
                "threelevelgroupname", "乙");
        DynamicObject threeWithoutTwo = newObject("hrcc_setitem", "threelevelgroupnumber", "B", "threelevelgroupname", "乙");
        assertEquals("[二级目录编码和二级目录名称必须都填写或都不填写。, 三级目录编码和三级目录名称必须都填写或都不填写。, "
                + "三级目录不为空，则二级目录编码和名称不允许为空。]",
                save(twoLevelHalf, threeLevelHalf, threeWithoutTwo).getMessages().toString());
    }
}
