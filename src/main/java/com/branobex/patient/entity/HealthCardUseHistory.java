/*
 * Holds one record made of three mutable value objects, an order, a doctor and a schedule, each
 * reached from the outer holder through a getter and setter pair. Every class here only stores and
 * returns values: no method computes, validates, copies or links anything, so whatever one caller
 * sets is exactly what a later caller reads back. Data goes in through setters on instances made
 * with the implicit no-argument constructors and comes out through getters, with no required call
 * order. Any field that is never set keeps its Java default of null, 0 or false. The nested
 * classes are static, so each can be built and filled on its own before being attached to the
 * holder.
 */
package com.branobex.patient.entity;

/**
 * Top-level holder whose only behaviour is its three reference fields. A new instance has all
 * three set to null, so a caller that reads getOrderBean, getDoctorBean or getScheduleBean before
 * the matching setter has run must handle null. No equals or hashCode is declared, so two holders
 * with equal contents still compare unequal, because equals falls back to identity.
 */
public class HealthCardUseHistory {

    /**
     * Holds a reference, not a copy. The setter stores its argument as is, so later edits made
     * through that same OrderBeanBean object show through this holder, and the reverse.
     */
    private OrderBeanBean orderBean;
    /**
     * Starts as null like the other two references. Nothing here requires the doctor, order and
     * schedule to describe the same thing, so keeping them consistent is left to the caller.
     */
    private DoctorBeanBean doctorBean;
    /**
     * The schedule part. Its nested class is the only one of the three whose startTime and endTime
     * are typed as String rather than Object.
     */
    private ScheduleBeanBean scheduleBean;

    /**
     * Returns the stored reference itself, so a caller can change the order's fields in place
     * without calling setOrderBean again.
     */
    public OrderBeanBean getOrderBean() {
        return orderBean;
    }

    /**
     * Overwrites any earlier order without checks. Passing null is accepted, and later
     * getOrderBean calls then return null.
     */
    public void setOrderBean(OrderBeanBean orderBean) {
        this.orderBean = orderBean;
    }

    public DoctorBeanBean getDoctorBean() {
        return doctorBean;
    }

    /**
     * Same contract as setOrderBean: the reference is stored as given, null included, and the
     * previous doctor object is dropped from this holder.
     */
    public void setDoctorBean(DoctorBeanBean doctorBean) {
        this.doctorBean = doctorBean;
    }

    public ScheduleBeanBean getScheduleBean() {
        return scheduleBean;
    }

    public void setScheduleBean(ScheduleBeanBean scheduleBean) {
        this.scheduleBean = scheduleBean;
    }

    /**
     * Order part of the record. It has many private fields, each with a plain getter and setter
     * and nothing else. Reference-typed fields start as null and int fields as 0. A primitive
     * cannot hold null, so a zero read back from an int getter cannot be told apart from a field
     * that was never set.
     */
    public static class OrderBeanBean {

