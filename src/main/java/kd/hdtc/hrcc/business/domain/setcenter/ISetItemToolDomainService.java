package kd.hdtc.hrcc.business.domain.setcenter;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集合项工具领域服务
 */
public interface ISetItemToolDomainService {
    /** 保存二、三级目录，行的分组改为最深一级 */
    void saveGroupData(DynamicObject[] dataEntities);
}
