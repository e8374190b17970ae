/*
 * Stand-in for the clinic's backend server (can't be had here): the operation parameters that name the app's web pages
 * (help, media and cooperation, community cards, user agreement) and its newest release (version code, notes, whether
 * it is forced), with the release's package to download (seed data in /clinicserver/pages.json).
 */
package clinicserver;

import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Pages {
	static final String UPDATE = "app_update_patient";
	private final ClinicServer server;

	Pages(ClinicServer server) {
		this.server = server;
		try (InputStream in = Pages.class.getResourceAsStream("/clinicserver/pages.json")) {
			server.seed.getJSONArray("params").addAll(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONArray("params"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.route("/warmdoc/download/patient.apk", this::download);
	}

	/** The package of the newest release: its version code as the release parameter names it. */
	private JSONObject download(Map<String, String> p) {
		for (Object param : server.seedList("params", UPDATE)) {
			String link = ((JSONObject) param).getString("ovalue");
			return json("package", "com.branobex.patient", "versionCode", link.replaceAll(".*[?&]code=(\\d+).*", "$1"));
		}
		return json("code", 404);
	}
}
