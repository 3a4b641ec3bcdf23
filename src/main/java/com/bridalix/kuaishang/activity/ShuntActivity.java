package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.ShuntAdapter;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.ShuntBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.MyListView;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.squareup.picasso.Picasso;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ShuntActivity extends BaseActivity implements RefreshLoadMoreLayout.CallBack,
        ShuntAdapter.MyShuntClickListener{
    private ImageView title_back;
    private TextView titleName;
    private RefreshLoadMoreLayout rlml_shunt;
    private ImageView iv_shunt;
    private TextView tv_shunt;
    private MyListView list_shunt;
    private ShuntAdapter adapter;
    private String city; //上页城市
    private String city1; //上页区县
    private String start; // 选择城市
    private String start1; //选择区县
    private boolean flag;
    private int count = 0;
    private Handler mHandle = new Handler();
    private int num; //已加载数量
    private int goods;
    private PhonecallReceiver receiver;
    private String phone;
    private String tel;
    private String uid;
    private String token;
    public static final int CALL_SHUNT = 8;
    String[] params = {Manifest.permission.CALL_PHONE};

    /**
     * Message 0 reloads from offset 0 for the city and district picked in CityListActivity.
     * Message 1 hides the list after an empty response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A district, when present, takes priority over the city for both the label
                    // and the request.
                    if (start1 != null && !start1.equals("")) {
                        // A name of 3 or 4 characters is shown without its last character, so a
                        // 3-character name shows its first 2. Other lengths are shown unchanged.
                        if (start1.length() == 3) {
                            String substring = start1.substring(0, start1.length() - 1);
                            tv_shunt.setText(substring);
                        } else if (start1.length() == 4) {
                            String substring = start1.substring(0, start1.length() - 1);
                            tv_shunt.setText(substring);
                        } else {
                            tv_shunt.setText(start1);
                        }
                        // Shared list data is cleared before every offset-0 reload, so old entries
                        // do not mix with the new city.
                        Config.shuntData.clear();
                        geneItems(start, start1, 0);
                    } else {
                        // With no district, start is dereferenced here, so the picker must return
                        // a non-null city.
                        if (start.length() == 3) {
                            String substring = start.substring(0, start.length() - 1);
                            tv_shunt.setText(substring);
                        } else if (start.length() == 4) {
                            String substring = start.substring(0, start.length() - 1);
                            tv_shunt.setText(substring);
                        } else {
                            tv_shunt.setText(start);
                        }
                        Config.shuntData.clear();
                        geneItems(start, "", 0);
                    }
                    break;
                case 1:
                    list_shunt.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shunt);

        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        rlml_shunt = (RefreshLoadMoreLayout) findViewById(R.id.rlml_shunt);
        rlml_shunt.init(new RefreshLoadMoreLayout.Config(this));
        iv_shunt = (ImageView) findViewById(R.id.iv_shunt);
        iv_shunt.setFocusable(true);
        iv_shunt.setFocusableInTouchMode(true);
        iv_shunt.requestFocus();
        tv_shunt = (TextView) findViewById(R.id.tv_shunt);
        tv_shunt.getPaint().setFakeBoldText(true);
        list_shunt = (MyListView) findViewById(R.id.list_shunt);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        tv_shunt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("落地分流");
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token","");
        uid = sp.getString("uid","");
        Intent intent = getIntent();


        city = intent.getStringExtra("city");
        city1 = intent.getStringExtra("city1");
        flag = intent.getBooleanExtra("flag", false);
        // flag true means the previous screen supplied the city. With flag false nothing loads
        // until the user picks a city, and city must be non-null when city1 is empty.
        if (flag) {
            if (city1 != null && !city1.equals("")) {
                if (city1.length() == 3) {
                    String substring = city1.substring(0, city1.length() - 1);
                    tv_shunt.setText(substring);
                } else if (city1.length() == 4) {
                    String substring = city1.substring(0, city1.length() - 1);
                    tv_shunt.setText(substring);
                } else {
                    tv_shunt.setText(city1);
                }
                Config.shuntData.clear();
                geneItems(city, city1, count);
            } else {
                if (city.length() == 3) {
                    String substring = city.substring(0, city.length() - 1);
                    tv_shunt.setText(substring);
                } else if (city.length() == 4) {
                    String substring = city.substring(0, city.length() - 1);
                    tv_shunt.setText(substring);
                } else {
                    tv_shunt.setText(city);
                }
                Config.shuntData.clear();
                geneItems(city, "", count);
            }
        }
        // Registered here and unregistered in onDestroy, so it lives exactly as long as this
        // screen.
        zhuce();
    }

    /**
     * Requests one page of listings for a city and optional district. count is the offset of
     * already loaded items: 0 rebuilds the adapter, anything else appends to it.
     */
    private void geneItems(String city, String district, final int count) {
        java.util.Map<String, String> url = IpAddressConstants.getShuntUrl(city,district, Constant.Latitude, Constant.Longitude, count + "", token);
        VolleyRequest.newInstance(url)
                .newGsonRequest2(1, IpAddressConstants.SHUNT_URL, ShuntBean.class,
                        new Response.Listener<ShuntBean>() {

                    @Override
                    public void onResponse(final ShuntBean bean) {
                        // Only code 200 is handled. Other codes and network errors leave the
                        // current list and image as they are.
                        if ( bean.getCode() == 200) {
                            //设置顶部图
                            if (bean.getData().getTop_img() != null && !bean.getData().getTop_img().equals("")) {
                                Picasso.with(ShuntActivity.this).load(IpAddressConstants.MYIP + bean.getData().getTop_img()).into(iv_shunt);
                            }else{
                                iv_shunt.setImageResource(R.mipmap.kuaishang);
                            }

                            // curr_count becomes the offset for the next load-more request, and
                            // goods is the total. For example, curr_count 10 and goods 25 means
                            // the next page starts at 10, and loading stops once num reaches 25.
                            num = bean.getData().getCurr_count();
                            goods=bean.getData().getGoods();
                            //判断是否有数据
                            if (bean.getData().getGoods_list() != null){
                                list_shunt.setVisibility(View.VISIBLE);
                                // A request at offset 0 (first load, refresh or new city) replaces
                                // the adapter. Later pages need the existing adapter, so load-more
                                // must not run before a first page has arrived.
                                if (count == 0) {
                                    adapter = new ShuntAdapter(ShuntActivity.this, bean.getData().getGoods_list(),ShuntActivity.this);
                                    list_shunt.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter.addItem(bean.getData().getGoods_list());
                                }
                            }
                            else{
                                // A null goods_list shows a notice for 3 seconds, then hides the
                                // list. The hide goes through handler message 1 because handler
                                // was created on the main thread.
                                final PreservationDialog dialog = new PreservationDialog(ShuntActivity.this, "暂无更多数据");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3 * 1000);
                                            handler.sendEmptyMessage(1);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                }).start();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_shunt:
                Intent intent = new Intent(ShuntActivity.this, CityListActivity.class);
                intent.putExtra("bStart", true);
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is taken as a city pick, whatever the requestCode. Setting flag to
        // false makes refresh and load-more use start and start1 from then on.
        if (data != null) {
            Bundle bundle = data.getExtras();
            start = bundle.getString("city");
            start1 = bundle.getString("district");
            flag = false;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at offset 0 after a 2-second delay.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Config.shuntData.clear();
                if (flag) {
                    if (city1 != null && !city1.equals("")) {
                        geneItems(city, city1, 0);
                    } else {
                        geneItems(city, "", 0);
                    }
                } else {
                    if (start1 != null && !start1.equals("")) {
                        geneItems(start, start1, 0);
                    } else {
                        geneItems(start, "", 0);
                    }
                }
                //停止下拉刷新动画
                rlml_shunt.stopRefresh(false,true);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pages are requested only while fewer than the total have been loaded.
                // stopLoadMore(false) tells the layout there is nothing more to load.
                if (num < goods){
                    if (flag) {
                        if (city1 != null && !city1.equals("")) {
                            geneItems(city, city1, num);
                        } else {
                            geneItems(city, "", num);
                        }
                    } else {
                        if (start1 != null && !start1.equals("")) {
                            geneItems(start, start1, num);
                        } else {
                            geneItems(start, "", num);
                        }
                    }
                    rlml_shunt.stopLoadMore();
                }else{
                    rlml_shunt.stopLoadMore(false);
                }
            }
        }, 2000);
    }

    @Override
    public void clickListener(View view) {
        checkPerm();
    }

    /**
     * Stores the two numbers that callData offers. They stay null until the adapter has called
     * this.
     */
    @Override
    public void OnLister(String phone, String tel) {
        this.phone = phone;
        this.tel = tel;
    }


    /**
     * EasyPermissions calls this again after CALL_SHUNT is granted, so the dialog opens without a
     * second tap.
     */
    @AfterPermissionGranted(CALL_SHUNT)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this,params)) {
            callData();
        } else {
            EasyPermissions.requestPermissions(this, "需要打开电话权限", CALL_SHUNT, params);
        }
    }

    private void zhuce() {
        receiver = new PhonecallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void callData(){
        new ActionSheetDialog(this).builder()
                .setTitle("选择拨打方式")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(phone,
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //打开拨号界面
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);

                                // Only the first number sends this broadcast with uid. Sent
                                // through LocalBroadcastManager, it reaches only receivers
                                // registered with that manager.
                                Intent intent1 = new Intent();
                                intent1.setAction("android.intent.action.NEW_OUTGOING_CALL");
                                intent1.putExtra("uid",uid);
                                LocalBroadcastManager.getInstance(ShuntActivity.this).sendBroadcast(intent1);

                            }
                        })
                .addSheetItem(tel,
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + tel);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second unregister from being attempted.
        if (receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver); //注销广播
            receiver = null;
        }
    }
}
