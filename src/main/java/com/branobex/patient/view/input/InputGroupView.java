/*
 * A pop-up panel that starts hidden and, after create(type), holds one of three contents in the
 * input_relative_view container: a date picker, three linked province, city and district wheels,
 * or a view the caller supplies. Callers call create first and then the matching show overload,
 * which stores a listener and makes the panel visible. In region mode the shared CityData
 * singleton holds the current names: moving a wheel refills the wheels below it, writes the new
 * names there and reports them with CLICK_TYPE_VIEW. onClick turns the pressed button into a click
 * code, reports it with the current selection to the listener for the mode, and then hides the
 * panel.
 */
package com.branobex.patient.view.input;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 自定义的日期选择器
 *
 */
public class InputGroupView extends RelativeLayout implements View.OnClickListener, OnWheelChangedListener {

    private static final String TAG = InputGroupView.class.getSimpleName();

    /**
     * Mode codes for create; any value other than the date and region codes falls back to the base
     * mode, which shows a caller-supplied view.
     */
    public final static int TYPE_DATEVIEW = 10;
    public final static int TYPE_CITYVIEW = 11;
    public final static int TYPE_BASEVIEW = 12;

    /**
     * Click codes passed to listeners: VIEW for live wheel changes, and the other three for the
     * cancel area, the no-selection button and the confirm button.
     */
    public final static int CLICK_TYPE_VIEW = 0;
    public final static int CLICK_TYPE_HIDE = 1;
    public final static int CLICK_TYPE_DESELECT = 2;
    public final static int CLICK_TYPE_CERTAIN = 3;

    /**
     * Set only by addDateView, so it stays null until create(TYPE_DATEVIEW) has run, and the date
     * show overload needs it.
     */
    private DatePicker input_datePicker_date;

    /**
     * Built by addCityView; each wheel carries a tag so that onChanged can tell which one moved.
     */
    private WheelView input_province;
    private WheelView input_city;
    private WheelView input_district;

    /**
     * Each show overload sets one of these, and onClick reports only to the one that matches
     * mType.
     */
    private OnCityCtrlListener mCityCtrlListener;
    private OnBaseCtrlListener mBaseCtrlListener;
    private OnDateCtrlListener mDateCtrlListener;

    private Context mContext;
    /**
     * Set by create. Until then it is 0, which matches neither the date nor the region code, so
     * onClick goes to the base listener.
     */
    private int mType;

    /**
     * Each constructor calls initView, so the panel starts hidden with its three buttons already
     * wired.
     */
    public InputGroupView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public InputGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public InputGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    /**
     * Stored on the wheels as boxed Integers and switched on in onChanged, so the three values
     * must stay distinct.
     */
    private final static int VIEW_TAG_PROVINCE = 1001;
    private final static int VIEW_TAG_CITY = 1002;
    private final static int VIEW_TAG_DISTRICT = 1003;

    /**
     * 创建弹出选择器
     *
     * @param type
     * @return
     */
    public InputGroupView create(int type) {
        // Each case empties the container before adding its own views, so only the latest mode's
        // views remain; returning this lets a call like create(TYPE_DATEVIEW).show(...) be
        // chained.
        switch (type) {
            case TYPE_CITYVIEW:
                this.mType = TYPE_CITYVIEW;
                addCityView();
                break;
            case TYPE_DATEVIEW:
                this.mType = TYPE_DATEVIEW;
                addDateView();
                break;
            default:
                this.mType = TYPE_BASEVIEW;
                break;
        }
        return this;
    }

