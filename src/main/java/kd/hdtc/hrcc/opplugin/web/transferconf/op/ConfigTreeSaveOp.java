/*
 * After the save transaction ends, syncs the saved configuration tree through IConfItemSyncService
 * and throws HDTCBizException with the returned message when the sync fails. ConfigTreeValidator
 * is registered to run before the save. Only the first data entity's id is synced, always with the
 * flag Boolean.FALSE.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfItemSyncService;
import kd.hdtc.hrcc.opplugin.web.transferconf.validate.ConfigTreeValidator;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p> 配置树保存
 */
public class ConfigTreeSaveOp extends HDTCDataBaseOp {
    private IConfItemSyncService confItemSyncService = ServiceFactory.getService(IConfItemSyncService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        eventArgs.addValidator(new ConfigTreeValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        Long pkId = e.getDataEntities()[0].getLong("id");
        JSONObject result = confItemSyncService.syncConfigTree(pkId, Boolean.FALSE);
        String treeMsg = result.getString("msg");
        // A failure that returns no message is ignored, so the save stands.
        if (!HRStringUtils.equals(result.getString("success"), "true") && StringUtils.isNotEmpty(treeMsg)) {
            throw new HDTCBizException(treeMsg);
        }
    }
}
