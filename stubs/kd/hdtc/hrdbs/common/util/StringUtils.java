// Stand-in for the host platform: hands on to commons-lang3.
package kd.hdtc.hrdbs.common.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
