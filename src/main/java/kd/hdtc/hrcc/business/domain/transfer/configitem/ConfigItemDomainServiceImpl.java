/*
 * Saves configuration items directly through the helper, without running an operation, and pushes
 * set items back into configuration items matched by business entity. copySyncFields and
 * mapByBizEntity are shared with ConfItemSyncServiceImpl, so both sync directions copy the same
 * field list and match rows the same way.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.confcenter.IConfItemDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrcc.common.constants.ConfItemConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项领域服务
 */
public class ConfigItemDomainServiceImpl implements IConfigItemDomainService, IConfItemDomainService {
    private final HRBaseServiceHelper configItemHelper = new HRBaseServiceHelper("hrcc_confitem");

    @Override
    public List<Long> batchSaveConfigItem(DynamicObject dataEntity) {
        // Each entry row becomes a new config item with the sync fields, group and issyspreset
        // copied from it; the entry rows themselves are not saved.
        DynamicObject[] configItems = dataEntity.getDynamicObjectCollection("entryentity").stream().map(row -> {
            DynamicObject configItem = configItemHelper.generateEmptyDynamicObject();
            copySyncFields(row, configItem);
            configItem.set("group", row.get("group"));
            configItem.set("issyspreset", row.get("issyspreset"));
            return configItem;
        }).toArray(DynamicObject[]::new);
        saveConfigItemNotOp(configItems);
        // The ids are read from the same objects after the save, in entry row order.
        return Arrays.stream(configItems).map(configItem -> configItem.getLong("id")).collect(Collectors.toList());
    }

    @Override
    public void saveConfigItem(DynamicObject configItem, boolean isModify) {
        // Delegates to the array save with a one-element array.
        saveConfigItemNotOp(new DynamicObject[]{configItem});
    }

    @Override
    public void saveConfigItemNotOp(DynamicObject[] configItems) {
        configItemHelper.save(configItems);
    }

    /**
     * 集合项同步到配置项：按业务实体更新或新增，分组取集合项的配置项分组，没有则取其分组
     */
    @Override
    public void synConfigItem(DynamicObject[] setItems) {
        // Set items without a business entity are left out of the lookup and skipped in the loop;
        // the rest are matched to existing config items by entity.
        List<String> bizEntityIds = Arrays.stream(setItems).map(setItem -> setItem.getString("bizentity.id"))
                .filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, DynamicObject> configItemMap = mapByBizEntity(
                ServiceFactory.getService(IConfigItemEntityService.class).queryByBizEntityIds(bizEntityIds));
        List<DynamicObject> configItems = new ArrayList<>(setItems.length);
        for (DynamicObject setItem : setItems) {
            String bizEntityId = setItem.getString("bizentity.id");
            if (bizEntityId == null) {
                continue;
            }
            // An entity with no config item gets a new empty one. Two set items with the same
            // entity fill the same config item, and the later one wins.
            DynamicObject configItem = configItemMap.computeIfAbsent(bizEntityId,
                    id -> configItemHelper.generateEmptyDynamicObject());
            copySyncFields(setItem, configItem);
            Object group = setItem.get("confitemgroup");
            // confitemgroup takes precedence over group. For example, confitemgroup null and group
            // G01 give the config item group G01.
            configItem.set("group", group != null ? group : setItem.get("group"));
            configItems.add(configItem);
        }
        saveConfigItemNotOp(configItems.toArray(new DynamicObject[0]));
    }

    static void copySyncFields(DynamicObject source, DynamicObject target) {
        // Copies each name in ConfItemConstants.SYNC_FIELDS by plain get and set; both sync
        // directions call this.
        for (String field : ConfItemConstants.SYNC_FIELDS) {
            target.set(field, source.get(field));
        }
    }

    static Map<String, DynamicObject> mapByBizEntity(DynamicObject[] dataEntities) {
        // The merge function keeps the later of two rows that share a business entity id.
        return Arrays.stream(dataEntities).collect(Collectors.toMap(dyn -> dyn.getString("bizentity.id"),
                Function.identity(), (x1, x2) -> x2));
    }
}
