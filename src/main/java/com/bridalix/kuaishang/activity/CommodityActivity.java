/*
 * Shows one product's detail page. initData posts the product id from the launching intent and the
 * stored login token, then fills the two description lines and the image banner from the response,
 * keeping the result in the data field. Tapping a banner image downloads it on a background thread
 * and hands the built view to handler, which shows it full screen. The add-to-cart and buy buttons
 * each open a bottom sheet that reads data and tracks the chosen price option, picture and
 * quantity in fields. From there the sheet either posts to the cart endpoint through addcall or
 * starts PurchaseActivity, and both sheets return early until the product response has arrived.
 */
package com.bridalix.kuaishang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.PopopwindowAdapter;
import com.bridalix.kuaishang.adapter.PopopwindowAdapter1;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.CommodityBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.recker.flybanner.FlyBanner;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CommodityActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private ImageView text_commodity;
    private FlyBanner banner;
    private ImageView text_add;
    private TextView tv_commodity;
    private ImageView text_purchase;
    /**
     * Product id passed by the launcher under "product_id"; sent with both the detail request and
     * the add-to-cart request.
     */
    private String product_id;
    private TextView tv_commodity1;
    private ImageView imageView;
    /**
     * The sheet shown most recently; each popup method replaces it, and the close icon dismisses
     * whichever sheet this field points at.
     */
    private PopupWindow mPopWindow;
    private ImageView iv_pic;
    private TextView text_pop;
    private TextView tv_sku_stock;
    private GridView gv_popwindow;
    private TextView pop_num;
    private ImageView pop_reduce;
    private ImageView pop_add;
    private ImageView button;
    /**
     * Login token read from the "login_token" preferences, or an empty string when none was
     * stored.
     */
    private String token;
    /**
     * Ids of the price option picked in the sheet; set from the first price entry each time a
     * sheet opens and updated on grid taps.
     */
    private int pp_id, p_id;
    /**
     * Screen metrics, re-read on every sheet button click so the sheet height follows the current
     * screen.
     */
    private DisplayMetrics dm;
    private GridView gv_popwindow1;
    private CheckBox cb_pop;
    /**
     * Id of the picture picked in the sheet's second grid; sent only when cb_pop is checked, with
     * -1 sent otherwise.
     */
    private int tid;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_commodity);

        // Registers this activity with MyApplication's shared instance.
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        text_commodity = (ImageView) findViewById(R.id.text_commodity);
        banner = (FlyBanner) findViewById(R.id.flyBanner);
        text_add = (ImageView) findViewById(R.id.text_add);
        tv_commodity = (TextView) findViewById(R.id.tv_commodity);
        tv_commodity1 = (TextView) findViewById(R.id.tv_commodity1);
        text_purchase = (ImageView) findViewById(R.id.text_purchase);
    }

    @Override
    protected void initListener() {

        // These clicks all go to this activity's onClick, which switches on the view id.
        title_back.setOnClickListener(this);
        text_commodity.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_commodity.setOnClickListener(this);
        text_purchase.setOnClickListener(this);

    }

    /**
     * Runs on the main thread. Message 0 is posted from the download thread with the newly built
     * view in obj, so the full-screen dialog always shows that view. Tapping the
     * image closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final Dialog dialog1 = new Dialog(CommodityActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView shownView = (ImageView) msg.obj;
                dialog1.setContentView(shownView);
                dialog1.show();
                shownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
            }
        }
    };
    /**
     * Product detail from the latest successful response; it stays null until then, which is what
     * both popup methods check before reading it.
     */
    private CommodityBean.DataBean data;

    @Override
    protected void initData() {

        titleName.setText("商品详情");



        product_id = getIntent().getStringExtra("product_id");
        SharedPreferences login_token = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = login_token.getString("token", "");

        //商品页接口
        java.util.Map<String, String> panelUrl = IpAddressConstants.getCommodity(product_id, token);
        // The response is handled in the Volley listener; only code 200 with non-null print data
        // updates the views, and any other code leaves them untouched.
        VolleyRequest.newInstance(panelUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.COMMODITY_URL, CommodityBean.class, new Response.Listener<CommodityBean>() {
            @Override
            public void onResponse(CommodityBean entity) {
                int code = entity.getCode();
                if (code == 200) {
                    if (entity.getData().getPrint_data() != null) {

                        data = entity.getData();
                        // A single explain entry fills only the first line; otherwise the first
                        // two entries fill both lines and any further entries are not shown.
                        int size = data.getPrint_data().getExplain().size();
                        if (size == 1) {
                            tv_commodity.setText(data.getPrint_data().getExplain().get(0));
                        } else {

                            tv_commodity.setText(data.getPrint_data().getExplain().get(0));
                            tv_commodity1.setText(data.getPrint_data().getExplain().get(1));
                        }

                        List<String> imgesUrl = new ArrayList<>();
                        for (int i = 0; i < data.getPrint_img().size(); i++) {
                            String img = data.getPrint_img().get(i).getImg();
                            // Each image path is appended to MYIP to form the URL that both the
                            // banner and the tap-to-enlarge download use.
                            String string = IpAddressConstants.MYIP + img;
                            imgesUrl.add(string);
                        }
                        banner.setImagesUrl(imgesUrl);
                        banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(final int position) {

                                // Network I/O may not run on the main thread, so the full image is
                                // fetched on a new thread and only the finished view is posted
                                // back to handler.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The view built here travels in the message obj, so
                                            // each tap shows its own view. If the download throws
                                            // IOException, no message is sent.
                                            ImageView view = getView(imgesUrl.get(position));
                                            // 只有图片加载成功才显示大图
                                            handler.obtainMessage(0, view).sendToTarget();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();


                            }

                        });

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error only a toast appears; data stays null, so neither sheet will
                // open.
                CommodityActivity.this.showShortToast("网络请求失败");
            }
        });


    }

    @Override
    public void onClick(View v) {

        // The first switch opens a sheet sized from the current screen height or starts
        // CallActivity; the second handles the back arrow.
        switch (v.getId()) {
            case R.id.text_add:
                // The sheet takes two thirds of this height, e.g. a 1920-pixel screen gives a
                // 1280-pixel sheet.
                dm = getResources().getDisplayMetrics();
                int h1 = dm.heightPixels;
                showPopupWindow(h1);

                break;
            case R.id.text_purchase:
                dm = getResources().getDisplayMetrics();
                int h = dm.heightPixels;
                showPopupWindow1(h);
                break;
            case R.id.text_commodity:

                Intent intent2 = new Intent(getApplicationContext(), CallActivity.class);
                startActivity(intent2);

                break;
        }
        switch (v.getId()) {


            case R.id.title_back:
                finish();
                break;

        }


    }

    /**
     * 点击购买  popupWindow
     *
     * @param bHeight 屏幕高度
     */
    private void showPopupWindow1(int bHeight) {
        // Returns early while the detail request has not yet succeeded, since everything below
        // reads data.
        if (data == null) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        // The popup is focusable, so it takes touches and back presses; its height uses integer
        // division, e.g. 1000 gives 666.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, bHeight * 2 / 3,
                true);
        button = (ImageView) view.findViewById(R.id.botttom);

        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        text_pop = (TextView) view.findViewById(R.id.text_pop);
        tv_sku_stock = (TextView) view.findViewById(R.id.tv_sku_stock);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        gv_popwindow = (GridView) view.findViewById(R.id.gv_popwindow);
        pop_num = (TextView) view.findViewById(R.id.pop_num);
        pop_reduce = (ImageView) view.findViewById(R.id.pop_reduce);
        pop_add = (ImageView) view.findViewById(R.id.pop_add);
        gv_popwindow1 = (GridView) view.findViewById(R.id.gv_popwindow1);
        cb_pop = (CheckBox) view.findViewById(R.id.cb_pop);


        text_pop.setText(data.getPrint_data().getExplain().get(0));
        tv_sku_stock.setText("￥" + data.getPrint_price().get(0).getUnit_price());

        Picasso.with(this).load(IpAddressConstants.MYIP + data.getPrint_img().get(0).getThumbnail()).into(iv_pic);

        // The first price entry and the first picture are preselected, so pp_id, p_id and tid hold
        // valid values even if the user taps no grid item.
        pp_id = data.getPrint_price().get(0).getPp_id();
        p_id = data.getPrint_price().get(0).getP_id();
        tid = data.getPrint_img().get(0).getId();


        final PopopwindowAdapter adapter = new PopopwindowAdapter(getApplicationContext(), data.getPrint_price());

        gv_popwindow.setAdapter(adapter);


        final PopopwindowAdapter1 adapter1 = new PopopwindowAdapter1(getApplicationContext(), data.getPrint_img());
        gv_popwindow1.setAdapter(adapter1);


        gv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position to the adapter and redraws the grid; the chosen
                // entry's pp_id, p_id and price then replace the current ones.
                adapter.clearSelection(position);
                adapter.notifyDataSetChanged();
                pp_id = data.getPrint_price().get(position).getPp_id();
                p_id = data.getPrint_price().get(position).getP_id();
                tv_sku_stock.setText("￥" + data.getPrint_price().get(position).getUnit_price());

            }
        });


        gv_popwindow1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter1.clearSelection(position);
                adapter1.notifyDataSetChanged();
                // The tapped picture becomes tid, and its thumbnail replaces the preview at the
                // top of the sheet.
                tid = data.getPrint_img().get(position).getId();
                Picasso.with(CommodityActivity.this).load(IpAddressConstants.MYIP + data.getPrint_img().get(position).getThumbnail()).into(iv_pic);
            }
        });


        pop_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity exists only as the text of pop_num and is parsed on each tap; the
                // decrement is skipped when it would fall below 1, e.g. 3 becomes 2 but 1 stays 1.
                int i = Integer.parseInt(pop_num.getText().toString());
                int i1 = i - 1;
                if (i1 >= 1) {
                    String s = String.valueOf(i1);
                    Log.e("_+_+_+", s);
                    pop_num.setText(s);
                }
            }
        });

        pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no upper bound; each tap adds one to the displayed quantity.
                int i = Integer.parseInt(pop_num.getText().toString());
                int i1 = i + 1;
                String s = String.valueOf(i1);
                Log.e("_+_+_+", s);
                pop_num.setText(s);

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes strings to the purchase screen: the quantity, the selected price id, the
                // product id taken from the chosen price entry, tag "1", and the chosen picture
                // id, or "-1" when the box is unchecked.
                Intent i = new Intent(CommodityActivity.this, PurchaseActivity.class);
                i.putExtra("pop_num", pop_num.getText().toString());
                i.putExtra("price_id", pp_id + "");
                i.putExtra("tag", "1");
                i.putExtra("product_id", p_id + "");
                if (cb_pop.isChecked()) {
                    i.putExtra("tid", tid + "");
                } else {
                    i.putExtra("tid", "-1");
                }

                startActivity(i);
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which still points at this sheet unless another
                // sheet has been opened since.
                mPopWindow.dismiss();
            }
        });
        //showAtLocation(View parent, int gravity, int x, int y)
        //显示在底部,x,y:相对于屏幕左边的x,y,这里主屏幕指除去状态栏和虚拟按键的屏幕
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


    }

    /**
     * 点击加入购物车，popupWindow
     *
     * @param bHeight 屏幕高度
     */
    private void showPopupWindow(int bHeight) {
        // Uses the same guard as the buy sheet; this sheet builds the same layout with the same
        // preselection of the first price and picture.
        if (data == null) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, bHeight * 2 / 3, true);
        button = (ImageView) view.findViewById(R.id.botttom);

        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        text_pop = (TextView) view.findViewById(R.id.text_pop);
        tv_sku_stock = (TextView) view.findViewById(R.id.tv_sku_stock);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        gv_popwindow = (GridView) view.findViewById(R.id.gv_popwindow);
        pop_num = (TextView) view.findViewById(R.id.pop_num);
        pop_reduce = (ImageView) view.findViewById(R.id.pop_reduce);
        pop_add = (ImageView) view.findViewById(R.id.pop_add);
        gv_popwindow1 = (GridView) view.findViewById(R.id.gv_popwindow1);
        cb_pop = (CheckBox) view.findViewById(R.id.cb_pop);

        Picasso.with(this).load(IpAddressConstants.MYIP + data.getPrint_img().get(0).getThumbnail()).into(iv_pic);

        text_pop.setText(data.getPrint_data().getExplain().get(0));
        tv_sku_stock.setText("￥" + data.getPrint_price().get(0).getUnit_price());
        pp_id = data.getPrint_price().get(0).getPp_id();
        p_id = data.getPrint_price().get(0).getP_id();
        tid = data.getPrint_img().get(0).getId();
        final PopopwindowAdapter adapter = new PopopwindowAdapter(getApplicationContext(), data.getPrint_price());
        gv_popwindow.setAdapter(adapter);


        final PopopwindowAdapter1 adapter1 = new PopopwindowAdapter1(getApplicationContext(), data.getPrint_img());
        gv_popwindow1.setAdapter(adapter1);


        gv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.clearSelection(position);
                adapter.notifyDataSetChanged();
                // Only pp_id is updated here; the cart request in addcall sends product_id from
                // the intent rather than p_id.
                pp_id = data.getPrint_price().get(position).getPp_id();
                tv_sku_stock.setText("￥" + data.getPrint_price().get(position).getUnit_price());
            }
        });


        gv_popwindow1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter1.clearSelection(position);
                adapter1.notifyDataSetChanged();
                tid = data.getPrint_img().get(position).getId();
                Picasso.with(CommodityActivity.this).load(IpAddressConstants.MYIP + data.getPrint_img().get(position).getThumbnail()).into(iv_pic);
            }
        });


        pop_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(pop_num.getText().toString());
                int i1 = i - 1;
                if (i1 >= 1) {
                    String s = String.valueOf(i1);
                    Log.e("_+_+_+", s);
                    pop_num.setText(s);
                }
            }
        });

        pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i = Integer.parseInt(pop_num.getText().toString());
                int i1 = i + 1;
                String s = String.valueOf(i1);
                Log.e("_+_+_+", s);
                pop_num.setText(s);

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A checked box sends the chosen picture id; an unchecked box sends -1 in its
                // place, matching the "-1" used by the buy path.
                if (cb_pop.isChecked()) {
                    addcall(tid);
                } else {
                    addcall(-1);
                }


            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        //showAtLocation(View parent, int gravity, int x, int y)
        //显示在底部,x,y:相对于屏幕左边的x,y,这里主屏幕指除去状态栏和虚拟按键的屏幕
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


    }

    /**
     * 添加购物车接口
     *
     * @param tid 选中的图片id, 未勾选时为-1
     */
    private void addcall(int tid) {


        // Builds the cart parameters as strings from the intent product id, the token, the
        // selected pp_id, the quantity text and tid; the tid parameter hides the field of the same
        // name.
        java.util.Map<String, String> call = IpAddressConstants.getCall(product_id, token, pp_id + "", pop_num.getText().toString(), tid + "");
        VolleyRequest.newInstance(call).newGsonRequest2(Request.Method.POST, IpAddressConstants.CALL_URL, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall entity) {

                int code1 = entity.getCode();
                // Code 200 shows a success toast; any other code shows the server's msg text.
                if (code1 == 200) {
                    CommodityActivity.this.showShortToast("添加购物车成功!");
                } else {
                    String msg = entity.getMsg();
                    CommodityActivity.this.showShortToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors show no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


    }


    /**
     * Builds a full-screen ImageView and fills it from a blocking HTTP POST to url, so it must run
     * off the main thread. A non-200 status returns the view with no drawable, and connection or
     * read failures throw IOException to the caller.
     */
    private ImageView getView(String url) throws IOException {
        ImageView imgView = new ImageView(getApplicationContext());
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        URL httpurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
        try {
            // The five-second limit covers only connecting; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                try {
                    Drawable dra_bg = BitmapDrawable.createFromStream(inputStream, null);
                    imgView.setImageDrawable(dra_bg);
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            conn.disconnect();
        }
        return imgView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending show-image message so that no dialog is built for a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
