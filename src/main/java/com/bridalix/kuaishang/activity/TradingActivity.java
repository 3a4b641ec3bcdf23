/*
 * Shows the logistics-park screen for the city passed in the intent. It fills banner images and a
 * paged park list from two independent POST requests. tupian loads three top and five bottom
 * images. Tapping any image opens TupianNairong with that image's id. initLot fills the list and
 * wires a load-more label that raises the adapter's visible count. Both requests use the saved
 * login token and the city. Their results are applied only in the Volley success callbacks, and
 * failures are ignored.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.TradingLotAdapter;
import com.bridalix.kuaishang.bean.TradingLotBean;
import com.bridalix.kuaishang.bean.TradingTupianBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.MyListView;
import com.squareup.picasso.Picasso;

/**
 * The three top and five bottom ImageViews are filled by position from the banner response.
 */
public class TradingActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private ImageView top1;
    private ImageView top2;
    private ImageView top3;
    private ImageView buttom1;
    private ImageView buttom2;
    private ImageView buttom3;
    private ImageView buttom4;
    private ImageView buttom5;
    private MyListView list_trading;
    private String token;
    private String city;
    private TextView tv_jiazai;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_trading);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        top1 = (ImageView) findViewById(R.id.top1);
        top2 = (ImageView) findViewById(R.id.top2);
        top3 = (ImageView) findViewById(R.id.top3);
        buttom1 = (ImageView) findViewById(R.id.buttom1);
        buttom2 = (ImageView) findViewById(R.id.buttom2);
        buttom3 = (ImageView) findViewById(R.id.buttom3);
        buttom4 = (ImageView) findViewById(R.id.buttom4);
        buttom5 = (ImageView) findViewById(R.id.buttom5);
        list_trading = (MyListView) findViewById(R.id.list_trading);
        tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("物流园区");
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        // Read before either request is built, because both URL helpers take the token; it is an
        // empty string when none was saved.
        token = sp.getString("token", "");
        Intent intent = getIntent();
        // The city may be null when the extra is absent, and it is passed unchanged to both
        // requests.
        city = intent.getStringExtra("city");
        //轮播图片请求
        tupian(city);
        //物流园区列表
        initLot(city);
    }

    //物流园区请求
    private void initLot(String city) {
            // The request carries the token, the city and the coordinates held in
            // Constant.Longitude/Constant.Latitude.
            VolleyRequest.newInstance(IpAddressConstants.getLotUrl(token, city,Constant.Longitude,Constant.Latitude)).newGsonRequest2(Request.Method.POST, IpAddressConstants.TRADING_LOT_URL, TradingLotBean.class, new Response.Listener<TradingLotBean>() {
                @Override
                public void onResponse(final TradingLotBean response) {
                    // Null data hides the load-more label and attaches no adapter.
                    if (response.getData() != null) {
                        //物流园区数据为不为空时，显示加载更多按钮
                        tv_jiazai.setVisibility(View.VISIBLE);
                        // The adapter and the response are final so that the load-more listener
                        // can keep changing the adapter's public count field.
                        final TradingLotAdapter adapter = new TradingLotAdapter(TradingActivity.this, response.getData());
                        list_trading.setAdapter(adapter);
                        //点击加载更多
                        tv_jiazai.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The count grows by the list size minus 3 and is then capped at
                                // the size when getCount() reaches it. For example, with 10 items
                                // and a count of 3, the count becomes 3 + 10 − 3 = 10.
                                if (response.getData().size() > adapter.getCount()) {//当分页的数量大于需要读取的数量时，执行
                                    //显示数量加上数据总数减3
                                    adapter.count += response.getData().size() - 3;
                                    //当分页的数量小于需要读取的数量时，执行
                                    if (response.getData().size() <= adapter.getCount()) {
                                        //起始数字为分页的数量
                                        adapter.count = response.getData().size();
                                    }
                                    //刷新页面
                                    adapter.notifyDataSetChanged();
                                } else {//当分页的数量小于显示的时候,执行
                                    // Once every item is shown, the label is made unclickable.
                                    if (response.getData().size() <= adapter.getCount()) {
                                        tv_jiazai.setClickable(false);
                                    }
                                }
                            }
                        });
                    } else {
                        //物流园区数据为空时，隐藏加载更多按钮
                        tv_jiazai.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

    }

    /**
     * A missing top or bottom group is skipped, but a present top group must hold at least 3
     * entries and a present bottom group at least 5. Otherwise the get(index) calls throw
     * IndexOutOfBoundsException.
     */
    private void tupian(String city) {
        VolleyRequest.newInstance(IpAddressConstants.getAdnertisment(city, token)).newGsonRequest2(Request.Method.POST, IpAddressConstants.TRADING_TUPIAN_URL, TradingTupianBean.class, new Response.Listener<TradingTupianBean>() {
            @Override
            public void onResponse(final TradingTupianBean response) {
                if (response.getData() != null) {
                    //上轮播
                    if (response.getData().getTop() != null) {
                        // One Intent is shared by the three top images; each click replaces its
                        // "id" extra before starting TupianNairong, so the last tap decides the
                        // id.
                        final Intent intent = new Intent(TradingActivity.this, TupianNairong.class);
                        // Image URLs are formed by putting IpAddressConstants.MYIP in front of
                        // each entry's img path.
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getTop().get(0).getImg()).into(top1);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getTop().get(1).getImg()).into(top2);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getTop().get(2).getImg()).into(top3);
                        top1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getTop().get(0).getId());
                                startActivity(intent);
                            }
                        });
                        top2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getTop().get(1).getId());
                                startActivity(intent);
                            }
                        });
                        top3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getTop().get(2).getId());
                                startActivity(intent);
                            }
                        });
                    }
                    if (response.getData().getButtom() != null) {
                        //下轮播
                        final Intent intent = new Intent(TradingActivity.this, TupianNairong.class);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getButtom().get(0).getImg()).into(buttom1);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getButtom().get(1).getImg()).into(buttom2);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getButtom().get(2).getImg()).into(buttom3);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getButtom().get(3).getImg()).into(buttom4);
                        Picasso.with(TradingActivity.this).load(IpAddressConstants.MYIP + response.getData().getButtom().get(4).getImg()).into(buttom5);
                        buttom1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getButtom().get(0).getId());
                                startActivity(intent);
                            }
                        });
                        buttom2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getButtom().get(1).getId());
                                startActivity(intent);
                            }
                        });
                        buttom3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getButtom().get(2).getId());
                                startActivity(intent);
                            }
                        });
                        buttom4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getButtom().get(3).getId());
                                startActivity(intent);
                            }
                        });
                        buttom5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击图片带着图片内容的id跳转界面
                                intent.putExtra("id", response.getData().getButtom().get(4).getId());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
