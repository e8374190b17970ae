/*
 * Shows clause text read from an XML resource, lets the user tick the agreement checkbox and
 * offers a bottom dialog for contacting service. The launching intent sets the initial tick
 * through "isChecked" and can hide the checkbox row through "isReadMode". Ticking or unticking the
 * box at once returns the new state as a RESULT_OK extra and closes the screen. The dialog's
 * options go through the same onClick, which cancels the dialog, opens the WeChat app through the
 * registered API handle, or opens the dialer.
 */
package com.branobex.patient.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.utils.Base2Activity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 临床声明界面
 */
public class ClauseActivity extends Base2Activity implements View.OnClickListener
{
	private TextView clause_tv_content;	//条款
	private CheckBox clause_checkbox_check;		//checkbox
	private TextView aldog_tv_cancel;
	private TextView aldog_tv_wx;
	private TextView aldog_tv_phone;
	private ImageButton clause_img_bank;
	private Button clause_bt_service;
	/**
	 * Created and registered in onCreate, before any dialog option can call openWXApp.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_clause);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		clause_tv_content = (TextView) findViewById(R.id.clause_tv_content);
		String content = getVlause();
		clause_tv_content.setText(content);
		// Has to run before the checkbox is set below, because initView is where
		// clause_checkbox_check is assigned.
		initView();
		Intent intent = getIntent();


		if(intent.getBooleanExtra("isChecked", false))//默认是不选中  true 说明以前选中过  false 说明以前没有选中过
		{
			clause_checkbox_check.setChecked(true);
		}
		else {
			clause_checkbox_check.setChecked(false);
		}
		if (intent.getBooleanExtra("isReadMode", false)) {
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			findViewById(R.id.layout_check_box).setVisibility(View.INVISIBLE);
		}

	}

	private void initView()
	{
		clause_img_bank = (ImageButton) findViewById(R.id.clause_img_bank);
		clause_img_bank.setOnClickListener(this);
		clause_bt_service = (Button) findViewById(R.id.clause_bt_service);
		clause_bt_service.setOnClickListener(this);
		clause_checkbox_check = (CheckBox) findViewById(R.id.clause_cb_check);
		clause_checkbox_check.setOnClickListener(this);
	}

	/**
	 * Walks the XML events to the end and returns the text of the last data element found. It
	 * returns null when there is none or when parsing throws, and the clause view then shows no
	 * text.
	 */
	private String getVlause()
	{
		String confing = null;
		XmlPullParser clause = getResources().getXml(R.xml.en_clause);
		try
		{
			int evengType = clause.getEventType();
			while(evengType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = clause.getName();
				switch (evengType)
				{
					case XmlPullParser.START_TAG:
						{
							if("data".equals(tagName))
							{
								// nextText leaves the parser on the matching end tag, so the
								// next() below moves on past it.
								confing = clause.nextText();
							}
							break;
						}
				}
				evengType = clause.next();
			}

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return confing;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.clause_img_bank://返回箭头
				finish();
			break;
			case R.id.clause_bt_service:
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Each click builds a new dialog and keeps it in dlg, which the cancel option
				// closes.
				dlg = builder.create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_service);
				window.setGravity(Gravity.BOTTOM);
				aldog_tv_cancel = (TextView) window.findViewById(R.id.aldog_tv_cancel);
				aldog_tv_cancel.setOnClickListener(this);

				aldog_tv_wx = (TextView) window.findViewById(R.id.aldog_tv_wx);
				aldog_tv_wx.setOnClickListener(this);

				aldog_tv_phone = (TextView) window.findViewById(R.id.aldog_tv_phone);
				aldog_tv_phone.setOnClickListener(this);
			}
				break;

			case R.id.clause_cb_check://选中
				Intent intent = new Intent();
				intent.putExtra("isChecked", clause_checkbox_check.isChecked());
				setResult(Activity.RESULT_OK, intent);
				finish();
			break;
			case R.id.aldog_tv_cancel:
				dlg.cancel();
				break;

			case R.id.aldog_tv_wx:
				api.openWXApp();
				break;

			case R.id.aldog_tv_phone:
				Uri iphone = Uri.parse("tel:"+ "400-000-0000");	//拨打电话号码
				Intent iphone_intent = new Intent(Intent.ACTION_DIAL,iphone);
				PackageManager packageManager = getPackageManager();
				// The dialer is started only when some activity resolves the intent, so on a
				// device without one the tap does nothing.
				List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(iphone_intent, PackageManager.GET_ACTIVITIES);
				boolean isIntent = queryIntentActivities.size()>0?true:false ;
				if(isIntent)
					startActivity(iphone_intent);

				break;

		}
	}
	private AlertDialog dlg;
}
