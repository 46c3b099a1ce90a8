/*
 * Drives the configuration-item, configuration-tree and set-item save plug-ins through
 * OperationRunner, then reads stored rows back with HrccExample's query to check what each
 * operation saved, which set items it synced and which messages it returned. The option carries
 * ispagesave into a save and confItemPkIdList back out. Each test registers its own
 * business-entity numbers through biz, so set items from different tests never share a bizentity
 * id.
 */
package kd.hdtc.hrcc.opplugin.web;

import static kd.hdtc.hrcc.example.HrccExample.newObject;
import static kd.hdtc.hrcc.example.HrccExample.query;
import static kd.hdtc.hrcc.example.HrccExample.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.entity.operate.result.OperationResult;
import kd.hdtc.hrcc.example.HrccExample;
import kd.hdtc.hrcc.opplugin.web.setcenter.op.SetItemSaveOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigItemDisableEnableOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigItemSaveOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigTreeSaveOp;

class ConfigItemOpsTest {
    static {
        // Runs once when the class loads, ahead of the group field initializer that each test
        // instance runs.
        HrccExample.registerMetadata();
    }

    /**
     * JUnit makes a new instance for each test, so each test stores its own group TG with index 2;
     * synced set items are checked against this number.
     */
    private final DynamicObject group = store("hrcc_confitemgroup", "number", "TG", "index", 2);

    /**
     * Registers metadata whose name is the number plus 名 and whose one property is number.
     * setItemOf later finds the synced set item by this same number as bizentity.id.
     */
    static DynamicObject biz(String number) {
        BasedataEntityType.register(number, number + "名", "number");
        return HrccExample.ref(number);
    }

    /**
     * Runs one operation with the given plug-ins or validators; objs become the operation's data
     * entities.
     */
    static OperationResult run(String entity, String op, OperateOption option, Object plugIn, DynamicObject... objs) {
        return OperationRunner.execute(entity, op, objs, option, plugIn);
    }

    /**
     * Returns the first set item whose business-entity id equals the number, or null when nothing
     * was synced for it.
     */
    static DynamicObject setItemOf(String bizEntity) {
        DynamicObject[] setItems = query("hrcc_setitem", "bizentity.id", bizEntity);
        return setItems.length == 0 ? null : setItems[0];
    }

    /**
     * Builds a new, unsaved item whose name equals its number, enabled as "1" and placed in this
     * test's group. A null bizEntity makes the sync fail.
     */
    private DynamicObject item(String number, DynamicObject bizEntity) {
        return newObject("hrcc_confitem", "number", number, "name", number, "bizentity", bizEntity, "group", group, "enable", "1");
    }

