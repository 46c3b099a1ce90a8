/*
 * Warns, without blocking the save, when an import scheme targets a business entity that already
 * has file-import configurations with an import source. The check runs only when at least one
 * scheme in the batch has the S_HR import source. It then reads the cached file-import
 * configurations once, grouped by import source and main entity number, and matches every scheme
 * in the batch against that map.
 */
package kd.hdtc.hrcc.opplugin.web.fileimport.validate;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.common.enums.FileImportSourceEnum;
import kd.hdtc.hrcc.business.common.enums.FileImportTipsEnum;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportConfigEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 方案实体保存校验器
 */
public class FileImpSceneSaveValidator extends HDTCDataBaseValidator {

    /** 配置实体操作服务 */
    private IFileImportConfigEntityService fileImportConfigEntityService = ServiceFactory.getService(IFileImportConfigEntityService.class);

    /** 引用字段 */
    private static final String SELECT_FIELDS = "id,mainentity.number,mainentity.name,enable,importsource";

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        /**
         * 判断是否有需要判断的实体
         * 只有人力云的才会判断
         */
        Set<String> bizEntityNumSet = this.getShrSourceBizEntityNumSet(dataEntities);
        // The S_HR set only decides whether the check runs at all; once it is non-empty, every
        // scheme in the batch is checked below, whatever its own import source.
        if (CollectionUtils.isNotEmpty(bizEntityNumSet)) {
            //从缓存查询导入方案数据
            Map<String, List<DynamicObject>> importSourceDynListMap = this.fileImportConfigEntityService.queryConfigListFromCache(FileImportSourceEnum.FILE_IMPORT.getValue(), SELECT_FIELDS);
            // With no cached configurations there is nothing to clash with, so the method returns
            // without any messages.
            if (ObjectUtils.isEmpty(importSourceDynListMap)) {
                return;
            }

            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject dataDyn = dataEntity.getDataEntity();
                // The key has the same shape as the cache map's keys: import source, an
                // underscore, then main entity number, so source A and entity X give "A_X".
                String key = dataDyn.getString("importsource") + "_" + dataDyn.getString("mainentity.number");
                List<DynamicObject> dynList = importSourceDynListMap.get(key);
                if (CollectionUtils.isEmpty(dynList)) {
                    continue;
                }

                // 有导入来源的方案集合
                List<DynamicObject> newDynList = dynList.stream()
                        .filter(dyn -> StringUtils.isNotEmpty(dyn.getString("importsource")))
                        .collect(Collectors.toList());
                // Configurations whose own importsource is empty do not count; if none are left,
                // this scheme gets no warning.
                if (CollectionUtils.isEmpty(newDynList)) {
                    continue;
                }

                String entityName = dataDyn.getString("mainentity.name");
                // The tip template takes the entity name twice; a warning does not stop the save.
                this.addWarningMessage(dataEntity, String.format(FileImportTipsEnum.FILE_IMPORT_CONF_TIPS.getInfo(), entityName, entityName));
            }

        }
    }

    /**
     * 获取这次需要保存的导入方案中的人力云业务实体
     *
     * @param dataEntities 需要保存的数据
     * @return Set<String> 业务实体集合
     */
    private Set<String> getShrSourceBizEntityNumSet(ExtendedDataEntity[] dataEntities) {
        // Holds main entity numbers of schemes whose importsource equals S_HR; duplicates
        // collapse, and an empty batch gives an empty set.
        Set<String> entityNumberSet = new HashSet<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dataDyn = dataEntity.getDataEntity();
            if (StringUtils.equals(FileImportSourceEnum.S_HR.getValue(),dataDyn.getString("importsource"))){
                entityNumberSet.add(dataDyn.getString("mainentity.number"));
            }
        }
        return entityNumberSet;
    }
}
