/*
 * Lists the phone numbers linked to the logged-in account and lets the user unbind one after
 * confirming in a dialog. getData posts the login token, fills sub_list, builds a fresh
 * RelationAdapter over that list, and shows the add button only while the server reports free
 * slots. The add button opens BindingActivity, and onResume calls getData again, so rows added
 * there appear on return. The unbind handler reads sub_list, which only a successful fetch fills,
 * and after a successful unbind it edits the list in place and then fetches again.
 */
package com.bridalix.kuaishang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.RelationBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

/**
 * 关联账号的界面
 */
public class RelationActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private ListView listView;
    /**
     * Rows from the latest successful fetch; null until one arrives, and the same object the
     * adapter reads.
     */
    private List<RelationBean.DataBean.SubListBean> sub_list;
    /**
     * Login token, or an empty string when none was saved; both the fetch and the unbind requests
     * send it.
     */
    private String token;
    private RelationAdapter adapter;
    /**
     * Add button; its visibility and click handler are set in getData from the slot counts.
     */
    private ImageView button;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_relation);
        MyApplication.getInstance().addActivity(this);
        title_back = findViewById(R.id.title_back);
        titleName = findViewById(R.id.titleName);
        button = findViewById(R.id.button);
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("关联账号");
        SharedPreferences token1 = getSharedPreferences("login_token", MODE_PRIVATE);
        token = token1.getString("token", "");
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row is taken at click time and captured, so the request sends this row's id
                // even if a refetch replaces sub_list before the user confirms.
                final RelationBean.DataBean.SubListBean item = sub_list.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(RelationActivity.this);
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The numeric id is turned into a string for the request; code 200 means
                        // unbound, and any other code shows the server's message.
                        VolleyRequest.newInstance(IpAddressConstants.getRelieve("" + item.getId(), token))
                                .newGsonRequest2(Request.Method.POST, IpAddressConstants.RELIEVE_URL, AddMall.class, new Response.Listener<AddMall>() {
                                    @Override
                                    public void onResponse(AddMall response) {
                                        if (response.getCode() == 200) {
                                            showShortToast("解除绑定成功!");
                                            // This removes the same row whose id was sent to the
                                            // server, so the list drops that row before the
                                            // refetch returns. The adapter holds this same list object.
                                            sub_list.remove(item);
                                            adapter.notifyDataSetChanged();
                                            // Refetching also recomputes the used-slot count, so
                                            // the add button can reappear once a slot is freed.
                                            getData();
                                        }else {
                                            String message = response.getMsg().toString();
                                            showShortToast(message);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        showShortToast("网络错误,解除绑定失败");
                                    }
                                });
                    }
                });
                // Only a confirm button is set, so closing the dialog any other way sends nothing.
                builder.setMessage("是否删除此关联手机");
                builder.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow goes through here; list rows and the add button have their own
        // listeners.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from BindingActivity reloads the list.
        getData();
    }

    /**
     * A non-200 code or a null data object leaves the list and button as they are; a null sub_list
     * keeps the old rows but still updates the button.
     */
    public void getData() {
        VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.GUANLIAN, RelationBean.class, new Response.Listener<RelationBean>() {
                    public void onResponse(RelationBean response) {
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                if (response.getData().getSub_list() != null) {
                                    sub_list = response.getData().getSub_list();
                                    // A new adapter is built on each fetch, so the unbind
                                    // handler's adapter and sub_list always point at the same
                                    // list.
                                    adapter = new RelationAdapter(getApplicationContext(), sub_list);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                // sub_count comes as a string and is parsed; for example used 2
                                // against "3" shows the button, and used 3 against "3" hides it.
                                if (response.getData().getSub_used() < Integer.parseInt(response.getData().getSub_count())) {
                                    button.setVisibility(View.VISIBLE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), BindingActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    button.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored; the list keeps whatever it last showed.
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    class RelationAdapter extends BaseAdapter {
        private final List<RelationBean.DataBean.SubListBean> list;
        private final Context mContext;

        public RelationAdapter(Context mContext, List<RelationBean.DataBean.SubListBean> list) {
            this.mContext = mContext;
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
            // The position doubles as the item id, since rows are keyed only by their place in the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused, with the ViewHolder in the view's tag saving
            // a lookup on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_relation, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the linked phone number.
            String phone = list.get(position).getPhone();
            holder.textView.setText(phone);
            return convertView;
        }

        class ViewHolder {
            private TextView textView;
        }
    }
}
