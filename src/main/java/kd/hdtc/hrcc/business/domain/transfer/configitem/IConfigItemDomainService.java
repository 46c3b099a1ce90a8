/*
 * Declares how configuration items are saved: one item per entry row of a batch entity, a single
 * item with a modify flag, or an array at once.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 配置项领域服务
 */
public interface IConfigItemDomainService {
    /** 分录每行保存为一个配置项，按行序返回其id */
    List<Long> batchSaveConfigItem(DynamicObject dataEntity);

    void saveConfigItem(DynamicObject configItem, boolean isModify);

    /** 不走操作直接保存 */
    void saveConfigItemNotOp(DynamicObject[] configItems);
}
