package com.branobex.patient.entity;

import com.branobex.patient.vo.UserSearchResultVo;

/**
 * Doctors taking part in the free trial (getFreeCardDocList).
 */
public class FreeDocList {

    /**
     * One doctor row: the same fields as a search result row.
     */
    public static class ResultVosBean extends UserSearchResultVo {
    }
}
