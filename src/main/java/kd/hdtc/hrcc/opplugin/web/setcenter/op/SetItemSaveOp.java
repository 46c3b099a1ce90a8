/*
 * Save plugin for set items. It registers SetItemValidator so rows are checked before saving.
 * After the save transaction, it passes the saved entities to the configuration item domain
 * service to synchronize configuration items.
 */
package kd.hdtc.hrcc.opplugin.web.setcenter.op;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.confcenter.IConfItemDomainService;
import kd.hdtc.hrcc.opplugin.web.setcenter.validate.SetItemValidator;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;

/**
 * @description: 集合项保存插件
 */
public final class SetItemSaveOp extends HDTCDataBaseOp {

    private final IConfItemDomainService confItemDomainService = ServiceFactory.getService(IConfItemDomainService.class);

    /**
     * 添加Validator
     *
     * @param e 校验事件参数
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.addValidator(new SetItemValidator());
    }

    /**
     * 保存事务提交后，同步配置项
     *
     * @param afterOperationArgs 实体数据
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        final DynamicObject[] dataEntities = afterOperationArgs.getDataEntities();
        // The whole saved batch is passed in one call rather than row by row.
        confItemDomainService.synConfigItem(dataEntities);
    }

}
