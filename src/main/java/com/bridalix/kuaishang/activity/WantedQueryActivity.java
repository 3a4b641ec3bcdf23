/*
 * Shows a paged, pull-to-refresh list of job-seeker entries fetched by POST, filtered by a
 * district picked from a dialog and a keyword picked from a fixed list. Every fetch goes through
 * gentData. Its callers read the district and keyword back from the two filter TextViews and pass
 * an empty string when the text is the placeholder "全部区域" or "按条件搜索". A response for offset 0
 * replaces the adapter and any other offset appends to it. Each response with data also resets the
 * stored total and the district choices that the district dialog reads. A response without entries
 * shows a notice, and three seconds later the handler hides the list.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.WantedQueryAdapter;
import com.bridalix.kuaishang.bean.WantedQueryBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：求职列表
 * 功能：数据交互
 */
public class WantedQueryActivity extends BaseActivity {
    private ImageView title_back;
    /**
     * The displayed text of wanted_quxian and wanted_sousuo is the current filter state; every
     * request path reads it back instead of keeping separate fields.
     */
    private TextView  titleName,  wanted_quxian, wanted_sousuo;
    /**
     * Both arrays are rebuilt each time their dialog opens, and the dialog callbacks index into
     * them with the chosen position.
     */
    private String[]  wanted,  wanted1;
    /**
     * Null until the first response with data arrives; it is replaced, not merged, on every later
     * one.
     */
    private List<WantedQueryBean.DataBean.CountyBean> queryList;
    private List<WantedQueryBean.DataBean.JobHuntBean> job_hunt;
    private List<String> sousuo;
    private PullToRefreshListView list_wanted;
    private WantedQueryAdapter adapter;
    private String token,city;
    /**
     * Total entry count from the last response; it stays 0 until then, and the pull-up handler
     * compares it with the adapter's row count.
     */
    private int count=0;


