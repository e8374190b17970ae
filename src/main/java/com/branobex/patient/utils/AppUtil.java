package com.branobex.patient.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.vo.ParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the server's basic parameters, the stored user, process state, phone number
 * checks, MD5, dp conversion and QR images.
 */
public class AppUtil {
    private static final int CODE_SUCCESS = 10140036;

    /** Basic parameters (okey -> ovalue) from the server; null until loaded. */
    public static List<BasicParam> basicParams;

    /** Receives one basic parameter: its key and its value (null when it could not be read). */
    public interface OnBase2VoListener {
        void onResult(String name, String value);
    }

    /** Loads the basic parameter list into basicParams. */
    public static void getBasicParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "0.1");
        params.put("okey", "");
        params.put("type", "2");
        VolleyHttpClient.getInstance(context.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MoreParamVo vo = JSONObject.parseObject(response, MoreParamVo.class);
                if (vo != null && vo.getCode() == CODE_SUCCESS) {
                    basicParams = vo.getMessage();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /** Asks the server for the value of one basic parameter. */
    public static void getBase2Vo(Context context, final String okey, final OnBase2VoListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "0.1");
        params.put("okey", okey);
        params.put("type", "2");
        VolleyHttpClient.getInstance(context.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/getValue.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParamVo vo = JSONObject.parseObject(response, ParamVo.class);
                listener.onResult(okey, vo == null ? null : vo.getMessage());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(okey, null);
            }
        });
    }

    public static String getUserId(Context context) {
        return new SharePreferenceUtil(context, Constants.SP_FILE_NAME_USER).getString(Constants.SP_KEY_USER_USERID);
    }

    public static String getUserPhone(Context context) {
        return new SharePreferenceUtil(context, Constants.SP_FILE_NAME_USER).getString(Constants.SP_KEY_USER_USERPHONE);
    }

    /**
     * A link in a page that holds the app's JS bridge: one to another host than the page's opens in the browser, so
     * that no foreign page runs with the bridge. Answers whether it did.
     */
    public static boolean openedOutside(Context context, WebView view, Uri link) {
        if (TextUtils.equals(link.getHost(), Uri.parse(view.getUrl()).getHost())) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, link));
        return true;
    }

    /** Logs out: forgets everything stored about the user. */
    public static void clearUserInfo(Context context) {
        new SharePreferenceUtil(context, Constants.SP_FILE_NAME_USER).getEditor().clear().commit();
    }

    /**
     * Checks the login form and toasts the first problem. A code login needs the code the server
     * sent (msmCode); a password login needs a password.
     */
    public static boolean validateLogin(Context context, String phone, String password, String code,
                                        String msmCode, boolean isCodeLogin) {
        String problem = null;
        if (TextUtils.isEmpty(phone)) {
            problem = "请输入手机号";
        } else if (phone.length() != 11) {
            problem = "手机号只能是11位";
        } else if (!isCellphone(phone)) {
            problem = "请输入正确手机号码";
        } else if (isCodeLogin) {
            if (TextUtils.isEmpty(msmCode)) {
                problem = "请获取验证码";
            } else if (TextUtils.isEmpty(code)) {
                problem = "请输入验证码";
            } else if (!code.equals(msmCode)) {
                problem = "验证码输入错误";
            }
        } else if (TextUtils.isEmpty(password)) {
            problem = "请输入密码";
        }
        if (problem != null) {
            ToastUtil.showSortToast(context, problem);
            return false;
        }
        return true;
    }

    /** Phone number check with the server's "app_validateMobile" pattern, or a simple default. */
    public static boolean isCellphone(String str) {
        String regex = null;
        if (basicParams != null) {
            for (BasicParam param : basicParams) {
                if (param != null && Constants.OKEY_APP_VALIDATEMOBLIE.equals(param.getOkey())) {
                    regex = param.getOvalue();
                }
            }
        }
        if (TextUtils.isEmpty(regex)) {
            regex = "(^1[3|4|5|6|7|8|9]\\d{9}$)|(^09\\d{8}$)";
        }
        return Pattern.compile(regex).matcher(str).matches();
    }

    /** Exact mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileExact(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String getStr2MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String reverse(String str) {
        return new StringBuilder(str).reverse().toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** True in landscape orientation. */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Lower-case device manufacturer, e.g. "samsung". */
    public static String getPermManager(Context context) {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    /** This app's PackageInfo (versionCode, versionName). */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Full name of the current process, e.g. "com.branobex.patient" for the main process. */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /** True when the process with this name runs in the foreground. */
    public static boolean isAppOnForeground(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the app's main process, which shows its pages, runs in the foreground. */
    public static boolean isAppOnForegroundBeingPages(Context context) {
        return isAppOnForeground(context, context.getPackageName());
    }

    /**
     * Writes a width x height QR code of content (with logo in the middle when given) as JPEG to
     * filePath. False when it cannot be encoded or written.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // High error correction keeps the code readable under a logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo covers the middle fifth; the code's error correction makes up for it.
                int w = width / 5;
                int h = height / 5;
                Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
                new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }
            try (OutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
