// Stand-in for the host platform: the base of validators; errors fail the operation, warnings do not.
package kd.hdtc.hrdbs.opplugin.validator;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;

public class HDTCDataBaseValidator {
    private ExtendedDataEntity[] dataEntities;
    private OperateOption option;
    private OperationResult result;

    public void init(ExtendedDataEntity[] dataEntities, OperateOption option, OperationResult result) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.result = result;
    }

    /** The host's own checks; the stand-in has none. */
    public void validate() {
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        result.addMessage(message, true);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        result.addMessage(message, false);
    }
}
