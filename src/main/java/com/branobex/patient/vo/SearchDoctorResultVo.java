package com.branobex.patient.vo;

import java.util.List;

/**
 * Answer of the doctor search service: code 0 when found, the rows in resultVos.
 */
public class SearchDoctorResultVo extends UserSearchResultVo {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<UserSearchResultVo> toUserSearchResultList() {
        return getResultVos();
    }
}
