/*
 * Declares reads of configuration items, either by a list of business-entity ids or by chosen
 * fields and filters, returned as an array or a list.
 */
package kd.hdtc.hrcc.business.domain.transfer.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 配置项实体服务
 */
public interface IConfigItemEntityService {
    DynamicObject[] queryByBizEntityIds(List<String> bizEntityIds);

    DynamicObject[] query(String fields, QFilter[] filters);

    List<DynamicObject> queryOriginalList(String fields, QFilter[] filters);
}
