/*
 * Describes one message entry: display details, a time window, payment status and three amounts,
 * video session times and type, a cancel flag and an optional nested AppraiseBean review. All
 * state is plain fields behind getters and setters with no checks, so callers set what they need
 * and the rest keep Java defaults. Two accessor pairs use names that differ from their fields, and
 * toString is the one place that reads every instance field together.
 */
package com.branobex.patient.vo;

public class MessageVo {

    /**
     * Being static but not final, these are shared by all instances, and videoType takes whatever
     * VIDEO_TYPE_UNKNOWN holds when each instance is built, 0 as declared.
     */
    public static int VIDEO_TYPE_UNKNOWN = 0;
    public static int VIDEO_TYPE_ZOOM = 1;
    public static int VIDEO_TYPE_VCS = 2;

    private String id;
    private String patientId;
    private String headPicture;
    private String realName;
    private String departName;
    private String jobName;
    private String hosName;
    /**
     * startTime and endTime are strings, while videoStartTime and videoEndTime below are longs;
     * nothing here converts between the two forms.
     */
    private String startTime;
    private String endTime;
    /**
     * payStatus is a string, so callers compare text; flag below is an int that reads 0 when
     * unset.
     */
    private String payStatus;
    private int flag;
    private String serveTime;
    private String supporterId;
    private long videoStartTime;
    private long videoEndTime;
    /**
     * Three separate double amounts; nothing here sums them or checks their sign, and each reads
     * 0.0 when unset.
     */
    private double discountAmount;
    private double balanceAmount;
    private double sdkAmount;
    private String userCard;
    /**
     * Null until setAppraise is called, and toString then prints it as null.
     */
    private AppraiseBean appraise;
    private boolean cancel;
    /**
     * An int, unlike cancel's boolean, so callers compare numbers; it reads 0 when unset.
     */
    private int isFamily;
    /**
     * Starts as VIDEO_TYPE_UNKNOWN, so an instance built without setVideoType reports 0, not 1 or
     * 2.
     */
    private int videoType = VIDEO_TYPE_UNKNOWN;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * Accepts any int; values other than the three constants pass through unchanged.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public int getIsFamily() {
        return isFamily;
    }

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    public String getServeTime() {
        return serveTime;
    }

    public void setServeTime(String serveTime) {
        this.serveTime = serveTime;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public double getSdkAmount() {
        return sdkAmount;
    }

    public void setSdkAmount(double sdkAmount) {
        this.sdkAmount = sdkAmount;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Reads headPicture although named HeadPortrait, so under JavaBeans naming this pair exposes a
     * headPortrait property, not headPicture.
     */
    public String getHeadPortrait() {
        return headPicture;
    }

    public void setHeadPortrait(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Same mismatch as the head-picture pair: the field is jobName, but the property seen through
     * these accessors is jobtitleName.
     */
    public String getJobtitleName() {
        return jobName;
    }

    public void setJobtitleName(String jobName) {
        this.jobName = jobName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSupporterId() {
        return supporterId;
    }

    public void setSupporterId(String supporterId) {
        this.supporterId = supporterId;
    }

    /**
     * Builds one line from every instance field, with jobName labelled jobtitleName; strings are
     * wrapped in single quotes, so a null one prints as 'null', while numbers and booleans print
     * bare, for example flag=0 and cancel=false on a fresh instance. appraise is printed through
     * AppraiseBean's toString, which is not overridden, so it shows the class name and hash code
     * rather than the review fields.
     */
    @Override
    public String toString() {
        return "UserMyOrderVo{" +
                "headPicture='" + headPicture + '\'' +
                ", realName='" + realName + '\'' +
                ", departName='" + departName + '\'' +
                ", jobtitleName='" + jobName + '\'' +
                ", hosName='" + hosName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", id='" + id + '\'' +
                ", patientId='" + patientId + '\'' +
                ", flag=" + flag +
                ", discountAmount=" + discountAmount +
                ", balanceAmount=" + balanceAmount +
                ", sdkAmount=" + sdkAmount +
                ", userCard='" + userCard + '\'' +
                ", serveTime='" + serveTime + '\'' +
                ", supporterId='" + supporterId + '\'' +
                ", cancel=" + cancel +
                ", videoStartTime=" + videoStartTime +
                ", videoEndTime=" + videoEndTime +
                ", appraise=" + appraise +
                ", isFamily=" + isFamily +
                ", videoType=" + videoType +
                '}';
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    public AppraiseBean getAppraise() {
        return appraise;
    }

    public void setAppraise(AppraiseBean appraise) {
        this.appraise = appraise;
    }

    /**
     * Static nested review record that can be built without a MessageVo instance; starsNumber is
     * text and isChecked an int, and neither is range-checked here.
     */
    public static class AppraiseBean {

        private String id;
        private String oid;
        private String dname;
        private String pname;
        private String uphone;
        private String dphone;
        /**
         * removed is a string, not a boolean, so callers compare its text; createdTime and
         * updatedTime are longs whose unit this class does not fix.
         */
        private String removed;
        private long createdTime;
        private long updatedTime;
        private String starsNumber;
        private String content;
        private int isChecked;
        private String headphoto;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getUphone() {
            return uphone;
        }

        public void setUphone(String uphone) {
            this.uphone = uphone;
        }

        public String getDphone() {
            return dphone;
        }

        public void setDphone(String dphone) {
            this.dphone = dphone;
        }

        public String getStarsNumber() {
            return starsNumber;
        }

        public void setStarsNumber(String starsNumber) {
            this.starsNumber = starsNumber;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemoved() {
            return removed;
        }

        public void setRemoved(String removed) {
            this.removed = removed;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public long getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(long updatedTime) {
            this.updatedTime = updatedTime;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }

        public String getHeadphoto() {
            return headphoto;
        }

        public void setHeadphoto(String headphoto) {
            this.headphoto = headphoto;
        }
    }
}
