/*
 * Runs the self-service ad purchase screen: it loads price options for three ad slots, lets the
 * user pick one option per slot, places an order and, on success, opens MyBuyAdvItemActivity with
 * that slot's details. initData posts the token and city from the "login_token" preferences,
 * copies the head, inner and great option lists into fields and sends handler message 0, which
 * fills the three spinners through getData. Spinner listeners keep the selected id and price label
 * for each slot. A buy button sends that id through buyClick and fills the shared intent and
 * bundle, which handler message 1 launches when the order reply carries no tip. A fourth button,
 * after confirmation, runs a delayed trial request and shows its reply in a dialog.
 */
package com.bridalix.kuaishang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.Advertisement;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides initView, initListener and initData from BaseActivity and acts as the click listener
 * for the back button and all four buy buttons.
 */
public class MyBuyAdvActivity extends BaseActivity {
    private static final String TAG = "MyBuyAdvActivity";
    private ImageView back;     //返回按钮
    private Spinner spinnerOne;     //首页滚动屏
    private Spinner spinnerTwo;     //精品专线
    private Spinner spinnerThree;   //内屏展示
    /**
     * bt_one buys the head slot, bt_two the great slot, bt_three the inner slot, and bt_four asks
     * for a trial period.
     */
    private ImageView bt_one,bt_two,bt_three,bt_four;
    private String token;
    private String city;
    /**
     * Sizes of the head, inner and great lists from the last advertisement reply; getData uses
     * them to size the spinner label arrays.
     */
    private int count,count2,count3;
    //各广告位的价格选项
    private List<Advertisement.DataBean.OrderListBean.HeadBean> orderList1;
    /**
     * Inner options; note that these fill spinnerThree, not spinnerTwo.
     */
    private List<Advertisement.DataBean.OrderListBean.InnerBean> orderList2;
    /**
     * Great options, shown in spinnerTwo.
     */
    private List<Advertisement.DataBean.OrderListBean.GreatBean> orderList3;
    private SharedPreferences sharedPre;    //"login_token"
    /**
     * Current selection per slot, set only by the spinner listeners: id1/s1 for head, id2/s2 for
     * inner, id3/s3 for great. Until a listener runs they are null, and String.valueOf then puts
     * the text "null" into the bundle.
     */
    private String id1,id2,id3;
    private String s1,s2,s3;
    /**
     * Target page built in onClick and started later by handler message 1, so it holds whichever
     * buy button was pressed last.
     */
    private Intent intent;
    /**
     * One bundle reused for every purchase; each click overwrites position, price and id, and
     * message 1 adds month_price and end before attaching it to the intent.
     */
    private Bundle bundle=new Bundle();
    private TextView time;
    /**
     * Monthly price and end value from a successful order reply, forwarded to the detail page.
     */
    private String month_price,end;
    private TextView tv_title;

