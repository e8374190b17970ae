/*
 * Broad response holder on top of BaseVo that can carry a patient, their medical records and
 * attachments, the user, an order, scheduling and hospital context, sharing details and card data,
 * plus a list of nested PatientVo objects. Every field is independent and unchecked, so a caller
 * fills only what a given response needs, and the rest stay null, false or 0.0. Single and list
 * forms sit side by side for patients, medical records and attachments, and setting one never
 * fills the other.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.Departments;
import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.DoctorSchedule;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.Hospital;
import com.branobex.patient.entity.Jobtitle;
import com.branobex.patient.entity.MedicalAttachment;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.entity.Order;
import com.branobex.patient.entity.OrderCard;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.entity.User;
import com.branobex.patient.entity.UserCard;

import java.util.Date;
import java.util.List;

public class PatientVo extends BaseVo {

    /**
     * 私有数据字段
     */
    private List<Patient> listPatients;
    private Patient patient;
    private MedicalRecord medicalRecord;
    private List<MedicalRecord> listMedicalRecords;
    /**
     * user is a User, kept apart from patient, so a response may carry both.
     */
    private User user;
    private MedicalAttachment medicalAttachment;
    private List<MedicalAttachment> listMedicalAttachments;
    /**
     * order is of type Order, not the OrderT used in DoctorInfoContentVo and PatientsInfoVo.
     */
    private Order order;
    private DoctorSchedule doctorSchedule;
    private Departments departments;
    private Hospital hospital;
    private DoctorInfo doctorInfo;
    private Jobtitle jobtitle;
    /**
     * Holds objects of this same type, so a response can nest whole sub-responses, each with its
     * own full set of fields.
     */
    private List<PatientVo> listPatVos;
    /**
     * startTime is a java.util.Date while stopTime is a String, so the two ends need different
     * handling; nothing here converts or compares them.
     */
    private Date startTime;
    private String stopTime;
    /**
     * Same FirstActivity type that DoctorInfoContentVo carries; null when never set.
     */
    private FirstActivity activity;
    /**
     * A boolean here, unlike the int isFamily in DoctorInfoContentVo and MessageVo; its getter is
     * isFamily(), so the property is family.
     */
    private boolean family;
    /**
     * Share text and price are independent; sharePrice is a double that reads 0.0 when unset, and
     * nothing ties it to shareContent or shareTips.
     */
    private String shareTips;
    private double sharePrice;
    private String shareContent;
    /**
     * Free text; no parsing or check happens in this class.
     */
    private String privilege;
    /**
     * userCard holds the UserCard entity and card is a separate boolean; setting one does not
     * update the other, and orderCard below is a third independent field.
     */
    private UserCard userCard;
    private boolean card;
    private OrderCard orderCard;

    public OrderCard getOrderCard() {
        return orderCard;
    }

    public void setOrderCard(OrderCard orderCard) {
        this.orderCard = orderCard;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    public UserCard getUserCard() {
        return userCard;
    }

    public void setUserCard(UserCard userCard) {
        this.userCard = userCard;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getShareTips() {
        return shareTips;
    }

    public void setShareTips(String shareTips) {
        this.shareTips = shareTips;
    }

    public double getSharePrice() {
        return sharePrice;
    }

    public void setSharePrice(double sharePrice) {
        this.sharePrice = sharePrice;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public FirstActivity getActivity() {
        return activity;
    }

    public void setActivity(FirstActivity activity) {
        this.activity = activity;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public MedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    public void setMedicalRecord(MedicalRecord medicalRecord) {
        this.medicalRecord = medicalRecord;
    }

    public List<MedicalRecord> getListMedicalRecords() {
        return listMedicalRecords;
    }

    public void setListMedicalRecords(List<MedicalRecord> listMedicalRecords) {
        this.listMedicalRecords = listMedicalRecords;
    }

    public MedicalAttachment getMedicalAttachment() {
        return medicalAttachment;
    }

    public void setMedicalAttachment(MedicalAttachment medicalAttachment) {
        this.medicalAttachment = medicalAttachment;
    }

    public List<MedicalAttachment> getListMedicalAttachments() {
        return listMedicalAttachments;
    }

    public void setListMedicalAttachments(List<MedicalAttachment> listMedicalAttachments) {
        this.listMedicalAttachments = listMedicalAttachments;
    }

    public List<Patient> getListPatients() {
        return listPatients;
    }

    public void setListPatients(List<Patient> listPatients) {
        this.listPatients = listPatients;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public DoctorSchedule getDoctorSchedule() {
        return doctorSchedule;
    }

    public void setDoctorSchedule(DoctorSchedule doctorSchedule) {
        this.doctorSchedule = doctorSchedule;
    }

    public Departments getDepartments() {
        return departments;
    }

    public void setDepartments(Departments departments) {
        this.departments = departments;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public Jobtitle getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(Jobtitle jobtitle) {
        this.jobtitle = jobtitle;
    }

    public List<PatientVo> getListPatVos() {
        return listPatVos;
    }

    public void setListPatVos(List<PatientVo> listPatVos) {
        this.listPatVos = listPatVos;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isFamily() {
        return family;
    }

    public void setFamily(boolean family) {
        this.family = family;
    }
}
