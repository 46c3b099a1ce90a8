/*
 * After a disable or enable operation runs inside its transaction, re-syncs the affected
 * configuration items through IConfItemSyncService. The operated ids are queried again to read
 * issyspreset and split into two lists, and each non-empty list is synced in its own call with the
 * matching flag. Failure messages from both calls collect in one builder. If any exist, a single
 * HDTCBizException carrying all of them fails the operation.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfItemSyncService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 配置项禁用/反禁用操作
 */
public class ConfigItemDisableEnableOp extends HDTCDataBaseOp {

    /**
     * Both services are fetched from ServiceFactory once per plugin instance.
     */
    private IConfItemSyncService confItemSyncService = ServiceFactory.getService(IConfItemSyncService.class);

    private IConfigItemEntityService configItemEntityService = ServiceFactory.getService(IConfigItemEntityService.class);

    /**
     * 操作结束后-事务内执行
     * 同步配置项数据：系统预置与非系统预置的配置项分别同步
     *
     * @param args 操作参数
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        String operationKey = args.getOperationKey();
        OperationResult operationResult = getOperationResult();
        // Any other operation key, or a null operation result, skips syncing entirely.
        if ((HRStringUtils.equals("disable", operationKey)
                || HRStringUtils.equals("enable", operationKey))
                && operationResult != null) {
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Long> pkIdList = Arrays.stream(dataEntities).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            // Returns early when the operation passed no entities.
            if (CollectionUtils.isEmpty(pkIdList)) {
                return;
            }
            // Only id and issyspreset are loaded. An id that the query does not return drops out
            // of both lists and is never synced.
            List<DynamicObject> confItemDynList = configItemEntityService.queryOriginalList("id,issyspreset",
                    new QFilter[]{new QFilter("id", "in", pkIdList)});
            // presetConfItemPkIdList gets items with issyspreset true and is synced with
            // isSyncSysPreset true, while notPresetConfItemPkIdList gets the rest and uses false. The
            // preset call runs first, so its message comes first in the combined text.
            List<Long> presetConfItemPkIdList = confItemDynList.stream().filter(dyn -> dyn.getBoolean("issyspreset"))
                    .map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            List<Long> notPresetConfItemPkIdList = confItemDynList.stream().filter(dyn -> !dyn.getBoolean("issyspreset"))
                    .map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            StringBuilder failSb = new StringBuilder();
            if (CollectionUtils.isNotEmpty(presetConfItemPkIdList)) {
                syncConfItemData(presetConfItemPkIdList, failSb, true);
            }
            if (CollectionUtils.isNotEmpty(notPresetConfItemPkIdList)) {
                syncConfItemData(notPresetConfItemPkIdList, failSb, false);
            }
            // For example, if both syncs fail with "x" and "y", the builder holds "x\r\ny\r\n" and
            // that text fills the %s of the localized template.
            if (StringUtils.isNotEmpty(failSb.toString())) {
                String confItemMsg = String.format(
                        Locale.ROOT,
                        ResManager.loadKDString("配置项同步失败：%s",
                                "ConfigItemDisableEnableOp_0",
                                "hdtc-hrcc-formplugin",
                                new Object[] {}),
                        failSb.toString());
                throw new HDTCBizException(confItemMsg);
            }
        }
    }

    /**
     * Any result whose success field is not the exact string "true", including a missing field,
     * counts as a failure, and its msg is appended followed by CRLF.
     */
    private void syncConfItemData(List<Long> confItemPkIdList, StringBuilder failSb, boolean isSyncSysPreset) {
        if (CollectionUtils.isEmpty(confItemPkIdList)) {
            return;
        }
        JSONObject confItemResult = confItemSyncService.syncConfigItem(confItemPkIdList, isSyncSysPreset);
        if (!HRStringUtils.equals(confItemResult.getString("success"), "true")) {
            failSb.append(confItemResult.getString("msg"))
                    .append("\r\n");
        }
    }
}
