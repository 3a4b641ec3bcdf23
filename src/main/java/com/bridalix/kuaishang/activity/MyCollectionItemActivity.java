/*
 * Shows a list of collected service lines. initData reads svc_id from the intent and posts it,
 * along with the saved login token, to the collection-list endpoint through Volley. A 200 response
 * binds the returned list to a new CollectionAdapter on the ListView. The edit label flips the
 * adapter's flag, relabels itself and refreshes the list. data and the adapter are set only in the
 * response callback, so the click handler must handle them being null; initView must run before
 * initListener and initData, which use the views it finds.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.CollectionAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.CollectionBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

public class MyCollectionItemActivity extends BaseActivity {

	private ListView mListView;
	/**返回键*/
	private ImageView back;
	private TextView title;
	private TextView text_delete;
	/**
	 * Taken from the intent extra "svc_id" and passed unchanged into the request parameters, even
	 * when absent.
	 */
	private String svc_id;
	
	private List<CollectionBean.DataBean> data;
	
	/**
	 * Replaced by a new adapter on every successful load.
	 */
	private CollectionAdapter excellentLine;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_help);
		MyApplication.getInstance().addActivity(this);
		mListView=(ListView) findViewById(R.id.list_help);
		title=(TextView) findViewById(R.id.titleName);
		back=(ImageView) findViewById(R.id.title_back);
		text_delete=(TextView)findViewById(R.id.text_delete);
		
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		text_delete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("专线收藏");
		svc_id = getIntent().getStringExtra("svc_id");
		geneItems();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// 返回键
			finish();
			break;
		case R.id.text_delete:
			// 列表尚未加载时没有适配器可切换
			if (excellentLine == null) {
				text_delete.setText("编辑");
				break;
			}
			// The flag is flipped on the adapter itself, and notifyDataSetChanged below redraws
			// the rows with the new value.
			excellentLine.flag=!excellentLine.flag;
			if (data != null) {
				if (excellentLine.flag) {
					text_delete.setText("取消");
				} else {
					text_delete.setText("编辑");
				}
			} else {
				text_delete.setText("编辑");
			}
			excellentLine.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}	
	/**
	 * 获取列表项数据
	 */
	private void geneItems() {
		// With no stored token the empty string is sent, and the request still goes out.
		VolleyRequest.newInstance(
				IpAddressConstants.getMyColletList(getSharedPreferences("login_token", Context.MODE_PRIVATE).getString("token", ""), svc_id)).newGsonRequest2(
				Request.Method.POST,
				IpAddressConstants.MYCOLLECTLIST_URL,
				CollectionBean.class,
				new Response.Listener<CollectionBean>() {
					@Override
					public void onResponse(CollectionBean bean) {
						// Non-200 codes and null data are silently ignored, leaving the list empty
						// and the label stuck on "编辑".
						if (bean.getCode() == 200) {

							if (bean.getData() != null) {
								data = bean.getData();
								
								if (data != null) {
									excellentLine = new CollectionAdapter(
											MyCollectionItemActivity.this, data);
									mListView.setAdapter(excellentLine);
									excellentLine.notifyDataSetChanged();

								}

							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// Failures are only logged, with no retry and no message on screen.
						Log.i("mtag", "获取数据失败");
					}
				});

	}
}
