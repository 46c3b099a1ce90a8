// Stand-in for the host platform: a business error shown to the user.
package kd.hdtc.hrdbs.common.exception;

public class HDTCBizException extends RuntimeException {
    public HDTCBizException(String message) {
        super(message);
    }
}
