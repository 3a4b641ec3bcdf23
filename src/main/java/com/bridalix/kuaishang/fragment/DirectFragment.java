/*
 * Shows a pull-to-refresh list of line entries, loaded page by page from one of two POST
 * endpoints: whole fetches the unfiltered list, and putData fetches a list filtered by start and
 * end city. The city filter arrives through a local broadcast and is kept in startCity and number,
 * and the pull-down and pull-up handlers read both to choose the endpoint. Both response handlers
 * parse the reply the same way and store the returned paging counters in count and sp_count. A
 * first page builds a fresh adapter, and a later page appends to the existing one. The receiver
 * registered in onCreateView is unregistered in onDestroyView.
 */
package com.bridalix.kuaishang.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Adapter_splist;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专线
 */
public class DirectFragment extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    /**
     * Rebuilt on every successful response, each map holding one entry keyed by the transport id
     * as a string, so a transport with id 3 becomes a map of "3" to its name. It is replaced
     * rather than cleared, so anyone holding the previous list still sees the previous entries.
     */
    public List<Map<String,String>> transport;
    /**
     * Replaced by a new instance for each first page and extended through addItem for later pages;
     * it stays null until a first page with entries arrives, which is why the refresh handlers
     * test it before notifying.
     */
    private Adapter_splist adapter;
    /**
     * Login token read from preferences in onCreateView and sent with every request; it is an
     * empty string when none is stored.
     */
    private String token;
    /**
     * Current count from the last successful response; pull-up sends it back as the firstId of the
     * next request.
     */
    private int count;
    /**
     * Total reported by the last successful response; pull-up requests another page only while
     * count is at most this value.
     */
    private int sp_count;
    /**
     * Taken from the broadcast extra "trim", so it becomes null when a broadcast lacks that extra;
     * the handlers then filter on the end city alone.
     */
    private String startCity="";//起点城市
    /**
     * Taken from the broadcast extra "number"; an empty value means no end-city filter is applied.
     */
    private String  number="";//终点城市
    private LocalBroadcastManager broadcastManager;
    /**
     * Only message 0 is handled, sent when a first page returns neither list; any later response
     * that carries entries sets the list visible again.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                //无数据时隐藏列表
                listView.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview_direct, container,false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv);
        // The token must be read before whole(0) below, because that request sends it.
        SharedPreferences sp = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        // The fragment instance outlives its view, so both filters are reset here and a recreated
        // view starts from the unfiltered list even if an earlier broadcast set a filter.
        number="";
        startCity="";
        // Requests page 0 of the unfiltered list; its response creates the adapter.
        whole(0);
        //广播显示数据
        receiveAdDownload();
        // Both directions wait 3000 ms before acting and end with onRefreshComplete, which closes
        // the header or footer.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()  {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        // Cleared before reloading page 0; the response handler clears it again
                        // when it installs the new adapter.
                        Config.data.clear();
                        // A non-null start city uses the filtered query only when both cities are
                        // non-empty, and otherwise reloads everything. A null start city filters
                        // on a non-empty end city alone, sent with an empty start city.
                        if (startCity!=null) {
                            if (!startCity.equals("") && !number.equals("")) {
                                putData(0, startCity, number);
                            }else {
                                whole(0);
                            }
                            // Notifies with whatever the adapter holds now; the page-0 response
                            // installs its own adapter when it arrives.
                            if (adapter!=null) adapter.notifyDataSetChanged();
                        }else {
                            if (!number.equals("")) {
                                putData(0, "", number);
                            }else {
                                 whole(0);
                            }
                            if (adapter!=null) adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        // Example: after a response with curr_count 20 and sp_count 45, the next
                        // pull-up sends firstId 20. Once count exceeds sp_count, the pull only
                        // closes the footer. The filter rules match pull-down, but Config.data is
                        // kept because pages are appended.
                        if (count<=sp_count) {
                            if (startCity!=null) {
                                if (!startCity.equals("") && !number.equals("")) {
                                    putData(count, startCity, number);
                                }else {
                                    whole(count);
                                }
                                if (adapter!=null) adapter.notifyDataSetChanged();
                            }else {
                                if (!number.equals("")) {
                                    putData(count, "", number);
                                }else {
                                    whole(count);
                                }
                                if (adapter!=null) adapter.notifyDataSetChanged();
                            }
                            listView.onRefreshComplete();
                        }else {
                            // No further pages: the footer is closed without a request.
                            listView.onRefreshComplete();
                        }
                    }
                }, 3000);
            }
        });
        // BOTH enables the pull-down header and the pull-up footer together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setScrollingWhileRefreshingEnabled(false);
        // Arguments true, false select the header only, so these labels apply to pull-down.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拖动完成刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载新数据...");// 刷新时
        startLabels.setReleaseLabel("释放完成刷新...");// 下来达到一定距离时，显示的提示
        // Arguments false, true select the footer only, so these labels and the drawable apply to
        // pull-up.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("向上拽动完成刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在疯刷新数据...");// 刷新时
        endLabels.setReleaseLabel("松开完成刷新...");// 上拉达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(getResources().getDrawable(R.mipmap.xuanzhuang));
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered during onCreateView, so each view registers and removes
        // it once; broadcastManager is set in receiveAdDownload.
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }
    //广播显示数据
    private void receiveAdDownload(){
        // While the view exists, only local broadcasts with action "kuaishang" reach
        // mAdDownLoadReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kuaishang");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);

    }
    /**
     * Stores the new filter before anything else, so later refreshes reuse it, then reloads page 0
     * when the filter passes the same rules as pull-down. A broadcast that fails those rules still
     * changes the stored filter but loads nothing, leaving the old rows on screen until the next
     * pull.
     */
    BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            startCity = intent.getStringExtra("trim");
            number = intent.getStringExtra("number");
            if (startCity!=null){
                if (!startCity.equals("")&&!number.equals("")){
                    //清除本地数据
                    Config.data.clear();
                    putData(0,startCity,number);
                }
            }else if (!number.equals("")){
                //清除本地数据
                Config.data.clear();
                putData(0,"",number);
            }
        }
    };
    //按起点和终点城市查询
    private void putData(int firstId,String start_city,String end_city){
        // Requests one page from the end-city search endpoint with token, city, coordinates,
        // firstId as a string and the fixed values "desc" and "1". A firstId of 0 means a fresh
        // first page, and any other value appends. Only code 200 is handled; any other code leaves
        // list, adapter and counters unchanged.
        VolleyRequest.newInstance(IpAddressConstants.getSearchEndCity(token, Constant.CITY, firstId+"", start_city, end_city, Constant.Longitude, Constant.Latitude,"desc","1")).newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_ENDCITY_URL, SearchLine.class, new Response.Listener<SearchLine>() {
            @Override
            public void onResponse(SearchLine response) {
                if (response.getCode()==200){
                    transport = new ArrayList<>();
                    // A null transport list leaves the field as a new empty list.
                    List<SearchLine.DataBean.TransportBean> transportBeen = response.getData().getTransport();
                    if (transportBeen!=null) {
                        for (int i = 0; i < response.getData().getTransport().size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put(response.getData().getTransport().get(i).getId() + "", response.getData().getTransport().get(i).getName());
                            transport.add(map);
                        }
                    }
                    // Taken from every 200 response, even one with no entries, so they always
                    // reflect the latest reply and drive the pull-up check.
                    count = response.getData().getCurr_count();
                    sp_count = response.getData().getSp_count();
                    // Four cases follow: top and regular lists, top list only, regular list only,
                    // or neither.
                    if (response.getData().getTop_sp_list()!=null) {
                        if (response.getData().getSp_list()!=null) {
                            List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
                            List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            // On a first page, each top entry is copied field by field into the
                            // regular entry type, tagged 1 and inserted at index j. The top
                            // entries therefore precede the regular ones in their own order: with
                            // 2 top and 5 regular entries the adapter receives 7 rows, the top
                            // ones at positions 0 and 1.
                            if (firstId == 0) {
                                //添加数据
                                for (int j = 0; j < top_sp_list.size(); j++) {
                                    SearchLine.DataBean.SpListBean bean = new SearchLine.DataBean.SpListBean();
                                    bean.setAvator(top_sp_list.get(j).getAvator());
                                    bean.setCpaddr(top_sp_list.get(j).getCpaddr());
                                    bean.setCpname(top_sp_list.get(j).getCpname());
                                    bean.setCreated(top_sp_list.get(j).getCreated());
                                    bean.setDistance(top_sp_list.get(j).getDistance());
                                    bean.setEnd_city(top_sp_list.get(j).getEnd_city());
                                    bean.setHits(top_sp_list.get(j).getHits());
                                    bean.setLng_lat(top_sp_list.get(j).getLng_lat());
                                    bean.setLogo(top_sp_list.get(j).getLogo());
                                    bean.setPhone(top_sp_list.get(j).getPhone());
                                    bean.setRadiative(top_sp_list.get(j).getRadiative());
                                    bean.setSid(top_sp_list.get(j).getSid());
                                    bean.setStart_city(top_sp_list.get(j).getStart_city());
                                    bean.setTel(top_sp_list.get(j).getTel());
                                    bean.setTransport(top_sp_list.get(j).getTransport());
                                    bean.setUid(top_sp_list.get(j).getUid());
                                    bean.setVideo(top_sp_list.get(j).getVideo());
                                    bean.setTag(1);
                                    sp_list.add(j, bean);
                                }
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages append only regular entries; top entries are merged
                                // on the first page alone.
                                adapter.addItem(sp_list);
                            }
                        }else {
                            List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
                            // No regular list: a new list holds only the converted top entries.
                            List<SearchLine.DataBean.SpListBean> sp_list = new ArrayList<>();
                            listView.setVisibility(View.VISIBLE);
                            if (firstId == 0) {
                                //添加数据
                                for (int j = 0; j < top_sp_list.size(); j++) {
                                    SearchLine.DataBean.SpListBean bean = new SearchLine.DataBean.SpListBean();
                                    bean.setAvator(top_sp_list.get(j).getAvator());
                                    bean.setCpaddr(top_sp_list.get(j).getCpaddr());
                                    bean.setCpname(top_sp_list.get(j).getCpname());
                                    bean.setCreated(top_sp_list.get(j).getCreated());
                                    bean.setDistance(top_sp_list.get(j).getDistance());
                                    bean.setEnd_city(top_sp_list.get(j).getEnd_city());
                                    bean.setHits(top_sp_list.get(j).getHits());
                                    bean.setLng_lat(top_sp_list.get(j).getLng_lat());
                                    bean.setLogo(top_sp_list.get(j).getLogo());
                                    bean.setPhone(top_sp_list.get(j).getPhone());
                                    bean.setRadiative(top_sp_list.get(j).getRadiative());
                                    bean.setSid(top_sp_list.get(j).getSid());
                                    bean.setStart_city(top_sp_list.get(j).getStart_city());
                                    bean.setTel(top_sp_list.get(j).getTel());
                                    bean.setTransport(top_sp_list.get(j).getTransport());
                                    bean.setUid(top_sp_list.get(j).getUid());
                                    bean.setVideo(top_sp_list.get(j).getVideo());
                                    bean.setTag(1);
                                    sp_list.add(j, bean);
                                }
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItem(sp_list);
                            }
                        }
                    }else {
                        // No top list: the regular entries are shown as delivered.
                        if (response.getData().getSp_list()!=null) {
                            List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            if (firstId == 0) {
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItem(sp_list);
                            }
                        }else {
                            // Neither list is present on the first page, so the handler hides the list view.
                            if (firstId == 0) handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs; counters, adapter and visibility stay as they were.
                Log.e("mtag", "获取数据失败");
            }
        });
    }
    //查询全部
    private void whole(int firstId){
        // Same parsing and display as putData, but against the search endpoint with no city
        // filter. The parameters are token, city, a fixed "1", firstId as a string and the
        // coordinates.
        VolleyRequest.newInstance(IpAddressConstants.search_line(token, Constant.CITY, "1", firstId+"", Constant.Longitude, Constant.Latitude)).newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_URL,SearchLine.class,new Response.Listener<SearchLine>() {
            @Override
            public void onResponse(SearchLine response) {
                if (response.getCode()==200){
                    transport = new ArrayList<>();
                    List<SearchLine.DataBean.TransportBean> transportBeen = response.getData().getTransport();
                    if (transportBeen!=null) {
                        for (int i = 0; i < response.getData().getTransport().size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put(response.getData().getTransport().get(i).getId() + "", response.getData().getTransport().get(i).getName());
                            transport.add(map);
                        }
                    }
                    count = response.getData().getCurr_count();
                    sp_count = response.getData().getSp_count();
                    // Same four cases as putData: top and regular lists, top list only, regular
                    // list only, or neither.
                    if (response.getData().getTop_sp_list()!=null) {
                        if (response.getData().getSp_list()!=null) {
                            List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
                            List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            // Top entries are converted, tagged 1 and placed ahead of the regular
                            // entries only on a first page.
                            if (firstId == 0) {
                                //添加数据
                                for (int j = 0; j < top_sp_list.size(); j++) {
                                    SearchLine.DataBean.SpListBean bean = new SearchLine.DataBean.SpListBean();
                                    bean.setAvator(top_sp_list.get(j).getAvator());
                                    bean.setCpaddr(top_sp_list.get(j).getCpaddr());
                                    bean.setCpname(top_sp_list.get(j).getCpname());
                                    bean.setCreated(top_sp_list.get(j).getCreated());
                                    bean.setDistance(top_sp_list.get(j).getDistance());
                                    bean.setEnd_city(top_sp_list.get(j).getEnd_city());
                                    bean.setHits(top_sp_list.get(j).getHits());
                                    bean.setLng_lat(top_sp_list.get(j).getLng_lat());
                                    bean.setLogo(top_sp_list.get(j).getLogo());
                                    bean.setPhone(top_sp_list.get(j).getPhone());
                                    bean.setRadiative(top_sp_list.get(j).getRadiative());
                                    bean.setSid(top_sp_list.get(j).getSid());
                                    bean.setStart_city(top_sp_list.get(j).getStart_city());
                                    bean.setTel(top_sp_list.get(j).getTel());
                                    bean.setTransport(top_sp_list.get(j).getTransport());
                                    bean.setUid(top_sp_list.get(j).getUid());
                                    bean.setVideo(top_sp_list.get(j).getVideo());
                                    bean.setTag(1);
                                    sp_list.add(j, bean);
                                }
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages add regular entries to the existing adapter.
                                adapter.addItem(sp_list);
                            }
                        }else {
                            List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
                            // No regular list: a new list holds only the converted top entries.
                            List<SearchLine.DataBean.SpListBean> sp_list = new ArrayList<>();
                            listView.setVisibility(View.VISIBLE);
                            if (firstId == 0) {
                                //添加数据
                                for (int j = 0; j < top_sp_list.size(); j++) {
                                    SearchLine.DataBean.SpListBean bean = new SearchLine.DataBean.SpListBean();
                                    bean.setAvator(top_sp_list.get(j).getAvator());
                                    bean.setCpaddr(top_sp_list.get(j).getCpaddr());
                                    bean.setCpname(top_sp_list.get(j).getCpname());
                                    bean.setCreated(top_sp_list.get(j).getCreated());
                                    bean.setDistance(top_sp_list.get(j).getDistance());
                                    bean.setEnd_city(top_sp_list.get(j).getEnd_city());
                                    bean.setHits(top_sp_list.get(j).getHits());
                                    bean.setLng_lat(top_sp_list.get(j).getLng_lat());
                                    bean.setLogo(top_sp_list.get(j).getLogo());
                                    bean.setPhone(top_sp_list.get(j).getPhone());
                                    bean.setRadiative(top_sp_list.get(j).getRadiative());
                                    bean.setSid(top_sp_list.get(j).getSid());
                                    bean.setStart_city(top_sp_list.get(j).getStart_city());
                                    bean.setTel(top_sp_list.get(j).getTel());
                                    bean.setTransport(top_sp_list.get(j).getTransport());
                                    bean.setUid(top_sp_list.get(j).getUid());
                                    bean.setVideo(top_sp_list.get(j).getVideo());
                                    bean.setTag(1);
                                    sp_list.add(j, bean);
                                }
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItem(sp_list);
                            }
                        }
                    }else {
                        // No top list: the regular entries are shown as delivered.
                        if (response.getData().getSp_list()!=null) {
                            List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            if (firstId == 0) {
                                //清除本地数据
                                Config.data.clear();
                                adapter = new Adapter_splist(getContext(), sp_list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItem(sp_list);
                            }
                        }else {
                            // An empty later page changes nothing on screen, while an empty first
                            // page hides the list.
                            if (firstId == 0) handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only logs and leaves the current rows and counters in place.
                Log.e("mtag","获取数据失败");
            }
        });
    }
}
