/*
 * Saves configuration items in beginOperationTransaction and syncs them in
 * endOperationTransaction, passing the saved ids between the two phases through OperateOption
 * variables. A form with an entryentity property is batch-saved by the domain service. Otherwise
 * the page-save option decides between the service save and cancelling the standard operation in
 * favour of saveConfigItemNotOp. A failed sync throws HDTCBizException with the service message,
 * after first deleting the items unless the page-save path marked the save as a modification.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfItemSyncService;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.opplugin.web.setcenter.validate.SetItemValidator;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p> 配置项保存操作
 */
public class ConfigItemSaveOp extends HDTCDataBaseOp {
    private IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);
    private IConfItemSyncService confItemSyncService = ServiceFactory.getService(IConfItemSyncService.class);

    /**
     * Option key under which the saved ids travel, as a JSON array string, from the begin phase to
     * the end phase.
     */
    private static final String CONF_ITEM_PK_ID_LIST_KEY = "confItemPkIdList";

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        eventArgs.addValidator(new SetItemValidator());
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        if (HRStringUtils.equals("save", operationKey)) {
            List<Long> confItemPkIdList = new ArrayList<>(10);
            boolean isModifier = false;
            OperateOption option = getOption();
            // 是否包含分录（批量保存）
            DynamicObject dataEntity = args.getDataEntities()[0];
            BasedataEntityType dataEntityType = (BasedataEntityType) dataEntity.getDataEntityType();
            if (dataEntityType.getProperty("entryentity") != null) {
                confItemPkIdList = configItemDomainService.batchSaveConfigItem(dataEntity);
            } else {
                String isPageSaveStr = "";
                // The variable is read only when present, so a missing ispagesave leaves the empty
                // string and falls through to the cancel branch.
                if (option.containsVariable("ispagesave")) {
                    isPageSaveStr = option.getVariableValue("ispagesave");
                }
                if (HRStringUtils.equals(isPageSaveStr, "true")) {
                    // 使用服务层的方法进行保存数据
                    configItemDomainService.saveConfigItem(dataEntity, true);
                    confItemPkIdList.add(dataEntity.getLong("id"));
                    isModifier = true;
                } else {
                    // 取消单据后续执行
                    args.setCancelOperation(true);
                    // This branch adds no ids, so an empty array is stored and the end phase
                    // returns without syncing.
                    configItemDomainService.saveConfigItemNotOp(args.getDataEntities());
                }
            }
            // Always written for save, even when empty, so the end phase has something to parse.
            // For example, a page save of id 100 stores "[100]" and isModifier "true".
            option.setVariableValue(CONF_ITEM_PK_ID_LIST_KEY, JSONArray.toJSONString(confItemPkIdList));
            option.setVariableValue("isModifier", isModifier + "");
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        String operationKey = e.getOperationKey();
        if (HRStringUtils.equals("save", operationKey)) {
            OperateOption option = getOption();
            List<Long> confItemPkIdList = JSONArray.parseArray(option.getVariableValue(CONF_ITEM_PK_ID_LIST_KEY), Long.class);
            if (CollectionUtils.isEmpty(confItemPkIdList)) {
                return;
            }
            // Passes null as the preset flag, so no preset or non-preset split is requested here.
            JSONObject confItemResult = confItemSyncService.syncConfigItem(confItemPkIdList, null);
            if (HRStringUtils.equals(confItemResult.getString("success"), "true")) {
                return;
            }
            String confItemResultMsg = confItemResult.getString("msg");
            // A failed result with an empty msg returns silently, without deleting or throwing.
            if (StringUtils.isNotEmpty(confItemResultMsg)) {
                // 修改已有数据时不删除
                if (!Boolean.parseBoolean(option.getVariableValue("isModifier"))) {
                    confItemSyncService.batchDelConfigItem(confItemPkIdList);
                }
                throw new HDTCBizException(confItemResultMsg);
            }
        }
    }
}
