/*
 * Returns a list of UserMyOrderVo entries and one comment string on top of BaseVo; the setter
 * keeps the caller's list, so later edits to it show through.
 */
package com.branobex.patient.vo;

import java.util.List;

public class UserMyOrderListVo extends BaseVo {

    private List<UserMyOrderVo> userMyOrderVos;
    private String comment;

    public List<UserMyOrderVo> getUserMyOrderVos() {
        return userMyOrderVos;
    }

    public void setUserMyOrderVos(List<UserMyOrderVo> userMyOrderVos) {
        this.userMyOrderVos = userMyOrderVos;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
