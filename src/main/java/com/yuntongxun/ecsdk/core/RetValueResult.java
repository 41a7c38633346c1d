/*
 * Builds and reads the "retvalue:X, serialNum:Y" strings the group layer passes around. The format
 * methods build them, and parse reads one back into a return value and a serial number. If parsing
 * fails, those fields keep -1.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.log.ECLogger;

public class RetValueResult {

    private static final String logTag = ECLogger
            .getTag(RetValueResult.class);


    private String rawResult;

    /**
     * Starts at -1, so after a failed parse isSuccess returns false.
     */
    private int retValue = -1;

    private int serialNumber = -1;


    private RetValueResult() {
    }

    public final int getRetValue() {
        return retValue;
    }

    public final int getSerialNumber() {
        return serialNumber;
    }

    public final boolean isSuccess() {
        return retValue == 0;
    }


    /**
     * Splits first on a comma, then each part on a colon. For "retvalue:0, serialNum:12", ret[0]
     * gives "0" and ret[1] gives "12", so retValue is 0 and serialNumber is 12. rawResult is
     * stored before the split, so it is kept even when parsing fails. Any exception is logged, not
     * thrown; if it happens after retValue is parsed, only serialNumber stays -1.
     */
    public static RetValueResult parse(String result) {
        RetValueResult wrapper = new RetValueResult();

        ECLogger.debug(logTag, "[setRetValueSerialNumber] result :" + result);
        try {
            wrapper.rawResult = result;
            String[] ret = result.split(",");
            wrapper.retValue = Integer.parseInt(ret[0].split(":")[1]);
            wrapper.serialNumber = Integer.parseInt(ret[1].split(":")[1]);
        } catch (Exception e) {
            ECLogger.error(logTag, "ERROR:parser RetValueSerialNumber error : " + e.getMessage());
        }
        return wrapper;
    }

    private static String formatResult(int errorCode, int serialNumber) {
        // The exact layout parse expects: formatResult(0, 7) gives "retvalue:0, serialNum:7".
        return String.format("retvalue:%d, serialNum:%d", errorCode,
                serialNumber);
    }

    public final String getRawResult() {
        return rawResult;
    }

    public static String formatRetValue(int errorCode) {
        return formatResult(errorCode, 0);
    }

    public static String formatSerialNumber(int serialNumber) {
        return formatResult(0, serialNumber);
    }

}