        /**
         * The order's id is a String here, while DoctorBeanBean declares its id as Object. Code
         * that copies ids between the two should not assume they share a type.
         */
        private String id;
        /**
         * The block from status through groupBy repeats by name in all three nested classes, but
         * they have no common supertype, so each copy must be changed separately. The types also
         * drift: startTime and endTime are Object here but String in ScheduleBeanBean.
         */
        private int status;
        /**
         * Fields typed as Object, like this one, accept any value, such as a String, a number or a
         * collection, and return it unchanged. Callers must cast on read, and a wrong cast fails
         * with ClassCastException at that point, not when the value was set.
         */
        private Object backUrl;
        private Object createTime;
        private Object updateTime;
        private int generateTime;
        private Object iSuper;
        private int check;
        private Object remark;
        private Object flag;
        /**
         * page, size and count are stored independently. Nothing recomputes count from size or
         * checks that page is non-negative. For example, setting size to 10 leaves count at
         * whatever it already was, which is 0 on a new object.
         */
        private int page;
        private int size;
        private int count;
        private Object minTime;
        private Object maxTime;
        private Object dayTime;
        private Object timeType;
        private Object startTime;
        private Object endTime;
        private Object like;
        private Object orderBy;
        private Object groupBy;
        /**
         * userId, docId, scheduleId and cardId are the String-typed keys on the order. The class
         * neither checks them for null or empty values nor looks up what they refer to.
         */
        private String userId;
        private Object openId;
        private Object uphone;
        private Object uphoneh;
        private Object patientId;
        /**
         * docId is a String, while DoctorBeanBean.getId returns Object. String.equals returns
         * false for any argument that is not a String, so comparing this value with a doctor id
         * that holds, say, a Long gives false even when the digits agree.
         */
        private String docId;
        private Object docUId;
        private Object dphone;
        private Object patientName;
        private Object realName;
        private Object headPicture;
        private Object jobName;
        private Object hosName;
        private Object departName;
        /**
         * scheduleId and ScheduleBeanBean.id are both String, so they can be compared directly
         * with equals. Neither class ensures that the schedule attached to the holder is the one
         * named here.
         */
        private String scheduleId;
        private Object time;
        private Object week;
        /**
         * balance and price are int, so they hold whole numbers only, between Integer.MIN_VALUE
         * and Integer.MAX_VALUE. The setters accept negatives without complaint, and arithmetic
         * that callers do on these values can overflow silently.
         */
        private int balance;
        private int price;
        private Object roomNo;
        /**
         * payType and payStatus are bare int codes. This class gives their values no meaning, and
         * each stays 0 until it is set.
         */
        private int payType;
        private int payStatus;
        private Object outTradeNo;
        private String body;
        /**
         * The four amount fields are independent of each other and of price, because no setter
         * derives one field from another. Setting price to 100 and disCountAmount to 20 leaves
         * paymentAmount at its previous value, which is 0 on a fresh object.
         */
        private int disCountAmount;
        private int balanceAmount;
        private int sdkAmount;
        private int paymentAmount;
        private Object transactionId;
        private Object txRoomNo;
        /**
         * isVideo and isStartVideo are int, not boolean, so any int is accepted. Their getters are
         * named getIsVideo and getIsStartVideo, which java.beans naming reads as properties
         * isVideo and isStartVideo.
         */
        private int isVideo;
        private int isStartVideo;
        private Object notice;
        private int noticeStatus;
        /**
         * send is a String, while the nearby umOsend is an int. Each keeps its own type, so a tool
         * that fills both by property name must supply the matching kind of value.
         */
        private String send;
        private int umOsend;
        private int pflag;
        private Object comment;
        private Object activityMoney;
        /**
         * isUseShare holds a String, not a boolean, so a value such as "true" is stored as text.
         * Any test on it is a string comparison done by the caller.
         */
        private String isUseShare;
        private String couponCode;
        /**
         * success and failure are untyped and unrelated. Both can be non-null at once, because
         * neither setter clears the other.
         */
        private Object success;
        private Object failure;
        private Object orderCount;
        /**
         * orderBeanList is declared Object, not a List, so code reading it must check or cast the
         * runtime type before iterating.
         */
        private Object orderBeanList;
        private String cardId;
        private Object testMark;
        /**
         * maxSize and minSize, like the copies in the other nested classes, are set independently.
         * Nothing rejects a minSize larger than maxSize.
         */
        private int maxSize;
        private int minSize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
         * Under java.beans naming rules, a getter called getISuper maps to a property named
         * ISuper, because a name whose first two letters are capitals is not decapitalized. Tools
         * that bind by that convention will expect ISuper rather than the field name iSuper.
         */
        public Object getISuper() {
            return iSuper;
        }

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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getOpenId() {
            return openId;
        }

        public void setOpenId(Object openId) {
            this.openId = openId;
        }

        public Object getUphone() {
            return uphone;
        }

        public void setUphone(Object uphone) {
            this.uphone = uphone;
        }

        public Object getUphoneh() {
            return uphoneh;
        }

        public void setUphoneh(Object uphoneh) {
            this.uphoneh = uphoneh;
        }

        public Object getPatientId() {
            return patientId;
        }

