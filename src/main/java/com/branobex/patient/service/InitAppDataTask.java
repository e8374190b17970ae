/*
 * Fetches app startup data from the server, but only when running in the main process, and caches
 * it locally. call runs getParamterData, which sends up to two asynchronous Volley requests. The
 * first fetches the parameter list, and only while the shared static AppUtil.basicParams is still
 * null. The second fetches the banner list. Parsed parameters go into AppUtil.basicParams, and
 * each welcome-ad image entry is downloaded through GetImage and stored as Base64 in
 * BaseJSONDataDao unless a row keyed by its file name already exists. The banner response is
 * stored verbatim under a fixed key, updating the existing row or inserting a new one.
 */
package com.branobex.patient.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.db.BaseJSONDataDao;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.TableData;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.FileUtils;
import com.branobex.patient.utils.MediaUtil;
import com.branobex.patient.vo.BannerVo;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 类描述：初始化应用数据
 */
public class InitAppDataTask implements Callable<Void> {
    private final static String TAG = InitAppDataTask.class.getSimpleName();
    private Context mContext;
    /**
     * Lazily created single instance that holds only the application context, so it never keeps an
     * Activity alive.
     */
    private static InitAppDataTask mInstance;

    private InitAppDataTask(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing it. Only the first caller's
     * context is ever used.
     */
    public static InitAppDataTask getInstance(Context context) {
        if (mInstance == null) {
            synchronized (InitAppDataTask.class) {
                if (mInstance == null)
                    mInstance = new InitAppDataTask(context);
            }
        }
        return mInstance;
    }

    /**
     * Returns as soon as the requests are queued, because results arrive later in Volley
     * callbacks. Finishing call therefore does not mean the data is loaded.
     */
    @Override
    public Void call() throws Exception {
        getParamterData();
        return null;
    }

    private void getParamterData() {
        //只在主进程中执行
        if (TextUtils.equals(AppUtil.getCurProcessName(mContext), mContext.getPackageName())) {
            // Once parameters are loaded into the static field, later calls skip this request, but
            // the banner request below runs on every call.
            if (AppUtil.basicParams == null) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("v", "0.1");
                params.put("okey", "");
                params.put("type", "2");
                VolleyHttpClient.getInstance(mContext.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        initAppData(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, with no retry, so basicParams stays null until
                        // getParamterData is called again.
                        Log.i(TAG, "-->" + error.getMessage());
                    }
                });
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("okey", "2");
            VolleyHttpClient.getInstance(mContext.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/indexList.ap", params, null, new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        // Hands the raw banner JSON to be cached under the db_banner_json key.
                        saveBaseJSONData("db_banner_json", response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "-->" + error.getMessage());
                    }
                });
        }
    }

    private void initAppData(String jsonStr) {
        MoreParamVo mpVo;
        try {
            // Malformed JSON stops here and leaves basicParams untouched, so a later call requests
            // it again.
            mpVo = JSONObject.parseObject(jsonStr, MoreParamVo.class);
        } catch (Exception e) {
            Log.i(TAG, "-->" + e.getMessage());
            return;
        }
        if (mpVo != null && mpVo.getCode() == Constants.CODE_BASE2VO_OK) {//成功
            // The server list replaces the field even when it is null. A null message leaves
            // basicParams null, which makes the next call fetch again.
            AppUtil.basicParams = mpVo.getMessage();
            if (AppUtil.basicParams != null && AppUtil.basicParams.size() != 0) {
                for (int i = 0; i < AppUtil.basicParams.size(); i++) {
                    BasicParam basicParam = AppUtil.basicParams.get(i);
                    if (basicParam != null) {
                        // Every entry with this key starts a download, not just the first one.
                        if ("app_welcomeAD_url".equals(basicParam.getOkey())) {
                            loadImg(basicParam.getOvalue());
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载图片
     * @param path
     */
    private void loadImg(final String path) {
        BaseJSONDataDao dataDao = new BaseJSONDataDao(mContext);
        // The cache key is the last path segment without its extension, so a/b/ad.png gives ad. If
        // there is no dot after the last slash, as in host.x/ad, end is less than start and the
        // whole tail ad is used.
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        List<TableData> tableDatas=dataDao.queryBaseJSONData(path.substring(start, end >= start ? end : path.length()));
        // A row under this key means the image was already saved, so no download is made.
        if(tableDatas!=null && tableDatas.size()>0){
            return;
        }
        GetImage.getInstance(mContext.getApplicationContext()).load(path, FileUtils.getCachePath(), new GetImage.OnImageLoaderListener() {
            @Override
            public void onResponse(String filePath, final String img) {
                // The lookup above only finds this row later if filePath ends in the same file
                // name as the URL, because setOfImgByteArray derives the key from filePath.
                byte[] bytes = MediaUtil.compressImageToByteArray(img);
                TableData tableData = setOfImgByteArray(bytes, filePath);
                BaseJSONDataDao baseJSONDataDao = new BaseJSONDataDao(mContext);
                baseJSONDataDao.addBaseJSONData(tableData);
            }

            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onProgress(String filePath, int fileSize) {

            }
        });
    }

    /**
     * 图片转为二进制数组
     *
     * @return
     */
    private TableData imgToByteArray(Bitmap bitmap, String path) {
        TableData data = new TableData();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);//png background for transparent
        String imageStr = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        data.setContent(imageStr);  //其中以Base64格式保存byte[]
        data.setDescribe(path);
        return data;
    }

    /**
     * 设置图片对象
     *
     * @return
     */
    private TableData setOfImgByteArray(byte[] bitmap, String path) {
        if (bitmap != null) {
            String tableString = Base64.encodeToString(bitmap, Base64.DEFAULT);
            int start = path.lastIndexOf("/") + 1;
            int end = path.lastIndexOf(".");
            String key = path.substring(start, end >= start ? end : path.length());
            TableData tableData = new TableData();
            tableData.setKey(key);
            tableData.setContent(tableString);
            tableData.setDescribe(path);
            return tableData;
        }
        return null;
    }

    /**
     * 保存初始数据至数据表-》key-json
     *
     * @param key
     * @param jsonStr
     */
    private void saveBaseJSONData(String key, String jsonStr) {
        BannerVo  mVo;
        try {
            mVo = JSONObject.parseObject(jsonStr, BannerVo.class);
        } catch (Exception e) {
            Log.i(TAG, "-->" + e.getMessage());
            return;
        }
        if (mVo != null && mVo.getCode() == Constants.CODE_BASE2VO_OK) {//成功
            TableData baseData = new TableData();
            baseData.setKey(key);
            baseData.setContent(jsonStr);
            baseData.setDescribe("banner_json");
            BaseJSONDataDao baseJSONDataDao = new BaseJSONDataDao(mContext);
            // Upsert: updates the existing row under key, or inserts one if none exists, so
            // repeated calls do not add duplicate rows.
            List<TableData> dataList = baseJSONDataDao.queryBaseJSONData(key);
            if (dataList != null && dataList.size() > 0) {
                baseJSONDataDao.updateBaseJSONData(key, baseData);
            } else {
                baseJSONDataDao.addBaseJSONData(baseData);
            }
        }
    }
}
