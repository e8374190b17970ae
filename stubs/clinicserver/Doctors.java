/*
 * Stand-in for the clinic's backend server (can't be had here): the doctor endpoints (search, departments, profiles,
 * media, reviews, follows, the doctor's limit and extra slots), answered from the seed doctors in
 * /clinicserver/doctors.json and what users did (follows, click and share counts, extra-slot requests).
 */
package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Doctors {
	private final ClinicServer server;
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
}
