/*
 * Drives the home screen: it shows the current city, a six-entry shortcut grid, an image banner, a
 * scrolling text strip, a flipping news panel and a paged list of lines, and the last four are
 * filled from POST requests sent through VolleyRequest. initData picks the city from the
 * "login_token" preferences or Constant.CITY, fills the grid and calls Data for the banner and
 * news, while onResume and the refresh and load-more callbacks call geneItems for the list. Worker
 * threads and network callbacks hand work to the single handler by message code, and the handler
 * starts activities or applies a city picked in CityListActivity. The fields start, start1,
 * cityFlag, token, id, sid and homemsg carry state between these callbacks, and the "login_token"
 * preferences keep the chosen city and district for other screens.
 */
package com.bridalix.kuaishang.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.ChatActivity;
import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.activity.LogisticsActivity;
import com.bridalix.kuaishang.activity.PublishLinesActivity;
import com.bridalix.kuaishang.activity.SearchLineBaseActivity;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.activity.ServiceActivity;
import com.bridalix.kuaishang.activity.ShuntActivity;
import com.bridalix.kuaishang.activity.TenderActivity;
import com.bridalix.kuaishang.activity.TerraceActivity;
import com.bridalix.kuaishang.activity.TradingActivity;
import com.bridalix.kuaishang.activity.WeActivity;
import com.bridalix.kuaishang.adapter.Adapter_splist;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.BaseBean;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.LunBoPicture;
import com.bridalix.kuaishang.bean.RollMsg;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.HomeDialog;
import com.bridalix.kuaishang.view.MarqueeTest;
import com.bridalix.kuaishang.view.MyListView;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.recker.flybanner.FlyBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid taps arrive through onItemClick and pull gestures through onRefresh and onLoadMore. The
 * view clicks wired in initListener go to onClick, and because setOnClickListener(this) compiles
 * without this class listing View.OnClickListener, that interface comes from BaseFragment.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshLoadMoreLayout.CallBack {

    private static final String TAG = "HomeFragment";
    private String token;
    private GridView gridView;
    private ImageView textView_logistics, fuwu_home, img_message, img_home;
    private ViewFlipper vf;
    private FlyBanner home_flybanner;
    private MarqueeTest marquee;
    /**
     * Parallel to iconName: index i of both arrays becomes grid cell i, and onItemClick switches
     * on that same position, so reordering one array without the other and the switch sends taps
     * to the wrong screen.
     */
    private int[] icon = {R.mipmap.w2, R.mipmap.w5, R.mipmap.sq,
            R.mipmap.w3, R.mipmap.w4, R.mipmap.w7};
    private String[] iconName = {"专线查询", "专线发布", "物流园区", "落货分流", "更多服务", "联系我们"};
    private List<Map<String, Object>> data;
    private SimpleAdapter simpleAdapter;
    private Intent intent;
    private HomeDialog dialog;
    /**
     * Full image URLs for the banner, with head entries first and bid entries after them; the
     * banner click handler relies on this order to map a position back to its source list.
     */
    private List<String> list_lunbo = new ArrayList<>();
    /**
     * Local drawable ids, used only when the server returns no banner images, so the banner still
     * shows the single fallback picture.
     */
    private List<Integer> list_ben = new ArrayList<>();
    /**
     * count is the server's current item count and is sent as the offset for the next page;
     * sp_count is the total. Load-more only asks for more while count < sp_count.
     */
    private int count, sp_count;
    private Adapter_splist adapter;//适配器
    private RefreshLoadMoreLayout mPullToRefreshView;//刷新和加载
    private MyListView home_listView;
    /**
     * Never reassigned in this class, so onResume always requests the first page, which replaces
     * the list instead of appending to it.
     */
    private int num = 0;
    /**
     * True while the displayed city came from the stored preference or Constant.CITY, and false
     * after the user picks a city in CityListActivity. It decides whether publishing and
     * refreshing use Constant.CITY or start.
     */
    private boolean cityFlag;
    /**
     * City returned by CityListActivity; start1 holds the district returned with it, which may be
     * empty.
     */
    private String start;
    private String start1;
    /**
     * Set on a worker thread by a banner click just before the handler message that reads them: id
     * for the bid images (message 1314), sid for the head images (message 0).
     */
    private String id, sid;
    /**
     * Server message saved from the publish check, shown by handler cases 4 and 6.
     */
    private String homemsg;
    public static int size;
    private TextView city;

    @Override
    public View loadXml(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initView(View view) {
        mPullToRefreshView = view.findViewById(R.id.main_pull_refresh_view);
        gridView = view.findViewById(R.id.gridview);
        home_listView = view.findViewById(R.id.listview);
        city = (TextView) view.findViewById(R.id.cityName);
        vf = (ViewFlipper) view.findViewById(R.id.vf);
        home_flybanner = view.findViewById(R.id.home_flybanner);
        textView_logistics = (ImageView) view.findViewById(R.id.textView_logistics);
        marquee = view.findViewById(R.id.MarqueeTest);
        // The layout must be initialised with this fragment as its callback, otherwise onRefresh
        // and onLoadMore are never called.
        mPullToRefreshView.init(new RefreshLoadMoreLayout.Config(this));
        fuwu_home = view.findViewById(R.id.fuwu_home);
        img_message = view.findViewById(R.id.img_message);
        img_home = view.findViewById(R.id.img_home);

    }

    @Override
    protected void initData() {
        // "login_token" is the shared preference file that this fragment and the screens it opens
        // read for token, uid, city and district.
        SharedPreferences preferences = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String city_s = preferences.getString("city", "");
        // Any stored value other than the placeholder or the empty default takes this branch,
        // and marks the city as GPS-derived.
        if (city_s != null && !city_s.equals("城市") && !city_s.equals("")) {
            // Names of three or four characters lose their last character before display, and
            // longer or shorter ones are shown whole. A four-character name shows its first three
            // characters, and a five-character name is shown unchanged. The same rule is repeated
            // wherever a city is displayed.
            if (city_s.length() == 3) {
                city_s = city_s.substring(0, city_s.length() - 1);
                city.setText(city_s);
            } else  if (city_s.length() == 4) {
                city_s = city_s.substring(0, city_s.length() - 1);
                city.setText(city_s);
            }else{
                city.setText(city_s);
            }
            // The stored city is shown as the current location, so later requests use
            // Constant.CITY rather than start.
            cityFlag = true;
        } else {
            if (Constant.CITY != null && !Constant.CITY.equals("")) {
                if (Constant.CITY.length() == 3) {
                    String city = Constant.CITY.substring(0, Constant.CITY.length() - 1);
                    this.city.setText(city);
                } else if  (Constant.CITY.length() == 4) {
                    String city = Constant.CITY.substring(0, Constant.CITY.length() - 1);
                    this.city.setText(city);
                }else{
                    this.city.setText(Constant.CITY);
                }
                cityFlag = true;
            } else {
                // With neither a stored city nor Constant.CITY there is no city to query with, so
                // a dialog that cannot be cancelled is shown and its only button calls the
                // application's exit().
                new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("请手动开启GPS定位,重新登录!").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyApplication.getInstance().exit();
                    }
                }).create().show();
            }
            // Runs on every path without a stored city, including the dialog path, and saves
            // Constant.CITY as the city with an empty district so that later preference reads find
            // it.
            SharedPreferences.Editor edit = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE).edit();
            edit.putString("city", Constant.CITY);
            edit.putString("district", "");
            edit.commit();
        }
        // getData appends to the data field rather than building a new list, so the field must
        // already hold a list before the call, or getData fails with a NullPointerException.
        data = new ArrayList<>();
        data = getData();
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        // Keys "image" and "text" in each map feed R.id.image and R.id.text in item_gridview,
        // position by position in from and to.
        simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.item_gridview, from, to);
        gridView.setAdapter(simpleAdapter);
        // start is set only by onActivityResult, so a first run falls back to Constant.CITY.
        if (start != null && !start.equals("")) {
            Data(start);
        } else {
            Data(Constant.CITY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String city = preferences.getString("city", "");
        String district = preferences.getString("district", "");
        if (district != null && !district.equals("")) {
            // Both branches load the same first page for the stored city. Each resume therefore
            // rebuilds the list from offset 0, and geneItems sends the token field that Data
            // assigns.
            geneItems(num, city);
        } else {
            geneItems(num, city);
        }
    }


    /**
     * 获取数据和图片
     *
     * @param start
     */
    private void Data(final String start) {
        //token获取
        SharedPreferences preferences = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // Stored in the token field because geneItems also sends it, so the list request carries
        // whatever token the last Data call read.
        token = preferences.getString("token", "");
        //首页广播轮播
        Config.arrayList.clear();
        VolleyRequest.newInstance(IpAddressConstants.getAdnertisment(start, token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.ADVERTISMENT_URL,
                        LunBoPicture.class, new Response.Listener<LunBoPicture>() {
                            @Override
                            public void onResponse(LunBoPicture base) {
                                // Non-200 codes and null data leave the banner as it was, and a
                                // failed request only logs.
                                if (base.getCode() == 200) {
                                    if (base.getData() != null) {
                                        list_lunbo.clear();
                                        // A missing head or bid list becomes an empty one, so the
                                        // loops and index checks below never see null.
                                        final List<LunBoPicture.DataBean.HeadBean> head = base.getData().getHead() != null ?
                                                base.getData().getHead() : new ArrayList<LunBoPicture.DataBean.HeadBean>();
                                        final List<LunBoPicture.DataBean.BidBean> bid = base.getData().getBid() != null ?
                                                base.getData().getBid() : new ArrayList<LunBoPicture.DataBean.BidBean>();
                                        //如果head不为空
                                        if (head.size() != 0) {
                                            for (int m = 0; m < head.size(); m++) {
                                                // Server paths are relative, so each one is prefixed
                                                // with IpAddressConstants.MYIP to form a full URL.
                                                list_lunbo.add(IpAddressConstants.MYIP + head.get(m).getHead_logo());
                                            }
                                        }
                                        if (bid.size() != 0) {
                                            for (int m = 0; m < bid.size(); m++) {
                                                list_lunbo.add(IpAddressConstants.MYIP + bid.get(m).getImg());
                                            }
                                        }
                                        if (list_lunbo.size() != 0) {
                                            home_flybanner.setImagesUrl(list_lunbo);
                                            // The click listener captures this response's head and
                                            // bid lists, so positions always match the images set
                                            // on the line above.
                                            home_flybanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(final int position) {
                                                    // Picks the target on a new thread and then messages
                                                    // the handler, so the activity start runs on the
                                                    // handler's thread. Example with two head and three
                                                    // bid images: position 3 is past head's last index
                                                    // 1, so it maps to bid index 1 and sends 1314, while
                                                    // position 1 stays in head and sends 0 with that
                                                    // entry's sid.
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            if (head.size() != 0) {
                                                                if (head.size() - 1 < position) {
                                                                    //招商图片
                                                                    id = bid.get(position - head.size()).getId();
                                                                    handler.sendEmptyMessage(1314);
                                                                } else {//行业标杆
                                                                    sid = head.get(position).getSid();
                                                                    handler.sendEmptyMessage(0);
                                                                }
                                                            } else {
                                                                id = bid.get(position).getId();
                                                                handler.sendEmptyMessage(1314);
                                                            }

                                                        }
                                                    }.start();
                                                }
                                            });
                                        } else {
                                            // No images came back, so the banner shows the single
                                            // local drawable and no click listener is set in this
                                            // branch.
                                            list_ben.clear();
                                            list_lunbo.clear();
                                            list_ben.add(R.mipmap.lb);
                                            home_flybanner.setImages(list_ben);
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.i("mtag", "获取数据失败");
                            }
                        });
        //走势资讯
        VolleyRequest.newInstance(IpAddressConstants.getRollMsg(token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.ROLLMSG_URL,
                        RollMsg.class, new Response.Listener<RollMsg>() {
                            @Override
                            public void onResponse(final RollMsg base) {
                                // Roll messages are joined with five tabs after each entry to
                                // space them in the marquee.
                                StringBuffer buffer = new StringBuffer();
                                if (base.getCode() == 200) {
                                    // A null list hides the marquee, but an empty list leaves it
                                    // visible with whatever text it already had.
                                    if (base.getData().getRoll_msg() != null) {
                                        if (!base.getData().getRoll_msg().isEmpty()) {
                                            for (int m = 0; m < base.getData().getRoll_msg().size(); m++) {
                                                buffer.append(base.getData().getRoll_msg().get(m) + "\t\t\t\t\t");
                                            }
                                            marquee.setText(buffer);
                                        }
                                    } else {
                                        marquee.setVisibility(View.GONE);
                                    }
                                    if (base.getData().getNews() != null) {
                                        // Views from an earlier load are removed first, so
                                        // repeated loads do not pile up duplicate news pages.
                                        vf.removeAllViews();
                                        for (int m = 0; m < base.getData().getNews().size(); m++) {
                                            // Each flipper page shows two headlines: item m and
                                            // the next item, with the last page wrapping back to
                                            // item 0. With three news items the pages show (0,1),
                                            // (1,2) and (2,0).
                                            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_advertisement01, null);
                                            TextView tv_yi = (TextView) view.findViewById(R.id.tv_reyi);
                                            TextView tv_yi1 = (TextView) view.findViewById(R.id.tv1_reyi1);
                                            TextView text_yi = (TextView) view.findViewById(R.id.text_reyi);
                                            text_yi.setText(base.getData().getNews().get(m).getTitle());
                                            // The type must be a decimal integer string for
                                            // parseInt. Type 1 and type 2 set their own labels,
                                            // and any other value leaves the label as the layout
                                            // defines it.
                                            if (Integer.parseInt(base.getData().getNews().get(m).getType()) == 1) {
                                                tv_yi.setText("时事");
                                            } else if (Integer.parseInt(base.getData().getNews().get(m).getType()) == 2) {
                                                tv_yi.setText("热点");
                                            }
                                            if (m + 1 == base.getData().getNews().size()) {
                                                TextView textView1 = (TextView) view.findViewById(R.id.text_reyi1);
                                                textView1.setText(base.getData().getNews().get(0).getTitle());
                                                if (Integer.parseInt(base.getData().getNews().get(0).getType()) == 1) {
                                                    tv_yi1.setText("时事");
                                                } else if (Integer.parseInt(base.getData().getNews().get(0).getType()) == 2) {
                                                    tv_yi1.setText("热点");
                                                }
                                            } else {
                                                TextView textView1 = (TextView) view.findViewById(R.id.text_reyi1);
                                                textView1.setText(base.getData().getNews().get(m + 1).getTitle());
                                                if (Integer.parseInt(base.getData().getNews().get(m + 1).getType()) == 1) {
                                                    tv_yi1.setText("时事");
                                                } else if (Integer.parseInt(base.getData().getNews().get(m + 1).getType()) == 2) {
                                                    tv_yi1.setText("热点");
                                                }
                                            }
                                            vf.addView(view);
                                            // Copied into a final local so the click listener
                                            // opens the type of its own page, not the loop's final
                                            // index.
                                            final int finalM = m;
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Each page opens LogisticsActivity with its item's
                                                    // type as the "type" extra.
                                                    intent = new Intent(getActivity(), LogisticsActivity.class);
                                                    intent.putExtra("type", base.getData().getNews().get(finalM).getType());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        // Flipping starts only after every page is added; with no
                                        // news the flipper is hidden instead.
                                        vf.startFlipping();
                                    } else {
                                        vf.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Failure only logs, so the marquee and flipper keep their
                                // previous content.
                                Log.i("mtag", "获取数据失败");
                            }
                        });

    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
        // The city label opens the picker, and the other three images open their screens. The
        // banner, grid and list get their listeners elsewhere.
        city.setOnClickListener(this);
        textView_logistics.setOnClickListener(this);
        fuwu_home.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cityName:
                // Started for a result with request code 0, and the picked city comes back through
                // onActivityResult, which then posts message 5.
                intent = new Intent(getActivity(), CityListActivity.class);
                intent.putExtra("bStart", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.textView_logistics:
                intent = new Intent(getActivity(), LogisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.fuwu_home:
                intent = new Intent(getActivity(), TerraceActivity.class);
                // Passes the stored city, not the one on screen; the two differ only in the
                // trimming rule applied for display.
                SharedPreferences preferences = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                String city = preferences.getString("city", "");
                intent.putExtra("city", city);
                startActivity(intent);
                break;
            case R.id.img_message:
                //去聊天
                intent = new Intent(getActivity(), ChatActivity.class);
                // Opens chat with fixed extras: a display name and hyId "-2".
                intent.putExtra("realname", "客服");
                intent.putExtra("hyId", "-2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 图片资源
     *
     * @return
     */
    private List<Map<String, Object>> getData() {
        // Builds one map per icon, reading icon and iconName by the same index, so both arrays
        // must have the same length.
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data.add(map);
        }
        return data;
    }

    /**
     * gridView点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                //专线搜索
                intent = new Intent(getActivity(), SearchLineBaseActivity.class);
                SharedPreferences preferences = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                String city = null;
                city = preferences.getString("city", "");
                String city2 = preferences.getString("district", "");
                if (city2 != null && !city2.equals("")) {
                    intent.putExtra("city", city2);
                } else {
                    intent.putExtra("city", city);
                }
                startActivity(intent);
                break;
            case 1:
                //            专线发布
                SharedPreferences preferences1 = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                // Local token and uid are final because the response listener below captures them;
                // this token shadows the field.
                final String token = preferences1.getString("token", "");
                final String uid = preferences1.getString("uid", "");
                //直接去发布
                VolleyRequest.newInstance(IpAddressConstants.getPublishCheck(token, uid,
                        "company", cityFlag ? Constant.CITY : start))
                        .newGsonRequest2(Request.Method.POST, IpAddressConstants.PUBLISH_CHECK_URL,
                                BaseBean.class, new Response.Listener<BaseBean>() {
                                    @Override
                                    public void onResponse(BaseBean base) {
                                        //跳转
                                        switch (base.getCode()) {
                                            case 200:
                                                handler.sendEmptyMessage(1);
                                                break;
                                            case 1600:
                                                handler.sendEmptyMessage(2);
                                                break;
                                            case 1601:
                                                handler.sendEmptyMessage(3);
                                                break;
                                            case 1602:
                                                // homemsg is written just after sending. A message
                                                // sent from the handler's own thread runs only after
                                                // this listener returns, so cases 4 and 6 read the
                                                // new text.
                                                handler.sendEmptyMessage(4);
                                                homemsg = base.getMsg();
                                                break;
                                            case 1617:
                                                handler.sendEmptyMessage(6);
                                                homemsg = base.getMsg();
                                                break;
                                            default:
                                                break;
                                        }
                                        Log.e(TAG, "请求码：" + base.getCode() + "======" + uid);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // A failed request only logs, and the tap then has no
                                        // visible effect.
                                        Log.e(TAG, "获取数据失败");
                                    }
                                });
                break;
            case 2:
                //物流园区
                intent = new Intent(getActivity(), TradingActivity.class);
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                String s = sharedPreferences.getString("city", "");
                intent.putExtra("city", s);
                startActivity(intent);
                break;
            case 3:
                //落货分流
                intent = new Intent(getActivity(), ShuntActivity.class);
                SharedPreferences preferences2 = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                String shi = preferences2.getString("city", "");
                String qu = preferences2.getString("district", "");
                // flag is always true, and city1 is added only when a district is stored, so the
                // receiver must treat city1 as optional.
                if (qu != null && !qu.equals("")) {
                    intent.putExtra("city", shi);
                    intent.putExtra("city1", qu);
                    intent.putExtra("flag", true);
                } else {
                    intent.putExtra("city", shi);
                    intent.putExtra("flag", true);
                }
                startActivity(intent);
                break;
            case 4:
//                更多服务
                intent = new Intent(getActivity(), ServiceActivity.class);
                startActivity(intent);
                break;
            case 5:
//                联系我们
                intent = new Intent(getActivity(), WeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment.
     * Worker threads and network listeners send it codes so that activity starts and view updates
     * happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // sid is set by a head-image banner click just before this message; a null sid
                    // makes the tap do nothing.
                    if (sid != null) {
                        //跳转搜索节点
                        intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                        intent.putExtra("sid", sid);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    //专线发布
                    intent = new Intent(getActivity(), TabLineActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    //去发布==专线线路开通
                    intent = new Intent(getActivity(), PublishLinesActivity.class);
                    // The "tag" extra tells PublishLinesActivity how it was reached: "0" here and
                    // "1" from case 4, which also passes homemsg.
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                    break;
                case 3:
                    // 显示提示框，3秒后自动关闭
                    dialog = new HomeDialog(getActivity());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }).start();
                    break;
                case 4:
                    intent = new Intent(getActivity(), PublishLinesActivity.class);
                    intent.putExtra("homemsg", homemsg);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                    break;
                case 5:
                    //地址获取
                    if (start1 == null || start1.equals("")) {
                        if (start == null || start.equals("")) {
                            // Keeps start non-empty so the Data, geneItems and preference writes
                            // below all use the same city.
                            start = Constant.CITY;
                        }
                        if(start.length()==3){
                            String city2 = start.substring(0, start.length() - 1);
                            city.setText(city2);
                        }else if(start.length()==4){
                            String city2 = start.substring(0, start.length() - 1);
                            city.setText(city2);
                        }else{
                            city.setText(start);
                        }
                        // Reloads the banner, news and first page of lines for the new city.
                        Data(start);
                        geneItems(num, start);
                        SharedPreferences.Editor edit = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE).edit();
                        edit.putString("city", start);
                        edit.putString("district", "");
                        edit.commit();
                    } else {
                        // With a district the label shows the trimmed district, but the data
                        // reloads still use the city in start, and both values are saved for the
                        // other screens to read.
                        if(start1.length()==3){
                            String city2 = start1.substring(0, start1.length() - 1);
                            city.setText(city2);
                        }else if(start1.length()==4){
                            String city2 = start1.substring(0, start1.length() - 1);
                            city.setText(city2);
                        }else{
                            city.setText(start1);
                        }
                        Data(start);
                        geneItems(num, start);
                        SharedPreferences.Editor edit = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE).edit();
                        edit.putString("city", start);
                        edit.putString("district", start1);
                        edit.commit();
                    }
                    break;
                case 6:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // Shows the server text saved by the publish check for code 1617, with a
                    // button that only closes the dialog.
                    builder.setMessage(homemsg);
                    builder.show();
                    break;
                case 1314:
                    //跳转到招商专线
                    intent = new Intent(getActivity(), TenderActivity.class);
                    SharedPreferences tokens = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                    String token_city = tokens.getString("city", "");
                    String token_city2 = tokens.getString("district", "");
                    if (token_city2 != null && !token_city2.equals("")) {
                        intent.putExtra("city", token_city2);
                    } else {
                        intent.putExtra("city", token_city);
                    }
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 省市信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is used, whatever the request or result code. A null intent, such as
        // when the picker is backed out of without data, leaves the city unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();
            start = bundle.getString("city");
            start1 = bundle.getString("district");
            // The city now comes from the picker, so refresh and publish use start instead of
            // Constant.CITY.
            cityFlag = false;
            // Sends the work to handler case 5, which updates the label, reloads data and saves
            // the choice.
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending codes and the delayed refresh and load-more runnables, so none of them
        // start activities or touch views after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取数据
     */
    private void geneItems(final int num, String city) {
        // Posts the token, city, a fixed "4", the offset num as a string and the stored
        // coordinates. num 0 means a fresh first page, and any other value appends.
        VolleyRequest.newInstance(IpAddressConstants.search_line(token, city, "4", num + "", Constant.Longitude, Constant.Latitude))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_URL,
                        SearchLine.class, new Response.Listener<SearchLine>() {
                            @Override
                            public void onResponse(final SearchLine base) {
                                Log.e(TAG, "请求码：" + base.getCode());
                                if (base.getCode() == 200) {
                                    if (base.getData() != null) {
                                        // Saved for onLoadMore: curr_count is the next offset and
                                        // sp_count the total. With curr_count 8 and sp_count 20,
                                        // the next load-more asks for offset 8.
                                        count = base.getData().getCurr_count();
                                        sp_count = base.getData().getSp_count();
                                        if (base.getData().getSp_list() != null) {
                                            final List<SearchLine.DataBean.SpListBean> sp_list =
                                                    base.getData().getSp_list();
                                            home_listView.setVisibility(View.VISIBLE);
                                            img_home.setVisibility(View.GONE);
                                            //下拉刷新清理集合
                                            if (num == 0) {
                                                Config.data.clear();
                                                adapter = new Adapter_splist(getActivity(), sp_list);
                                                home_listView.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.addItem(sp_list);
                                            }
                                        } else {
                                            // No list in the response hides both the list and the
                                            // placeholder image.
                                            home_listView.setVisibility(View.GONE);
                                            img_home.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.e("mtag", "获取数据失败");
                            }
                        });

    }

    //刷新
    @Override
    public void onRefresh() {
        // Waits 2000 ms on the handler before reloading, so the pull animation is visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Config.data.clear();
                // Uses Constant.CITY while cityFlag is set, otherwise start. Both district
                // branches load by start, since the list is queried by city only.
                if (cityFlag) {
                    geneItems(0, Constant.CITY);
                } else {
                    if (start1 != null && !start1.equals("")) {
                        geneItems(0, start);
                    } else {
                        geneItems(0, start);
                    }
                }

                // The request is asynchronous, so the spinner stops as soon as the request is
                // sent, before any response arrives.
                mPullToRefreshView.stopRefresh(false, true);
            }
        }, 2000);
    }

    //加载
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks for the next page only while fewer items than the total have come back.
                // Otherwise the false variant of stopLoadMore is called and no request is sent.
                if (count < sp_count) {
                    if (cityFlag) {
                        // count is sent as the offset, so the response appends to the adapter
                        // instead of replacing it.
                        geneItems(count, Constant.CITY);
                    } else {
                        if (start1 != null && !start1.equals("")) {
                            geneItems(count, start);
                        } else {
                            geneItems(count, start);
                        }
                    }
                    mPullToRefreshView.stopLoadMore();
                } else {
                    mPullToRefreshView.stopLoadMore(false);
                }

            }
        }, 2000);
    }
}