    /**
     * Created on the thread that builds the activity, so message 1 sent from getDialog's worker
     * thread hides the list on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
             list_wanted.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wanted_query);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = ((TextView) findViewById(R.id.titleName));
        wanted_quxian = ((TextView) findViewById(R.id.wanted_quxian));
        wanted_sousuo = ((TextView) findViewById(R.id.wanted_sousuo));
        list_wanted = (PullToRefreshListView) findViewById(R.id.list_wanted);
        // Both pulls wait three seconds before fetching, then end the refresh animation as soon as
        // gentData returns, without waiting for its listener.
        list_wanted.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-down always asks for offset 0 with the current filters, so the
                        // response rebuilds the adapter and drops any appended pages.
                        if (wanted_quxian.getText().toString().trim().equals("全部区域")) {
                            if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                gentData(city, "", 0, "");
                            } else {
                                gentData(city, "", 0, wanted_sousuo.getText().toString().trim());
                            }
                        }else{
                            if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                gentData(city, wanted_quxian.getText().toString().trim(), 0, "");
                            } else {
                                gentData(city, wanted_quxian.getText().toString().trim(), 0, wanted_sousuo.getText().toString().trim());
                            }
                        }
                        list_wanted.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // count is the total the server reported in the last response. Until a
                        // list is shown, or once the adapter holds that many rows or more, a
                        // pull-up only ends the refresh animation.
                        if (adapter != null && adapter.getCount()<count) {
                            // The offset is the number of rows shown, so a response appends.
                            if (wanted_quxian.getText().toString().trim().equals("全部区域")) {
                                // For example, with count 25 and 20 rows shown, the request below
                                // uses offset 20 and its rows are appended; at 25 rows the outer
                                // check fails.
                                if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                    gentData(city, "", adapter.getCount(), "");
                                } else {
                                    gentData(city, "", adapter.getCount(), wanted_sousuo.getText().toString().trim());
                                }
                            }else{
                                if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                    gentData(city, wanted_quxian.getText().toString().trim(), adapter.getCount(), "");
                                } else {
                                    gentData(city, wanted_quxian.getText().toString().trim(), adapter.getCount(), wanted_sousuo.getText().toString().trim());
                                }
                            }
                            list_wanted.onRefreshComplete();
                        }else{
                            list_wanted.onRefreshComplete();
                        }
                    }
                }, 3000);
            }
        });
        //设置刷新方式 上拉、下拉、两者
        list_wanted.setMode(PullToRefreshBase.Mode.BOTH);
        //不显示指示器
        list_wanted.setShowIndicator(false);
        //加载数据过程中禁止滚动
        list_wanted.setScrollingWhileRefreshingEnabled(false);
        // 自定义下拉刷新
        ILoadingLayout startLabels = list_wanted.getLoadingLayoutProxy(true, false);
        // 开始下拉时的提示
        startLabels.setPullLabel("向下拖动完成刷新...");
        // 加载时的提示 "圈圈"
        startLabels.setRefreshingLabel("正在加载新数据...");
        // 下拉到超过listview的上部时的提示
        startLabels.setReleaseLabel("释放完成刷新...");

        //自定义上拉刷新
        ILoadingLayout endLabels = list_wanted.getLoadingLayoutProxy(false, true);
        //开始上拉时的提示
        endLabels.setPullLabel("向上拽动完成刷新...");
        //加载时的提示
        endLabels.setRefreshingLabel("正在疯刷新数据...");
        //上拉到超过listview的底部时的提示
        endLabels.setReleaseLabel("松开完成刷新...");
        //上拉加载时显示的"圈圈"图标
        Drawable drawable = getResources().getDrawable(R.mipmap.xuanzhuang);
        endLabels.setLoadingDrawable(drawable);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        wanted_quxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any response with data there are no districts to offer, so the tap does
                // nothing.
                if (queryList == null) {
                    return;
                }
                // District names come from the latest response; the dialog always preselects index
                // 0, whatever is currently chosen.
                wanted = new String[queryList.size()];
                for (int i = 0; i < queryList.size(); i++) {
                    WantedQueryBean.DataBean.CountyBean countyBean = queryList.get(i);
                    wanted[i] = countyBean.getName();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(WantedQueryActivity.this);
                builder.setTitle("全部区域").setSingleChoiceItems(wanted, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wanted_quxian.setText(wanted[which]);
                        // A choice named "全部区域" (if the server lists one) sends an empty county,
                        // and any other name is sent as is; every choice restarts at offset 0.
                        if (wanted[which].equals("全部区域")) {
                            if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                gentData(city, "", 0, "");
                            } else {
                                gentData(city, "", 0, wanted_sousuo.getText().toString().trim());
                            }
                        } else {
                            if (wanted_sousuo.getText().toString().trim().equals("按条件搜索")) {
                                gentData(city, wanted[which], 0, "");
                            } else {
                                gentData(city, wanted[which], 0, wanted_sousuo.getText().toString().trim());
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        wanted_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword choices are fixed, and the last one equals the placeholder, so
                // picking it clears the keyword filter.
                sousuo = new ArrayList<>();
                sousuo.clear();
                sousuo.add("业务员");
                sousuo.add("驾驶员");
                sousuo.add("叉车工");
                sousuo.add("装卸工");
                sousuo.add("文员");
                sousuo.add("其它");
                sousuo.add("按条件搜索");
                wanted1 = new String[sousuo.size()];
                for (int i = 0; i < sousuo.size(); i++) {
                    wanted1[i] = sousuo.get(i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(WantedQueryActivity.this);
                builder.setTitle("按条件搜索").setSingleChoiceItems(wanted1, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wanted_sousuo.setText(wanted1[which]);
                        // The placeholder choice sends an empty keyword; any other choice is sent
                        // as the keyword, again from offset 0.
                        if (wanted1[which].equals("按条件搜索")) {
                            if (wanted_quxian.getText().toString().trim().equals("全部区域")) {
                                gentData(city, "", 0, "");
                            } else {
                                gentData(city, wanted_quxian.getText().toString().trim(), 0, "");
                            }
                        } else {
                            if (wanted_quxian.getText().toString().trim().equals("全部区域")) {
                                gentData(city, "", 0, wanted1[which]);
                            } else {
                                gentData(city, wanted_quxian.getText().toString().trim(), 0, wanted1[which]);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void initData() {
        titleName.setText("求职列表");

        //从本地获取保存的token和登录时的城市
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // Token and city are read once; missing entries become empty strings and are sent like
        // that.
        token = sp.getString("token", "");
        city = sp.getString("city", "");
        // count still holds its initial 0 here unless a response has already set it, so this first
        // request normally starts at offset 0.
        gentData(city, "", count, "");

    }

    /**
     * 网络请求数据的方法
     */
    private void gentData(final String city,final String county,final int currCount,final String keyword) {
        // City, district, offset (as text), keyword, token and the coordinates held in Constant go
        // into the query built by IpAddressConstants; the reply is parsed into WantedQueryBean.
        VolleyRequest r = VolleyRequest.newInstance(IpAddressConstants.getQueryPostUrl(token, city, county, currCount + "", Constant.Longitude, Constant.Latitude, keyword));
        r.newGsonRequest2(Request.Method.POST, IpAddressConstants.WANTED_URL, WantedQueryBean.class, new Response.Listener<WantedQueryBean>() {
            //请求成功之后会回调到这里
            @Override
            public void onResponse(final WantedQueryBean bean) {
                // A response without data is ignored completely, so count, rows and districts keep
                // their earlier values.
                if (bean.getData() != null) {
                    // Overwritten on every response with data, including appended pages.
                    count=bean.getData().getCount();
                    //数据集合job_hunt
                    if (bean.getData().getJob_hunt() != null) {
                        job_hunt = bean.getData().getJob_hunt();
                        // Shows the list again in case an earlier empty response had it hidden by
                        // the handler.
                        list_wanted.setVisibility(View.VISIBLE);
                        // addItem needs an adapter from an earlier offset-0 response; the pull-up
                        // handler only sends a nonzero offset when the adapter exists.
                        if (currCount == 0) {
                            adapter = new WantedQueryAdapter(WantedQueryActivity.this, job_hunt);
                            list_wanted.setAdapter(adapter);
                        } else {
                            adapter.addItem(job_hunt);
                        }
                        // Set again on every response. position counts the list's header rows too,
                        // so the item is read through parent.
                        list_wanted.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(WantedQueryActivity.this,WantedXqActivity.class);
                                intent.putExtra("id",""+((WantedQueryBean.DataBean.JobHuntBean) parent.getItemAtPosition(position)).getId());
                               startActivity(intent);
                            }
                        });
                    }else{
                        // A missing job_hunt list counts as no entries, also for an appended page;
                        // the notice runs and the list is hidden three seconds later.
                        getDialog();
                    }
                    // Rebuilt on every response with data; if county is null it stays empty and
                    // the district dialog opens with no choices.
                    queryList = new ArrayList<WantedQueryBean.DataBean.CountyBean>();

                    if (bean.getData().getCounty() != null) {
                        for (int i = 0; i < bean.getData().getCounty().size(); i++) {
                            WantedQueryBean.DataBean.CountyBean countyBean = new WantedQueryBean.DataBean.CountyBean();
                            // city_id and id are copied through string concatenation, so the
                            // copies hold text whatever type the getters return.
                            countyBean.setCity_id(bean.getData().getCounty().get(i).getCity_id()+"");
                            countyBean.setId(bean.getData().getCounty().get(i).getId()+"");
                            countyBean.setName(bean.getData().getCounty().get(i).getName());
                            queryList.add(countyBean);
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            //请求失败之后会回调到这里
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the filter views have their own.
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
        }
    }

    /**
     * The notice can't be dismissed by touching outside it. A worker thread sleeps three seconds,
     * sends message 1 so the handler hides the list, then dismisses the notice. If the sleep is
     * interrupted the message is skipped, but the dismiss still runs.
     */
    public void getDialog(){
        final PreservationDialog dialog=new PreservationDialog(this,"暂无招聘信息");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }).start();
    }
}
