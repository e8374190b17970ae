package clinicserver;

import com.alibaba.fastjson.JSONObject;

/** For the tests: the stand-in server publishes a release of the app (the update parameter names it). */
public final class Releases {
	private Releases() {
	}

	/** The newest release: its version code, notes (";" between lines) and whether the update is forced. */
	public static void publish(ClinicServer server, int code, String notes, boolean forced) {
		for (Object param : server.seed.getJSONArray("params")) {
			if (Pages.UPDATE.equals(((JSONObject) param).getString("okey"))) {
				((JSONObject) param).put("ovalue", "{base}/warmdoc/download/patient.apk?code=" + code + "&content=" + notes
						+ "&isUpdata=" + (forced ? 1 : 0));
			}
		}
	}
}
