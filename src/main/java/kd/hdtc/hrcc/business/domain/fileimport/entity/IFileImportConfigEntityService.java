package kd.hdtc.hrcc.business.domain.fileimport.entity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 文件导入配置实体服务
 */
public interface IFileImportConfigEntityService {
    /** 全部导入配置，按 导入来源_主实体编码 分组，按缓存名只加载一次 */
    Map<String, List<DynamicObject>> queryConfigListFromCache(String cacheName, String fields);
}
