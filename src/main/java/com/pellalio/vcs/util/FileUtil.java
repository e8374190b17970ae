/*
 * Builds log and zip directory paths under the app's external files directory and appends messages
 * to a named log file there. Paths come from DeviceInfoUtil.getApp, so DeviceInfoUtil.init must
 * run first. writeToFile calls init on every write, which recomputes the paths into shared static
 * fields and may empty the target file before the message is appended.
 */
package com.pellalio.vcs.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    public static String logPath = "";
    public static String mFileName = "";
    public static String zipDirectory = "";

    /**
     * If fileName contains the current second's timestamp from getDate, an existing file is opened
     * for append and left unchanged. Otherwise an existing file is truncated to empty, so under
     * such names each writeToFile call replaces the file with only the latest message.
     */
    public static void init(String fileName) {

        zipDirectory = getFilePath() + "/zip/";
        logPath = getFilePath() + "/Logs/";
        mFileName = logPath + fileName;
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            VcsLogUtil.getInstance().log("创建文件夹:" + logPath);
            logDir.mkdirs();
        }
        try {
            File log = new File(mFileName);
            if (mFileName.contains(getDate())) {
                if (log.exists()) {
                    FileWriter wr = new FileWriter(log, true);
                    wr.write("");
                    wr.flush();
                    wr.close();
                }
            } else {
                if (log.exists()) {
                    FileWriter wr = new FileWriter(log);
                    wr.write("");
                    wr.flush();
                    wr.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private static String getFilePath() {
        File file = DeviceInfoUtil.getApp().getExternalFilesDir(null);
        String abPath = file.getAbsolutePath();
        return abPath;
    }

    /**
     * Returns false for null or empty msg and when opening or writing fails. The text is appended
     * to mFileName as set by the init call just before.
     */
    public static boolean writeToFile(String m_strFile, String msg) {
        if (msg != null && !msg.isEmpty()) {
            FileUtil.init(m_strFile);
            long logStartTime = System.currentTimeMillis();
            VcsLogUtil.getInstance().log("开始写入日志文件，字符串长度：" + msg.length());
            if (logPath == null) {
                VcsLogUtil.getInstance().log("未初始化写入文件:logPath == null");
                return false;
            }
            FileOutputStream fos = null;
            BufferedWriter bw = null;
            // 写入成功时结果已在 try 中记录，finally 只处理失败的情况
            boolean written = false;
            try {

                fos = new FileOutputStream(mFileName, true);
                bw = new BufferedWriter(new OutputStreamWriter(fos));
                bw.write(msg);
                written = true;
                try {
                    VcsLogUtil.getInstance().log("完成写入日志文件: result=true" + "   耗时：" + (System.currentTimeMillis() - logStartTime));
                    // Closing the BufferedWriter flushes the buffered text to the file. A close
                    // failure is only printed, and true is still returned.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // On the failure path the logged result just reports whether the writer was
                // created, and the writer is closed if it exists.
                if (!written) {
                    try {
                        VcsLogUtil.getInstance().log("完成写入日志文件: result=" + (bw != null) + "   耗时：" + (System.currentTimeMillis() - logStartTime));
                        if (bw != null) {
                            bw.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } else {
            VcsLogUtil.getInstance().log("写入日志文件失败, msg为空");
            return false;
        }
    }

    /**
     * The timestamp is second-precise and uses hyphens in place of colons, so it can appear in
     * file names and in the check in init.
     */
    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");// 设置日期格式
        return df.format(new Date(System.currentTimeMillis()));
    }
}
