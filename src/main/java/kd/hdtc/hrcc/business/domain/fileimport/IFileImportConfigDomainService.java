package kd.hdtc.hrcc.business.domain.fileimport;

import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;

/**
 * 文件导入配置领域服务
 */
public interface IFileImportConfigDomainService {
    /** 找不到时抛出 HDTCBizException */
    FileImportConfigBo getConfigBoById(long id);
}
