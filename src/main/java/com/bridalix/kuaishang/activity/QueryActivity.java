/*
 * Shows a paged, pull-to-refresh list of job postings for the city passed in the intent, filtered
 * by a district and a job-category keyword that the user picks from two dialogs. Every fetch goes
 * through gentData. Its response sets count and job_count, either replaces or extends the adapter
 * rows, and rebuilds the district list that the district dialog reads. Pull-down and both dialogs
 * restart at offset 0, while pull-up continues from the server-reported count. The two header
 * TextViews hold the filter state: the labels "全部区域" and "按条件搜索" mean no filter and are sent as
 * empty strings.
 */
package com.bridalix.kuaishang.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bridalix.kuaishang.adapter.MyQueryAdapter;
import com.bridalix.kuaishang.bean.QueryBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.util.ArrayList;
import java.util.List;

public class QueryActivity extends BaseActivity {


    private ImageView title_back;
    private TextView titleName;
    private TextView tv_quxian;
    private TextView tv_sousuo;
    private PullToRefreshListView list_query;
    /**
     * City name from the "city" intent extra, sent unchanged with every request.
     */
    private String city;
    /**
     * Districts copied from the latest response; null until the first response arrives, so the
     * district dialog cannot open before then.
     */
    private List<QueryBean.DataBean.CountyBean> queryList;
    /**
     * Names that back the district dialog, rebuilt from queryList on each open so that the handler
     * can index them by the chosen position.
     */
    private String[] text;
    private List<String> sousuo;
    private String[] text1;
    private MyQueryAdapter adapter;
    /**
     * Offset reported back by the server as curr_count, passed as the offset of the next pull-up
     * request.
     */
    private int count=0;
    /**
     * Total job count reported by the server; pull-up stops requesting once count reaches it.
     */
    private int job_count;
    /**
     * Created on the main thread as part of the activity, so message 1 sent from getDialog's
     * background thread hides the list on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                list_query.setVisibility(View.GONE);

            }
        }
    };


    @Override
    protected void initView() {
        setContentView(R.layout.activity_query);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tv_quxian = (TextView) findViewById(R.id.tv_quxian);
        tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        list_query = (PullToRefreshListView) findViewById(R.id.list_query);

        // Both directions wait 3000 ms, then fetch using the current labels as filters. For
        // example, the district "全部区域" with the keyword "文员" sends area "" and keyword "文员".
        list_query.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_quxian.getText().toString().trim().equals("全部区域")){
                            if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                gentData(city,"",0, "");
                            }else {
                                gentData(city,"",0, tv_sousuo.getText().toString().trim());
                            }


                        }else {
                            if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                gentData(city,tv_quxian.getText().toString().trim(),0,"");
                            }else {
                                gentData(city,tv_quxian.getText().toString().trim(),0, tv_sousuo.getText().toString().trim());
                            }
                        }
                        // The indicator is cleared as soon as the request is queued, not when its
                        // response arrives.
                        list_query.onRefreshComplete();
                    }
                },3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a response with count 20 and job_count 45, pull-up
                        // requests offset 20; once count equals job_count, only the indicator is
                        // cleared.
                        if (count<job_count){
                            if (tv_quxian.getText().toString().trim().equals("全部区域")){
                                if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                    gentData(city,"",count,"");
                                }else {
                                    gentData(city,"",count,tv_sousuo.getText().toString().trim());
                                }


                            }else {
                                if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                    gentData(city,tv_quxian.getText().toString().trim(), count, "");
                                }else {
                                    gentData(city,tv_quxian.getText().toString().trim(), count,tv_sousuo.getText().toString().trim());
                                }
                            }
                            list_query.onRefreshComplete();
                        }else {
                            list_query.onRefreshComplete();
                        }
                    }
                },3000);
            }
        });

        // BOTH enables the header (pull-down) and the footer (pull-up); scrolling is blocked while
        // a refresh indicator is showing.
        list_query.setMode(PullToRefreshBase.Mode.BOTH);
        list_query.setShowIndicator(false);
        list_query.setScrollingWhileRefreshingEnabled(false);

        // The proxy (true, false) addresses only the header layout; the later (false, true) call
        // addresses only the footer.
        ILoadingLayout startLabels = list_query.getLoadingLayoutProxy(true, false);  //刷新时
        startLabels.setPullLabel("向下拖动完成刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载新数据...");// 刷新时
        startLabels.setReleaseLabel("释放完成刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = list_query.getLoadingLayoutProxy(false, true);  //加载时
        endLabels.setPullLabel("向上拽动完成刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在疯刷新数据...");// 刷新时
        endLabels.setReleaseLabel("松开完成刷新...");// 上拉达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(getResources().getDrawable(R.mipmap.xuanzhuang));

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        tv_quxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No district list exists until gentData has received a response with data.
                if (queryList == null) {
                    return;
                }
                text = new String[queryList.size()];

                for (int i = 0; i < queryList.size(); i++) {
                     text[i] = queryList.get(i).getName();
                }

                AlertDialog.Builder builer = new AlertDialog.Builder(QueryActivity.this);
                builer.setTitle("全部区域")
                        .setSingleChoiceItems(text, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The label is set before fetching, so later pull refreshes reuse
                                // this choice.
                                tv_quxian.setText(text[which]);
                                if (text[which].equals("全部区域")){
                                    if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                        gentData(city,"",0, "");
                                    }else {
                                        gentData(city, "", 0, tv_sousuo.getText().toString().trim());
                                    }


                                }else {
                                    if (tv_sousuo.getText().toString().trim().equals("按条件搜索")){

                                        gentData(city,text[which], 0, "");
                                    }else {
                                        gentData(city,text[which], 0, tv_sousuo.getText().toString().trim());
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                builer.show();
            }
        });
        tv_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed category list rebuilt on each click; the last entry, "按条件搜索", is the
                // placeholder that clears the keyword.
                sousuo = new ArrayList<>();
                sousuo.clear();
                sousuo.add("业务员");
                sousuo.add("驾驶员");
                sousuo.add("叉车工");
                sousuo.add("装卸工");
                sousuo.add("文员");
                sousuo.add("其它");
                sousuo.add("按条件搜索");

                text1 = new String[sousuo.size()];

                for (int i = 0; i < sousuo.size(); i++) {
                    text1[i] = sousuo.get(i);
                }

                AlertDialog.Builder builer = new AlertDialog.Builder(QueryActivity.this);
                builer.setTitle("按条件搜索")
                        .setSingleChoiceItems(text1, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Storing the choice in the label keeps it as the keyword for pull
                                // refreshes.
                                tv_sousuo.setText(text1[which]);
                                if (text1[which].equals("按条件搜索")){
                                    if (tv_quxian.getText().toString().trim().equals("全部区域")){

                                            gentData(city,"",0, "");


                                    }else {

                                            gentData(city,tv_quxian.getText().toString().trim(), 0, "");
                                        }

                                }else {
                                    if (tv_quxian.getText().toString().trim().equals("全部区域")){

                                        gentData(city,"",0, text1[which]);
                                    }else {

                                        gentData(city,tv_quxian.getText().toString().trim(), 0,  text1[which]);
                                    }
                                }

                                dialog.dismiss();
                            }
                        });
                builer.show();
            }
        });
    }

    @Override
    protected void initData() {
        titleName.setText("招聘列表");
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        // First load: offset 0, with no district or keyword filter.
        gentData(city,"", 0, "");

    }

    /**
     * Posts the query with the stored login token (empty if none is saved), the offset as a
     * string, and the shared Constant coordinates. curr_count is final so that the callback can
     * tell a fresh load from an appended page.
     */
    private void gentData(String city,String area, final int curr_count, String keywords) {

        SharedPreferences sp=getSharedPreferences("login_token",MODE_PRIVATE);
        String token=sp.getString("token","");
        VolleyRequest.newInstance(IpAddressConstants.getQueryPostUrl(token,city,area,curr_count+"",Constant.Longitude,Constant.Latitude,keywords)).newGsonRequest2(Request.Method.POST, IpAddressConstants.QUERY_POST_URL, QueryBean.class, new Response.Listener<QueryBean>() {
            @Override
            public void onResponse(QueryBean response) {
                if (response.getData()!=null){
                    // The server values overwrite the paging state, even when job_list is null.
                    count = response.getData().getCurr_count();
                    job_count = response.getData().getJob_count();

                    if (response.getData().getJob_list()!=null){
                        final List<QueryBean.DataBean.JobListBean> job_list = response.getData().getJob_list();
                        list_query.setVisibility(View.VISIBLE);
                        // Offset 0 builds a new adapter and drops the old rows; a later page
                        // appends to the adapter created by an earlier zero-offset response.
                        if (curr_count == 0) {

                            adapter = new MyQueryAdapter(QueryActivity.this, job_list);
                            list_query.setAdapter(adapter);
                        } else {
                            adapter.addItem(job_list);
                        }
                        // The listener is replaced on every response and reads the row from the
                        // adapter, which holds every page. The job id goes as the String extra "id".
                        list_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent = new Intent(QueryActivity.this, QueryXqActivity.class);
                                intent.putExtra("id",""+((QueryBean.DataBean.JobListBean) parent.getItemAtPosition(position)).getId());
                                startActivity(intent);

                            }
                        });
                    }else {
                        // A response without a job list shows the "no postings" dialog, which
                        // hides the list after 3 seconds.
                        getDialog();

                    }
                    // Rebuilt on every response with data; if county is absent it stays empty
                    // rather than null, so the dialog opens with no items.
                    queryList = new ArrayList<>();
                    if (response.getData().getCounty()!=null){
                        for (int j = 0; j <response.getData().getCounty().size() ; j++) {
                            QueryBean.DataBean.CountyBean bean =new QueryBean.DataBean.CountyBean();
                            bean.setCity_id(response.getData().getCounty().get(j).getCity_id()+"");
                            bean.setId(response.getData().getCounty().get(j).getId()+"");
                            bean.setName(response.getData().getCounty().get(j).getName());
                            queryList.add(bean);
                        }
                    }
                }




            }
        }, new Response.ErrorListener() {
            // Failures are ignored: rows, count and job_count keep their previous values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here, through initListener.
        if (v.getId()==R.id.title_back){
            this.finish();
        }
    }

    /**
     * Shows a message dialog that ignores outside touches. A background thread then sleeps 3000
     * ms, posts message 1 so the handler hides the list, and afterwards calls dismiss from that
     * same thread.
     */
    public void getDialog() {

        Dialog dialog;
        final PreservationDialog preservationDialog = new PreservationDialog(QueryActivity.this, "暂无招聘信息");
        dialog = preservationDialog;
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
                preservationDialog.dismiss();
            }
        }).start();
    }
}
