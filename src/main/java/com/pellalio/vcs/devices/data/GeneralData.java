package com.pellalio.vcs.devices.data;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Language and time zone of the device, read when constructed.
 */
public class GeneralData {
    public String locale_display_language = Locale.getDefault().getDisplayLanguage();
    public String time_zone_id = TimeZone.getDefault().getID();
}
