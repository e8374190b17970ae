/*
 * Checks a server-supplied parameter list for a newer build of the app, offers it in a dialog,
 * downloads the APK on a background thread behind a progress dialog, and installs it only when its
 * signature matches the installed app. checkUpdateInfo is the entry point: it reuses the static
 * AppUtil.basicParams cache or fetches it through Volley, then checkIsUpdate picks the update URL
 * for the current Constants.MODE, copies several share and card values into SharedPreferences, and
 * reads code, content and isUpdata from the URL's query. The download thread reports through
 * mHandler: DOWN_UPDATE redraws the progress widgets, and DOWN_OVER closes the dialog and leads to
 * installApk. The progress widgets and the progress field are instance state shared between the
 * dialog methods, the download thread and the handler.
 */
package com.branobex.patient.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.CRequest;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.FileUtils;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UpdateManger {
    private static final String savePath = FileUtils.createSDDir("apk/");
    /**
     * Both paths are static, so they are fixed once, when the class loads. The timestamp suffix
     * gives each process its own APK name, and every download within that process writes to this
     * same file.
     */
    private static final String saveFileName = savePath + "warmdoctor_update_release"
            + System.currentTimeMillis() + ".apk";

    private static final String TAG = "UpdateManger";
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Download percentage. The download thread writes it and the handler reads it on the handler's
     * thread.
     */
    private int progress;
    private Thread downLoadThread;
    private AlertDialog mDownloadDialog;
    private String apkUrl;
    private ProgressBar pro_update;
    private TextView pro_tv_scale;
    private Activity mContext;
    /**
     * When true, an up-to-date result is reported with a toast; otherwise that outcome is silent.
     */
    private boolean isTost;
    /**
     * Uses isTost false, so finding no newer version shows nothing.
     */
    public UpdateManger(Activity activity) {
        this(activity,false);
    }

    public UpdateManger(Activity activity, boolean isTost) {
        mContext = activity;
        this.isTost = isTost;
        tryRequestPermissionCount = 0;
    }

    /**
     * Needs the parameter list before any comparison can run, so checkIsUpdate only ever runs with
     * AppUtil.basicParams filled.
     */
    public  void checkUpdateInfo(){
        Log.i(TAG,"savePath---->+"+savePath+",---->saveFileName="+saveFileName);
        // The parameter list is cached statically, so after the first successful fetch later
        // checks make no network request.
        if(AppUtil.basicParams  != null){
            checkIsUpdate();
        }else{
            Map<String, String> params = new HashMap<>();
            // Query parameters for the parameter-list request; v, okey and type are sent exactly
            // as given.
            params.put("v", "0.1");
            params.put("okey", "");
            params.put("type", "2");
            VolleyHttpClient.getInstance(mContext.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    MoreParamVo paramVo = JSONObject.parseObject(s, MoreParamVo.class);
                    // Only a response whose code equals Constants.CODE_BASE2VO_OK fills the cache.
                    // A null or empty message stops here, and request errors are only logged, so a
                    // failed fetch offers no update and leaves the cache empty for the next call.
                    if (paramVo.getCode()== Constants.CODE_BASE2VO_OK){
                        AppUtil.basicParams = paramVo.getMessage();
                        if(AppUtil.basicParams == null || AppUtil.basicParams.size() == 0){
                            return;
                        }
                        checkIsUpdate();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i(TAG, "-->" + volleyError.getMessage());
                }
            });
        }
    }

    /**
     * Scans the cached parameters, saves the display values, then decides from the update URL's
     * query whether to show the notice dialog.
     */
    private void checkIsUpdate() {
        Log.i(TAG,"savePath---->+"+savePath+",---->saveFileName="+saveFileName);
        String  updateUrl = null;
        for (BasicParam param : AppUtil.basicParams) {
            // MODE 0 selects app_update_patient and MODE 1 selects app_update_patient_land. Any
            // other mode leaves updateUrl null, so no update is offered, although the preference
            // copying below still runs. The break keeps the first matching entry.
            if("app_update_patient".equals(param.getOkey())&&Constants.MODE == 0){
                updateUrl = param.getOvalue();
                Log.i(TAG,"downloadUrl----->"+param.getOvalue());
                break;
            }else if("app_update_patient_land".equals(param.getOkey())&&1 == Constants.MODE){
                updateUrl = param.getOvalue();
                Log.i(TAG,"downloadUrl----->"+param.getOvalue());
                break;
            }
        }
        // Each of these loops copies the first entry with the given key into SharedPreferences
        // under the same key. A key that is absent from the list leaves any previously stored
        // value as it was.
        for (BasicParam param : AppUtil.basicParams) {
            if("share_invite_title_url".equals(param.getOkey())){
                String share_invite_title_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"share_invite_title_url",share_invite_title_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("share_invite_img_url".equals(param.getOkey())){
                String share_invite_img_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"share_invite_img_url",share_invite_img_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("share_Android_invite_url".equals(param.getOkey())){
                String share_Android_invite_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"share_Android_invite_url",share_Android_invite_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("familyDocCard_image_url".equals(param.getOkey())){
                String familyDocCard_image_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"familyDocCard_image_url",familyDocCard_image_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("familyCard_image_url".equals(param.getOkey())){
                String familyCard_image_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"familyCard_image_url",familyCard_image_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("app_card_activity_title".equals(param.getOkey())){
                String app_card_activity_title = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"app_card_activity_title",app_card_activity_title);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("app_card_activity_url".equals(param.getOkey())){
                String app_card_activity_url = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"app_card_activity_url",app_card_activity_url);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("app_card_activity_webTitle".equals(param.getOkey())){
                String app_card_activity_webTitle = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"app_card_activity_webTitle",app_card_activity_webTitle);
                break;
            }
        }
        for (BasicParam param : AppUtil.basicParams) {
            if("app_family_tip".equals(param.getOkey())){
                String app_family_tip = param.getOvalue();
                SharePreferenceUtil.putValue(mContext,"app_family_tip",app_family_tip);
                break;
            }
        }
        // The update URL carries its metadata in the query string. UrlPage supplies the download
        // address, and the URLRequest map supplies the code, content and isUpdata entries.
        if(!StringUtils.isEmpty(updateUrl)){
            String url =  CRequest.UrlPage(updateUrl);
            Map<String,String> map = CRequest.URLRequest(updateUrl);
            String strRequestKeyAndValues = "";
            String strRequestKey = null;
            String strRequestValue = null;
            Set<String> set = map.keySet();
            // The joined key/value text is built only for the log lines below.
            for(Iterator<String> itr = set.iterator(); itr.hasNext();)
            {
                strRequestKey = itr.next();
                strRequestValue = (String)map.get(strRequestKey);
                strRequestKeyAndValues += "key:" + strRequestKey + ",Value:" + strRequestValue + ";";
            }
            Log.i(TAG,"--url:"+url);
            Log.i(TAG,"--strRequestKeyAndValues:"+strRequestKeyAndValues);
            // Without query entries or a page part there is nothing to compare or download, so the
            // check ends quietly.
            if(map == null || map.size() == 0 || url == null){
                return;
            }

            int localCode = AppUtil.getPackageInfo(mContext).versionCode;
            String splCode = (String)map.get("code");
            if(StringUtils.isEmpty(splCode)){
                return;
            }
            // Compares the server code with the installed versionCode. For example, a local code
            // of 12 and code=13 goes on to the dialog, while code=12 or lower stops, with a toast
            // only when isTost is set.
            int netCode = Integer.parseInt(splCode);
            if (netCode <= localCode) {
                // 已是最新版本
                if(isTost) ToastUtil.showLongToast(mContext,"已是最新版本无需更新");
                return ;
            }

            apkUrl = url.toString().trim();
            Log.i(TAG, "apUrl---->" + apkUrl);
            String contentStr = (String)(map.get("content"));
            // The release notes are split on ';' and rejoined one item per line. For example, "Fix
            // A;Fix B" becomes "Fix A;\nFix B\n": every item except the last keeps its semicolon.
            String[] value = contentStr.toString().trim().split(";");
            String content = "";
            for (int i = 0; i < value.length; i++) {
                if (i == value.length-1) {
                    content += value[i]+"\n";
                }else{
                    content += value[i]+";\n";
                }
            }
            // An isUpdata value of "1" marks the update as forced and is passed on to both
            // dialogs.
            String isUpdata = (String)(map.get("isUpdata")).toString().trim();

            showNoticeDialog("" + content, "" + isUpdata);
        }
    }



    /**
     * 显示更新提示
     *
     */
    private void showNoticeDialog(String msg, final String isUpdata) {
        // Notice dialog for the update path. A forced update ("1") blocks both the back key and
        // outside touches; otherwise only outside touches are blocked.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        if("1".equals(isUpdata)){
            dialog.setCancelable(false);
        }else{
            dialog.setCanceledOnTouchOutside(false);
        }
        // The custom layout is put on the window after show(). The lookups below depend on that
        // layout being in place.
        dialog.show();
        final android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_update_dialog);
        window.setGravity(Gravity.CENTER);
        TextView tv_content = (TextView) window.findViewById(R.id.update_tv_content);
        tv_content.setText(msg.trim());
        Button bt_ok = (Button) window.findViewById(R.id.update_bt_ok);
        Button bt_cancel = (Button) window.findViewById(R.id.update_bt_cancel);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage write permission the dialog stays open and a toast explains why.
                // From MainActivity on API 23+, the first three taps request the permission with
                // request code 9029 (the count goes 0→1→2→3). Later taps open this app's settings
                // page with the same code, so MainActivity must handle both results. Other
                // activities and older versions get only the toast.
                if (PermissionChecker.checkSelfPermission(
                        mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToast(mContext,"自动下载并更新APP需要您给予访问手机存储空间权限，请设置");
                    if(mContext instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(tryRequestPermissionCount<3){
                            tryRequestPermissionCount++;
                            mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9029);
                        }else{
                            Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            mIntent.setData(Uri.fromParts("package",mContext.getPackageName(),null));
                            mContext.startActivityForResult(mIntent,9029);
                        }
                    }
                    return;
                }
                // Once permission is held, the notice closes and the progress dialog opens with
                // the same forced flag.
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog( isUpdata);
            }
        });
        String brand = Build.BRAND;
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.dismiss();

            }
        });

    }
    /**
     * 显示更新提示
     *
     */
    private void showNoticeDialog(String msg) {
        // Variant without a forced flag or permission check. It can always be dismissed with back
        // and goes straight to the download.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_update_dialog);
        window.setGravity(Gravity.CENTER);
        TextView tv_content = (TextView) window.findViewById(R.id.update_tv_content);
        tv_content.setText(msg);
        Button bt_ok = (Button) window.findViewById(R.id.update_bt_ok);
        Button bt_cancel = (Button) window.findViewById(R.id.update_bt_cancel);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object. The widget updates below rely on that being the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Shows whatever progress holds when the message arrives. Many quick messages
                    // can therefore repeat the latest value instead of showing each chunk.
                    pro_update.setProgress(progress);
                    pro_tv_scale.setText(progress +"%");
                    break;
                case DOWN_OVER:
                    mDownloadDialog.dismiss();
                    Log.d("savePath","savePath---->+"+savePath+",---->saveFileName="+saveFileName);
                    // From Android O, installing an APK needs the unknown-sources permission. When
                    // canRequestPackageInstalls is false, the settings screen for this package
                    // opens in a new task before installApk runs.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
                        Log.i(TAG,"installAllowed---->+"+installAllowed);
                        if (installAllowed){
                            //执行安装操作
                            installApk();
                        }else{
                            //请求安装未知应用来源的权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            installApk();
                        }
                    }else {
                        installApk();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 下载线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                Log.i(TAG,"apkUrl---->"+apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                Log.i(TAG,"file---->"+file.exists());
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        Log.i(TAG,"dwon------------>ffffffffffffff");
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (true);
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs the download on a new thread so network and file I/O stay off the UI thread. Progress
     * and completion come back only through mHandler.
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    // Clears the whole savePath directory, the directory included, so APKs left
                    // from earlier runs are removed. The directory is recreated just below. An
                    // empty path skips the deletion.
                    if (!savePath.equals("")) {
                        deleteDir(savePath);
                    }
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting must succeed within 5000 ms or the attempt falls into the failure
                    // branch.
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String apkFile = saveFileName;
                    File ApkFile = new File(apkFile);
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Percentage of the Content-Length. For example, with length 2048, the
                        // first 1024-byte read gives count 1024 and progress 50. When the server
                        // reports no length (-1), progress keeps its previous value.
                        if (length > 0) {
                            progress = (int) (((float) count / length) * 100);
                        }
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream. That, or a zero-length read, ends the
                        // loop and posts DOWN_OVER.
                        if (numread <= 0) {
                            // 下载完成
                            Log.i(TAG,"savePath--->"+savePath);
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (true);
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are posted to mHandler so that closing the dialog and showing the
                    // toast happen on the handler's thread and not on the download thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadDialog != null) mDownloadDialog.dismiss();
                            ToastUtil.showLongToast(mContext, "更新下载失败，请检查网络后重试");
                        }
                    });
                } finally {
                    // Runs on both success and failure. A second close after the normal path has
                    // no further effect, and the connection is released in every case.
                    try {
                        if (fos != null) fos.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (is != null) is.close();
                    } catch (Exception ignored) {
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    public static void deleteDir(String path) {
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    /**
     * Returns quietly for null, missing or non-directory input. Otherwise it deletes each file,
     * recurses into each subdirectory, and then removes the directory itself. The boolean results
     * of delete are not checked, so failures pass silently.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 显示下载进度
     */
    protected void showDownloadDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update_pro);

        pro_update = (ProgressBar) window.findViewById(R.id.pro_update);
        pro_tv_scale = (TextView) window.findViewById(R.id.pro_tv_scale);
        downloadApk();

    }


    /**
     * Keeps the same forced rule as the notice dialog and stores the dialog in mDownloadDialog,
     * which the DOWN_OVER branch dismisses.
     */
    protected void showDownloadDialog(final String isUpdata) {
        mDownloadDialog = new AlertDialog.Builder(mContext).create();
        if("1".equals(isUpdata)){
            mDownloadDialog.setCancelable(false);
        }else{
            mDownloadDialog.setCanceledOnTouchOutside(false);
        }

        mDownloadDialog.show();
        final android.view.Window window = mDownloadDialog.getWindow();
        window.setContentView(R.layout.dialog_update_pro);
        pro_update = (ProgressBar) window.findViewById(R.id.pro_update);
        pro_tv_scale = (TextView) window.findViewById(R.id.pro_tv_scale);
        downloadApk();
    }

    /**
     * 安装APK文件
     */
    protected void installApk() {
        // Returns without any message when the file is missing or its signature check fails, so
        // nothing is installed in those cases.
        File file = new File(saveFileName);
        if (!file.exists())
            return;
        if (!isSignedAsInstalledApp(file)) {
            Log.i(TAG, "apkfile signature mismatch----->" + saveFileName);
            return;
        }
        Log.i(TAG,"apkfile----->Environment.getExternalStorageDirectory()" + saveFileName);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, the installer must receive a FileProvider content URI with read
        // permission granted. Earlier versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a FileProvider registered under exactly this authority, and its
            // configured paths must cover savePath.
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.branobex.patient.fileprovider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i(TAG,"apkfile="+file+",apkUri-->"+apkUri);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
    }

    /**
     * Accepts the archive only when it declares this app's package name and its signer set equals
     * the installed app's. If the package manager cannot read either side, the result is false.
     */
    private boolean isSignedAsInstalledApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing sets ignores order and duplicates. For example, installed {A} against
            // archive {A} passes, while archive {A, B} or {B} fails.
            Set<Signature> installedSigs = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> archiveSigs = new HashSet<>(Arrays.asList(archive.signatures));
            return installedSigs.equals(archiveSigs);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts permission requests made from the OK button of this instance. After three, the OK
     * button switches to opening settings.
     */
    private int tryRequestPermissionCount = 0;

}
