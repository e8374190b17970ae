/*
 * Adds no members, so instances carry only what BaseVo defines.
 */
package com.branobex.patient.vo;

public class SelectTimerInTodayVo extends BaseVo {

}
