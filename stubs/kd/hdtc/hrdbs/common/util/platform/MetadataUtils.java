// Stand-in for the host platform: reads a business entity's registered metadata; an unknown one throws.
package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.entity.BasedataEntityType;

public class MetadataUtils {
    /** A history entity has boid and iscurrentversion. */
    public static boolean hisEntity(String entityNumber) {
        BasedataEntityType type = BasedataEntityType.get(entityNumber);
        return type.getProperty("boid") != null && type.getProperty("iscurrentversion") != null;
    }

    /** Controlled base data has ctrlstrategy. */
    public static boolean checkBaseDataCtrl(String entityNumber) {
        return BasedataEntityType.get(entityNumber).getProperty("ctrlstrategy") != null;
    }
}
