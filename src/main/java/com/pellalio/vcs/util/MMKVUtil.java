/*
 * Buffers SDK telemetry in a single MMKV store and later sends it to the logging server as one
 * password-protected zip. Each event method turns its arguments into a LoggerInfo bean and wraps
 * that bean's JSON in a VCSLoggerItemModel tagged with a type and a module name. It stores the
 * model under a fresh random UUID key; init must run first, because every write is dropped while
 * the store is null. init also starts a CPU profiler and posts a delayed INIT message, whose
 * handler stops the profiler and records device, resource and network snapshots. upload reads
 * every stored item, splits logs from metrics, zips them, fetches a token when none is known and
 * posts the zip, deleting the uploaded keys only when the post succeeds.
 */
package com.pellalio.vcs.util;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.bean.LoggerInfo;
import com.pellalio.vcs.bean.LoggerUploadBean;
import com.pellalio.vcs.bean.RequestTokenBean;
import com.pellalio.vcs.bean.ResponseWrapBean;
import com.pellalio.vcs.cpu.CpuProfiler;
import com.pellalio.vcs.devices.data.GeneralData;
import com.pellalio.vcs.devices.data.HardwareData;
import com.pellalio.vcs.devices.data.StorageData;
import com.pellalio.vcs.devices.utils.GeneralUtils;
import com.pellalio.vcs.devices.utils.NetWorkUtils;
import com.pellalio.vcs.http.HttpCallBack;
import com.pellalio.vcs.http.HttpHelper;
import com.pellalio.vcs.log.VCSLoggerItemModel;
import com.pellalio.vcs.log.VCSLoggerManager;
import com.pellalio.vcs.log.VCSMetricItemModel;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MMKVUtil {

    /**
     * Name of the MMKV instance opened in init; every item this class writes goes into this one
     * store.
     */
    private static final String MMKV_ID = "VCS_MEETING_MMKV";
    /**
     * Device identifier shared across the process; init fills it only while it is null or empty,
     * so the first non-empty value sticks for later calls.
     */
    public static String ANDROID_ID = "";
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile MMKVUtil instance = null;
    /**
     * Null until init runs; every write and upload method checks it and does nothing while it is
     * null.
     */
    private MMKV kv;
    private Gson gson;

    /**
     * Application passed to init; the delayed init() reads secure settings and the app version
     * through it, so it must be set before the INIT message fires.
     */
    Application app;
    /**
     * Message code that makes the handler run the start-up snapshot.
     */
    private static final int INIT = 10;

    /**
     * Created and started once by init; the INIT handler stops it before its CPU figures are read.
     */
    CpuProfiler cpuProfiler;

    private MMKVUtil() {
    }

    public static MMKVUtil getInstance() {
        if (instance == null) {
            synchronized (MMKVUtil.class) {
                if (instance == null) {
                    instance = new MMKVUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Passing an empty id makes init fall back to GeneralUtils.getAndroidID when no id is set yet.
     */
    public String init(Application app) {
        return init(app, "");
    }


    /**
     * Returns the string from MMKV.initialize, or an empty string with nothing set up when app is
     * null. A repeated call keeps the existing store, Gson and profiler, since each is created
     * only while still null, but reschedules the INIT snapshot.
     */
    public String init(Application app, String androidId) {
        if (app == null) return "";
        this.app = app;
        String r = MMKV.initialize(app);
        if (kv == null) {
            kv = MMKV.mmkvWithID(MMKV_ID);
        }
        if (ANDROID_ID == null || ANDROID_ID.isEmpty()) {
            if (androidId != null && !androidId.isEmpty()) {
                ANDROID_ID = androidId;
            } else {
                ANDROID_ID = GeneralUtils.getAndroidID();
            }
        }
        if (gson == null) {
            gson = new Gson();
        }
        // Started here and stopped by the INIT handler; a later init call does not start it again
        // because the field stays non-null after the stop.
        if (cpuProfiler == null) {
            cpuProfiler = new CpuProfiler();
            cpuProfiler.start();
        }
        // Clearing every pending message before posting means several init calls within 300 ms
        // produce one INIT snapshot, 300 ms after the last call.
        mHandler.removeMessages(INIT);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(INIT, 300);
        return r;
    }

    /**
     * Stops the profiler and drops any pending INIT message, so a release within 300 ms of init
     * records no start-up items. The store is not cleared, so writes still reach MMKV afterwards.
     */
    public void release() {
        if (cpuProfiler != null) {
            cpuProfiler.stop();
        }
        mHandler.removeMessages(INIT);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds three snapshot items on the handler's thread and stores them through addLogger, so a
     * registered listener can expand each one.
     */
    private void init() {
        HardwareData hardwareData = new HardwareData();
        StorageData storageData = new StorageData();
        GeneralData generalData = new GeneralData();

        LoggerInfo.StartLog startLog = new LoggerInfo.StartLog();
        startLog.device_brand = hardwareData.brand;
        // A non-empty Bluetooth name from secure settings takes precedence over the hardware
        // device name.
        String bluetooth_name = Settings.Secure.getString(app.getContentResolver(), "bluetooth_name");
        if (bluetooth_name != null && !bluetooth_name.isEmpty()) {
            startLog.device_name = bluetooth_name;
        } else {
            startLog.device_name = hardwareData.deviceName;
        }
        startLog.device_model = hardwareData.model;
        startLog.device_mem = storageData.ramTotalSize;
        startLog.device_cpu_arch = hardwareData.abis;
        startLog.device_cpu_cores = hardwareData.cores;
        startLog.device_cpu_ghz = hardwareData.cpu_cur;
        startLog.os_name = hardwareData.osName;
        startLog.os_version = hardwareData.sdk_version_code;
        startLog.os_language = generalData.locale_display_language;
        startLog.os_timezone = generalData.time_zone_id;
        startLog.screen_width = hardwareData.screen_width;
        startLog.screen_height = hardwareData.screen_height;
        startLog.screen_scaling = hardwareData.screen_density;

        startLog.sdk_version = VcsServer.getInstance().getVersion();
        startLog.app_version = CommonUtil.getVersionName(app);

        LoggerInfo.ResourceLog resourceLog = new LoggerInfo.ResourceLog();
        resourceLog.mem_system = storageData.mem_system;
        resourceLog.mem_app = storageData.mem_app;
        // CPU fields keep their bean defaults if no profiler exists; by this point the handler has
        // already stopped it.
        if (cpuProfiler != null) {
            resourceLog.cpu_system = cpuProfiler.getCpuSystem();
            resourceLog.cpu_app = cpuProfiler.getCpuApp();
        }


        LoggerInfo.NetworkLog networkLog = new LoggerInfo.NetworkLog();
        networkLog.network_type = NetWorkUtils.getNetWorkType();
        // Only Wi-Fi connections get a real network name; for any other type the type string is
        // repeated as the name.
        if (networkLog.network_type.equals("wifi")) {
            networkLog.network_name = NetWorkUtils.getWifiName();
        } else {
            networkLog.network_name = networkLog.network_type;
        }
        // VPN state is stored as the string "1" or "0".
        networkLog.network_is_vpn = NetWorkUtils.checkVPN() ? "1" : "0";


        VCSLoggerItemModel startModel = new VCSLoggerItemModel();
        startModel.setType("start");
        startModel.setMname("app");
        startModel.setBody(JsonUtil.toJson(startLog));

        VCSLoggerItemModel resourceModel = new VCSLoggerItemModel();
        resourceModel.setType("resource");
        resourceModel.setMname("app");
        resourceModel.setBody(JsonUtil.toJson(resourceLog));

        VCSLoggerItemModel networkModel = new VCSLoggerItemModel();
        networkModel.setType("network");
        networkModel.setMname("app");
        networkModel.setBody(JsonUtil.toJson(networkLog));


        // Stored in this order, but each gets a random UUID key, so the keys themselves carry no
        // order.
        addLogger(startModel);
        addLogger(resourceModel);
        addLogger(networkModel);
    }

    /**
     * Removes every stored item, including logs and metrics not yet uploaded.
     */
    public void clearAll() {
        if (kv != null) {
            kv.clearAll();
        }
    }

    /**
     * Records audio settings as an "audio" item under module "sdk.config"; sample rate and bitrate
     * become decimal strings, e.g. 48000 is stored as "48000".
     */
    public void audioConfig(int sample_rate, int bitrate, int codec
            , int _3a_agc, int _3a_aec, boolean isSoftware
    ) {
        LoggerInfo.AudioLog a = new LoggerInfo.AudioLog();
        a.sample_rate = sample_rate + "";
        a.bitrate = bitrate + "";
        // Only these two codec values are mapped; any other value leaves the bean's codec field
        // unassigned.
        if (codec == 0) {
            a.codec = "aac";
        } else if (codec == 1398100047) {
            a.codec = "opus";
        }
        a._3a_agc = _3a_agc;
        a._3a_aec = _3a_aec;
        if (isSoftware) {
            a._3a_mode = "software";
        } else {
            a._3a_mode = "hardware";
        }

        VCSLoggerItemModel aModel = new VCSLoggerItemModel();
        aModel.setType("audio");
        aModel.setMname("sdk.config");
        aModel.setBody(JsonUtil.toJson(a));
        addLogger(aModel);
    }

    /**
     * Records camera video settings as a "video" item; codec is always written as h264 and
     * channel_type as 0 whatever the caller passes, and mcu_track is turned into a string.
     */
    public void videoConfig(int frame_rate, int bitrate, int width, int height, int track,
                            int stream_type, int mcu_track
    ) {
        LoggerInfo.VideoLog v = new LoggerInfo.VideoLog();
        v.frame_rate = frame_rate;
        v.bitrate = bitrate;
        v.width = width;
        v.height = height;
        v.codec = "h264";
        v.track = track;
        v.mcu_track = mcu_track + "";
        v.stream_type = stream_type;
        v.channel_type = 0;
        VCSLoggerItemModel vModel = new VCSLoggerItemModel();
        vModel.setType("video");
        vModel.setMname("sdk.config");
        vModel.setBody(JsonUtil.toJson(v));
        addLogger(vModel);
    }

    /**
     * Records screen-share settings as a "share" item; codec, channel_type and screen_type are
     * fixed here rather than taken from the caller.
     */
    public void shareConfig(int frame_rate, int bitrate, int width, int height, int track,
                            int stream_type
    ) {
        LoggerInfo.ShareLog s = new LoggerInfo.ShareLog();
        s.frame_rate = frame_rate;
        s.bitrate = bitrate;
        s.width = width;
        s.height = height;
        s.codec = "h264";
        s.track = track;
        // mcu_track is filled from track, so both fields hold the same number.
        s.mcu_track = track;
        s.stream_type = stream_type;
        s.channel_type = 5;
        s.screen_type = 3;
        VCSLoggerItemModel sModel = new VCSLoggerItemModel();
        sModel.setType("share");
        sModel.setMname("sdk.config");
        sModel.setBody(JsonUtil.toJson(s));
        addLogger(sModel);
    }

    /**
     * The room entry event is stored with type "init" under module "room.enter", carrying the
     * three status codes as passed.
     */
    public void enter(int audio_status, int video_status, int speaker_status
    ) {
        LoggerInfo.EnterLog e = new LoggerInfo.EnterLog();
        e.audio_status = audio_status;
        e.video_status = video_status;
        e.speaker_status = speaker_status;
        VCSLoggerItemModel eModel = new VCSLoggerItemModel();
        eModel.setType("init");
        eModel.setMname("room.enter");
        eModel.setBody(JsonUtil.toJson(e));
        addLogger(eModel);
    }

    /**
     * Role and nickname changes share module "room.change" and differ only by type and the old/new
     * values they carry.
     */
    public void roleChange(int old, int new_) {
        LoggerInfo.RoleLog r = new LoggerInfo.RoleLog();
        r.old = old;
        r.new_ = new_;
        VCSLoggerItemModel rModel = new VCSLoggerItemModel();
        rModel.setType("role");
        rModel.setMname("room.change");
        rModel.setBody(JsonUtil.toJson(r));
        addLogger(rModel);
    }

    public void nicknameChange(String old, String new_) {
        LoggerInfo.NicknameLog n = new LoggerInfo.NicknameLog();
        n.old = old;
        n.new_ = new_;
        VCSLoggerItemModel nModel = new VCSLoggerItemModel();
        nModel.setType("nickname");
        nModel.setMname("room.change");
        nModel.setBody(JsonUtil.toJson(n));
        addLogger(nModel);
    }

    /**
     * Stores a room message event; data goes into the bean as given, so its text ends up inside
     * the item's JSON body.
     */
    public void msg(int command, String data, int result, int type) {
        LoggerInfo.MsgLog m = new LoggerInfo.MsgLog();
        m.command = command;
        m.data = data;
        m.result = result;
        m.type = type;
        VCSLoggerItemModel mModel = new VCSLoggerItemModel();
        mModel.setType("msg");
        mModel.setMname("room.msg");
        mModel.setBody(JsonUtil.toJson(m));
        addLogger(mModel);
    }

    /**
     * Records one HTTP API call as a "request" item under "http.api"; request and response bodies
     * are copied as given and kept in the store until uploaded.
     */
    public void requester(String http_host, String http_target, String http_method, String http_scheme, String api_req
            , int api_rsp_code, String api_rsp_msg, String api_rsp_body, int http_status_code, String http_client_duration
    ) {
        LoggerInfo.RequestLog r = new LoggerInfo.RequestLog();
        r.http_method = http_method;
        r.http_scheme = http_scheme;
        r.http_target = http_target;
        r.http_status_code = http_status_code;
        r.http_client_duration = http_client_duration;

        r.api_req = api_req;
        r.api_rsp_code = api_rsp_code;
        r.api_rsp_msg = api_rsp_msg;
        r.api_rsp_body = api_rsp_body;
        r.http_host = http_host;
        VCSLoggerItemModel rModel = new VCSLoggerItemModel();
        rModel.setType("request");
        rModel.setMname("http.api");
        rModel.setBody(JsonUtil.toJson(r));
        addLogger(rModel);
    }

    /**
     * When a listener is registered, its onLoggerExpand result replaces the model before storage;
     * the item is then serialized, echoed to the logger log and stored under a new key. Nothing
     * happens before init.
     */
    public void addLogger(VCSLoggerItemModel model) {
        if (kv != null) {
            if (VCSLoggerManager.getInstance().getVcsLoggerManagerListener() != null) {
                model = VCSLoggerManager.getInstance().getVcsLoggerManagerListener().onLoggerExpand(model);
            }
            String s = JsonUtil.toJson(model);
            VcsLogUtil.getInstance().LoggerLog("addLogger:" + s);
            // A fresh random key per item means two identical items are both stored rather than
            // one overwriting the other.
            String uuid = UUID.randomUUID().toString();
            kv.encode(uuid, s);
        }
    }

    /**
     * Like addLogger but skips the listener, so the model is stored exactly as passed.
     */
    public void appendLogger(VCSLoggerItemModel model) {
        if (kv != null) {
            String s = JsonUtil.toJson(model);
            VcsLogUtil.getInstance().LoggerLog("appendLogger:" + s);
            String uuid = UUID.randomUUID().toString();
            kv.encode(uuid, s);
        }
    }

    /**
     * Metric counterpart of addLogger: onMetricExpand may replace the model before it is
     * serialized and stored.
     */
    public void addMetric(VCSMetricItemModel model) {
        if (kv != null) {
            if (VCSLoggerManager.getInstance().getVcsLoggerManagerListener() != null) {
                model = VCSLoggerManager.getInstance().getVcsLoggerManagerListener().onMetricExpand(model);
            }
            String s = JsonUtil.toJson(model);
            VcsLogUtil.getInstance().LoggerLog("addMetric:" + s);
            String uuid = UUID.randomUUID().toString();
            kv.encode(uuid, s);
        }
    }

    /**
     * Stores the metric without passing it through the listener.
     */
    public void appendMetric(VCSMetricItemModel model) {
        if (kv != null) {
            String s = JsonUtil.toJson(model);
            VcsLogUtil.getInstance().LoggerLog("appendMetric:" + s);
            String uuid = UUID.randomUUID().toString();
            kv.encode(uuid, s);
        }
    }

    /**
     * Fetches an auth token, then uploads the zip with it; zip calls this when the refresh time is
     * not yet positive.
     */
    public void refreshToken(String[] allKeys, File zipFile, boolean recall) {
        String url = VCSLoggerManager.getInstance().getDomainUrl() + Constants.API_VERSION + "auth/gettoken";
        RequestTokenBean postBean = new RequestTokenBean();
        List<String> params = new ArrayList<>();
        params.add("device_id" + "=" + postBean.device_id);
        params.add("device_type" + "=" + postBean.device_type);
        params.add("requested_at" + "=" + postBean.requested_at);
        // 按照字母升序排列
        params.sort(String::compareTo);
        // The pairs sorted above are joined with '&', then '&' and the secret key are appended,
        // e.g. device_id=A&device_type=B&requested_at=C&KEY, and that string is hashed with
        // SHA-256; device_id sorts before device_type because 'i' precedes 't'.
        String signString = String.join("&", params) + '&' + VCSLoggerManager.getInstance().getSecretKey();
        postBean.sign = EncryptUtil.getSHA256(signString);
        HttpHelper.postForJson(ResponseWrapBean.class, url, JsonUtil.toJson(postBean),
                new HttpCallBack<ResponseWrapBean>() {

                    @Override
                    public void onSucceed(ResponseWrapBean bean) {
                        super.onSucceed(bean);
                        // Token and refresh time are kept in static fields, so a later zip call
                        // that finds a positive refresh time skips this request.
                        HttpHelper.TOKEN = bean.getData().getToken();
                        VcsServer.refreshTokenTime = bean.getData().getRefresh();
                        VcsLogUtil.getInstance().LoggerLog("requester token success");
                        uploadZip(allKeys, zipFile);

                    }

                    @Override
                    public void onServerError(String msg) {
                        super.onServerError(msg);
                        VcsLogUtil.getInstance().LoggerLog("requester token fail:" + msg);
                    }

                    @Override
                    public void onComplete(boolean success) {
                        super.onComplete(success);
                        // On failure the zip is removed but the stored keys are kept, so the same
                        // items are sent again by the next upload.
                        if (!success) {
                            zipFile.delete();
                        }
                    }
                });
    }


    /**
     * Posts the zip to the data push endpoint; this is the path upload takes through zip.
     */
    public void uploadZip(String[] allKeys, File zipFile) {
        HttpHelper.uploadZip(ResponseWrapBean.class, zipFile,
                VCSLoggerManager.getInstance().getDomainUrl() + Constants.API_VERSION + "data/push-zip",
                new HttpCallBack<ResponseWrapBean>() {

                    @Override
                    public void onSucceed(ResponseWrapBean bean) {
                        super.onSucceed(bean);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip success:" + JsonUtil.toJson(bean));
                    }

                    @Override
                    public void onServerError(String msg) {
                        super.onServerError(msg);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip fail:" + msg);
                    }

                    @Override
                    public void onComplete(boolean success) {
                        super.onComplete(success);
                        // The zip is deleted whether or not the post worked; keys leave the store
                        // only on success, so a failed post keeps the items for the next upload.
                        zipFile.delete();
                        if (success && kv != null) {
                            kv.removeValuesForKeys(allKeys);
                        }
                    }
                });
    }

    /**
     * Same flow as uploadZip but posts to the logs push endpoint.
     */
    public void uploadLoggerZip(String[] allKeys, File zipFile) {
        HttpHelper.uploadZip(ResponseWrapBean.class, zipFile, VCSLoggerManager.getInstance().getDomainUrl()
                        + Constants.API_VERSION + "logs/push-zip",
                new HttpCallBack<ResponseWrapBean>() {

                    @Override
                    public void onSucceed(ResponseWrapBean bean) {
                        super.onSucceed(bean);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip success:" + JsonUtil.toJson(bean));
                    }

                    @Override
                    public void onServerError(String msg) {
                        super.onServerError(msg);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip fail:" + msg);
                    }

                    @Override
                    public void onComplete(boolean success) {
                        super.onComplete(success);
                        zipFile.delete();
                        if (success && kv != null) {
                            kv.removeValuesForKeys(allKeys);
                        }
                    }
                });
    }

    /**
     * Same flow as uploadZip but posts to the metrics push endpoint.
     */
    public void uploadMetricZip(String[] allKeys, File zipFile) {
        HttpHelper.uploadZip(ResponseWrapBean.class, zipFile, VCSLoggerManager.getInstance().getDomainUrl()
                        + Constants.API_VERSION + "metrics/push-zip",
                new HttpCallBack<ResponseWrapBean>() {

                    @Override
                    public void onSucceed(ResponseWrapBean bean) {
                        super.onSucceed(bean);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip success:" + JsonUtil.toJson(bean));
                    }

                    @Override
                    public void onServerError(String msg) {
                        super.onServerError(msg);
                        VcsLogUtil.getInstance().LoggerLog("uploadZip fail:" + msg);
                    }

                    @Override
                    public void onComplete(boolean success) {
                        super.onComplete(success);
                        zipFile.delete();
                        if (success && kv != null) {
                            kv.removeValuesForKeys(allKeys);
                        }
                    }
                });
    }

    /**
     * Does nothing without a domain URL or before init. Decoding, writing and compressing happen
     * on the calling thread; the outcome of the post arrives through HttpHelper callbacks.
     */
    public void upload() {
        if (VCSLoggerManager.getInstance().getDomainUrl() == null
                || VCSLoggerManager.getInstance().getDomainUrl().isEmpty()) {
            return;
        }
        if (kv != null) {
            String[] allKeys = kv.allKeys();
            List<VCSLoggerItemModel> vcsLoggerItemModels = new ArrayList<>();
            List<VCSMetricItemModel> vcsMetricItemModels = new ArrayList<>();
            List<String> toClear = new ArrayList<>();
            if (allKeys != null && allKeys.length > 0) {
                VcsLogUtil.getInstance().LoggerLog("开始格式化日志，长度:" + allKeys.length + "   " + Thread.currentThread().getName());
                long l = System.currentTimeMillis();
                for (String key : allKeys) {
                    String s = kv.decodeString(key);
                    if (s != null) {
                        // Items are told apart by whether their JSON contains these class-name
                        // strings; a stored string with neither is left in the store and never
                        // uploaded or removed here.
                        if (s.contains("VCSLoggerItemModel")) {
                            // The key is marked for removal before parsing, so an entry that fails
                            // to parse is still deleted after a successful upload.
                            toClear.add(key);
                            VCSLoggerItemModel vcsLoggerItemModel = JsonUtil.parseObject(s, VCSLoggerItemModel.class);
                            if (vcsLoggerItemModel != null)
                                vcsLoggerItemModels.add(vcsLoggerItemModel);

                        } else if (s.contains("VCSMetricItemModel")) {
                            toClear.add(key);
                            VCSMetricItemModel vcsMetricItemModel =
                                    JsonUtil.parseObject(s, VCSMetricItemModel.class);
                            if (vcsMetricItemModel != null)
                                vcsMetricItemModels.add(vcsMetricItemModel);
                        }
                    }
                }
                LoggerUploadBean bean = new LoggerUploadBean();
                bean.setLogs(vcsLoggerItemModels);
                bean.setMetrics(vcsMetricItemModels);
                long l2 = System.currentTimeMillis();
                VcsLogUtil.getInstance().LoggerLog("完成格式化日志，耗时：" + (l2 - l) + "ms");
                // Only keys of recognised entries are passed on, so the success callback deletes
                // exactly those.
                zip(toClear.toArray(new String[0]), bean, true);
            }
        }
    }

    private void zip(String[] allKeys, LoggerUploadBean bean, boolean recall) {
        // Nothing is written or sent if no entry was recognised.
        if (allKeys.length == 0) return;
        File zipFile = null;
        if (FileUtil.writeToFile(System.currentTimeMillis() + ".txt", JsonUtil.toJson(bean))) {
            // The file to compress is taken from FileUtil.mFileName after the write, not from the
            // name just passed in.
            File tmpFile = new File(FileUtil.mFileName);
            String outFileName = FileUtil.logPath + System.currentTimeMillis() + ".zip";
            if (tmpFile.exists()) {
                VcsLogUtil.getInstance().LoggerLog("开始压缩");
                long l = System.currentTimeMillis();
                // The zip is protected with the same secret key used for signing the token
                // request.
                zipFile = ZipUtil.doZipSingleFileWithPassword(tmpFile, outFileName,
                        VCSLoggerManager.getInstance().getSecretKey());
                long l1 = System.currentTimeMillis();
                VcsLogUtil.getInstance().LoggerLog("压缩完成，耗时：" + (l1 - l) + "ms");
                // The plain JSON file is deleted once compression has run, even if no zip came
                // out.
                tmpFile.delete();
            }
        }

        // If writing or compression failed, zipFile stays null, nothing is sent, and the keys
        // remain for a later upload.
        if (zipFile != null) {
            // A positive refresh time means a token was already obtained, so the upload goes
            // straight out; otherwise a token is fetched first.
            if (VcsServer.refreshTokenTime > 0) {
                uploadZip(allKeys, zipFile);
            } else {
                refreshToken(allKeys, zipFile, recall);
            }
        }
    }


    /**
     * 使用弱引用防止内部类持有外部类的引用而导致内存泄漏
     */
    private static class MMKVUtilHandler extends Handler {

        private final WeakReference<MMKVUtil> helperWeakReference;

        public MMKVUtilHandler(MMKVUtil helper) {
            helperWeakReference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the singleton has been collected, pending messages are ignored.
            MMKVUtil helper = helperWeakReference.get();
            if (helper == null) return;
            switch (msg.what) {
                case INIT:
                    // Stopping the profiler before init() reads its CPU figures closes the
                    // sampling window opened in init.
                    if (helper.cpuProfiler != null) {
                        helper.cpuProfiler.stop();
                    }
                    helper.init();
                    break;
            }
        }
    }

    /**
     * Built during construction with the no-argument Handler constructor, which binds to the
     * calling thread's Looper; the first getInstance call must therefore come from a thread that
     * has one, and INIT is handled on that thread.
     */
    private final MMKVUtilHandler mHandler = new MMKVUtilHandler(this);

}