    /**
     * 显示时间选择器
     *
     * @param date
     * @param maxDate
     * @param minDate
     * @param onDateChangedListener
     * @param onDateCtrlListener
     */
    public void show(long date, long maxDate, long minDate, DatePicker.OnDateChangedListener onDateChangedListener, OnDateCtrlListener onDateCtrlListener) {
        // A bound is applied only when it is non-zero, and a bound set by an earlier call stays on
        // the same picker.
        if (maxDate != 0) {
            // 结束时间
            input_datePicker_date.setMaxDate(maxDate);
        }
        if (minDate != 0) {
            // 开始时间
            input_datePicker_date.setMinDate(minDate);
        }
        mDateCtrlListener = onDateCtrlListener;
        Calendar calendar = Calendar.getInstance();
        if (date == 0) {
            // 0 is no date (a date before 1970 is negative). Calendar months start at 0, so with no
            // date this defaults to 1 February 1980. The time-of-day fields keep the current clock.
            calendar.set(1980, 1, 1);
        } else {
            calendar.setTime(new Date(date));
        }
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged;
        // init also attaches the caller's change listener.
        input_datePicker_date.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示城市选择器
     *
     * @param type
     * @param onCityCtrlListener
     */
    public void show(int type, OnCityCtrlListener onCityCtrlListener) {
        // type 1 shows only the province wheel, 2 shows province and city, and any other value
        // shows all three. The province data is loaded before the province adapter is built from
        // it.
        mCityCtrlListener = onCityCtrlListener;
        CityData.getInstance().initProvinceDatas(mContext);
        InputWheelViewAdapter provinceViewAdapter = new InputWheelViewAdapter(mContext, CityData.getInstance().getProvinceDatas());
        input_province.setViewAdapter(provinceViewAdapter);
        input_province.setVisibleItems(5);
        input_province.setWheelForeground(R.drawable.homewheel_val);

        input_city.setVisibleItems(5);
        input_city.setWheelForeground(R.drawable.homewheel_val);

        input_district.setVisibleItems(5);
        input_district.setWheelForeground(R.drawable.homewheel_val);
        // Both wheels are made visible first, so wheels hidden by an earlier call with type 1 or 2
        // come back.
        input_city.setVisibility(View.VISIBLE);
        input_district.setVisibility(View.VISIBLE);

        if (type == 1) {
            // 省
            input_city.setVisibility(View.GONE);
            input_district.setVisibility(View.GONE);
        } else if (type == 2) {
            // 省市
            input_district.setVisibility(View.GONE);
        }
        // updateCities already ends by calling updateAreas, so the districts are filled twice here
        // and the listener gets two CLICK_TYPE_VIEW reports before the panel becomes visible.
        updateCities();
        updateAreas();
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示自定义的选择器
     *
     * @param view
     * @param onBaseCtrlListener
     */
    public void show(View view, OnBaseCtrlListener onBaseCtrlListener) {
        // mType is left as it is, so this listener is reached only when mType is the base mode or
        // was never set.
        mBaseCtrlListener = onBaseCtrlListener;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.input_relative_view);
        // 清除所有View
        relativeLayout.removeAllViews();
        // The removed views are not restored, so the date or region mode needs a new create call
        // before it is used again.
        relativeLayout.addView(view);
        setVisibility(View.VISIBLE);
    }

    /**
     * 加载父布局
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflated without a parent and then added as the only child, so the panel keeps the
        // layout's ids, which the later findViewById calls rely on.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_group, null);
        addView(view);
        setVisibility(View.GONE);
        findViewById(R.id.input_view_cancel).setOnClickListener(this);
        findViewById(R.id.input_textView_inputNo).setOnClickListener(this);
        findViewById(R.id.input_textView_inputOk).setOnClickListener(this);

    }

    /**
     * 添加时间选择器
     */
    private void addDateView() {
        // 日期选择器
        input_datePicker_date = new DatePicker(mContext);
        // The picker fills the container, inset by 20dp on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int padding = AppUtil.dip2px(mContext, 20);
        params.setMargins(padding, padding, padding, padding);
        input_datePicker_date.setLayoutParams(params);
        // 去掉阳历
        input_datePicker_date.setCalendarViewShown(false);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.input_relative_view);
        // 清除所有View
        relativeLayout.removeAllViews();
        relativeLayout.addView(input_datePicker_date);
    }

