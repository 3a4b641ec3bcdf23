/*
 * Lists the user's own job-seeking posts in a pull-to-refresh list that pages through the server.
 * It follows the same pattern as the recruitment list: gentData(offset) posts the token and offset
 * and then rebuilds the adapter (offset 0) or appends to it. Rows are looked up in the shared
 * Config.myWanted list by tapped index. Deletion differs: the entry is removed by index right
 * after the request is sent, and a failed request clears the list and reloads it from offset 0.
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
import com.bridalix.kuaishang.adapter.MyWantedAdaoter;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.WantedBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.ActionSheetDialog.OnSheetItemClickListener;

import java.util.List;

/**
 * 我的求职发布列表
 */

public class MyWantedActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private PullToRefreshListView list_mywanted;
    /**
     * Null until the first reply for offset 0 arrives; replies for later offsets append to it.
     */
    private MyWantedAdaoter adapter;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_my_wanted);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        list_mywanted = (PullToRefreshListView) findViewById(R.id.list_mywanted);
        // Each handler waits 3000 ms and then starts a request, marking the refresh complete
        // before any reply.
        list_mywanted.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptied first so the offset-0 reload starts from nothing.
                        Config.myWanted.clear();
                        gentData(0);
                        list_mywanted.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the number of entries held; with 15 entries the next
                        // request starts at 15.
                        gentData(Config.myWanted.size());
                        list_mywanted.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        // Both directions are enabled, and scrolling is blocked while a refresh runs.
        list_mywanted.setMode(PullToRefreshBase.Mode.BOTH);
        list_mywanted.setShowIndicator(false);
        list_mywanted.setScrollingWhileRefreshingEnabled(false);
        // The (true, false) proxy sets the pull-down header labels, and the (false, true) proxy
        // below sets the pull-up footer labels.
        ILoadingLayout startLabels = list_mywanted.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("向下拖动完成刷新...");
        startLabels.setRefreshingLabel("正在加载新数据...");
        startLabels.setReleaseLabel("释放完成刷新...");
        //拉上刷新
        ILoadingLayout endLabels = list_mywanted.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("向上拽动完成刷新...");
        endLabels.setRefreshingLabel("正在疯刷新数据...");
        endLabels.setReleaseLabel("松开完成刷新...");
        // The custom drawable is set on the footer only.
        Drawable drawable = getResources().getDrawable(R.mipmap.xuanzhuang);
        endLabels.setLoadingDrawable(drawable);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        titleName.setText("我的求职发布");
        Config.myWanted.clear();
        gentData(0);

    }

    /**
     * The token comes from the "login_token" preferences and is empty when none is stored.
     * curr_count is sent as text and also decides whether the adapter is rebuilt or extended.
     */
    private void gentData(final int curr_count) {
        final SharedPreferences sp = getSharedPreferences("login_token",
                Context.MODE_PRIVATE);
        final String token = sp.getString("token", "");
        java.util.Map<String, String> url = IpAddressConstants.getMylookUrl(token, "" + curr_count);
        Response.Listener<WantedBean> response = new Response.Listener<WantedBean>() {
            @Override
            public void onResponse(final WantedBean result) {
                // Null data leaves the list and the adapter as they were.
                if (result.getData() != null && result.getData() != null) {
                    List<WantedBean.DataBean> data = result.getData();
                    list_mywanted.setVisibility(View.VISIBLE);
                    // Offset 0 replaces the adapter; any other offset appends the page to the
                    // existing one.
                    if (curr_count == 0) {
                        adapter = new MyWantedAdaoter(MyWantedActivity.this, data);
                        list_mywanted.setAdapter(adapter);
                    } else {
                        adapter.addItem(data);
                    }

                    // Replaced on every reply that has data.
                    list_mywanted.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                final int position, long id) {
                            // Header views of the inner ListView are subtracted. With one header,
                            // a tap at position 3 maps to index 2.
                            final int index = position - list_mywanted.getRefreshableView().getHeaderViewsCount();

                            //提示框
                            new ActionSheetDialog(MyWantedActivity.this).builder()
                                    .setTitle("提示").setCancelable(true)
                                    .setCanceledOnTouchOutside(true)

                                    .addSheetItem("查看",
                                            ActionSheetDialog.SheetItemColor.Blue,
                                            new OnSheetItemClickListener() {

                                                @Override
                                                public void onClick(int which) {
                                                    Intent docu = new Intent(MyWantedActivity.this, WantedXqActivity.class);
                                                    // View opens WantedXqActivity and edit opens
                                                    // ResumeActivity, each with the post id under "id".
                                                    docu.putExtra("id", Config.myWanted.get(index).getId());
                                                    startActivity(docu);
                                                }
                                            }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent docu = new Intent(MyWantedActivity.this,ResumeActivity.class);
                                            docu.putExtra("id", Config.myWanted.get(index).getId());
                                            startActivity(docu);
                                        }
                                    }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                    new OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            //删除请求
                                            java.util.Map<String, String> a1_url = IpAddressConstants.getMyLookDelet(token, Config.myWanted.get(index).getId());
                                            Response.Listener<AddMall> a1_response = new Response.Listener<AddMall>() {
                                                @Override
                                                public void onResponse(AddMall result) {
                                                    // Success only shows a toast, because the row was
                                                    // already removed locally when the request was sent.
                                                    if (result.getCode() == 200) {
                                                        Toast.makeText(MyWantedActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            };
                                            Response.ErrorListener a1_errorListener = new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Toast.makeText(MyWantedActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                    // The list is cleared before the offset-0 reload so
                                                    // it is rebuilt from the server's current data.
                                                    Config.myWanted.clear();
                                                    adapter.notifyDataSetChanged();
                                                    gentData(0);
                                                }
                                            };
                                            // The delete is sent asynchronously. The entry is
                                            // removed locally before any reply, success is shown
                                            // only when the code is 200, and a failed request
                                            // reloads the list from the server.
                                            VolleyRequest.newInstance(a1_url).newGsonRequest2(Request.Method.POST,
                                                    IpAddressConstants.WANTED_DELET_URL, AddMall.class, a1_response, a1_errorListener);
                                            // List.remove(int) removes by the index captured at
                                            // tap time. The id for the request was read above,
                                            // before this removal, so it still names the tapped
                                            // post.
                                            Config.myWanted.remove(index);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).show();
                        }
                    });
                }
            }
        };
        // Page-load errors are ignored and the list is left unchanged.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        // The reply is parsed into WantedBean and handled by the response listener above.
        VolleyRequest.newInstance(url).newGsonRequest2(
                Request.Method.POST,
                IpAddressConstants.WANTED_POST_URL, WantedBean.class, response,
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
