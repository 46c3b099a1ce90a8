/*
 * Checks each configuration tree for an item id seen in an earlier entry row of the same tree. A
 * tree that holds one item twice gets one error for each repeat, and each error names that row's
 * item.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 配置树校验：分录中同一配置项不能出现两次
 */
public class ConfigTreeValidator extends HDTCDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // The id set is made fresh for each tree, so the same item used in two different trees is
        // not a repeat.
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Set<Long> confItemPkIds = new HashSet<>();
            for (DynamicObject row : dataEntity.getDataEntity().getDynamicObjectCollection("entryentity")) {
                // Set.add returns false for an id already in the set. The first row with an id
                // passes, and each later row with that id adds an error.
                if (!confItemPkIds.add(row.getLong("confitem.id"))) {
                    this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("配置项“%s”在配置树中重复。",
                            "ConfigTreeValidator_0", "hdtc-hrcc-opplugin"), row.getString("confitem.name")));
                }
            }
        }
    }
}
