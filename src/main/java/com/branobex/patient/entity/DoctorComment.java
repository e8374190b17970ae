package com.branobex.patient.entity;

import com.branobex.patient.vo.MessageVo;

/**
 * A patient's rating of a doctor, as listed by appraise/list.ap: the same appraise record a
 * message carries.
 */
public class DoctorComment extends MessageVo.AppraiseBean {
}
