/*
 * A single shared instance loads the address JSON once and holds three lookups: province names,
 * each province's cities keyed by province name, and each city's districts keyed by city name.
 * initProvinceDatas must run before the getters return data, and the current-name fields hold what
 * the picker chose, for other screens to read.
 */
package com.branobex.patient.view.input;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Provinces, their cities and the cities' districts for the address picker, read once from
 * assets/city_data.json ({province: {city: [district, ...]}}), and the names picked last.
 */
public class CityData {
	private static CityData instance;
	private String[] provinceDatas;
	private final Map<String, String[]> citisDatasMap = new HashMap<>();
	private final Map<String, String[]> districtDatasMap = new HashMap<>();
	private String currentProviceName;
	private String currentCityName;
	/**
	 * Starts as an empty string rather than null, unlike the province and city names.
	 */
	private String currentDistrictName = "";

	public static synchronized CityData getInstance() {
		if (instance == null) {
			instance = new CityData();
		}
		return instance;
	}

	public void initProvinceDatas(Context context) {
		// Once the provinces are loaded, later calls return at once, so the asset is read a single
		// time for this shared instance.
		if (provinceDatas != null) {
			return;
		}
		try (InputStream in = context.getAssets().open("city_data.json")) {
			JSONObject provinces = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			provinceDatas = provinces.keySet().toArray(new String[0]);
			for (String province : provinceDatas) {
				JSONObject cities = provinces.getJSONObject(province);
				citisDatasMap.put(province, cities.keySet().toArray(new String[0]));
				for (String city : cities.keySet()) {
					// Districts are keyed by the city name alone, with no province part.
					districtDatasMap.put(city, cities.getJSONArray(city).toArray(new String[0]));
				}
			}
		} catch (IOException e) {
			// A missing or unreadable asset is turned into an unchecked exception that carries the
			// asset path.
			throw new IllegalStateException("assets/city_data.json", e);
		}
	}

	public String[] getProvinceDatas() {
		return provinceDatas;
	}

	public Map<String, String[]> getCitisDatasMap() {
		return citisDatasMap;
	}

	public Map<String, String[]> getDistrictDatasMap() {
		return districtDatasMap;
	}

	public String getCurrentProviceName() {
		return currentProviceName;
	}

	public void setCurrentProviceName(String currentProviceName) {
		this.currentProviceName = currentProviceName;
	}

	public String getCurrentCityName() {
		return currentCityName;
	}

	public void setCurrentCityName(String currentCityName) {
		this.currentCityName = currentCityName;
	}

	public String getCurrentDistrictName() {
		return currentDistrictName;
	}

	public void setCurrentDistrictName(String currentDistrictName) {
		this.currentDistrictName = currentDistrictName;
	}
}
