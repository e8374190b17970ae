/*
 * Pairs numeric result codes with message texts and maps a code back to its constant.
 */
package com.branobex.patient.enums;

public enum CommonEnum {
    SUCCESS(0,"成功"),
    FAILED(1,"失败"),
    SRVICEERR(2,"服务器异常"),

    PAY_ORDER_NOTEXISTS(1001,"订单号不存在"),
    PAY_SCHEDULE_NOTEXISTS(1002,"预约时间段不存在"),
    CODE_NOTEXISTS(1003,"优惠券不存在"),
    CODE_USED(1004,"优惠券已使用"),
    CODE_EXPIRES(1005,"优惠券已过期"),
    CODE_ORDER_ZERO(1007,"价格为0,无需第三方支付");


    private int code;
    private String message;

    CommonEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * The setters change the constant itself, which is shared by every user of the enum, so a
     * changed code also changes what getCommonEnum finds.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Linear search that returns the first constant with a matching code, or null when none
     * matches; for example, no constant has 1006, so it gives null.
     */
    public static CommonEnum getCommonEnum(int code){
        for (CommonEnum commonEnum : CommonEnum.values()) {
            if (commonEnum.getCode()==code){
                return commonEnum;
            }
        }
        return null;
    }


}
