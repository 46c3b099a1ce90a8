/*
 * Checks each record's second- and third-level group fields. Each level's number and name must be
 * both filled or both empty, and any third-level value needs a complete second-level pair.
 * validate runs the two pair checks and then the third-level check for every entity, so one record
 * can collect several error messages. After all checks, a second pass sets istransfer to false on
 * every entity, including those that got errors.
 */
package kd.hdtc.hrcc.opplugin.web.setcenter.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

public class SetItemToolValidator extends HDTCDataBaseValidator {

    /**
     * The three messages are loaded once per validator instance from the hdtc-hrcc-opplugin
     * resource group and passed into the check methods as needed.
     */
    private final String SET_ITEM_TOOL_VALIDATOR_0 = ResManager.loadKDString("二级目录编码和二级目录名称必须都填写或都不填写。", "SetItemToolValidator_0", "hdtc-hrcc-opplugin");
    private final String SET_ITEM_TOOL_VALIDATOR_1 = ResManager.loadKDString("三级目录编码和三级目录名称必须都填写或都不填写。", "SetItemToolValidator_1", "hdtc-hrcc-opplugin");
    private final String SET_ITEM_TOOL_VALIDATOR_2 = ResManager.loadKDString("三级目录不为空，则二级目录编码和名称不允许为空。", "SetItemToolValidator_2", "hdtc-hrcc-opplugin");

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dyn = dataEntity.getDataEntity();
            validateGroup(dataEntity, dyn, "twolevelgroupnumber", "twolevelgroupname", SET_ITEM_TOOL_VALIDATOR_0);
            validateGroup(dataEntity, dyn, "threelevelgroupnumber", "threelevelgroupname", SET_ITEM_TOOL_VALIDATOR_1);
            validateThreeLevelGroup(dataEntity, dyn);
        }
        // This separate loop runs only after every entity has been validated, and it resets
        // istransfer whether or not errors were added above.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject groupDyn = dataEntity.getDataEntity();
            groupDyn.set("istransfer", false);
        }
    }

    /**
     * 三级目录校验
     *
     * @param dataEntity extended data entity
     * @param dyn        动态对象
     */
    private void validateThreeLevelGroup(ExtendedDataEntity dataEntity, DynamicObject dyn) {
        String threeLevelGroupNumber = dyn.getString("threelevelgroupnumber");
        String threeLevelGroupName = dyn.getString("threelevelgroupname");
        // Fires when either third-level field has text and either second-level field is empty. For
        // example, third number "A1" with a blank second-level name adds message 2, even if the
        // pair check already reported that level.
        if ((HRStringUtils.isNotEmpty(threeLevelGroupNumber) || HRStringUtils.isNotEmpty(threeLevelGroupName))
                && (HRStringUtils.isEmpty(dyn.getString("twolevelgroupnumber")) || HRStringUtils.isEmpty(dyn.getString("twolevelgroupname")))) {
            addErrorMessage(dataEntity, SET_ITEM_TOOL_VALIDATOR_2);
        }
    }

    /**
     * 校验输入
     *
     * @param dataEntity     extended data entity
     * @param dyn            动态对象
     * @param groupNumberStr 属性-目录编码
     * @param groupNameStr   属性-目录名称
     * @param errorMsg       error msg
     */
    private void validateGroup(ExtendedDataEntity dataEntity, DynamicObject dyn, String groupNumberStr, String groupNameStr, String errorMsg) {
        String groupNumber = dyn.getString(groupNumberStr);
        String groupName = dyn.getString(groupNameStr);
        // Comparing the two emptiness flags catches exactly one filled and one blank field. Both
        // empty or both filled pass.
        if (HRStringUtils.isEmpty(groupNumber) != HRStringUtils.isEmpty(groupName)) {
            addErrorMessage(dataEntity, errorMsg);
        }
    }
}
