/*
 * Reads configuration items through one HRBaseServiceHelper. The by-business-entity query and the
 * list form both pass through query, which hands the fields and filters to the helper's load.
 */
package kd.hdtc.hrcc.business.domain.transfer.entity;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ConfigItemEntityServiceImpl implements IConfigItemEntityService {
    /**
     * Bound to the hrcc_confitem entity, so every query here reads that entity only.
     */
    private final HRBaseServiceHelper configItemHelper = new HRBaseServiceHelper("hrcc_confitem");

    @Override
    public DynamicObject[] queryByBizEntityIds(List<String> bizEntityIds) {
        // Loads a fixed field set, including group, key fields and the attachment and history
        // flags, for items whose business-entity id is in the list.
        return query("id,number,name,bizentity,group,keyfields,supportattach,needallhis",
                new QFilter("bizentity.id", "in", bizEntityIds).toArray());
    }

    @Override
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return configItemHelper.load(fields, filters);
    }

    @Override
    public List<DynamicObject> queryOriginalList(String fields, QFilter[] filters) {
        // Arrays.asList gives a fixed-size view of the loaded array: callers may set elements, but
        // adding or removing throws UnsupportedOperationException.
        return Arrays.asList(query(fields, filters));
    }
}
