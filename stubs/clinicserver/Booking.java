/*
 * Stand-in for the clinic's backend server (can't be had here): booking a visit (a doctor's time slots, placing and
 * cancelling an order, the order's details), the patient records filled in for orders (drafts included) and the
 * photos uploaded for them (the Qiniu stand-in sends them here; they are served back under their keys).
 */
package clinicserver;

import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

class Booking {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Minutes an unpaid order holds its slot (the time left to fill in the record and pay). */
	static final int HOLD_MINUTES = 30;
	/** Upcoming paid visits a user may hold at once (GET_CHECK_SUBSCRIBE). */
	static final int MAX_UPCOMING = 3;

	private final ClinicServer server;
	private final Doctors doctors;
	/** Patient records by id: filled in for an order (flag 0), or saved as a draft (flag 1). */
	final Map<String, JSONObject> records = new ConcurrentHashMap<>();
	/** Upload tokens issued and not yet expired (they don't expire here). */
	private final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();

	Booking(ClinicServer server, Doctors doctors) {
		this.server = server;
		this.doctors = doctors;
		doctors.booking = this;
		// the records of the seed orders (orders.json), their photos uploaded from the files beside it
		for (JSONObject order : server.orders.values()) {
			JSONObject record = (JSONObject) order.remove("record");
			if (record != null) {
				records.put(record.getString("id"), record.fluentPut("userId", order.getString("userId")).fluentPut("orderId", order.getString("id")));
				order.put("patientId", record.getString("id"));
				for (Object url : record.getJSONArray("images")) {
					String path = URI.create((String) url).getPath();
					try (InputStream in = Booking.class.getResourceAsStream("/clinicserver" + path)) {
						server.files.put(path, in.readAllBytes());
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			}
		}
		on(this::appointments, "/warmdoctor/mobile/user/getAppointments", "/clinic/mobile/user/getAppointments");
		on(this::checkSubscribe, "/clinicapi/app/order/getCheckSubscribe.ap");
		on(this::addOrder, "/clinic/mobile/patinet/memberAddOrder4App");
		on(this::cancelOrder, "/clinic/mobile/patinet/cancelMemberOrder", "/svcmobile/mobile/patinet/cancelMemberOrder");
		on(this::orderInfo, "/clinic/mobile/patinet/findOrderInfoAllByOid4App",
				"/clinicapi/mobile/patinet/findOrderInfoAllByOid4App", "/warmdoctor/mobile/patinet/findOrderInfoAllByOid4App");
		on(this::userOrders, "/clinic/mobile/user/getUserOrder", "/warmdoctor/mobile/user/getUserOrder");
		on(this::orderHasRecord, "/clinicapi/patient/getOrderForPatient.ap", "/svc/patient/getOrderForPatient.ap");
		on(this::addRecord, "/clinic/mobile/patinet/memberAddMedical");
		on(this::updateRecord, "/clinic/mobile/patinet/memberUpdateMedical");
		on(this::record, "/clinic/mobile/patinet/memberFindPatientByPatientId", "/api/mobile/patinet/memberFindPatientByPatientId",
				"/warmdoctor/mobile/patinet/memberFindPatientByPatientId", "/svcmobile/mobile/patinet/memberFindPatientByPatientId");
		on(this::userRecords, "/api/mobile/patinet/memberAllPatientList", "/svcmobile/mobile/patinet/memberAllPatientList");
		on(this::reusableRecords, "/warmdoctor/mobile/patinet/getUserPatientList.ap", "/clinic/mobile/patinet/getUserPatientList.ap");
		on(p -> json("status", !recordsOf(p.get("userId"), true).isEmpty()), "/clinic/mobile/patinet/getUserIsPatient");
		on(this::contactPhone, "/clinicapp/app/usercard/getUserProxyCount.ap");
		on(this::uploadToken, "/clinic/mobile/qiniu/getQiniuPublicUploadToken", "/api/mobile/qiniu/getQiniuPublicUploadToken");
		on(this::upload, "/");
	}

	private void on(Function<Map<String, String>, ?> handler, String... paths) {
		for (String path : paths) {
			server.route(path, handler);
		}
	}

	/**
	 * A doctor's slots for a week from now: the next four whole hours (the first always less than two hours ahead),
	 * then the doctor's daily hours from tomorrow on for six days; slots held by an order are left out.
	 * A slot's id is "doctorId@yyyyMMddHHmm", so the same id names the same time on every call.
	 */
	List<LocalDateTime> slots(JSONObject doctor) {
		List<LocalDateTime> slots = new ArrayList<>();
		LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		for (int i = 1; i <= 4; i++) {
			slots.add(hour.plusHours(i));
		}
		for (int day = 1; day < 7; day++) {
			for (Object time : doctor.getJSONArray("hours")) {
				slots.add(LocalDate.now().plusDays(day).atTime(LocalTime.parse((String) time)));
			}
		}
		slots.removeIf(start -> holder(slotId(doctor, start)) != null);
		return slots;
	}

	static String slotId(JSONObject doctor, LocalDateTime start) {
		return doctor.getString("id") + "@" + start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
	}

	/** The order that holds this slot (unpaid or paid, not cancelled), or null. */
	JSONObject holder(String slotId) {
		for (JSONObject order : server.orders.values()) {
			if (slotId.equals(order.getString("scheduleId")) && ("unpaid".equals(order.getString("state"))
					|| "paid".equals(order.getString("state")))) {
				return order;
			}
		}
		return null;
	}

	/** The doctor's orders that hold a slot (unpaid or paid). */
	int activeOrders(String doctorId) {
		int count = 0;
		for (JSONObject order : server.orders.values()) {
			if (doctorId.equals(order.getString("doctorId")) && holder(order.getString("scheduleId")) == order) {
				count++;
			}
		}
		return count;
	}

	private JSONObject appointments(Map<String, String> p) {
		JSONObject doctor = doctors.doctor(p.get("doctorInfoId"));
		JSONArray list = new JSONArray();
		if (doctor != null) {
			for (LocalDateTime start : slots(doctor)) {
				list.add(json("doctorScheduleId", slotId(doctor, start), "starTime", start.format(TIME) + ".0",
						"endTime", start.plusMinutes(30).toLocalTime().toString(),
						"weeks", String.valueOf(start.getDayOfWeek().getValue() % 7 + 1)));
			}
		}
		return json("appointmentVos", list);
	}

	/** The subscribe limit: at most MAX_UPCOMING paid visits still to come. */
	private JSONObject checkSubscribe(Map<String, String> p) {
		int upcoming = 0;
		for (JSONObject order : server.orders.values()) {
			if (order.getString("userId").equals(p.get("userId")) && "paid".equals(order.getString("state")) && !Orders.done(order)) {
				upcoming++;
			}
		}
		return upcoming < MAX_UPCOMING ? json("code", "200", "message", "可以预约")
				: json("code", "400", "message", "您已有" + upcoming + "个待视频的预约，请完成后再预约");
	}

	/**
	 * Places an order for a slot: 138 when the user already holds this slot, 141 when the slot is gone (taken by
	 * another user or no longer offered), 136 (with that order) when the user has an unpaid order still holding
	 * another slot; else a new unpaid order holding the slot for HOLD_MINUTES.
	 * <p>
	 * The order record (ClinicServer.orders), what the order screens read: id, userId, doctorId, doctorName,
	 * departName, hospitalName, jobtitle, headPortrait, price and totalPrice (BigDecimal), scheduleId, startTime and
	 * endTime ("yyyy-MM-dd HH:mm:ss"), createdTime, stopTime (pay/record deadline), state ("unpaid", "paid",
	 * "cancelled", later others), isFamily (0/1, the doctor's), videoType ("2" from the kiosk, else ""), patientId
	 * (the record filled in for it, null until then).
	 */
	private JSONObject addOrder(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		JSONObject doctor = doctors.doctor(p.get("doctorInfoId"));
		String slot = p.get("doctorScheduleId");
		if (user == null || doctor == null || slot == null) {
			return json("status", false, "code", 400, "message", "参数错误");
		}
		JSONObject held = holder(slot);
		if (held != null && held.getString("userId").equals(user.getString("id"))) {
			return json("status", false, "code", 138, "message", "您已预约过该时间段");
		}
		LocalDateTime start = null;
		for (LocalDateTime s : slots(doctor)) {
			if (slotId(doctor, s).equals(slot)) {
				start = s;
			}
		}
		if (start == null || !start.isAfter(LocalDateTime.now())) {
			return json("status", false, "code", 141, "message", "该时间段已不存在");
		}
		for (JSONObject order : server.orders.values()) {
			if (order.getString("userId").equals(user.getString("id")) && Orders.visit(order) && "unpaid".equals(order.getString("state"))) {
				return orderVo(order).fluentPut("status", false).fluentPut("code", 136);
			}
		}
		LocalDateTime now = LocalDateTime.now();
		String id = String.valueOf(System.currentTimeMillis()) + server.random.nextInt(10);
		JSONObject order = json("id", id, "userId", user.getString("id"), "doctorId", doctor.getString("id"),
				"doctorName", doctor.getString("realname"), "departName", doctor.getString("departName"),
				"hospitalName", doctor.getString("hospitalName"), "jobtitle", doctor.getString("jobtitle"),
				"headPortrait", doctor.getString("headPortrait"), "price", doctor.getBigDecimal("price"),
				"totalPrice", doctor.getBigDecimal("price"), "scheduleId", slot, "startTime", start.format(TIME),
				"endTime", start.plusMinutes(30).format(TIME), "createdTime", now.format(TIME),
				"stopTime", now.plusMinutes(HOLD_MINUTES).format(TIME), "state", "unpaid",
				"isFamily", doctor.getIntValue("isFamily"), "videoType", p.getOrDefault("videoType", ""), "patientId", null);
		server.orders.put(id, order);
		return orderVo(order).fluentPut("status", true).fluentPut("code", 200);
	}

	/** An order as PatientVo reads it: the order, its doctor, slot, record and deadline. */
	JSONObject orderVo(JSONObject order) {
		JSONObject record = records.get(String.valueOf(order.getString("patientId")));
		JSONObject vo = json("order", json("id", order.getString("id"), "patientId", order.getString("patientId"),
				"totalPrice", order.getBigDecimal("totalPrice")),
				"doctorInfo", json("id", order.getString("doctorId"), "realname", order.getString("doctorName"),
						"headPortrait", order.getString("headPortrait"), "price", order.getBigDecimal("price")),
				"jobtitle", json("name", order.getString("jobtitle")), "hospital", json("name", order.getString("hospitalName")),
				"departments", json("name", order.getString("departName")),
				"doctorSchedule", json("startTime", order.getString("startTime"), "endTime", order.getString("endTime")),
				"stopTime", order.getString("stopTime"), "family", order.getIntValue("isFamily") == 1, "card", false,
				"patient", record == null ? null : patient(record));
		return vo;
	}

	/** Cancels an unpaid order of the user; its slot is free again. */
	private JSONObject cancelOrder(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("status", false, "code", 400, "message", "订单不可取消");
		}
		order.put("state", "cancelled");
		return json("status", true, "code", 200, "message", "订单已取消");
	}

	private JSONObject orderInfo(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		if (order == null) {
			return json("status", false, "code", 404, "message", "订单不存在");
		}
		return orderVo(order).fluentPut("status", true).fluentPut("code", 200);
	}

	/** The user's orders still to come (unpaid, or paid and not yet done) as rows (UserMyOrderVo), newest first. */
	private JSONObject userOrders(Map<String, String> p) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			if (order.getString("userId").equals(p.get("userId")) && Orders.visit(order) && ("unpaid".equals(order.getString("state"))
					|| "paid".equals(order.getString("state")) && !Orders.done(order))) {
				mine.add(order);
			}
		}
		mine.sort((a, b) -> b.getString("createdTime").compareTo(a.getString("createdTime")));
		JSONArray rows = new JSONArray();
		for (JSONObject order : mine) {
			JSONObject record = records.get(String.valueOf(order.getString("patientId")));
			rows.add(Orders.row(server, order).fluentPut("flag", record == null ? 0 : record.getIntValue("flag")));
		}
		return json("status", true, "code", 200, "userMyOrderVos", rows);
	}

	/** Whether the order's record is filled in (code "200"), as the kiosk checks before going on. */
	private JSONObject orderHasRecord(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		JSONObject record = order == null ? null : records.get(String.valueOf(order.getString("patientId")));
		return record != null && record.getIntValue("flag") == 0 ? json("code", "200", "message", "已填写")
				: json("code", "400", "message", "病历未填写");
	}

	/** A record as Patient reads it (gender true: female). */
	static JSONObject patient(JSONObject record) {
		return json("id", record.getString("id"), "realname", record.getString("realname"), "age", record.getString("age"),
				"gender", "1".equals(record.getString("gender")), "relation", record.getIntValue("relation"),
				"relationPhone", record.getString("relationPhone"), "address", record.getString("address"),
				"treatment", record.getString("treatment"), "flag", record.getIntValue("flag"));
	}

	/** The user's records, newest first; only the filled-in ones (flag 0) if so asked. */
	List<JSONObject> recordsOf(String userId, boolean filledIn) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject record : records.values()) {
			if (record.getString("userId").equals(userId) && (!filledIn || record.getIntValue("flag") == 0)) {
				mine.add(record);
			}
		}
		mine.sort((a, b) -> b.getString("updatedTime").compareTo(a.getString("updatedTime")));
		return mine;
	}

	/** Copies the form (the fields the record screen sends) into the record: images from imgStr, comma-separated. */
	private static void fill(JSONObject record, Map<String, String> p) {
		for (String key : new String[]{"realname", "gender", "age", "relation", "relationPhone", "address", "treatment", "content"}) {
			record.put(key, p.get(key));
		}
		String images = p.get("imgStr");
		record.put("images", images == null || images.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<>(List.of(images.split(",")))));
		record.put("flag", "1".equals(p.get("flag")) ? 1 : 0);
		record.put("updatedTime", LocalDateTime.now().format(TIME));
	}

	/** A new record for one of the user's orders (a draft with flag 1); the order now points at it. */
	private JSONObject addRecord(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		if (order == null || !order.getString("userId").equals(p.get("userId"))) {
			return json("status", false, "code", 404, "message", "订单不存在");
		}
		String id = "P" + System.currentTimeMillis() + server.random.nextInt(10);
		JSONObject record = json("id", id, "userId", p.get("userId"), "orderId", order.getString("id"),
				"createdTime", LocalDateTime.now().format(TIME));
		fill(record, p);
		records.put(id, record);
		order.put("patientId", id);
		return json("status", true, "code", 200, "patient", patient(record));
	}

	private JSONObject updateRecord(Map<String, String> p) {
		JSONObject record = records.get(String.valueOf(p.get("patientId")));
		if (record == null || !record.getString("userId").equals(p.get("userId"))) {
			return json("status", false, "code", 404, "message", "病历不存在");
		}
		fill(record, p);
		return json("status", true, "code", 200, "patient", patient(record));
	}

	/** A record with its description, its photos (type 1) and the start of its order's visit. */
	private JSONObject record(Map<String, String> p) {
		JSONObject record = records.get(String.valueOf(p.get("patientId")));
		if (record == null) {
			return json("status", false, "code", 404);
		}
		JSONArray photos = new JSONArray();
		for (Object url : record.getJSONArray("images")) {
			photos.add(json("type", 1, "pathUrl", url));
		}
		JSONObject order = server.orders.get(record.getString("orderId"));
		return json("status", true, "patient", patient(record),
				"medicalRecord", json("content", record.getString("content"), "createdTime", record.getString("createdTime")),
				"listMedicalAttachments", photos, "startTime", order == null ? null : order.getString("startTime"));
	}

	/** My records (drafts too), newest first. */
	private JSONObject userRecords(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject record : recordsOf(p.get("userId"), false)) {
			list.add(patient(record));
		}
		return json("status", true, "listPatients", list);
	}

	/** My filled-in records to reuse for a new order (PatientInfo: the patient, description and photo urls). */
	private JSONArray reusableRecords(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject record : recordsOf(p.get("userId"), true)) {
			list.add(patient(record).fluentPut("content", record.getString("content"))
					.fluentPut("pathUrl", String.join(",", record.getJSONArray("images").toJavaList(String.class)))
					.fluentPut("createdTime", record.getString("createdTime")));
		}
		return list;
	}

	/** The emergency phone last given for this patient name in the user's records. */
	private JSONObject contactPhone(Map<String, String> p) {
		for (JSONObject record : recordsOf(p.get("userId"), false)) {
			String phone = record.getString("relationPhone");
			if (record.getString("realname").equals(p.get("realname")) && phone != null && !phone.isEmpty()) {
				return json("code", 200, "phone", phone);
			}
		}
		return json("code", 404, "message", "没有记录");
	}

	private JSONObject uploadToken(Map<String, String> p) {
		String token = ClinicServer.md5("upload" + server.random.nextLong());
		uploadTokens.add(token);
		return json("uploadToken", token);
	}

	/** The upload host (Qiniu): keeps the file (base64 in "file") under "/" + key when the token was issued here. */
	private JSONObject upload(Map<String, String> p) {
		String key = p.get("key");
		if (key == null || p.get("file") == null || !uploadTokens.contains(String.valueOf(p.get("token")))) {
			return json("error", "invalid token or file");
		}
		byte[] file = Base64.getDecoder().decode(p.get("file"));
		server.files.put("/" + key, file);
		return json("key", key, "hash", ClinicServer.md5(new String(file, java.nio.charset.StandardCharsets.ISO_8859_1)));
	}
}
