package com.branobex.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.PushLogBean;
import com.branobex.patient.entity.PushTask;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.RelativeDateFormat;
import com.branobex.patient.view.BaseImageView;
import com.branobex.patient.vo.PushListVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists push messages with an unread badge, a relative push time and an image whose height follows
 * the screen width.
 */
public class MessagesAdapter extends android.widget.BaseAdapter {
    private static final String TAG = "MessagesAdapter";
    private Activity activity;
    private List<PushListVo> list;
    private String mUserId;
    /**
     * Image views keyed by the position they were first inflated for; clear() releases them.
     */
    private Map<Integer, BaseImageView> imgMap = new HashMap<>();

    /**
     * The list is kept by reference, not copied, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    public MessagesAdapter(Activity activity,String userId, List<PushListVo> list) {
        this.activity = activity;
        this.mUserId = userId;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_messages, parent, false);
            holder = new ViewHolder();
            holder.messages_tv_time = (TextView) convertView.findViewById(R.id.messages_tv_time);
            holder.messages_tv_title = (TextView) convertView.findViewById(R.id.messages_tv_title);
            holder.messages_tv_content = (TextView) convertView.findViewById(R.id.messages_tv_content);
            holder.messages_tv_skip = (TextView) convertView.findViewById(R.id.messages_tv_skip);
            holder.messages_iv_img = (BaseImageView) convertView.findViewById(R.id.messages_iv_img);
            holder.messages_iv_new = (ImageView) convertView.findViewById(R.id.messages_iv_new);
            holder.push_message_button = (LinearLayout) convertView.findViewById(R.id.push_message_button);

            // Sizing runs only when a row is inflated; recycled rows keep the height computed
            // here.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Height is 9/16 of the screen width less 80dp. For example, 1080px wide with 80dp at
            // 240px gives (1080-240)/16*9 = 472 after truncation.
            int imgWidth = (int)(((float)(width-AppUtil.dip2px(activity, 80)))/16f*9f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messages_iv_img.getLayoutParams();
            params.height = imgWidth;

            holder.messages_iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Only freshly inflated image views are recorded; a later inflation for the same
            // position replaces the earlier entry.
            imgMap.put(position, holder.messages_iv_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        PushListVo pushListVo = list.get(position);
        PushLogBean pushLogBean = pushListVo.getLogBean();
        if(pushLogBean!=null){
            // An isRead of "0" marks the message unread and shows the new badge; any other value
            // hides it.
            if("0".equals(pushLogBean.getIsRead())){
                holder.messages_iv_new.setVisibility(View.VISIBLE);
            }else{
                holder.messages_iv_new.setVisibility(View.GONE);
            }
        }
        PushTask pushTask = pushListVo.getBean();

        if( pushTask!=null ){
            String url = pushTask.getImageUrl();
            if(!StringUtils.isEmpty(url)){
                holder.messages_iv_img.setImageUrl(url);
            }
            String dateStr = pushTask.getPushTime();
            String pushTime = "";
            // A missing push time shows "刚刚". A present one must match yyyy-MM-dd HH:mm:ss.
            if(dateStr!=null){
                pushTime = RelativeDateFormat.format(DateUtil.strToDate(dateStr,"yyyy-MM-dd HH:mm:ss"));
            }else{
                pushTime = "刚刚";
            }

            String taskName = pushTask.getTitle();

            String viceTitle = pushTask.getViceTitle();
            String btnContent = pushTask.getBtnContent();
            String landing = pushTask.getLanding();
            String pathUrl = pushTask.getPathUrl();

            String taskId = pushTask.getTaskId();

            holder.messages_tv_time.setText(pushTime);
            // A null title or subtitle becomes empty text, so a recycled row never keeps the
            // previous message's text.
            holder.messages_tv_title.setText((taskName==null)?"":taskName);
            holder.messages_tv_content.setText((viceTitle==null)?"":viceTitle);
            // Null or empty button text falls back to the label "立即查看".
            holder.messages_tv_skip.setText(StringUtils.isEmpty(btnContent)?"立即查看":btnContent);
        }
        return convertView;
    }

    /* 更新用户推送消息任务的阅读状态 */
    private void updUserTaskRead(String userId,String taskId){
        String URL = "http://203.0.113.10:8280/warmdoc/app/pushTask/updUserTaskRead.ap";
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", userId);
        params.put("taskId", taskId);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post( URL, params, null,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String info)  {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("CollaborateActivity", "-->" + error.getMessage());
                    }
                }
        );
    }

    class ViewHolder {
        TextView messages_tv_time;
        TextView messages_tv_title;
        TextView messages_tv_content;
        TextView messages_tv_skip;
        BaseImageView messages_iv_img;
        ImageView messages_iv_new;
        LinearLayout push_message_button;
    }

    /**
     * Releases every recorded image view and then forgets them all.
     */
    public void clear(){
        for (Map.Entry<Integer, BaseImageView> stringStringEntry : imgMap.entrySet()) {
            BaseImageView img = ((BaseImageView) ((Map.Entry) stringStringEntry).getValue());
            if(img == null){
                continue;
            }
            img.clear();
        }
        imgMap.clear();
    }
}
