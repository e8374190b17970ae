/*
 * Mutable data holder in which each field has a plain getter and setter, with no logic, validation
 * or links between fields. Most fields are declared as Object, so any value that is set is kept
 * and returned unchanged, and the caller must know its runtime type. The rest are String, int,
 * double or boolean. No call order is required: a getter that runs before its setter returns the
 * field's default, which is null for references and zero or false for primitives.
 */
package com.branobex.patient.entity;

public class DoctorBean  {

    /**
     * Declared as Object, so a value of any type can be stored here. A reader that casts it to the
     * wrong type gets a ClassCastException at its own cast, not at this class.
     */
    private Object id;
    /**
     * An int that was never set reads as 0, so a reader cannot tell an unset status from a stored
     * zero.
     */
    private int status;
    private Object backUrl;
    private Object createTime;
    private Object updateTime;
    /**
     * Held as an int, unlike the Object-typed time fields around it, so it has a fixed numeric
     * type. Values above 2147483647 cannot be stored.
     */
    private int generateTime;
    private Object iSuper;
    private int check;
    private Object remark;
    private Object flag;
    /**
     * These three int fields default to 0 when no setter has run. The class keeps no relation
     * among them, so count is never derived from page or size.
     */
    private int page;
    private int size;
    private int count;
    /**
     * The class never compares minTime with maxTime. Either may be null or hold any type, and no
     * ordering between them is enforced.
     */
    private Object minTime;
    private Object maxTime;
    private Object dayTime;
    private Object timeType;
    private Object startTime;
    private Object endTime;
    private Object like;
    private Object orderBy;
    private Object groupBy;
    private Object cid;
    private Object fuid;
    private Object nid;
    private Object uid;
    /**
     * One of the few String-typed fields. No format is checked, so any text, including an empty
     * string or null, is kept as given.
     */
    private String phone;
    private Object openId;
    private String realName;
    private Object headPicture;
    /**
     * Held as a double, and reads as 0.0 when never set.
     */
    private double active;
    /**
     * Binary floating point: a decimal amount such as 0.1 has no exact double form, so sums of
     * prices can drift by tiny fractions. The salary types in this package hold their amounts as
     * BigDecimal instead.
     */
    private double price;
    private Object jobName;
    private Object jobId;
    private String hosName;
    private Object hosId;
    private Object subscribe;
    private Object departName;
    private Object sdepartName;
    /**
     * Separate from createTime and typed String rather than Object. The two can hold different
     * values, and the class never keeps them in step.
     */
    private String createdTime;
    private Object sdepartId;
    private Object specialty;
    private Object account;
    private Object resume;
    private Object departId;
    private Object patientId;
    private Object voideId;
    private Object resumeId;
    private Object albumId;
    private Object qrcode;
    private Object ticket;
    private Object advertise;
    /**
     * An int with no range check, so any value, negative included, is stored.
     */
    private int auto;
    private Object dialect;
    private Object queueNo;
    private Object jobCer;
    private Object pprc;
    private Object record;
    private Object resumeUrl;
    private Object showFlag;
    /**
     * An int rather than a boolean, so any int value can be stored, not only 0 and 1.
     */
    private int isEvaluated;
    /**
     * A primitive boolean that defaults to false. It is distinct from the Object-typed subscribe
     * field, and nothing here keeps the two consistent.
     */
    private boolean subscribeStatus;
    private int scanCount;
    /**
     * Typed Object here, while FirstActivity holds a field of the same name as a String. A value
     * copied from one to the other therefore needs a conversion.
     */
    private Object activityMoney;
    /**
     * No check keeps minSize at or below maxSize; both default to 0.
     */
    private int maxSize;
    private int minSize;

    /**
     * Returns the stored reference unchanged, which is null until setId has run.
     */
    public Object getId() {
        return id;
    }

