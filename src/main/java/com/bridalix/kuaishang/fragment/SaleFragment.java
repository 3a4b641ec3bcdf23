/*
 * Shows a paged, pull-to-refresh list of records fetched by Volley POST requests, either as an
 * unfiltered listing (whole) or as a search filtered by the startCity and number fields (putData).
 * Both loaders share one response handler shape: a first-page response (offset 0) builds a new
 * TeJiaAdapter, with any top entries converted into regular entries tagged 1 and placed first,
 * while later pages append only the regular entries through addItem. The paging fields count and
 * sp_count come from the latest response, and pulling up uses them to pick the next offset. A
 * local broadcast with action "kuaishang" replaces the filter values and restarts from the first
 * page. The receiver is registered in onCreateView and must be unregistered in onDestroyView, so
 * those two calls stay paired.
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
import com.bridalix.kuaishang.adapter.TeJiaAdapter;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleFragment extends Fragment {

    private View view;
    /**
     * The pull-to-refresh wrapper around the list; it is hidden when a first page comes back empty
     * and shown again by any response that carries entries.
     */
    private PullToRefreshListView listView;
    /**
     * Login token read once in onCreateView from the "login_token" preferences, defaulting to an
     * empty string, and sent with every request.
     */
    private String token;
    /**
     * Null until the first page with entries arrives, so the refresh handlers check it before
     * notifying; every first-page response replaces it, and later pages append to it.
     */
    private TeJiaAdapter adapter;
    /**
     * Set in receiveAdDownload during onCreateView; onDestroyView relies on it to unregister the
     * receiver.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * count is the curr_count of the latest response and is sent back as the offset of the next
     * page; sp_count is the latest response's sp_count, and a pull-up loads only while count <=
     * sp_count. Both start at 0, so a pull-up before any response requests offset 0 again.
     */
    private int count, sp_count;
    /**
     * Rebuilt on each successful response as a list of one-entry maps, transport id as a string
     * mapped to its name; it stays empty when the response has no transport list.
     */
    public List<Map<String, String>> transport;
    /**
     * Filter values: both start empty and are then overwritten by the broadcast extras "trim" and
     * "number", either of which may be null.
     */
    private String startCity, number;
    /**
     * Runs on the thread that creates the fragment. Message 0 comes only from a successful
     * first-page response that carries neither a top list nor a regular list, and it hides the
     * whole list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Inflates the layout, loads the token, starts the unfiltered first page, registers the
     * receiver, then wires both refresh directions and their labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview_direct, container, false);
        listView = view.findViewById(R.id.lv);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // Empty filters make the refresh handlers take the unfiltered path until a broadcast
        // supplies values.
        startCity = "";
        number = "";
        // The first page is requested before the listeners are set up; its response is applied
        // later through the listener, not here.
        whole(0);

        receiveAdDownload();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The reload starts 3000 ms after the gesture, and onRefreshComplete is called as
                // soon as the request is issued, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The shared Config.data1 collection is emptied before every first-page
                        // reload.
                        Config.data1.clear();

                        // Filter rule, shared by both refresh directions and the receiver. If startCity
                        // is non-null, a keyword search runs only when startCity and number are both
                        // non-empty; an empty startCity falls back to the unfiltered list even when
                        // number is set. If startCity is null, number alone is enough to search, with
                        // an empty keyword.
                        if (startCity != null) {
                            if (!startCity.equals("") && !number.equals("")) {
                                putData(0, startCity, number);
                            } else {
                                whole(0);

                            }
                            // This runs before the new response arrives, so it only redraws the
                            // current items; the new data shows up when the listener installs a
                            // fresh adapter.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (!number.equals("")) {
                                putData(0, "", number);
                            } else {
                                whole(0);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pull-up goes on only while count <= sp_count. For example, count 20
                        // with sp_count 45 requests offset 20, while count 50 with sp_count 45
                        // just closes the indicator.
                        if (count <= sp_count) {
                            if (startCity != null) {
                                if (!startCity.equals("") && !number.equals("")) {
                                    // The offset is count exactly as the server last returned it;
                                    // the code adds nothing to it.
                                    putData(count, startCity, number);
                                } else {
                                    whole(count);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!number.equals("")) {
                                    putData(count, "", number);
                                } else {
                                    whole(count);

                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            listView.onRefreshComplete();
                        } else {
                            // Nothing more to load, so only the footer indicator is dismissed.
                            listView.onRefreshComplete();
                        }
                    }
                }, 3000);
            }
        });

        // BOTH enables the header (pull down, first page) and the footer (pull up, next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        // Scrolling is locked while a refresh runs, so the list can't be moved during the 3 s
        // delay.
        listView.setScrollingWhileRefreshingEnabled(false);

        // The flags (true, false) select the header labels; the later (false, true) call selects
        // the footer labels.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拖动完成刷新...");
        startLabels.setRefreshingLabel("正在加载新数据...");
        startLabels.setReleaseLabel("释放完成刷新...");

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("向上拽动完成刷新...");
        endLabels.setRefreshingLabel("正在疯刷新数据...");
        endLabels.setReleaseLabel("松开完成刷新...");
        // Only the footer gets a custom loading drawable; the header keeps the library default.
        endLabels.setLoadingDrawable(getResources().getDrawable(R.mipmap.xuanzhuang));
        return view;
    }

    /**
     * Unregisters the receiver registered in onCreateView, so broadcasts stop reaching a fragment
     * whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    /**
     * Listens for action "kuaishang" through LocalBroadcastManager, so only broadcasts sent inside
     * this app's process arrive.
     */
    private void receiveAdDownload() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kuaishang");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    /**
     * Stores the extras as the new filter values even when they don't form a full filter, so later
     * refreshes use them. Unlike the refresh handlers, an incomplete filter starts no request, and
     * the current list stays as it is.
     */
    BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startCity = intent.getStringExtra("trim");
            number = intent.getStringExtra("number");
            if (startCity != null) {
                if (!startCity.equals("") && !number.equals("")) {
                    // Cleared only when a search is actually started, matching the first-page
                    // reload done by putData.
                    Config.data1.clear();
                    putData(0, startCity, number);
                }
            } else {
                if (!number.equals("")) {
                    Config.data1.clear();
                    putData(0, "", number);
                }
            }
        }
    };

    /**
     * Posts a search to SEARCH_ENDCITY_URL with the token, Constant.CITY, the offset as a string,
     * the keyword, the number value (passed as begin_time), the stored coordinates, and the fixed
     * values "desc" and "3". The response handling matches whole's listener branch for branch, so
     * a change to one must be copied to the other.
     */
    private void putData(int curr_count, String keyword, String begin_time) {
        VolleyRequest.newInstance(IpAddressConstants.getSearchEndCity(token, Constant.CITY, curr_count + "", keyword, begin_time, Constant.Longitude, Constant.Latitude, "desc", "3")).newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_ENDCITY_URL, SearchLine.class, new Response.Listener<SearchLine>() {
            @Override
            public void onResponse(SearchLine response) {
                // Responses with any other code are ignored, leaving the list, transport and the
                // paging fields unchanged.
                if (response.getCode() == 200) {
                    transport = new ArrayList<>();
                    List<SearchLine.DataBean.TransportBean> list = response.getData().getTransport();
                    if (list != null) {
                        for (int i = 0; i < response.getData().getTransport().size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            // For example, a transport with id 3 and name "Bus" becomes the map
                            // {"3": "Bus"}.
                            map.put(response.getData().getTransport().get(i).getId() + "", response.getData().getTransport().get(i).getName());
                            transport.add(map);
                        }
                    }
                    // The paging fields are updated before the lists are examined, so even a
                    // response without entries moves the pull-up offset.
                    count = response.getData().getCurr_count();
                    sp_count = response.getData().getSp_count();

                    // Three cases follow: both lists present, only the top list present, or only
                    // the regular list present.
                    if (response.getData().getTop_sp_list() != null) {
                        if (response.getData().getSp_list() != null) {
                            List<SearchLine.DataBean.TopSpListBean> list1 = response.getData().getTop_sp_list();
                            List<SearchLine.DataBean.SpListBean> list2 = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            // On the first page, each top entry is copied field by field into a
                            // regular entry and inserted at index i. For example, top A,B with
                            // regular C,D gives A,B,C,D, where A and B carry tag 1.
                            if (curr_count == 0) {
                                for (int i = 0; i < list1.size(); i++) {
                                    SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
                                    spListBean.setAvator(list1.get(i).getAvator());
                                    spListBean.setCpaddr(list1.get(i).getCpaddr());
                                    spListBean.setCpname(list1.get(i).getCpname());
                                    spListBean.setCreated(list1.get(i).getCreated());
                                    spListBean.setDistance(list1.get(i).getDistance());
                                    spListBean.setEnd_city(list1.get(i).getEnd_city());
                                    spListBean.setHits(list1.get(i).getHits());
                                    spListBean.setLng_lat(list1.get(i).getLng_lat());
                                    spListBean.setLogo(list1.get(i).getLogo());
                                    spListBean.setPhone(list1.get(i).getPhone());
                                    spListBean.setRadiative(list1.get(i).getRadiative());
                                    spListBean.setSid(list1.get(i).getSid());
                                    spListBean.setStart_city(list1.get(i).getStart_city());
                                    spListBean.setTel(list1.get(i).getTel());
                                    spListBean.setTransport(list1.get(i).getTransport());
                                    spListBean.setUid(list1.get(i).getUid());
                                    spListBean.setVideo(list1.get(i).getVideo());
                                    spListBean.setCost(list1.get(i).getCost());
                                    // Only entries converted from the top list are given tag 1
                                    // here.
                                    spListBean.setTag(1);
                                    // The response's own regular list is modified in place and
                                    // then handed to the new adapter.
                                    list2.add(i, spListBean);
                                }
                                Config.data1.clear();
                                adapter = new TeJiaAdapter(getContext(), list2);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages append only the regular list; top entries are used
                                // only on the first page.
                                adapter.addItem(list2);
                            }
                        } else {
                            // With only a top list, the converted entries go into a fresh list
                            // instead of the response's.
                            List<SearchLine.DataBean.TopSpListBean> list2 = response.getData().getTop_sp_list();
                            List<SearchLine.DataBean.SpListBean> list1 = new ArrayList<>();
                            listView.setVisibility(View.VISIBLE);
                            if (curr_count == 0) {
                                for (int i = 0; i < list2.size(); i++) {
                                    SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
                                    spListBean.setAvator(list2.get(i).getAvator());
                                    spListBean.setCpaddr(list2.get(i).getCpaddr());
                                    spListBean.setCpname(list2.get(i).getCpname());
                                    spListBean.setCreated(list2.get(i).getCreated());
                                    spListBean.setDistance(list2.get(i).getDistance());
                                    spListBean.setEnd_city(list2.get(i).getEnd_city());
                                    spListBean.setHits(list2.get(i).getHits());
                                    spListBean.setLng_lat(list2.get(i).getLng_lat());
                                    spListBean.setLogo(list2.get(i).getLogo());
                                    spListBean.setPhone(list2.get(i).getPhone());
                                    spListBean.setRadiative(list2.get(i).getRadiative());
                                    spListBean.setSid(list2.get(i).getSid());
                                    spListBean.setStart_city(list2.get(i).getStart_city());
                                    spListBean.setTel(list2.get(i).getTel());
                                    spListBean.setTransport(list2.get(i).getTransport());
                                    spListBean.setUid(list2.get(i).getUid());
                                    spListBean.setVideo(list2.get(i).getVideo());
                                    spListBean.setCost(list2.get(i).getCost());
                                    spListBean.setTag(1);
                                    list1.add(i, spListBean);
                                }
                                Config.data1.clear();
                                adapter = new TeJiaAdapter(getContext(), list1);
                                listView.setAdapter(adapter);
                            } else {
                                // Here list1 is still empty, because the copy loop runs only on
                                // the first page, so nothing is appended.
                                adapter.addItem(list1);
                            }
                        }
                    } else {
                        // With only a regular list, it is shown as received, with no conversion.
                        if (response.getData().getSp_list() != null) {
                            List<SearchLine.DataBean.SpListBean> list1 = response.getData().getSp_list();
                            listView.setVisibility(View.VISIBLE);
                            if (curr_count == 0) {
                                // Cleared again before the new adapter is installed.
                                Config.data1.clear();
                                adapter = new TeJiaAdapter(getContext(), list1);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItem(list1);
                            }
                        } else {
                            // Neither list is present. On the first page the list is hidden; a
                            // later page keeps the items already shown. The next response with
                            // data makes it visible again.
                            if (curr_count == 0) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged: the list, transport and paging fields stay as they
                // were, and the refresh indicator has already been closed.
                Log.e("mtag", "获取数据失败");
            }
        });
    }

    /**
     * Requests an unfiltered page from SEARCH_URL with the token, Constant.CITY, the fixed value
     * "3", the offset as a string, and the stored coordinates; the listener applies the same
     * three-case handling as putData.
     */
    private void whole(int curr_count) {
        VolleyRequest.newInstance(IpAddressConstants.search_line(token, Constant.CITY, "3", curr_count + "", Constant.Longitude, Constant.Latitude)).
                newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_URL, SearchLine.class, new Response.Listener<SearchLine>() {
                    @Override
                    public void onResponse(SearchLine response) {
                        if (response.getCode() == 200) {
                            transport = new ArrayList<>();
                            List<SearchLine.DataBean.TransportBean> list = response.getData().getTransport();
                            if (list != null) {
                                for (int i = 0; i < response.getData().getTransport().size(); i++) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(response.getData().getTransport().get(i).getId() + "", response.getData().getTransport().get(i).getName());
                                    transport.add(map);
                                }
                            }
                            // As in putData, paging state comes from the response before the lists
                            // are checked.
                            count = response.getData().getCurr_count();
                            sp_count = response.getData().getSp_count();
                            if (response.getData().getTop_sp_list() != null) {
                                if (response.getData().getSp_list() != null) {
                                    List<SearchLine.DataBean.TopSpListBean> list1 = response.getData().getTop_sp_list();
                                    List<SearchLine.DataBean.SpListBean> list2 = response.getData().getSp_list();
                                    listView.setVisibility(View.VISIBLE);
                                    // First page: top entries become tagged regular entries placed
                                    // before the response's regular list.
                                    if (curr_count == 0) {
                                        for (int i = 0; i < list1.size(); i++) {
                                            SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
                                            spListBean.setAvator(list1.get(i).getAvator());
                                            spListBean.setCpaddr(list1.get(i).getCpaddr());
                                            spListBean.setCpname(list1.get(i).getCpname());
                                            spListBean.setCreated(list1.get(i).getCreated());
                                            spListBean.setDistance(list1.get(i).getDistance());
                                            spListBean.setEnd_city(list1.get(i).getEnd_city());
                                            spListBean.setHits(list1.get(i).getHits());
                                            spListBean.setLng_lat(list1.get(i).getLng_lat());
                                            spListBean.setLogo(list1.get(i).getLogo());
                                            spListBean.setPhone(list1.get(i).getPhone());
                                            spListBean.setRadiative(list1.get(i).getRadiative());
                                            spListBean.setSid(list1.get(i).getSid());
                                            spListBean.setStart_city(list1.get(i).getStart_city());
                                            spListBean.setTel(list1.get(i).getTel());
                                            spListBean.setTransport(list1.get(i).getTransport());
                                            spListBean.setUid(list1.get(i).getUid());
                                            spListBean.setVideo(list1.get(i).getVideo());
                                            spListBean.setCost(list1.get(i).getCost());
                                            spListBean.setTag(1);
                                            list2.add(i, spListBean);
                                        }
                                        Config.data1.clear();
                                        adapter = new TeJiaAdapter(getContext(), list2);
                                        listView.setAdapter(adapter);
                                    } else {
                                        // Later pages append the regular list only.
                                        adapter.addItem(list2);
                                    }
                                } else {
                                    List<SearchLine.DataBean.TopSpListBean> list2 = response.getData().getTop_sp_list();
                                    List<SearchLine.DataBean.SpListBean> list1 = new ArrayList<>();
                                    listView.setVisibility(View.VISIBLE);
                                    if (curr_count == 0) {
                                        for (int i = 0; i < list2.size(); i++) {
                                            SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
                                            spListBean.setAvator(list2.get(i).getAvator());
                                            spListBean.setCpaddr(list2.get(i).getCpaddr());
                                            spListBean.setCpname(list2.get(i).getCpname());
                                            spListBean.setCreated(list2.get(i).getCreated());
                                            spListBean.setDistance(list2.get(i).getDistance());
                                            spListBean.setEnd_city(list2.get(i).getEnd_city());
                                            spListBean.setHits(list2.get(i).getHits());
                                            spListBean.setLng_lat(list2.get(i).getLng_lat());
                                            spListBean.setLogo(list2.get(i).getLogo());
                                            spListBean.setPhone(list2.get(i).getPhone());
                                            spListBean.setRadiative(list2.get(i).getRadiative());
                                            spListBean.setSid(list2.get(i).getSid());
                                            spListBean.setStart_city(list2.get(i).getStart_city());
                                            spListBean.setTel(list2.get(i).getTel());
                                            spListBean.setTransport(list2.get(i).getTransport());
                                            spListBean.setUid(list2.get(i).getUid());
                                            spListBean.setVideo(list2.get(i).getVideo());
                                            spListBean.setCost(list2.get(i).getCost());
                                            spListBean.setTag(1);
                                            list1.add(i, spListBean);
                                        }
                                        Config.data1.clear();
                                        adapter = new TeJiaAdapter(getContext(), list1);
                                        listView.setAdapter(adapter);
                                    } else {
                                        // Empty on later pages, since conversion happens only on
                                        // the first page.
                                        adapter.addItem(list1);
                                    }
                                }
                            } else {
                                if (response.getData().getSp_list() != null) {
                                    List<SearchLine.DataBean.SpListBean> list1 = response.getData().getSp_list();
                                    listView.setVisibility(View.VISIBLE);
                                    if (curr_count == 0) {
                                        Config.data1.clear();
                                        adapter = new TeJiaAdapter(getContext(), list1);
                                        listView.setAdapter(adapter);
                                    } else {
                                        adapter.addItem(list1);
                                    }
                                } else {
                                    // Neither list is present, so on the first page the list is
                                    // hidden through message 0.
                                    if (curr_count == 0) {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged; existing items and paging state are kept.
                        Log.e("mtag", "获取数据失败");
                    }
                });
    }
}
