package com.branobex.patient.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result string of the Alipay SDK, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. A part that is missing reads as null.
 */
public class AliPayResult {

    // key={value} up to the next ";key={" or the end, so ';' and '}' inside a value are kept
    private static final Pattern PART = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = PART.matcher(rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    /** "9000" paid, "8000" being processed, "6001" cancelled by the user, others failed. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
