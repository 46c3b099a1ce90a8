/*
 * Holds the field names that configuration items and set items keep in step, and an enum that maps
 * two configuration types to their stored string codes.
 */
package kd.hdtc.hrcc.common.constants;

/**
 * 配置项常量
 */
public interface ConfItemConstants {
    /** 配置项与集合项互相同步的字段 */
    String[] SYNC_FIELDS = {"number", "name", "bizentity", "configtype", "logicentity", "bizobj", "keyfields",
        "supportattach", "needallhis", "index", "enable"};

    /** 配置类型 */
    enum ConfigTypeEnum {
        BASIC_ENTITY("2"),
        BIZ_OBJECT("3");

        private final String value;

        ConfigTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
