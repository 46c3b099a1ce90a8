/*
 * Loads every file import configuration once per cache name and groups them by import source
 * joined to main entity number.
 */
package kd.hdtc.hrcc.business.domain.fileimport.entity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FileImportConfigEntityServiceImpl implements IFileImportConfigEntityService {
    /**
     * This map lives as long as the service instance, which ServiceFactory creates once. Nothing
     * in this class removes entries.
     */
    private final Map<String, Map<String, List<DynamicObject>>> cache = new ConcurrentHashMap<>();

    @Override
    public Map<String, List<DynamicObject>> queryConfigListFromCache(String cacheName, String fields) {
        // computeIfAbsent loads only on the first call for a name, so a later call with the same
        // name but other fields returns the first grouping. A row with source shr and main entity
        // hr_employee lands under the key shr_hr_employee.
        return cache.computeIfAbsent(cacheName, name -> Arrays.stream(
                new HRBaseServiceHelper("hrcc_fileimportconf").load(fields, new QFilter[0]))
                .collect(Collectors.groupingBy(dyn -> dyn.getString("importsource") + "_" + dyn.getString("mainentity.number"))));
    }
}
