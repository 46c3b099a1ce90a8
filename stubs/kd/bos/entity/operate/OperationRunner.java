// Stand-in for the host platform: runs one operation as the host does, with the plug-ins and
// validators that the operation's metadata names.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OperationRunner {
    /** plugIns: HDTCDataBaseOp plug-ins and HDTCDataBaseValidator validators */
    public static OperationResult execute(String entityNumber, String operationKey, DynamicObject[] dataEntities,
            OperateOption option, Object... plugIns) {
        OperationResult result = new OperationResult();
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        List<HDTCDataBaseOp> ops = new ArrayList<>();
        for (Object plugIn : plugIns) {
            if (plugIn instanceof HDTCDataBaseOp) {
                HDTCDataBaseOp op = (HDTCDataBaseOp) plugIn;
                op.setOption(option);
                op.onAddValidators(validatorArgs);
                ops.add(op);
            } else {
                validatorArgs.addValidator((HDTCDataBaseValidator) plugIn);
            }
        }
        ExtendedDataEntity[] entities = Arrays.stream(dataEntities).map(ExtendedDataEntity::new)
                .toArray(ExtendedDataEntity[]::new);
        try {
            for (HDTCDataBaseValidator validator : validatorArgs.getValidators()) {
                validator.init(entities, option, result);
                validator.validate();
            }
            if (!result.isSuccess()) {
                return result;
            }
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, dataEntities);
            ops.forEach(op -> op.beginOperationTransaction(begin));
            if (!begin.isCancelOperation()) {
                standardOperation(entityNumber, operationKey, dataEntities);
            }
            EndOperationTransactionArgs end = new EndOperationTransactionArgs(operationKey, dataEntities);
            ops.forEach(op -> op.endOperationTransaction(end));
            AfterOperationArgs after = new AfterOperationArgs(operationKey, dataEntities);
            for (HDTCDataBaseOp op : ops) {
                op.setOperationResult(result);
                op.afterExecuteOperationTransaction(after);
            }
        } catch (HDTCBizException e) {
            // This stub only records the message and keeps whatever was already saved, while the
            // platform rolls back its operation transaction when a plug-in throws inside it.
            result.addMessage(e.getMessage(), true);
        }
        return result;
    }

    /** save stores the entities; disable and enable set enable to "0" or "1" and store them. */
    private static void standardOperation(String entityNumber, String operationKey, DynamicObject[] dataEntities) {
        boolean enable = "enable".equals(operationKey);
        if (enable || "disable".equals(operationKey)) {
            Arrays.stream(dataEntities).forEach(dataEntity -> dataEntity.set("enable", enable ? "1" : "0"));
        } else if (!"save".equals(operationKey)) {
            return;
        }
        new HRBaseServiceHelper(entityNumber).save(dataEntities);
    }
}
