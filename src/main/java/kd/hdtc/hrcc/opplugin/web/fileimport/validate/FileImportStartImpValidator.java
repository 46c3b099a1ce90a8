/*
 * Runs before a scene-based file import starts, and only on the first data entity. It unzips the
 * uploaded zip attachments and parses the first attachment that is not a zip as Excel data, using
 * the selected import configuration. The parsed rows are stored as JSON in the operation variable
 * fileImportExcelTempBeanList so that later steps can read them. Business exceptions from any step
 * become an error message on that entity instead of propagating.
 */
package kd.hdtc.hrcc.opplugin.web.fileimport.validate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.common.enums.FileImportTipsEnum;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportConfigDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportAttachmentInfo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportExcelTempBean;
import kd.hdtc.hrcc.business.domain.fileimport.utils.FileImportUtils;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.FileUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 文件导入根据录入场景开启导入校验
 */
public class FileImportStartImpValidator extends HDTCDataBaseValidator {

    /**
     * Set in the constructor from ServiceFactory and used to load the import configuration by id.
     */
    private IFileImportConfigDomainService fileImportConfigDomainService;

    public FileImportStartImpValidator() {
        this.fileImportConfigDomainService = ServiceFactory.getService(IFileImportConfigDomainService.class);
    }

    @Override
    public void validate() {
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        try {
            Object pkId = dataEntity.getDataEntity().get("id");

            // selectscene holds the configuration id as text; if no scene is selected, the
            // validator does nothing and caches no rows.
            String variableValue = getOption().getVariableValue("selectscene");

            if (StringUtils.isEmpty(variableValue)) {
                return;
            }

            // A non-numeric value makes parseLong throw NumberFormatException, which the
            // HDTCBizException handler below does not catch. The loaded configuration's number and
            // the entity id are passed to the unzip step, and the configuration drives the Excel
            // parsing; if the temp cache returns no content, null is passed as the stream.
            long sceneConfPKId = Long.parseLong(variableValue);
            // 获取 导入方案
            FileImportConfigBo fileImportConfigBo =
                fileImportConfigDomainService.getConfigBoById(sceneConfPKId);

            // 读取 zip 包数据
            List<FileImportAttachmentInfo> allZipFileInfoList = JSONArray.parseArray(getOption().getVariableValue("allZipFileInfoList"),FileImportAttachmentInfo.class);
            // 解析 zip包数据 进行 zip 解压包操作
            FileImportUtils.fileImportUnZip(allZipFileInfoList, fileImportConfigBo.getConfigNumber(), pkId);

            // 获取 excel 数据
            FileImportAttachmentInfo excelFileImportAttachmentInfo = allZipFileInfoList.stream().filter(fileImportAttachmentInfo -> !fileImportAttachmentInfo.getFileName().endsWith(".zip")).findFirst().get();

            // 获取 文件流
            TempFileCacheDownloadable.Content content = FileUtils.getCacheContentFromTempUrl(excelFileImportAttachmentInfo.getFileUrl());
            // 解析导入数据
            Map<String, Object> fileImportExcelTempInfoMap =
                    FileImportUtils.getFileImportExcelTempInfoMap(content != null ? content.getInputStream() : null, fileImportConfigBo);
            // 导入数据
            List<FileImportExcelTempBean> fileImportExcelTempBeanList = (List<FileImportExcelTempBean>)fileImportExcelTempInfoMap.get("fileImportExcelTempBeanList");

            // 缓存 fileImportExcelTempBeanList数据
            getOption().setVariableValue("fileImportExcelTempBeanList", JSONArray.toJSONString(fileImportExcelTempBeanList, SerializerFeature.WriteMapNullValue));

            // The JSON is written before this check, so the variable is set even when no rows were
            // parsed; an empty or missing list then fails the operation with the no-data error.
            if (CollectionUtils.isEmpty(fileImportExcelTempBeanList)) {
                this.addErrorMessage(dataEntity, FileImportTipsEnum.EXCEL_NO_DATA_ERROR.getInfo());
            }

        } catch (HDTCBizException bizException) {
            // Only HDTCBizException is turned into a message; other runtime exceptions go on to
            // the caller.
            this.addErrorMessage(dataEntity, bizException.getMessage());
        }
    }
}
