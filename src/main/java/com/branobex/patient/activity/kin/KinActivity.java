/*
 * Screen that binds a relative's phone and name to an order: onCreate inflates the layout and
 * binds the views, init reads the order id from the launching intent and wires both buttons, and
 * the OK button posts the order id with the two typed fields to the server. A response code of
 * "200" shows the server message and closes the screen. Any other code shows the message and
 * leaves the form open for another try.
 */
package com.branobex.patient.activity.kin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.DashangOrder;
import com.branobex.patient.utils.Base2loginActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class KinActivity extends Base2loginActivity implements View.OnClickListener{
	/**
	 * Read once from the "orderId" intent extra in init and sent unchanged with every bind
	 * request.
	 */
	private String orderId;
	@BindView(R.id.et_kinphone)
	EditText et_kinphone;
	@BindView(R.id.et_kinname)
	EditText et_kinname;
	@BindView(R.id.but_out)
	Button but_out;
	@BindView(R.id.but_ok)
	Button but_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_yellow, false);
		setContentView(R.layout.activity_kinbind);
		// Must follow setContentView, since the binding looks up the views in the already inflated
		// window.
		ButterKnife.bind(this);
		init();
	}
	private void init(){
		orderId=getIntent().getStringExtra("orderId");
		but_ok.setOnClickListener(this);
		but_out.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_ok:
			bindingkin();
			break;
		case R.id.but_out:		
			finish();
			break;

		default:
			break;
		}
		
	}

	public void bindingkin(){
		String kinPhone=et_kinphone.getText().toString();
		String kinname=et_kinname.getText().toString();
		Map<String,String> params=new HashMap<>();
		params.put("orderId",orderId);
		params.put("kinsfolkPhone",kinPhone);
		params.put("kinsfolkName",kinname);
		VolleyHttpClient.getInstance(this).post("http://203.0.113.10:8280/warmdoc/ordercorrelation/addOrderCorrelationKinsfolk.ap", params, null,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				DashangOrder dashangOrder= JSONObject.parseObject(result,DashangOrder.class);
				if (dashangOrder.getCode().equals("200")){
					ToastUtil.showSortToast(KinActivity.this,dashangOrder.getMessage());
					finish();
				}else {
					ToastUtil.showSortToast(KinActivity.this,dashangOrder.getMessage());
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network or HTTP failures only show a retry hint, and the screen stays open.
				ToastUtil.showSortToast(KinActivity.this, "请稍后重试!");
			}
		});

	}

}
