/*
 * Stand-in for the clinic's backend server (can't be had here): the doctor endpoints (search, departments, profiles,
 * media, reviews, follows, the doctor's limit and extra slots), answered from the seed doctors in
 * /clinicserver/doctors.json and what users did (follows, click and share counts, extra-slot requests).
 */
package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static clinicserver.ClinicServer.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Doctors {
	private final ClinicServer server;
	/** Set by Booking: a doctor's free slots and active orders come from it. */
	Booking booking;
	final JSONObject seed;
	/** The seed doctors by id (the live records: counters change). */
	private final Map<String, JSONObject> doctors = new LinkedHashMap<>();

	Doctors(ClinicServer server) {
		this.server = server;
		try (InputStream in = Doctors.class.getResourceAsStream("/clinicserver/doctors.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		on(this::search, "/search.htm", "/clinic/mobile/patinet/searchDoctorOrDisease");
		on(this::department, "/clinic/mobile/patinet/getDoctorDeparmentsList.ap", "/qingchuan/mobile/patinet/getDoctorDeparmentsList.ap");
		on(p -> json(), "/qingchuan/mobile/video/getVideoAD");
		on(p -> new JSONArray(), "/qingchuan/mobile/patinet/getSonDepartment.ap");
		on(this::cities, "/clinicapp/app/doctor/getHospitalRegion.ap");
		on(this::cardDepartments, "/clinicapp/app/usercard/getCardDepartment.ap");
		on(this::content, "/warmdoctor/mobile/doctorInfo/findDoctorContentForUser");
		on(this::media, "/warmdoctor/mobile/doctorInfo/findAllPathurlForUser");
		on(p -> count(p, "clickCount"), "/warmdoctor/mobile/doctorInfo/addClickCount");
		on(p -> count(p, "shareCount"), "/warmdoctor/mobile/doctorInfo/addShareCount");
		on(this::hint, "/warmdoc/app/usercard/getDoctorDetailHint.ap");
		on(this::constraint, "/warmdoc/app/doctor/doctorConstraint.ap");
		on(this::addRegister, "/warmdoctor/mobile/patinet/userAddRegister");
		on(p -> follow(p, true), "/warmdoctor/mobile/patinet/memberFollowDocter");
		on(p -> follow(p, false), "/warmdoctor/mobile/patinet/userRemoveFolllowDoctor");
		on(this::follows, "/warmdoctor/mobile/patinet/findUserFolllowDoctor");
		on(this::reviews, "/warmdoc/app/appraise/list.ap");
		on(this::videoComments, "/warmdoctor/mobile/user/getAllUserComment");
		on(this::cardTip, "/warmdoc/ordermember/getOrderCardOrMemberCardByUserId.ap");
		on(this::freeCardDoctors, "/warmdoctor/mobile/patinet/getFreeCardDocList");
	}

	private void on(Function<Map<String, String>, ?> handler, String... paths) {
		for (String path : paths) {
			server.route(path, handler);
		}
	}

	/** The doctors, made from the seed on first use (when the server's address is known). */
	synchronized Map<String, JSONObject> doctors() {
		if (doctors.isEmpty()) {
			for (Object doctor : seed.getJSONArray("doctors")) {
				JSONObject live = JSON.parseObject(server.fill(JSON.toJSONString(doctor)));
				live.put("headPortrait", server.baseUrl() + "/warmdoc/upload/doctor/" + live.getString("id") + ".png");
				doctors.put(live.getString("id"), live);
			}
		}
		return doctors;
	}

	JSONObject doctor(String id) {
		return id == null ? null : doctors().get(id);
	}

	/** A doctor as the app's DoctorInfo reads it. */
	static JSONObject info(JSONObject doctor) {
		return ClinicServer.json("id", doctor.getString("id"), "realname", doctor.getString("realname"),
				"headPortrait", doctor.getString("headPortrait"), "price", doctor.getBigDecimal("price"),
				"specialty", doctor.getString("specialty"), "description", doctor.getString("description"),
				"volunteerCertificate", doctor.getString("honour"));
	}

	/** Doctors matching the keyword (name, department, hospital, specialities; all for none), department and city. */
	private List<JSONObject> find(String keyword, String department, String city) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject doctor : doctors().values()) {
			String text = doctor.getString("realname") + doctor.getString("departName") + doctor.getString("hospitalName")
					+ doctor.getString("specialty");
			if ((keyword == null || text.contains(keyword)) && (isEmpty(department) || department.equals(doctor.getString("departmentId")))
					&& (isEmpty(city) || city.equals(doctor.getString("city")))) {
				found.add(doctor);
			}
		}
		return found;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** One page (page from 1, rp rows) of the doctors as search rows (UserSearchResultVo). */
	private JSONArray page(List<JSONObject> found, Map<String, String> p) {
		int rp = Integer.parseInt(p.getOrDefault("rp", "10"));
		int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rp;
		JSONArray rows = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + rp, found.size()); i++) {
			JSONObject doctor = found.get(i);
			rows.add(json("doctorInfo", info(doctor).fluentPut("isEvaluated", doctor.getJSONArray("reviews").isEmpty() ? 0 : 1),
					"jobtitle", doctor.getString("jobtitle"), "hospitalName", doctor.getString("hospitalName"),
					"departName", doctor.getString("departName"), "isFamily", doctor.getIntValue("isFamily"),
					"subscribeStatus", bookable(doctor)));
		}
		return rows;
	}

	/** The search service: code 0 and the page of matching rows (none when nothing matches). */
	private JSONObject search(Map<String, String> p) {
		String keyword = p.get("parm");
		return json("code", 0, "resultVos", page(find(keyword == null ? null : keyword.trim(), p.get("depId"), p.get("address")), p));
	}

	/** The doctors the free experience card is for (freeCard in the seed). */
	private JSONObject freeCardDoctors(Map<String, String> p) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject doctor : doctors().values()) {
			if (doctor.getIntValue("freeCard") == 1) {
				found.add(doctor);
			}
		}
		return json("code", 0, "resultVos", page(found, p));
	}

	/** A department's doctors (parm or param: the department id), in a city when address is given. */
	private JSONObject department(Map<String, String> p) {
		String department = p.containsKey("parm") ? p.get("parm") : p.get("param");
		return json("code", 0, "resultVos", page(find(null, department == null ? "" : department, p.get("address")), p));
	}

	private JSONArray cities(Map<String, String> p) {
		return seed.getJSONArray("cities");
	}

	/** The departments a card's doctors are in: the departments that have doctors. */
	private JSONArray cardDepartments(Map<String, String> p) {
		Map<String, String> departments = new LinkedHashMap<>();
		for (JSONObject doctor : doctors().values()) {
			departments.put(doctor.getString("departmentId"), doctor.getString("departName"));
		}
		JSONArray list = new JSONArray();
		departments.forEach((id, name) -> list.add(json("depId", id, "depName", name)));
		return list;
	}

	/** Whether the doctor takes bookings: free slots and fewer active orders this week than 7 × the daily limit. */
	boolean bookable(JSONObject doctor) {
		return !booking.slots(doctor).isEmpty() && booking.activeOrders(doctor.getString("id")) < 7 * doctor.getIntValue("limit");
	}

	private JSONObject content(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("doctorId"));
		if (doctor == null) {
			return json("status", false, "message", "医生不存在");
		}
		JSONObject user = server.userById(p.get("userId"));
		JSONArray follows = user == null ? null : user.getJSONArray("follows");
		return json("status", true, "isFamily", doctor.getIntValue("isFamily"), "doctorInfo", info(doctor),
				"doctorResume", json("content", doctor.getString("resume")), "departName", doctor.getString("departName"),
				"hospitalName", doctor.getString("hospitalName"), "jobtitleName", doctor.getString("jobtitle"),
				"userIsFollow", follows != null && follows.contains(doctor.getString("id")));
	}

	/** The doctor's photos and videos with their counters. */
	private JSONObject media(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("doctorId"));
		return json("status", doctor != null, "doctorAttachments", doctor == null ? new JSONArray() : doctor.getJSONArray("attachments"));
	}

	/** Counts a click on or a share of a video (moveId). */
	private JSONObject count(Map<String, String> p, String counter) {
		for (JSONObject doctor : doctors().values()) {
			for (Object item : doctor.getJSONArray("attachments")) {
				JSONObject attachment = (JSONObject) item;
				if (attachment.getString("id").equals(p.get("moveId"))) {
					attachment.put(counter, attachment.getIntValue(counter) + 1);
					return json("status", true);
				}
			}
		}
		return json("status", false);
	}

	/** The profile's hint: how many slots are free this week. */
	private JSONObject hint(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("docId"));
		return doctor == null ? json("code", "404") : json("code", "200", "message", bookable(doctor)
				? "近7天还有" + booking.slots(doctor).size() + "个时段可预约" : "近7天预约已满，可申请加号");
	}

	/** The doctor's limit check: "000" while the doctor takes bookings, else the message shown before the slots. */
	private JSONObject constraint(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("docId"));
		if (doctor != null && bookable(doctor)) {
			return json("code", "000", "message", "");
		}
		return json("code", "001", "message", "该医生本周预约已满，您可以查看其他时段或申请加号");
	}

	/** An extra-slot request (加号) for a doctor: refused when the user already asked this doctor. */
	private JSONObject addRegister(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("doctorId"));
		JSONObject user = server.userById(p.get("userId"));
		if (doctor == null || user == null) {
			return json("status", false, "code", 400);
		}
		JSONArray requests = doctor.getJSONArray("extraSlotRequests");
		if (requests == null) {
			doctor.put("extraSlotRequests", requests = new JSONArray());
		}
		if (requests.contains(user.getString("id"))) {
			return json("status", false, "code", 138, "message", "请勿重复加号");
		}
		requests.add(user.getString("id"));
		return json("status", true, "code", 200, "message", "提交申请成功");
	}

	/** Follows or unfollows a doctor: the user's "follows" list of doctor ids. */
	private JSONObject follow(Map<String, String> p, boolean follow) {
		JSONObject doctor = doctor(p.get("doctorId"));
		JSONObject user = server.userById(p.get("userId"));
		if (doctor == null || user == null) {
			return json("status", false);
		}
		JSONArray follows = user.getJSONArray("follows");
		if (follows == null) {
			user.put("follows", follows = new JSONArray());
		}
		follows.remove(doctor.getString("id"));
		if (follow) {
			follows.add(doctor.getString("id"));
		}
		return json("status", true);
	}

	/** The doctors the user follows (DoctorInfoVo: names in the *Id fields), paged. */
	private JSONObject follows(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		List<JSONObject> found = new ArrayList<>();
		if (user != null && user.getJSONArray("follows") != null) {
			for (Object id : user.getJSONArray("follows")) {
				found.add(doctor((String) id));
			}
		}
		int rp = Integer.parseInt(p.getOrDefault("rp", "10"));
		int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rp;
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + rp, found.size()); i++) {
			JSONObject doctor = found.get(i);
			list.add(info(doctor).fluentPut("departmentsId", doctor.getString("departName"))
					.fluentPut("hospitalId", doctor.getString("hospitalName")).fluentPut("jobtitleId", doctor.getString("jobtitle"))
					.fluentPut("subscribe", bookable(doctor)));
		}
		return json("status", user != null, "doctorInfoVosList", list);
	}

	/** A doctor's reviews, newest first, paged by pageNumber (from 1) and pageSize. */
	private JSONObject reviews(Map<String, String> p) {
		JSONObject doctor = doctor(p.get("docId"));
		JSONArray list = new JSONArray();
		if (doctor != null) {
			JSONArray all = doctor.getJSONArray("reviews");
			int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
			int from = (Integer.parseInt(p.getOrDefault("pageNumber", "1")) - 1) * size;
			for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
				JSONObject review = all.getJSONObject(i);
				long time = LocalDate.now().minusDays(review.getIntValue("days")).atStartOfDay()
						.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
				list.add(json("id", doctor.getString("id") + "-" + i, "dname", doctor.getString("realname"),
						"pname", review.getString("pname"), "starsNumber", review.getString("starsNumber"),
						"content", review.getString("content"), "createdTime", time, "isChecked", 1));
			}
		}
		return json("list", list);
	}

	/** Users' video comments: the doctors' videos with the review scores given to their doctors. */
	private JSONArray videoComments(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject doctor : doctors().values()) {
			for (Object item : doctor.getJSONArray("attachments")) {
				JSONObject video = (JSONObject) item;
				JSONArray reviews = doctor.getJSONArray("reviews");
				if (video.getIntValue("type") == 1 && !reviews.isEmpty()) {
					JSONObject review = reviews.getJSONObject(0);
					list.add(json("title", video.getString("name"), "description", review.getString("content"),
							"score", review.getString("starsNumber"), "videoPath", video.getString("pathUrl"),
							"videoDiyizhen", video.getString("diyizhenUrl")));
				}
			}
		}
		return list;
	}

	/** The user's cards (HealthCard rows), on the user record; none unless some were set. */
	static JSONArray cards(JSONObject user) {
		JSONArray cards = user == null ? null : user.getJSONArray("cards");
		return cards == null ? new JSONArray() : cards;
	}

	/** Before booking: a tip when the user holds a card with visits left (it can pay for this one), else none. */
	private JSONObject cardTip(Map<String, String> p) {
		for (Object card : cards(server.userById(p.get("userId")))) {
			JSONObject order = ((JSONObject) card).getJSONObject("orderCardBean");
			if (order != null && order.getIntValue("userSurplusCount") > 0) {
				return json("code", "200", "message", "您有可用的健康卡（剩余" + order.getIntValue("userSurplusCount") + "次），本次预约可使用该卡");
			}
		}
		return json("code", "200", "message", null);
	}
}
