/*
 * Declares the single call that pushes set items into configuration items;
 * ConfigItemDomainServiceImpl implements it.
 */
package kd.hdtc.hrcc.business.domain.confcenter;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 配置项领域服务：集合项同步到配置项
 */
public interface IConfItemDomainService {
    void synConfigItem(DynamicObject[] setItems);
}