    /**
     * Puts all rows into the entry of one hrcc_confitembatch so ConfigItemSaveOp saves each row as
     * its own item.
     */
    private OperationResult batchSave(OperateOption option, DynamicObject... rows) {
        DynamicObject batch = newObject("hrcc_confitembatch");
        batch.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(rows));
        return run("hrcc_confitembatch", "save", option, new ConfigItemSaveOp(), batch);
    }

    @Test
    void pageSaveSavesAndSyncsSetItem() {
        OperateOption option = new OperateOption();
        // Without this variable the plug-in cancels the standard save (see
        // saveWithoutPageSaveCancelsAndDoesNotSync).
        option.setVariableValue("ispagesave", "true");
        DynamicObject item = item("P1", biz("t_page"));
        // Marked preset so the test can check that the synced set item carries the flag.
        item.set("issyspreset", true);
        assertTrue(run("hrcc_confitem", "save", option, new ConfigItemSaveOp(), item).isSuccess());
        // The id list is written as a bracketed list; for an item with id 42 it reads "[42]".
        assertEquals("[" + item.getLong("id") + "]", option.getVariableValue("confItemPkIdList"));
        DynamicObject setItem = setItemOf("t_page");
        assertEquals("P1", setItem.getString("number"));
        assertEquals("TG", setItem.getString("confitemgroup.number"));
        // A set item synced from a page save is marked for transfer and takes the item's preset
        // flag.
        assertTrue(setItem.getBoolean("istransfer") && setItem.getBoolean("issyspreset"));
    }

    @Test
    void batchSaveSavesRowsInOrderAndSyncs() {
        OperateOption option = new OperateOption();
        assertTrue(batchSave(option, item("B1", biz("t_b1")), item("B2", biz("t_b2"))).isSuccess());
        long b1 = query("hrcc_confitem", "number", "B1")[0].getLong("id");
        // Ids are listed in entry-row order, B1 before B2, joined by commas with no spaces.
        assertEquals("[" + b1 + "," + query("hrcc_confitem", "number", "B2")[0].getLong("id") + "]",
                option.getVariableValue("confItemPkIdList"));
        // item() never sets a preset flag, so the synced set item has it false.
        assertFalse(setItemOf("t_b2").getBoolean("issyspreset"));
    }

    @Test
    void saveWithoutPageSaveCancelsAndDoesNotSync() {
        OperateOption option = new OperateOption();
        // Without ispagesave the result is still a success.
        assertTrue(run("hrcc_confitem", "save", option, new ConfigItemSaveOp(), item("C1", biz("t_cancel"))).isSuccess());
        // The id list stays empty and no set item is synced, yet the item is still found stored.
        assertEquals("[]", option.getVariableValue("confItemPkIdList"));
        assertEquals(1, query("hrcc_confitem", "number", "C1").length);
        assertEquals(null, setItemOf("t_cancel"));
    }

    @Test
    void failedSyncDeletesNewItemsButNotModifiedOnes() {
        // F2 has no business entity, so the batch sync fails, and neither F1 nor F2 is left
        // stored, nor any set item for t_fail.
        OperationResult result = batchSave(new OperateOption(), item("F1", biz("t_fail")), item("F2", null));
        assertFalse(result.isSuccess());
        assertEquals("[配置项“F2”未配置业务实体，无法同步。]", result.getMessages().toString());
        assertEquals(0, query("hrcc_confitem", "number", "F1").length + query("hrcc_confitem", "number", "F2").length);
        assertEquals(null, setItemOf("t_fail"));

        OperateOption option = new OperateOption();
        option.setVariableValue("ispagesave", "true");
        // A page save of one item that also lacks a business entity fails, yet F3 is still found
        // stored.
        assertFalse(run("hrcc_confitem", "save", option, new ConfigItemSaveOp(), item("F3", null)).isSuccess());
        assertEquals(1, query("hrcc_confitem", "number", "F3").length);
    }

    @Test
    void disableAndEnableSyncPresetAndOtherItemsWithTheirFlag() {
        // D1 is preset and D2 is not; both are stored directly without going through the save
        // plug-in.
        DynamicObject preset = store("hrcc_confitem", "number", "D1", "bizentity", biz("t_d1"), "group", group, "issyspreset", true);
        DynamicObject other = store("hrcc_confitem", "number", "D2", "bizentity", biz("t_d2"), "group", group);
        // Disable runs first and enable second on the same two items. After each run both set
        // items must show the matching enable value, "00" and then "11", while each keeps its own
        // preset flag.
        for (String op : new String[]{"disable", "enable"}) {
            assertTrue(run("hrcc_confitem", op, new OperateOption(), new ConfigItemDisableEnableOp(), preset, other).isSuccess());
            String enable = "enable".equals(op) ? "1" : "0";
            assertTrue(setItemOf("t_d1").getBoolean("issyspreset"));
            assertFalse(setItemOf("t_d2").getBoolean("issyspreset"));
            assertEquals(enable + enable, setItemOf("t_d1").getString("enable") + setItemOf("t_d2").getString("enable"));
        }
    }

    @Test
    void treeSaveSyncsItsItemsAndRejectsARepeatedItem() {
        DynamicObject item = store("hrcc_confitem", "number", "T1", "name", "树项", "bizentity", biz("t_tree"), "issyspreset", true);
        DynamicObject tree = newObject("hrcc_conftree", "number", "TR1");
        // The entry row is built with an empty entity name and holds only the confitem reference.
        tree.getDynamicObjectCollection("entryentity").add(newObject("", "confitem", item));
        assertTrue(run("hrcc_conftree", "save", new OperateOption(), new ConfigTreeSaveOp(), tree).isSuccess());
        // The item is preset, yet the set item synced by a tree save shows issyspreset false.
        assertFalse(setItemOf("t_tree").getBoolean("issyspreset"));

        // The same item added a second time makes ConfigTreeValidator reject the save, and the
        // message uses the item's name.
        tree.getDynamicObjectCollection("entryentity").add(newObject("", "confitem", item));
        OperationResult result = run("hrcc_conftree", "save", new OperateOption(), new ConfigTreeSaveOp(), tree);
        assertEquals("[配置项“树项”在配置树中重复。]", result.getMessages().toString());
    }

    @Test
    void setItemSaveSyncsConfigItemAndChecksReferenceByType() {
        // Configuration type "1" needs neither a logical entity nor a business object, so the save
        // passes and syncs a configuration item into group TG.
        DynamicObject setItem = newObject("hrcc_setitem", "number", "S1", "bizentity", biz("t_set"), "group", group, "configtype", "1");
        assertTrue(run("hrcc_setitem", "save", new OperateOption(), new SetItemSaveOp(), setItem).isSuccess());
        assertEquals("TG", query("hrcc_confitem", "bizentity.id", "t_set")[0].getString("group.number"));

        // Types "2" and "3" need a logical entity and a business object respectively; neither is
        // set, so each save returns its own message.
        setItem.set("configtype", "2");
        OperationResult result = run("hrcc_setitem", "save", new OperateOption(), new SetItemSaveOp(), setItem);
        assertEquals("[该配置项的对应的“逻辑实体”属性未配置，请检查。]", result.getMessages().toString());
        setItem.set("configtype", "3");
        result = run("hrcc_setitem", "save", new OperateOption(), new SetItemSaveOp(), setItem);
        assertEquals("[该配置项的对应的“业务对象“属性未配置，请检查。]", result.getMessages().toString());
    }
}
