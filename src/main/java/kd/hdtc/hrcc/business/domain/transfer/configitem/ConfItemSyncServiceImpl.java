/*
 * Pushes configuration items into set items matched by business entity, either from a list of ids
 * or from a configuration tree's entries, and deletes both kinds of row together. syncConfigTree
 * only collects ids and hands them to syncConfigItem. Both return a JSON result whose success is
 * "true" only when no message was recorded.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrcc.common.constants.ConfItemConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项同步到集合项
 */
public class ConfItemSyncServiceImpl implements IConfItemSyncService {
    private static final String PROJECT = "hdtc-hrcc-business";
    private final HRBaseServiceHelper setItemHelper = new HRBaseServiceHelper("hrcc_setitem");
    private final HRBaseServiceHelper configItemHelper = new HRBaseServiceHelper("hrcc_confitem");

    /**
     * 按业务实体更新或新增集合项；找不到或没有业务实体的配置项不同步，写入 msg
     */
    @Override
    public JSONObject syncConfigItem(List<Long> confItemPkIds, Boolean isSyncSysPreset) {
        // One query loads all requested items with the sync fields, group and issyspreset, indexed
        // by id.
        Map<Long, DynamicObject> configItemMap = Arrays.stream(ServiceFactory.getService(IConfigItemEntityService.class)
                .query("id,group,issyspreset," + String.join(",", ConfItemConstants.SYNC_FIELDS),
                        new QFilter("id", "in", confItemPkIds).toArray()))
                .collect(Collectors.toMap(dyn -> dyn.getLong("id"), Function.identity()));
        StringJoiner msg = new StringJoiner("\r\n");
        List<DynamicObject> configItems = new ArrayList<>(confItemPkIds.size());
        // Requested ids are checked in order. A missing item, or one without a business entity,
        // adds a message but does not stop the others. So ids [1, 2] with 2 missing still sync
        // item 1 and return success "false".
        for (Long pkId : confItemPkIds) {
            DynamicObject configItem = configItemMap.get(pkId);
            if (configItem == null) {
                msg.add(String.format(ResManager.loadKDString("配置项[%s]不存在。", "ConfItemSyncService_0", PROJECT), pkId));
            } else if (configItem.getDynamicObject("bizentity") == null) {
                msg.add(String.format(ResManager.loadKDString("配置项“%s”未配置业务实体，无法同步。", "ConfItemSyncService_1",
                        PROJECT), configItem.getString("name")));
            } else {
                configItems.add(configItem);
            }
        }
        // Existing set items for those entities are loaded in one query and indexed by business
        // entity; when two share an entity, the later row wins.
        List<String> bizEntityIds = configItems.stream().map(dyn -> dyn.getString("bizentity.id")).collect(Collectors.toList());
        Map<String, DynamicObject> setItemMap = ConfigItemDomainServiceImpl.mapByBizEntity(
                setItemHelper.load("id,group", new QFilter("bizentity.id", "in", bizEntityIds).toArray()));
        for (DynamicObject configItem : configItems) {
            // A new set item is created only when none exists for the entity, and it takes the
            // config item's group; an existing set item keeps its own group. Two config items with
            // the same entity write into the same set item, the later one overwriting.
            DynamicObject setItem = setItemMap.computeIfAbsent(configItem.getString("bizentity.id"), id -> {
                DynamicObject newSetItem = setItemHelper.generateEmptyDynamicObject();
                newSetItem.set("group", configItem.get("group"));
                return newSetItem;
            });
            ConfigItemDomainServiceImpl.copySyncFields(configItem, setItem);
            // istransfer marks the set item as produced by sync, and batchDelConfigItem deletes
            // only set items carrying that mark.
            setItem.set("confitemgroup", configItem.get("group"));
            setItem.set("istransfer", true);
            // An explicit isSyncSysPreset overrides the value for every item; null keeps each
            // item's own value.
            setItem.set("issyspreset", isSyncSysPreset != null ? isSyncSysPreset : configItem.getBoolean("issyspreset"));
        }
        // One save call writes every set item in the map, both new and existing.
        setItemHelper.save(setItemMap.values().toArray(new DynamicObject[0]));
        return result(msg.toString());
    }

    @Override
    public JSONObject syncConfigTree(Long treePkId, Boolean isSyncSysPreset) {
        DynamicObject[] trees = new HRBaseServiceHelper("hrcc_conftree").load("id,entryentity",
                new QFilter("id", "=", treePkId).toArray());
        // A missing tree returns success "false" with a message instead of throwing.
        if (trees.length == 0) {
            return result(String.format(ResManager.loadKDString("配置树[%s]不存在。", "ConfItemSyncService_2", PROJECT), treePkId));
        }
        // The ids keep the order of the tree's entry rows.
        List<Long> confItemPkIds = trees[0].getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.getLong("confitem.id")).collect(Collectors.toList());
        return syncConfigItem(confItemPkIds, isSyncSysPreset);
    }

    @Override
    public void batchDelConfigItem(List<Long> confItemPkIds) {
        QFilter[] filters = new QFilter("id", "in", confItemPkIds).toArray();
        // Business entities are read before the items are deleted, because the deletion removes
        // the rows that hold them.
        List<String> bizEntityIds = Arrays.stream(configItemHelper.load("id,bizentity", filters))
                .map(dyn -> dyn.getString("bizentity.id")).collect(Collectors.toList());
        // Only set items flagged istransfer are removed, so other set items with the same entity
        // stay.
        setItemHelper.deleteByFilter(new QFilter("bizentity.id", "in", bizEntityIds).and("istransfer", "=", true).toArray());
        configItemHelper.deleteByFilter(filters);
    }

    private static JSONObject result(String msg) {
        JSONObject result = new JSONObject();
        // success is a string: "true" for an empty message and "false" otherwise.
        result.put("success", String.valueOf(msg.isEmpty()));
        result.put("msg", msg);
        return result;
    }
}
