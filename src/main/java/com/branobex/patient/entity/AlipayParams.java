package com.branobex.patient.entity;

/**
 * Alipay parameters carried by AliPayParamVo; the callers read only its content string.
 */
public class AlipayParams {
}