        public void setPatientId(Object patientId) {
            this.patientId = patientId;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public Object getDocUId() {
            return docUId;
        }

        public void setDocUId(Object docUId) {
            this.docUId = docUId;
        }

        public Object getDphone() {
            return dphone;
        }

        public void setDphone(Object dphone) {
            this.dphone = dphone;
        }

        public Object getPatientName() {
            return patientName;
        }

        public void setPatientName(Object patientName) {
            this.patientName = patientName;
        }

        public Object getRealName() {
            return realName;
        }

        public void setRealName(Object realName) {
            this.realName = realName;
        }

        public Object getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(Object headPicture) {
            this.headPicture = headPicture;
        }

        public Object getJobName() {
            return jobName;
        }

        public void setJobName(Object jobName) {
            this.jobName = jobName;
        }

        public Object getHosName() {
            return hosName;
        }

        public void setHosName(Object hosName) {
            this.hosName = hosName;
        }

        public Object getDepartName() {
            return departName;
        }

        public void setDepartName(Object departName) {
            this.departName = departName;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public void setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
        }

        public Object getTime() {
            return time;
        }

        public void setTime(Object time) {
            this.time = time;
        }

        public Object getWeek() {
            return week;
        }

        public void setWeek(Object week) {
            this.week = week;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public Object getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(Object roomNo) {
            this.roomNo = roomNo;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public Object getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(Object outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getDisCountAmount() {
            return disCountAmount;
        }

        public void setDisCountAmount(int disCountAmount) {
            this.disCountAmount = disCountAmount;
        }

        public int getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(int balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public int getSdkAmount() {
            return sdkAmount;
        }

        public void setSdkAmount(int sdkAmount) {
            this.sdkAmount = sdkAmount;
        }

        public int getPaymentAmount() {
            return paymentAmount;
        }

        public void setPaymentAmount(int paymentAmount) {
            this.paymentAmount = paymentAmount;
        }

        public Object getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(Object transactionId) {
            this.transactionId = transactionId;
        }

        public Object getTxRoomNo() {
            return txRoomNo;
        }

        public void setTxRoomNo(Object txRoomNo) {
            this.txRoomNo = txRoomNo;
        }

        public int getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(int isVideo) {
            this.isVideo = isVideo;
        }

        public int getIsStartVideo() {
            return isStartVideo;
        }

        public void setIsStartVideo(int isStartVideo) {
            this.isStartVideo = isStartVideo;
        }

        public Object getNotice() {
            return notice;
        }

        public void setNotice(Object notice) {
            this.notice = notice;
        }

        public int getNoticeStatus() {
            return noticeStatus;
        }

        public void setNoticeStatus(int noticeStatus) {
            this.noticeStatus = noticeStatus;
        }

        public String getSend() {
            return send;
        }

        public void setSend(String send) {
            this.send = send;
        }

        public int getUmOsend() {
            return umOsend;
        }

        public void setUmOsend(int umOsend) {
            this.umOsend = umOsend;
        }

        public int getPflag() {
            return pflag;
        }

        public void setPflag(int pflag) {
            this.pflag = pflag;
        }

        public Object getComment() {
            return comment;
        }

        public void setComment(Object comment) {
            this.comment = comment;
        }

        public Object getActivityMoney() {
            return activityMoney;
        }

        public void setActivityMoney(Object activityMoney) {
            this.activityMoney = activityMoney;
        }

        public String getIsUseShare() {
            return isUseShare;
        }

        public void setIsUseShare(String isUseShare) {
            this.isUseShare = isUseShare;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public Object getSuccess() {
            return success;
        }

        public void setSuccess(Object success) {
            this.success = success;
        }

        public Object getFailure() {
            return failure;
        }

        public void setFailure(Object failure) {
            this.failure = failure;
        }

        public Object getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(Object orderCount) {
            this.orderCount = orderCount;
        }

        public Object getOrderBeanList() {
            return orderBeanList;
        }

        public void setOrderBeanList(Object orderBeanList) {
            this.orderBeanList = orderBeanList;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public Object getTestMark() {
            return testMark;
        }

        public void setTestMark(Object testMark) {
            this.testMark = testMark;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMinSize() {
            return minSize;
        }

        /**
         * Last member of OrderBeanBean. Like every setter in this file it returns void, so calls
         * cannot be chained.
         */
        public void setMinSize(int minSize) {
            this.minSize = minSize;
        }
    }

    /**
     * Doctor part of the record, built the same way as OrderBeanBean: private fields with one
     * getter and one setter each. It declares no constructor, so the implicit no-argument one
     * leaves references null, ints 0 and the one boolean false.
     */
    public static class DoctorBeanBean {

        /**
         * id is Object here, unlike the String id of the other two nested classes. The value read
         * back keeps whatever runtime type the setter received.
         */
        private Object id;
        private int status;
        private Object backUrl;
        private Object createTime;
        private Object updateTime;
        private int generateTime;
        private Object iSuper;
        private int check;
        private Object remark;
        private Object flag;
        private int page;
        private int size;
        private int count;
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
         * phone, realName, hosName and createdTime are the doctor's only String fields. Every
         * other field is an int, a boolean or an untyped Object.
         */
        private String phone;
        private Object openId;
        private String realName;
        private Object headPicture;
        private int active;
        private int price;
        private Object jobName;
        private Object jobId;
        private String hosName;
        private Object hosId;
        private Object subscribe;
        private Object departName;
        private Object sdepartName;
        /**
         * createdTime, a String, sits beside createTime, an Object from the shared leading block.
         * They are separate fields with separate accessors, and setting one never changes the
         * other.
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
         * auto, active and isEvaluated are int fields with no range check, so any value, including
         * negatives, is stored as given.
         */
        private int auto;
        private Object dialect;
        private Object queueNo;
        private Object jobCer;
        private Object pprc;
        private Object record;
        private Object resumeUrl;
        private Object showFlag;
        private int isEvaluated;
        /**
         * The only boolean field in the file. Its getter uses the is-prefix form,
         * isSubscribeStatus, which java.beans accepts for a primitive boolean and reads as
         * property subscribeStatus. A value that was never set reads as false.
         */
        private boolean subscribeStatus;
        /**
         * scanCount has no increment method, so callers must read, add and write back themselves.
         * Without outside locking, two threads doing that at once can lose an update.
         */
        private int scanCount;
        private Object activityMoney;
        private int maxSize;
        private int minSize;

        /**
         * Returns whatever object was last passed to setId, or null. Casting the result to String
         * throws ClassCastException if a number or another type was stored.
         */
        public Object getId() {
            return id;
        }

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

        public Object getISuper() {
            return iSuper;
        }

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

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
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

        public int getIsEvaluated() {
            return isEvaluated;
        }

        public void setIsEvaluated(int isEvaluated) {
            this.isEvaluated = isEvaluated;
        }

        public boolean isSubscribeStatus() {
            return subscribeStatus;
        }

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

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMinSize() {
            return minSize;
        }

        public void setMinSize(int minSize) {
            this.minSize = minSize;
        }
    }

    /**
     * Schedule part of the record. It repeats the shared leading block but types startTime and
     * endTime as String, and adds two long fields plus the ints reserve and stop. As elsewhere,
     * every accessor is a direct read or write of one field.
     */
    public static class ScheduleBeanBean {

        /**
         * String id, the same type as OrderBeanBean.scheduleId, so the two can be compared with
         * equals without conversion.
         */
        private String id;
        private int status;
        private Object backUrl;
        private Object createTime;
        private Object updateTime;
        private int generateTime;
        private Object iSuper;
        private int check;
        private Object remark;
        private Object flag;
        private int page;
        private int size;
        private int count;
        private Object minTime;
        private Object maxTime;
        private Object dayTime;
        private Object timeType;
        /**
         * startTime and endTime are String here, so values are kept exactly as text. No parsing
         * happens, and a malformed string only shows up in whatever code later reads it.
         */
        private String startTime;
        private String endTime;
        private Object like;
        private Object orderBy;
        private Object groupBy;
        private String docId;
        /**
         * time and week are String in this class but Object in OrderBeanBean. Copying from the
         * order to the schedule needs a cast or a conversion.
         */
        private String time;
        /**
         * zomStartTime and zomEndTime are long, so they can go up to Long.MAX_VALUE, and both
         * default to 0. Nothing checks that the end is not before the start, so a pair such as
         * start 200 and end 100 is stored as given.
         */
        private long zomStartTime;
        private long zomEndTime;
        private String week;
        /**
         * reserve and stop are plain ints with default 0. The class gives their values no meaning.
         */
        private int reserve;
        private int stop;
        /**
         * nextStartTime and nextEndTime are untyped Object, unlike startTime and endTime above, so
         * reading them needs a cast.
         */
        private Object nextStartTime;
        private Object nextEndTime;
        /**
         * maxSize and minSize appear in all three nested classes as separate fields. Setting them
         * on the schedule does not touch the order's or the doctor's copies.
         */
        private int maxSize;
        private int minSize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public Object getISuper() {
            return iSuper;
        }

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

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns the primitive long directly. Assigning the result to an int needs an explicit
         * cast, and that cast keeps only the low 32 bits.
         */
        public long getZomStartTime() {
            return zomStartTime;
        }

        public void setZomStartTime(long zomStartTime) {
            this.zomStartTime = zomStartTime;
        }

        public long getZomEndTime() {
            return zomEndTime;
        }

        public void setZomEndTime(long zomEndTime) {
            this.zomEndTime = zomEndTime;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public int getReserve() {
            return reserve;
        }

        public void setReserve(int reserve) {
            this.reserve = reserve;
        }

        public int getStop() {
            return stop;
        }

        public void setStop(int stop) {
            this.stop = stop;
        }

        public Object getNextStartTime() {
            return nextStartTime;
        }

        public void setNextStartTime(Object nextStartTime) {
            this.nextStartTime = nextStartTime;
        }

        public Object getNextEndTime() {
            return nextEndTime;
        }

        public void setNextEndTime(Object nextEndTime) {
            this.nextEndTime = nextEndTime;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMinSize() {
            return minSize;
        }

        /**
         * Closing setter of ScheduleBeanBean. As with every other setter here, no validation runs,
         * so any int, including a negative, is stored.
         */
        public void setMinSize(int minSize) {
            this.minSize = minSize;
        }
    }
}
