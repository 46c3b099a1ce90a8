/*
 * Save plugin for the set item tool. It validates rows with SetItemToolValidator, then, inside the
 * save transaction, lets the domain service save group data before filling in each row from its
 * business entity. For rows that have a bizentity, it copies group, key fields and flags from the
 * matching configuration item and gets the controlled-entity and history flags from metadata. It
 * then links a logic entity or a business object according to configtype, and gives each row an
 * ordering index within its group that continues after the largest stored index.
 */
package kd.hdtc.hrcc.opplugin.web.setcenter.op;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.setcenter.ISetItemToolDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrcc.common.constants.ConfItemConstants;
import kd.hdtc.hrcc.opplugin.web.setcenter.validate.SetItemToolValidator;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SetItemToolSaveOp extends HDTCDataBaseOp {
    private static final Log LOG = LogFactory.getLog(SetItemToolSaveOp.class);
    private static final String ENTITY_HRBM_LOGICENTITY = "hrbm_logicentity";
    private final ISetItemToolDomainService iSetItemToolDomainService = ServiceFactory.getService(ISetItemToolDomainService.class);
    private final IConfigItemEntityService iConfigItemEntityService = ServiceFactory.getService(IConfigItemEntityService.class);
    /**
     * 添加Validator
     *
     * @param e 校验事件参数
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.addValidator(new SetItemToolValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Group data is saved first; the field filling below then works on the same array.
        iSetItemToolDomainService.saveGroupData(dataEntities);
        setHrccConfigItemData(dataEntities);
    }

    private void setHrccConfigItemData(DynamicObject[] dataEntities) {
        // Collects the bizentity ids of rows that have one; rows without a bizentity are skipped
        // in every later lookup.
        List<String> hrccBizEntityIdList = Lists.newArrayListWithExpectedSize(10);
        Arrays.stream(dataEntities).forEach(dy -> {
            DynamicObject bizEntity = dy.getDynamicObject("bizentity");
            if (bizEntity != null) {
                hrccBizEntityIdList.add(bizEntity.getString("id"));
            }
        });
        DynamicObject[] configItems = iConfigItemEntityService.queryByBizEntityIds(hrccBizEntityIdList);
        // If several configuration items share a bizentity id, the last one returned is kept.
        Map<String, DynamicObject> bizEntityIdAndConfigItemMap = Arrays.stream(configItems).collect(Collectors.toMap(dy -> dy.getString("bizentity.id"), Function.identity(), (x1, x2) -> x2));

        Map<String, DynamicObject> logicEntityMap = queryLogicEntities(hrccBizEntityIdList);
        Set<String> hrccBizEntityIdSet = Sets.newHashSet(hrccBizEntityIdList);
        Map<String, Boolean> hisEntityMap = Maps.newHashMapWithExpectedSize(hrccBizEntityIdSet.size());
        Map<String, Boolean> ctrlEntityMap = Maps.newHashMapWithExpectedSize(hrccBizEntityIdSet.size());
        // Each distinct id is looked up once, and the results are kept in the two maps for the row
        // loop below.
        for (String entityNumber : hrccBizEntityIdSet) {
            boolean hisEntity = false;
            boolean ctrl = false;
            try {
                hisEntity = MetadataUtils.hisEntity(entityNumber);
                ctrl = MetadataUtils.checkBaseDataCtrl(entityNumber);
            } catch (Exception ex) {
                // If a metadata call throws, the error is logged and any flag not yet computed
                // stays false, so the row counts as neither historical nor controlled and the save
                // goes on.
                LOG.error("hisEntityhasErr.entityNumber:{}, ", entityNumber, ex);
            }
            hisEntityMap.put(entityNumber, hisEntity);
            ctrlEntityMap.put(entityNumber, ctrl);
        }
        for (DynamicObject dyn : dataEntities) {
            DynamicObject bizEntity = dyn.getDynamicObject("bizentity");
            if (bizEntity != null) {
                String hrccBizEntityId = bizEntity.getString("id");
                DynamicObject configItem = bizEntityIdAndConfigItemMap.get(hrccBizEntityId);
                if (configItem != null) {
                    // Only rows with a matching configuration item get these copied values, and
                    // istransfer is always cleared for them.
                    dyn.set("confitemgroup", configItem.get("group"));
                    dyn.set("keyfields", configItem.get("keyfields"));
                    // 受控实体
                    dyn.set("iscontrolentity", ctrlEntityMap.getOrDefault(hrccBizEntityId, false));
                    // 版本维度控制
                    dyn.set("ishismod", hisEntityMap.getOrDefault(hrccBizEntityId, false));
                    dyn.set("supportattach", configItem.get("supportattach"));
                    // 需要全部历史
                    dyn.set("needallhis", configItem.get("needallhis"));
                    dyn.set("istransfer", false);
                }

                DynamicObject logicEntity = logicEntityMap.get(hrccBizEntityId);
                if (logicEntity != null) {
                    String configType = dyn.getString("configtype");
                    // configtype decides the link: BASIC_ENTITY keeps the logic entity and clears
                    // bizobj, BIZ_OBJECT clears the logic entity and takes its bizobj, and any
                    // other type leaves both unchanged.
                    if (ConfItemConstants.ConfigTypeEnum.BASIC_ENTITY.getValue().equals(configType)) {
                        dyn.set("logicentity", logicEntity);
                        dyn.set("bizobj", null);
                    }
                    if (ConfItemConstants.ConfigTypeEnum.BIZ_OBJECT.getValue().equals(configType)) {
                        dyn.set("logicentity", null);
                        dyn.set("bizobj", logicEntity.getDynamicObject("bizobj"));
                    }
                }
                // Every row with a bizentity is marked as not system preset, even when no
                // configuration item or logic entity matched.
                dyn.set("issyspreset", Boolean.FALSE);
                // Recomputes indexes over the whole array once per such row; rows numbered on an
                // earlier pass now have a nonzero index and only raise the running maximum, so
                // they are not renumbered.
                setIndex(dataEntities);
            }

        }
    }

    private void setIndex(DynamicObject[] dataEntities) {
        int step = 1;
        // Groups every row by group id, including rows without a bizentity, then reads the stored
        // configuration items of those groups to find each group's largest index.
        Map<Long, List<DynamicObject>> groupedConfigItems =
            Arrays.stream(dataEntities).collect(Collectors.groupingBy(dy1 -> dy1.getLong("group.id")));
        DynamicObject[] dbVal = iConfigItemEntityService.query("id,number,index,group.id",
            new QFilter("group.id", "in", groupedConfigItems.keySet()).toArray());
        Map<Long, Integer> maxIndexMap = Maps.newHashMap();
        for (DynamicObject dy : dbVal) {
            maxIndexMap.compute(dy.getLong("group.id"), (key, val) -> {
                int currentIndex = dy.getInt("index");
                return val == null ? currentIndex : Math.max(val, currentIndex);
            });
        }
        groupedConfigItems.forEach((groupId, configItemList) -> {
            for (DynamicObject dyn : configItemList) {
                // The running maximum starts at the stored maximum, or 0 when the group has no
                // stored items, and is updated after each row.
                int index = maxIndexMap.getOrDefault(groupId, 0);
                if (dyn.getInt("index") == 0) {
                    // With no index to continue from, the group's own index is scaled into a base:
                    // 5 gives 5000000, 250 gives 2500000, and 20000 stays 20000. Adding step makes
                    // the first new row 5000001, 2500001 or 20001; a group that already holds
                    // 5000003 gives 5000004.
                    if (index == 0) {
                        DynamicObject groupDy = dyn.getDynamicObject("group");
                        int groupIndex = groupDy.getInt("index");
                        // 分组下首个配置项按分组序号放大后作为起始序号
                        index = groupIndex < 100 ? groupIndex * 1000000 : groupIndex < 10000 ? groupIndex * 10000 : groupIndex;
                    }
                    index += step;
                    dyn.set("index", index);
                } else {
                    // Rows that already have an index keep it and only push the running maximum
                    // up, so later new rows in the group come after them.
                    index = Math.max(index, dyn.getInt("index"));
                }
                maxIndexMap.put(groupId, index);
            }
        });
    }

    private Map<String, DynamicObject> queryLogicEntities(List<String> hrccBizEntityIdList) {
        HRBaseServiceHelper logicEntityHelper = new HRBaseServiceHelper(ENTITY_HRBM_LOGICENTITY);
        // Matches logic entities whose number equals a collected bizentity id string, with enable
        // "1" and status "C"; when numbers repeat, the first loaded entity is kept.
        QFilter qFilter = new QFilter("number", "in", hrccBizEntityIdList).and("enable", "=", "1").and("status", "=", "C");
        DynamicObject[] logicEntities = logicEntityHelper.load("id,number,bizobj", qFilter.toArray());
        return Arrays.stream(logicEntities).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity(), (d1, d2) -> d1));
    }
}
