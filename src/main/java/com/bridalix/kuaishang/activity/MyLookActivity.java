/*
 * Lists the signed-in user's own recruitment posts in a pull-to-refresh list that pages through
 * the server. gentData(offset) posts the saved login token and the offset; on a reply it builds a
 * new MyLookAdapter for offset 0 or appends to the current one for any other offset. Pulling down
 * clears Config.myLook and reloads from 0, and pulling up asks for more using Config.myLook.size()
 * as the offset. Tapping a row opens an action sheet to view, edit or delete the post. These
 * actions look items up in the shared Config.myLook list by the tapped position, not in the reply,
 * so row order and list order must match for the right post to be acted on.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.MyLookAdapter;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.MyLookBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.ActionSheetDialog.OnSheetItemClickListener;

import java.util.List;

/**
 * 我的招聘发布列表
 */

public class MyLookActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private PullToRefreshListView list_mylook;
    /**
     * Null until the first reply for offset 0 arrives; replies for later offsets append to it.
     */
    private MyLookAdapter adapter;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_my_look);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        list_mylook = (PullToRefreshListView) findViewById(R.id.list_mylook);
        // Each handler waits 3000 ms on a main-thread Handler and then starts the request. It
        // marks the refresh complete straight away, before the reply arrives.
        list_mylook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is emptied first so the offset-0 reload starts from
                        // nothing.
                        Config.myLook.clear();
                        gentData(0);
                        list_mylook.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the number of entries held; with 10 entries it asks the
                        // server for items from offset 10.
                        gentData(Config.myLook.size());
                        list_mylook.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        // BOTH turns on both pull-down (reload) and pull-up (next page); scrolling is blocked
        // while a refresh runs.
        list_mylook.setMode(PullToRefreshBase.Mode.BOTH);
        list_mylook.setShowIndicator(false);
        list_mylook.setScrollingWhileRefreshingEnabled(false);
        // (true, false) addresses the header loading layout, used for pull-down; the (false, true)
        // proxy below addresses the footer, used for pull-up.
        ILoadingLayout startLabels = list_mylook.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("向下拖动完成刷新...");
        startLabels.setRefreshingLabel("正在加载新数据...");
        startLabels.setReleaseLabel("释放完成刷新...");
        //拉上刷新
        ILoadingLayout endLabels = list_mylook.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("向上拽动完成刷新...");
        endLabels.setRefreshingLabel("正在疯刷新数据...");
        endLabels.setReleaseLabel("松开完成刷新...");
        // Only the footer gets this spinner drawable; the header keeps the library default.
        Drawable drawable = getResources().getDrawable(R.mipmap.xuanzhuang);
        endLabels.setLoadingDrawable(drawable);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        titleName.setText("我的招聘发布");
        Config.myLook.clear();
        gentData(0);

    }

    /**
     * curr_count is both the paging offset sent to the server and the switch between rebuilding
     * and appending. The token comes from the "login_token" preferences and is an empty string
     * when none is stored.
     */
    private void gentData(final int curr_count) {
        final SharedPreferences sp = getSharedPreferences("login_token",
                Context.MODE_PRIVATE);
        final String token = sp.getString("token", "");
        // The offset is sent as text; for example gentData(20) sends "20".
        java.util.Map<String, String> url = IpAddressConstants.getMylookUrl(token, "" + curr_count);
        Response.Listener<MyLookBean> response = new Response.Listener<MyLookBean>() {
            @Override
            public void onResponse(final MyLookBean result) {
                // A reply with null data leaves the list and the adapter exactly as they were.
                if (result.getData() != null && result.getData() != null) {
                    List<MyLookBean.DataBean> data = result.getData();
                    list_mylook.setVisibility(View.VISIBLE);
                    // Offset 0 replaces the adapter and drops the rows shown before; any other
                    // offset adds the new page to the existing adapter.
                    if (curr_count == 0) {
                        adapter = new MyLookAdapter(MyLookActivity.this, result.getData());
                        list_mylook.setAdapter(adapter);
                    } else {
                        adapter.addItem(data);
                    }
                    // Set again on every reply that has data, each time replacing the previous
                    // listener.
                    list_mylook.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int pos, long id) {
                            // The tapped position counts the ListView's header views. With one
                            // header, tapping the first data row gives pos 1 and position 0.
                            final int position = pos - ((ListView) parent).getHeaderViewsCount();

                            //提示框
                            new ActionSheetDialog(MyLookActivity.this).builder()
                                    .setTitle("提示").setCancelable(true)
                                    .setCanceledOnTouchOutside(true)

                                    .addSheetItem("查看",
                                            ActionSheetDialog.SheetItemColor.Blue,
                                            new OnSheetItemClickListener() {

                                                @Override
                                                public void onClick(int which) {
                                                    Intent docu = new Intent(MyLookActivity.this, QueryXqActivity.class);
                                                    // The post id goes to QueryXqActivity under the key
                                                    // "id".
                                                    docu.putExtra("id", Config.myLook.get(position).getId());
                                                    startActivity(docu);
                                                }
                                            }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Edit opens LookingActivity with the same "id" extra.
                                            Intent docu = new Intent(MyLookActivity.this, LookingActivity.class);
                                            docu.putExtra("id", Config.myLook.get(position).getId());
                                            startActivity(docu);
                                        }
                                    })
                                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                            new OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    //删除请求
                                                    final MyLookBean.DataBean item = Config.myLook.get(position);
                                                    // The item is captured before the request goes out,
                                                    // so the later removal targets this object even if
                                                    // the list shifts in the meantime.
                                                    java.util.Map<String, String> a1_url = IpAddressConstants.getMyLookDelet(token, item.getId());
                                                    Response.Listener<AddMall> a1_response = new Response.Listener<AddMall>() {
                                                        @Override
                                                        public void onResponse(AddMall result) {
                                                            if (result.getCode() == 200) {
                                                                Toast.makeText(MyLookActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                                // Removal is by object, not by index, so it does not
                                                                // depend on where the item sits when the reply
                                                                // arrives.
                                                                Config.myLook.remove(item);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    };
                                                    Response.ErrorListener a1_errorListener = new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // On failure the local list is left untouched.
                                                            Toast.makeText(MyLookActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    };
                                                    // The delete request runs asynchronously. The local
                                                    // entry is removed, and the toast appears, only on
                                                    // code 200.
                                                    VolleyRequest.newInstance(a1_url).newGsonRequest2(Request.Method.POST,
                                                            IpAddressConstants.MYLOOK_URL, AddMall.class, a1_response, a1_errorListener);
                                                }
                                            }).show();
                        }
                    });
                }
            }
        };
        // Page-load errors are ignored; the list stays as it was, and the refresh indicator has
        // already been dismissed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        // The reply is parsed into MyLookBean and handled by the response listener above.
        VolleyRequest.newInstance(url).newGsonRequest2(
                Request.Method.POST,
                IpAddressConstants.MY_LOOK_URL, MyLookBean.class, response,
                errorListener);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }

    }

}
