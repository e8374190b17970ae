/*
 * Shows user video comments as rows with a title, a description, a 16:9 frame image, a play button
 * and a star rating. Clicks on the play button are passed, with the row position, to the single
 * listener set by setOnViewButtonClickListener. Frame views created for new rows are remembered so
 * that clear() can call clear() on each of them and then forget them.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.UserComment;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.view.BaseImageView;
import com.branobex.patient.view.StarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频点评
 *
 */
public class CommentVideoAdapter extends android.widget.BaseAdapter {
    private static final String TAG = "CommentVideoAdapter";
    private Activity activity;
    /**
     * Read at click time, not at bind time, so a listener set after rows are drawn still receives
     * clicks.
     */
    private OnViewButtonClickListener mListener;//播放按钮点击监听
    /**
     * Each newly inflated frame is stored under the position it was first built for; recycled rows
     * are not added again, and a later inflation for the same position replaces the earlier entry.
     */
    private Map<Integer,BaseImageView> imgMap=new HashMap<>();
    private List<UserComment> list;

    public CommentVideoAdapter(Activity activity, List<UserComment> list) {
        this.activity = activity;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_video, parent, false);
            holder = new ViewHolder();
            holder.comm_tv_title = (TextView) convertView.findViewById(R.id.comm_tv_title);
            holder.comm_tv_content = (TextView) convertView.findViewById(R.id.comm_tv_content);
            holder.comm_iv_frame = (BaseImageView) convertView.findViewById(R.id.comm_iv_frame);
            holder.comm_iv_play = (ImageView) convertView.findViewById(R.id.comm_iv_play);
            holder.comm_sv_star = (StarView) convertView.findViewById(R.id.comm_sv_star);

            //屏幕宽度减去 140dp 的边距
            int width=((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()-AppUtil.dip2px(activity,140);
            // Frame height follows width: a 1080 px screen minus a 420 px margin gives width 660
            // and height 371. This is done only at inflation, because recycled rows keep their
            // layout params.
            int height=(int) ((width/16.0f*9.0f));  //按 16:9 计算高度
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.comm_iv_frame.getLayoutParams();
            layoutParams.height=height;
            //Image 填充类型 设置
            holder.comm_iv_frame.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imgMap.put(position,holder.comm_iv_frame);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserComment item = list.get(position);
        String diyizhen = item.getVideoDiyizhen(); //第一针
        String videoPath = item.getVideoPath();  //视频路径
        String title = item.getTitle();
        String description = item.getDescription();
        String score = item.getScore();

        holder.comm_tv_title.setText(title);
        holder.comm_tv_content.setText(description);
        holder.comm_iv_frame.setImageUrl(diyizhen);
        // Set on every bind so a recycled button reports the position it now shows, not the one it
        // was built for.
        holder.comm_iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view, position);
                }
            }
        });

        // The score must be an integer string; anything else makes Integer.parseInt throw
        // NumberFormatException and the row fails to draw.
        holder.comm_sv_star.init(5,Integer.parseInt(score));
        return convertView;
    }

    /**
     * 添加 监听
     * @param listener
     */
    public void setOnViewButtonClickListener(OnViewButtonClickListener listener){
        this.mListener=listener;
    }

    public void clear(){
        // Null entries are skipped; the map is emptied afterwards, so a second call does nothing
        // until new rows are inflated.
        for(Map.Entry<Integer,BaseImageView > entry:imgMap.entrySet()){
            BaseImageView imagView =entry.getValue();
            if(imagView==null){
                continue;
            }
            imagView.clear();
        }
        imgMap.clear();
    }

    class ViewHolder {
        TextView comm_tv_title;
        TextView comm_tv_content;
        BaseImageView comm_iv_frame; //第一针
        ImageView comm_iv_play;
        StarView comm_sv_star;
    }



    public interface OnViewButtonClickListener{
        void onClick(View view, int position);
    }

}