    /**
     * 添加城市选择器
     */
    private void addCityView() {
        // A LinearLayout is horizontal by default, and each wheel has width 0 and weight 1, so the
        // three share the width equally.
        LinearLayout linearLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        int padding = AppUtil.dip2px(mContext, 10);
        linearLayout.setPadding(padding, padding, padding, padding);

        // 省
        input_province = createWheelView(VIEW_TAG_PROVINCE);
        // 市
        input_city = createWheelView(VIEW_TAG_CITY);
        // 区
        input_district = createWheelView(VIEW_TAG_DISTRICT);

        linearLayout.addView(input_province);
        linearLayout.addView(input_city);
        linearLayout.addView(input_district);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.input_relative_view);
        // 清除所有View
        relativeLayout.removeAllViews();
        relativeLayout.addView(linearLayout);
    }

    public void setDividerColor(int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(2, new ColorDrawable(color));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建WheelView
     *
     * @param tag
     * @return
     */
    private WheelView createWheelView(int tag) {
        // The tag tells the wheels apart in onChanged, and this view listens to every wheel's
        // changes.
        WheelView wheelView = new WheelView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = AppUtil.dip2px(mContext, 20);
        params.rightMargin = AppUtil.dip2px(mContext, 20);
        wheelView.setLayoutParams(params);
        wheelView.setTag(tag);
        wheelView.addChangingListener(this);
        return wheelView;
    }

    /**
     * 设置市
     */
    private void updateCities() {
        // The index is read before any update, so the stored province name matches what the wheel
        // shows. For example, index 2 stores getProvinceDatas()[2].
        int pCurrent = input_province.getCurrentItem();
        CityData.getInstance().setCurrentProviceName(CityData.getInstance().getProvinceDatas()[pCurrent]);
        String[] cities = CityData.getInstance().getCitisDatasMap().get(CityData.getInstance().getCurrentProviceName());
        // A province with no cities gets a single empty entry, so the wheel has an item 0 and
        // updateAreas can read cities[0].
        if (cities == null) {
            cities = new String[]{""};
        }
        InputWheelViewAdapter cityViewAdapter = new InputWheelViewAdapter(mContext, cities);
        input_city.setViewAdapter(cityViewAdapter);
        // Each province change resets the city to the first entry, and the district refill that
        // follows is keyed on that city.
        input_city.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 设置区
     */
    private void updateAreas() {
        // If the province has no city array, the city name becomes an empty string. If the
        // district lookup for that name finds nothing, the wheel shows one empty item and the
        // district name becomes an empty string.
        int pCurrent = input_city.getCurrentItem();
        String[] cities = CityData.getInstance().getCitisDatasMap().get(CityData.getInstance().getCurrentProviceName());
        CityData.getInstance().setCurrentCityName(cities == null ? "" : cities[pCurrent]);
        String[] areas = CityData.getInstance().getDistrictDatasMap().get(CityData.getInstance().getCurrentCityName());
        if (areas == null) {
            areas = new String[]{""};
        }
        InputWheelViewAdapter districtViewAdapter = new InputWheelViewAdapter(mContext, areas);
        input_district.setViewAdapter(districtViewAdapter);
        input_district.setCurrentItem(0);
        // The district wheel was just reset to item 0, so the stored district name is kept in step
        // with that entry.
        CityData.getInstance().setCurrentDistrictName(areas[0]);
        updateCityData(CLICK_TYPE_VIEW);
    }

    /**
     * 通知值改变
     *
     * @param type
     */
    private void updateCityData(int type) {
        // The names come from CityData, not from the wheels, so they are whatever the last refresh
        // or district change stored.
        String provinceName = CityData.getInstance().getCurrentProviceName();
        String cityName = CityData.getInstance().getCurrentCityName();
        String districtName = CityData.getInstance().getCurrentDistrictName();
        if (mCityCtrlListener != null) {
            mCityCtrlListener.onButtonClick(type, provinceName, cityName, districtName);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // An unmatched view id keeps the default, so it is reported as a hide.
        int type = CLICK_TYPE_HIDE;
        switch (v.getId()) {
            case R.id.input_view_cancel:
                type = CLICK_TYPE_HIDE;
                break;
            case R.id.input_textView_inputNo:
                type = CLICK_TYPE_DESELECT;
                break;
            case R.id.input_textView_inputOk:
                type = CLICK_TYPE_CERTAIN;
                break;
        }
        // The click code is sent to the listener that belongs to the mode create set; a missing
        // listener is skipped, but the panel is still hidden.
        switch (mType) {
            case TYPE_CITYVIEW:
                updateCityData(type);
                break;
            case TYPE_DATEVIEW:
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are replaced, so the reported milliseconds carry the
                // current time of day, not midnight.
                calendar.set(input_datePicker_date.getYear(), input_datePicker_date.getMonth(), input_datePicker_date.getDayOfMonth());
                if (mDateCtrlListener != null) {
                    mDateCtrlListener.onButtonClick(type, calendar.getTime().getTime());
                }
                break;
            default:
                if (mBaseCtrlListener != null) {
                    mBaseCtrlListener.onButtonClick(type);
                }
                break;
        }
        // The panel hides after every click, whatever the code.
        setVisibility(View.GONE);
    }

    /**
     * specified ctrl listener
     */
    public interface OnCityCtrlListener {
        /**
         * click listener
         *
         * @param clickType 0、default 1、取消、2、不选、3、确定
         * @param province  Current province select
         * @param city      Current city select
         * @param county    Current county select
         */
        public void onButtonClick(int clickType, String province, String city, String county);
    }

    /**
     * 时间选择器接口
     */
    public interface OnDateCtrlListener {
        /**
         * 按钮点击
         *
         * @param clickType 0、default 1、取消、2、不选、3、确定
         * @param time
         */
        public void onButtonClick(int clickType, long time);
    }

    /**
     * 自定义布局点击
     */
    public interface OnBaseCtrlListener {
        /**
         * 按钮点击
         *
         * @param clickType 0、default 1、取消、2、不选、3、确定
         */
        public void onButtonClick(int clickType);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The unboxing cast relies on the Integer tags set in createWheelView; an untagged wheel
        // would fail here.
        switch ((Integer) wheel.getTag()) {
            case VIEW_TAG_PROVINCE:
                updateCities();
                break;
            case VIEW_TAG_CITY:
                updateAreas();
                break;
            case VIEW_TAG_DISTRICT:
                // newValue indexes the current city's district array. The district name is set
                // here when the district wheel moves, and reset to item 0 in updateAreas.
                CityData.getInstance().setCurrentDistrictName(CityData.getInstance().getDistrictDatasMap().get(CityData.getInstance().getCurrentCityName())[newValue]);
                // Unlike a province or city change, a district change triggers no refill, only
                // this single report.
                updateCityData(CLICK_TYPE_VIEW);
                break;
            default:
                break;
        }
    }
}