    /**
     * Message 0 means the option lists are loaded and the spinners can be built; message 1 means
     * the order succeeded and the detail page can open.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // initData creates all three lists before sending its request, so once that
                    // has run the guard passes and getData sees the lists the reply just filled.
                    if(orderList1!=null&&orderList2!=null&&orderList3!=null) {
                        getData();
                    }
                    break;
                case 1:
                    // Relies on onClick having already assigned intent and put position, price and
                    // id into bundle for the same purchase.
                    bundle.putString("month_price",month_price);
                    bundle.putString("end",end);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        MyApplication.getInstance().addActivity(this);
        tv_title= (TextView) findViewById(R.id.titleName);
        back= (ImageView) findViewById(R.id.title_back);
        spinnerOne= (Spinner) findViewById(R.id.spinner_one);
        spinnerTwo= (Spinner) findViewById(R.id.spinner_two);
        spinnerThree= (Spinner) findViewById(R.id.spinner_three);
        time= (TextView) findViewById(R.id.spinner_four);
        bt_one= (ImageView) findViewById(R.id.bt_buy_one);
        bt_two= (ImageView) findViewById(R.id.bt_buy_two);
        bt_three= (ImageView) findViewById(R.id.bt_buy_three);
        bt_four= (ImageView) findViewById(R.id.bt_buy_four);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        bt_one.setOnClickListener(this);
        bt_two.setOnClickListener(this);
        bt_three.setOnClickListener(this);
        bt_four.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        tv_title.setText("广告自助");
        // Token and city saved under "login_token"; both default to "" when missing and are sent
        // as-is.
        sharedPre=getSharedPreferences("login_token",MODE_PRIVATE);
        token=sharedPre.getString("token","");
        city=sharedPre.getString("city","");
        orderList1=new ArrayList<>();
        orderList2=new ArrayList<>();
        orderList3=new ArrayList<>();
        // The option lists are filled only inside this callback, so the spinners stay empty until
        // a reply with code 200 and non-null data arrives.
        VolleyRequest.newInstance(IpAddressConstants.getAdvertisement(token,city))
                .newGsonRequest2(Request.Method.POST,IpAddressConstants.ADV_URL, Advertisement.class, new Response.Listener<Advertisement>() {
            @Override
            public void onResponse(Advertisement advertisement) {
                    // A 200 reply with null data changes nothing: no spinner is filled and no
                    // message is sent.
                    if (advertisement.getCode() == 200) {
                        if (advertisement.getData()!=null) {
                            // Each option is copied field by field (id, show_place, price,
                            // time_limit) into a new bean, so the lists hold their own objects
                            // rather than the reply's.
                            count= advertisement.getData().getOrder_list().getHead().size();
                            for (int i = 0; i < count; i++) {
                                Advertisement.DataBean.OrderListBean.HeadBean headBean=new Advertisement.DataBean.OrderListBean.HeadBean();
                                headBean.setId(advertisement.getData().getOrder_list().getHead().get(i).getId());
                                headBean.setShow_place(advertisement.getData().getOrder_list().getHead().get(i).getShow_place());
                                headBean.setPrice(advertisement.getData().getOrder_list().getHead().get(i).getPrice());
                                headBean.setTime_limit(advertisement.getData().getOrder_list().getHead().get(i).getTime_limit());
                                orderList1.add(headBean);
                            }
                            count2= advertisement.getData().getOrder_list().getInner().size();
                            for (int i = 0; i < count2; i++) {
                                Advertisement.DataBean.OrderListBean.InnerBean headBean=new Advertisement.DataBean.OrderListBean.InnerBean();
                                headBean.setId(advertisement.getData().getOrder_list().getInner().get(i).getId());
                                headBean.setShow_place(advertisement.getData().getOrder_list().getInner().get(i).getShow_place());
                                headBean.setPrice(advertisement.getData().getOrder_list().getInner().get(i).getPrice());
                                headBean.setTime_limit(advertisement.getData().getOrder_list().getInner().get(i).getTime_limit());
                                orderList2.add(headBean);
                            }
                            count3= advertisement.getData().getOrder_list().getGreat().size();
                            for (int i = 0; i < count3; i++) {
                                Advertisement.DataBean.OrderListBean.GreatBean headBean=new Advertisement.DataBean.OrderListBean.GreatBean();
                                headBean.setId(advertisement.getData().getOrder_list().getGreat().get(i).getId());
                                headBean.setShow_place(advertisement.getData().getOrder_list().getGreat().get(i).getShow_place());
                                headBean.setPrice(advertisement.getData().getOrder_list().getGreat().get(i).getPrice());
                                headBean.setTime_limit(advertisement.getData().getOrder_list().getGreat().get(i).getTime_limit());
                                orderList3.add(headBean);
                            }
                            // Shows the day count from the reply with the "天" suffix, e.g. a day
                            // value of 7 displays as "7天".
                            time.setText(advertisement.getData().getDay()+"天");
                            // Spinner setup is posted to the handler rather than done here, after
                            // all three lists are complete.
                            handler.sendEmptyMessage(0);
                            Log.i(TAG,"请求码："+advertisement.getCode()+"============");
                        }
                    } else {
                        // Any code other than 200 shows the server message, and confirming it
                        // closes this screen.
                        AlertDialog.Builder builder=new AlertDialog.Builder(MyBuyAdvActivity.this);
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.setMessage(advertisement.getMsg());
                        builder.show();
                    }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure is only logged; the screen stays with empty spinners.
                Log.i("mtag","获取数据失败");
            }
        });

    }


    /**
     * Builds one label array per slot, wraps it in an ArrayAdapter and sets a listener that copies
     * the chosen option's id and label into the matching id/s field.
     */
    private void getData() {
        String[] ss;
        String[] ss1;
        String[] ss2;
        ss=new String[count];
        for(int i=0;i<count;i++){
            // Label format is price, "元/", time_limit, "月"; a price of 300 with time_limit 3 gives
            // "300元/3月". The same format is used for s1 to s3, so the bundle's price matches the
            // spinner text.
            ss[i]= orderList1.get(i).getPrice()+"元/"+ orderList1.get(i).getTime_limit()+"月";
            Log.i(TAG,"=========="+ss[i]);
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<>(MyBuyAdvActivity.this,android.R.layout.simple_spinner_item,ss);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOne.setAdapter(adapter);
        spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is both the spinner index and the list index, because the labels
                // were built in list order.
                id1= orderList1.get(position).getId();
                s1=orderList1.get(position).getPrice()+"元/"+ orderList1.get(position).getTime_limit()+"月";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the first option is used as the default.
                id1= orderList1.get(0).getId();
                s1=orderList1.get(0).getPrice()+"元/"+ orderList1.get(0).getTime_limit()+"月";
            }
        });
        // spinnerTwo is driven by orderList3 (great) and stores its choice in id3/s3, matching
        // bt_two's use of id3.
        ss1=new String[count3];
        for(int i=0;i<count3;i++){
            ss1[i]= orderList3.get(i).getPrice()+"元/"+ orderList3.get(i).getTime_limit()+"月";
            Log.i(TAG,"=========="+ss1[i]);
        }
        ArrayAdapter<String> adapter1=new ArrayAdapter<>(MyBuyAdvActivity.this,android.R.layout.simple_spinner_item,ss1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTwo.setAdapter(adapter1);
        spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id3= orderList3.get(position).getId();
                s3=orderList3.get(position).getPrice()+"元/"+ orderList3.get(position).getTime_limit()+"月";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                id3= orderList3.get(0).getId();
                s3=orderList3.get(0).getPrice()+"元/"+ orderList3.get(0).getTime_limit()+"月";
            }
        });
        ss2=new String[count2];
        for(int i=0;i<count2;i++){
            ss2[i]= orderList2.get(i).getPrice()+"元/"+ orderList2.get(i).getTime_limit()+"月";
            Log.i(TAG,"=========="+ss2[i]);
        }
        ArrayAdapter<String> adapter2=new ArrayAdapter<>(MyBuyAdvActivity.this,android.R.layout.simple_spinner_item,ss2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerThree.setAdapter(adapter2);
        spinnerThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id2= orderList2.get(position).getId();
                s2=orderList2.get(position).getPrice()+"元/"+ orderList2.get(position).getTime_limit()+"月";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                id2= orderList2.get(0).getId();
                s2=orderList2.get(0).getPrice()+"元/"+ orderList2.get(0).getTime_limit()+"月";
            }
        });
    }

    /**
     * Places an order for the given option id. On code 200 with an empty tip it stores month_price
     * and end and sends message 1; a non-empty tip is only shown as a centered long toast and no
     * page opens.
     */
    private void buyClick(String id) {

        // Sends Constant.CITY rather than the city read from preferences in initData.
        VolleyRequest.newInstance(IpAddressConstants.getCreateOrder(token,Constant.CITY,id))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.CREATEORDER_URL, Advertisement.UseFreeBean.class, new Response.Listener<Advertisement.UseFreeBean>() {
            @Override
            public void onResponse(Advertisement.UseFreeBean useFreeBean) {
                if (useFreeBean.getCode() == 200) {
                    // A tip counts as present only when it is neither null nor "".
                    if (useFreeBean.getData().getTip()!=null&&!useFreeBean.getData().getTip().equals("")) {
                        Toast toast = Toast.makeText(MyBuyAdvActivity.this, useFreeBean.getData().getTip(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    } else {
                        month_price=useFreeBean.getData().getMonth_price();
                        end=useFreeBean.getData().getEnd();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // Non-200 replies show the server message as a short toast; the intent built
                    // in onClick is then never started.
                    showShortToast(useFreeBean.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("mtag","获取数据失败");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // Returns result code 100 with the intent that started this screen.
                setResult(100,getIntent());
                finish();
                break;
            case R.id.bt_buy_one:
                // buyClick only sends the request, and intent and bundle are filled in the lines
                // after it. Handler message 1 reads both, so they must be set in this same click
                // branch.
                buyClick(id1);
                intent=new Intent(MyBuyAdvActivity.this,MyBuyAdvItemActivity.class);
                bundle.putString("position","首页滚动屏");
                bundle.putString("price",s1);
                bundle.putString("id",String.valueOf(id1));
                break;
            case R.id.bt_buy_two:
                buyClick(id3);
                intent=new Intent(MyBuyAdvActivity.this,MyBuyAdvItemActivity.class);
                bundle.putString("position","精品专线");
                bundle.putString("price",s3);
                bundle.putString("id",String.valueOf(id3));
                break;
            case R.id.bt_buy_three:
                buyClick(id2);
                intent=new Intent(MyBuyAdvActivity.this,MyBuyAdvItemActivity.class);
                bundle.putString("position","内屏展示");
                bundle.putString("price",s2);
                bundle.putString("id",String.valueOf(id2));
                break;
            case R.id.bt_buy_four:
                // Asks for confirmation first; only the positive button starts the trial request,
                // and cancel just closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("您确定要申请试用期？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shows a blocking progress dialog and runs the trial request
                                // after a fixed delay.
                                dialog("正在申请中");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消不做任何操作，返回当前页面即可
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * Requests a trial period. On code 200 the reply's data is cast to String and shown; otherwise
     * the server message is shown. Failures are ignored.
     */
    private void tryOut() {
        VolleyRequest.newInstance(IpAddressConstants.getBuyClick(token,Constant.CITY))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.BUYCLICK_URL, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall addMall) {
                if (addMall.getCode() == 200) {
                    dialog1((String) addMall.getData());

                } else {
                    String msg=addMall.getMsg();
                    dialog1(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }
    /**
     * Plain alert with one confirm button that only dismisses it; used to show the trial result.
     */
    protected void dialog1(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows PreservationDialog, which cannot be closed by touching outside, then waits 3000 ms on
     * a new thread before calling tryOut and dismissing the dialog.
     */
    private void dialog(String msg) {
        final PreservationDialog dialog=new PreservationDialog(this,msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // tryOut is called from this background thread, so the request is started
                    // there rather than on the UI thread.
                    tryOut();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs even when the sleep is interrupted, so the dialog still closes, but tryOut
                // is skipped in that case.
                dialog.dismiss();
            }
        }).start();
    }
}
