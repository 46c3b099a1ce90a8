/*
 * Looks up one file import configuration by id and reduces it to its number and main entity
 * number. It throws when no row matches.
 */
package kd.hdtc.hrcc.business.domain.fileimport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FileImportConfigDomainServiceImpl implements IFileImportConfigDomainService {
    @Override
    public FileImportConfigBo getConfigBoById(long id) {
        DynamicObject[] configs = new HRBaseServiceHelper("hrcc_fileimportconf").load("id,number,mainentity",
                new QFilter("id", "=", id).toArray());
        // When no row matches, this throws HDTCBizException with the id in the message instead of
        // returning null.
        if (configs.length == 0) {
            throw new HDTCBizException(String.format(ResManager.loadKDString("文件导入配置[%s]不存在。",
                    "FileImportConfigDomainService_0", "hdtc-hrcc-business"), id));
        }
        // The dotted mainentity.number reads the referenced entity's number. FileImportUtils
        // stamps that number on each parsed Excel row.
        return new FileImportConfigBo(configs[0].getString("number"), configs[0].getString("mainentity.number"));
    }
}