    /**
     * Accepts any object, including null, and overwrites the previous value without a check.
     */
    public void setId(Object id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(Object backUrl) {
        this.backUrl = backUrl;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public int getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(int generateTime) {
        this.generateTime = generateTime;
    }

    /**
     * Under the JavaBeans naming rule, a name whose first two letters are capitals keeps its case.
     * Introspection therefore reads this getter as a property named ISuper, not iSuper as the
     * field is spelled.
     */
    public Object getISuper() {
        return iSuper;
    }

    /**
     * Pairs with getISuper under the same property name ISuper for bean tools.
     */
    public void setISuper(Object iSuper) {
        this.iSuper = iSuper;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getFlag() {
        return flag;
    }

    public void setFlag(Object flag) {
        this.flag = flag;
    }

    /**
     * Returns 0 when setPage was never called, which is also a legal stored value.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Object getMinTime() {
        return minTime;
    }

    public void setMinTime(Object minTime) {
        this.minTime = minTime;
    }

    public Object getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(Object maxTime) {
        this.maxTime = maxTime;
    }

    public Object getDayTime() {
        return dayTime;
    }

    public void setDayTime(Object dayTime) {
        this.dayTime = dayTime;
    }

    public Object getTimeType() {
        return timeType;
    }

    public void setTimeType(Object timeType) {
        this.timeType = timeType;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public Object getLike() {
        return like;
    }

    public void setLike(Object like) {
        this.like = like;
    }

    public Object getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Object orderBy) {
        this.orderBy = orderBy;
    }

    public Object getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(Object groupBy) {
        this.groupBy = groupBy;
    }

    public Object getCid() {
        return cid;
    }

    public void setCid(Object cid) {
        this.cid = cid;
    }

    public Object getFuid() {
        return fuid;
    }

    public void setFuid(Object fuid) {
        this.fuid = fuid;
    }

    public Object getNid() {
        return nid;
    }

    public void setNid(Object nid) {
        this.nid = nid;
    }

    public Object getUid() {
        return uid;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    /**
     * Returns the text exactly as stored, with no trimming or normalising.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Object getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(Object headPicture) {
        this.headPicture = headPicture;
    }

    /**
     * Returns 0.0 when no value was set.
     */
    public double getActive() {
        return active;
    }

    public void setActive(double active) {
        this.active = active;
    }

    /**
     * Returns the raw double. Rounding for display is left to the caller, because a value such as
     * 0.1 + 0.2 prints as 0.30000000000000004.
     */
    public double getPrice() {
        return price;
    }

    /**
     * Stores any double, including negative values, NaN and infinity, since nothing is checked.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public Object getJobName() {
        return jobName;
    }

    public void setJobName(Object jobName) {
        this.jobName = jobName;
    }

    public Object getJobId() {
        return jobId;
    }

    public void setJobId(Object jobId) {
        this.jobId = jobId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public Object getHosId() {
        return hosId;
    }

    public void setHosId(Object hosId) {
        this.hosId = hosId;
    }

    public Object getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Object subscribe) {
        this.subscribe = subscribe;
    }

    public Object getDepartName() {
        return departName;
    }

    public void setDepartName(Object departName) {
        this.departName = departName;
    }

    public Object getSdepartName() {
        return sdepartName;
    }

    public void setSdepartName(Object sdepartName) {
        this.sdepartName = sdepartName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Object getSdepartId() {
        return sdepartId;
    }

    public void setSdepartId(Object sdepartId) {
        this.sdepartId = sdepartId;
    }

    public Object getSpecialty() {
        return specialty;
    }

    public void setSpecialty(Object specialty) {
        this.specialty = specialty;
    }

    public Object getAccount() {
        return account;
    }

    public void setAccount(Object account) {
        this.account = account;
    }

    public Object getResume() {
        return resume;
    }

    public void setResume(Object resume) {
        this.resume = resume;
    }

    public Object getDepartId() {
        return departId;
    }

    public void setDepartId(Object departId) {
        this.departId = departId;
    }

    public Object getPatientId() {
        return patientId;
    }

    public void setPatientId(Object patientId) {
        this.patientId = patientId;
    }

    public Object getVoideId() {
        return voideId;
    }

    public void setVoideId(Object voideId) {
        this.voideId = voideId;
    }

    public Object getResumeId() {
        return resumeId;
    }

    public void setResumeId(Object resumeId) {
        this.resumeId = resumeId;
    }

    public Object getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Object albumId) {
        this.albumId = albumId;
    }

    public Object getQrcode() {
        return qrcode;
    }

    public void setQrcode(Object qrcode) {
        this.qrcode = qrcode;
    }

    public Object getTicket() {
        return ticket;
    }

    public void setTicket(Object ticket) {
        this.ticket = ticket;
    }

    public Object getAdvertise() {
        return advertise;
    }

    public void setAdvertise(Object advertise) {
        this.advertise = advertise;
    }

    /**
     * Plain read of the int field, which defaults to 0.
     */
    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public Object getDialect() {
        return dialect;
    }

    public void setDialect(Object dialect) {
        this.dialect = dialect;
    }

    public Object getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(Object queueNo) {
        this.queueNo = queueNo;
    }

    public Object getJobCer() {
        return jobCer;
    }

    public void setJobCer(Object jobCer) {
        this.jobCer = jobCer;
    }

    public Object getPprc() {
        return pprc;
    }

    public void setPprc(Object pprc) {
        this.pprc = pprc;
    }

    public Object getRecord() {
        return record;
    }

    public void setRecord(Object record) {
        this.record = record;
    }

    public Object getResumeUrl() {
        return resumeUrl;
    }

    public void setResumeUrl(Object resumeUrl) {
        this.resumeUrl = resumeUrl;
    }

    public Object getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(Object showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * Named with a get prefix on an int field, so bean introspection exposes a property named
     * isEvaluated of type int.
     */
    public int getIsEvaluated() {
        return isEvaluated;
    }

    public void setIsEvaluated(int isEvaluated) {
        this.isEvaluated = isEvaluated;
    }

    /**
     * Uses the is prefix that JavaBeans allows for a primitive boolean, so introspection finds the
     * property subscribeStatus through this method.
     */
    public boolean isSubscribeStatus() {
        return subscribeStatus;
    }

    /**
     * Overwrites the flag without touching the separate subscribe field.
     */
    public void setSubscribeStatus(boolean subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public Object getActivityMoney() {
        return activityMoney;
    }

    public void setActivityMoney(Object activityMoney) {
        this.activityMoney = activityMoney;
    }

    /**
     * Returns the stored int; nothing limits it relative to minSize.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns 0 when never set.
     */
    public int getMinSize() {
        return minSize;
    }

    /**
     * Stores the value even if it is negative or larger than maxSize, because no range is
     * enforced.
     */
    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }
}
