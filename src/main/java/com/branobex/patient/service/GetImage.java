/*
 * Resolves a remote image URL to a local file path off the calling thread, and caches the paths
 * that succeed. A request goes from load to createTask, which posts it to the worker looper owned
 * by LoaderTaskThread. The worker calls MediaUtil.getImageURI and sends progress and the final
 * TaskResult back through mHandler. postResult then calls the listener and stores successful
 * results in taskMap, a map of soft references keyed by URL. Both handlers are created
 * asynchronously, so createTask has to wait until the worker's mThreadHandler exists.
 */
package com.branobex.patient.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branobex.patient.utils.MediaUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class GetImage
{
    private static final String TAG = "GetImage";

    private static final int MSG_WHAT_IMAGE_PROGRESS = 10;
    private static final int MSG_WHAT_IMAGE_RESULT = 11;
    private static final int MSG_WHAT_IMAGE_PUT = 12;


    private Context mContext;

    private LoaderTaskThread thread;

    private static GetImage mInstance;

    //任务回调map列表
    private Map<String, SoftReference<TaskResult>> taskMap;

    /**
     * Assigned by the worker thread inside run, some time after thread.start returns. It stays
     * null until then, which is why createTask polls it.
     */
    public Handler mThreadHandler;

    public static GetImage getInstance(Context context)
    {
        if (mInstance == null)
        {

            synchronized (GetImage.class)
            {
                if (mInstance == null)
                {
                    mInstance = new GetImage(context);
                }
            }
        }

        return mInstance;
    }


    /**
     * 构建函数
     */
    private GetImage(Context context)
    {
        this.mContext = context;

        taskMap = new HashMap<>();

        thread=new LoaderTaskThread();
        thread.start();
    }

    /**
     * 主线程UI的回调
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_WHAT_IMAGE_RESULT:
                    TaskParam param=(TaskParam)msg.obj;
                    postResult(param);
                    break;
                case MSG_WHAT_IMAGE_PROGRESS:
                    TaskPro proParam=(TaskPro) msg.obj;
                    if(proParam==null){return;}
                    if(proParam.mListener==null){return;}
                    proParam.mListener.onProgress(proParam.url,proParam.progress);
                    break;
                default:
            }
        }
    };

    /**
     * 工作线程的Handler尚未就绪时的重试次数，最多2^10次，每次等待10毫秒。
     */
    private int reCount=0;

    /**
     * 获取远程文件
     *
     * @param url            远程地址 (也是本地缓存的唯一key)
     * @param saveFolder     保存的目录
     * @param callback          请求返回的监听
     */
    public void load(String url, String saveFolder, OnImageLoaderListener callback)
    {
        //1.在map中找到是否已缓存的保存图片的路径
        SoftReference<TaskResult> resultMap=taskMap.get(url);
        // A SoftReference can be cleared by the collector, so both the entry and its referent are
        // checked. If either is gone, the code falls through to a fresh load.
        if(resultMap!=null)
        {
            TaskResult result=resultMap.get();
            if (result != null)
            {
                // A cache hit is answered synchronously on the caller's thread, without going
                // through the worker looper.
                TaskParam param = new TaskParam(url, saveFolder, result, callback);
                postResult(param);
                return;
            }
        }

        //2.->分发一个请求
        TaskParam param = new TaskParam(url, saveFolder, null, callback);
        createTask(param);
    }

    private void createTask(TaskParam param)
    {
        // Each retry sleeps the calling thread for 10 ms and recurses, so a fully failed wait
        // blocks for about 10 seconds. After 1024 attempts the request is dropped and the listener
        // is never called.
        if (mThreadHandler == null)
        {
            if(reCount< Math.pow(2,10))
            {
                reCount++;
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                createTask(param);
                return;
            }
            // reCount is an instance field shared by all calls. It is reset both here and on
            // success so the next request starts with a full retry budget.
            reCount=0;
            return;
        }else
        {
            reCount=0;
        }
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_IMAGE_PUT;
        msg.obj = param;
        mThreadHandler.sendMessage(msg);
    }

    private void postResult(TaskParam param)
    {
        if (param==null){return;}
        // With no listener the method returns before the cache write, so results for listener-less
        // requests are never cached.
        if (param.mListener == null){return;}
        // result is never null here: load only passes cached results, and sendResult sets it
        // before posting.
        TaskResult result = param.result;
        if (result.isSuccess)
        {
            param.mListener.onResponse(param.url, result.result);
            taskMap.put(param.url, new SoftReference<>(result));
        }
        else
        {
            // A failure without an exception is a null path from MediaUtil; it is reported as a
            // generic exception that names the URL.
            param.mListener.onError(result.e != null ? result.e
                    : new Exception("image not available: " + param.url));
        }
    }

    class TaskParam
    {
        String url;
        String saveFolder;
        OnImageLoaderListener mListener;
        TaskResult result;

        public TaskParam(String url, String saveFolder, TaskResult result, OnImageLoaderListener mListener)
        {
            this.url = url;
            this.saveFolder = saveFolder;
            this.result = result;
            this.mListener = mListener;
        }

        public void update(String url, String saveFolder, TaskResult result, OnImageLoaderListener mListener)
        {
            this.url = url;
            this.saveFolder = saveFolder;
            this.result = result;
            this.mListener = mListener;
        }
    }

    class TaskPro {
        String url;
        int progress;
        OnImageLoaderListener mListener;

        public TaskPro(int progress, String url, OnImageLoaderListener mListener) {
            this.progress = progress;
            this.url = url;
            this.mListener = mListener;
        }
    }

    class TaskResult
    {
        boolean isSuccess;
        String result;
        Exception e;

        public TaskResult(boolean isSuccess, String result, Exception e)
        {
            this.isSuccess = isSuccess;
            this.result = result;
            this.e = e;
        }

    }

    /**
     * Gives the worker its own Looper, so requests are handled one at a time in arrival order.
     */
    class LoaderTaskThread extends Thread
    {
        /**
         * Holds the request now running; it is read by sendPro and sendResult, which are called
         * from inside getImageURI and carry no parameters of their own.
         */
        private TaskParam param;

        @Override
        public void run()
        {
            // prepare must come before the Handler is created, so that the Handler binds to this
            // thread rather than the caller's. loop then blocks for the life of the thread.
            Looper.prepare();
            mThreadHandler = new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                        case MSG_WHAT_IMAGE_PUT:
                            execute((TaskParam) msg.obj);
                            break;
                        default:
                    }
                }
            };
            Looper.loop();
        }

        private void execute(TaskParam param)
        {
            if (param != null
                    && param.result != null)
            {
                sendResult(param.result);
                return;
            }
            // Stored before the download starts, because the progress callback below reaches the
            // URL and listener only through this field.
            this.param = param;
            String imageURI;
            try
            {
                imageURI = MediaUtil.getImageURI(param.url, param.saveFolder
                        ,new Comparable<Integer>()
                {
                    @Override
                    public int compareTo(Integer progress)
                    {
                        sendPro(progress);
                        return 0;
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                sendResult(new TaskResult(false, null, e));
                return;
            }
            // Three outcomes: an exception gives a failure carrying it, a non-null path gives
            // success, and a null path gives a failure with no exception.
            if (imageURI != null)
            {
                sendResult(new TaskResult(true, imageURI, null));
                return;
            }
            sendResult(new TaskResult(false, null, null));
        }

        private void sendPro(int progress)
        {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_IMAGE_PROGRESS;
            // A new TaskPro is built for each update so that each message keeps its own progress
            // value and does not share one mutable object.
            msg.obj = new TaskPro(progress,param.url,param.mListener);
            mHandler.sendMessage(msg);
        }

        private void sendResult(TaskResult result)
        {
            // Writes the result into the same TaskParam object that is posted, so postResult on
            // the other thread reads it from param.result.
            param.result = result;
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_IMAGE_RESULT;
            msg.obj = param;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 请求回调的监听
     */
    public interface OnImageLoaderListener
    {
        /**
         * 请求返回
         *
         * @param saveFilePath 返回的数据对象
         */
        void onResponse(String url,String saveFilePath);

        /**
         * 请求失败
         *
         * @param error 异常
         */
        void onError(Exception error);

        /**
         * 下载进度
         * @param progress 进度
         */
        void onProgress(String url, int progress);
    }

}
