/*
 * Contract for pushing configuration items into set items, by id list or by tree, and for deleting
 * items together with the set items synced from them.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 配置项同步到集合项；结果含 success（"true"/"false"）与 msg
 */
public interface IConfItemSyncService {
    /** isSyncSysPreset 为空时沿用配置项自身的系统预置 */
    JSONObject syncConfigItem(List<Long> confItemPkIds, Boolean isSyncSysPreset);

    /**
     * Syncs the items listed in the tree's entry rows; a missing tree yields success "false" with
     * a message.
     */
    JSONObject syncConfigTree(Long treePkId, Boolean isSyncSysPreset);

    /** 删除配置项及同步生成的集合项 */
    void batchDelConfigItem(List<Long> confItemPkIds);
}
