/*
 * Requires the reference that matches a set item's configtype: type "2" needs logicentity and type
 * "3" needs bizobj, while any other type passes unchecked. Each entity gets at most one error, and
 * the loop goes on to the remaining entities after reporting one.
 */
package kd.hdtc.hrcc.opplugin.web.setcenter.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

public class SetItemValidator  extends HDTCDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        validateMustInput();
    }

    private void validateMustInput() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject setItemDy = dataEntity.getDataEntity();
            // Both references are read for every entity, but only the one that matches configtype
            // is checked.
            DynamicObject bizObj = setItemDy.getDynamicObject("bizobj");
            DynamicObject logicEntity = setItemDy.getDynamicObject("logicentity");
            String configType = setItemDy.getString("configtype");
            if ("2".equals(configType) && logicEntity == null) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("该配置项的对应的“逻辑实体”属性未配置，请检查。", "SetItemValidator_0", "hdtc-hrdbs-opplugin"));
                continue;
            }
            if ("3".equals(configType) && bizObj == null) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("该配置项的对应的“业务对象“属性未配置，请检查。", "SetItemValidator_1", "hdtc-hrdbs-opplugin"));
                continue;
            }
        }
    }
}
