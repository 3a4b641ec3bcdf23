/*
 * Shows the user's collected items in a grid. initData posts to MYCOLLECT_URL through
 * VolleyRequest, with parameters built from the saved login token, and Gson parses the reply into
 * MyAvcPanel. On a good reply, each item's id and svc_name are copied into list, which backs a
 * MyAdvAdapter set on the grid. A failed request is only logged, and the grid stays empty.
 */
package com.bridalix.kuaishang.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.MyAdvAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.MyAvcPanel;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseActivity {
	
	private GridView gridView;
	private TextView title;
	private ImageView back;
	/**
	 * Only items from a successful reply are appended here, and each copy keeps just id and
	 * svc_name.
	 */
	private List<MyAvcPanel.DataBean> list = new ArrayList<>();
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_adv);
		MyApplication.getInstance().addActivity(this);
		gridView = (GridView) findViewById(R.id.gridview);
		title = (TextView) findViewById(R.id.titleName);
		back = (ImageView) findViewById(R.id.title_back);
	}
	
	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		title.setText("我的收藏");
		SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
		VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(sp.getString("token","")))
				.newGsonRequest2(Request.Method.POST, IpAddressConstants.MYCOLLECT_URL,
						MyAvcPanel.class, new Response.Listener<MyAvcPanel>() {
			@Override
			public void onResponse(MyAvcPanel myAvcPanel) {
				// Fills the grid only when code is 200 and the data list is non-empty; otherwise
				// nothing is shown.
				if (myAvcPanel.getCode() == 200 && !myAvcPanel.getData().isEmpty() && !"".equals(myAvcPanel.getData())) {
					for (int i = 0; i < myAvcPanel.getData().size(); i++) {
						MyAvcPanel.DataBean dataBean = new MyAvcPanel.DataBean();
						dataBean.setId(myAvcPanel.getData().get(i).getId());
						dataBean.setSvc_name(myAvcPanel.getData().get(i).getSvc_name());
						list.add(dataBean);
					}
					// The adapter is built after the loop so it starts with every copied item.
					MyAdvAdapter myAdvAdapter = new MyAdvAdapter(getApplicationContext(), list, 1);
					gridView.setAdapter(myAdvAdapter);
					myAdvAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Errors are only logged, so the user sees an empty grid with no message.
				Log.i("mtag", "获取数据失败");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
