/*
 * Shows an order confirmation screen in one of two modes, chosen by the "tag" extra. In mode "1",
 * one product is previewed through Volley and priced from its quantity. In mode "2", the cart
 * entry ids are posted through xUtils and the returned rows are listed with editable quantities.
 * Both loads fill the shared address views and addr_id, and the address picker result overwrites
 * them later. The button posts the address, token, buyer message and a JSON product list to the
 * payment URL, and on code 200 it opens PaymentActivity with the returned order id. initView must
 * run before initListener and initData, since both use the views it finds.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Purchase1Adapter;
import com.bridalix.kuaishang.adapter.PurchaseAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.CallIdBean;
import com.bridalix.kuaishang.bean.Fukuan;
import com.bridalix.kuaishang.bean.FukuanBean;
import com.bridalix.kuaishang.bean.PurchBean;
import com.bridalix.kuaishang.bean.Purchase1Bean;
import com.bridalix.kuaishang.bean.PurchaseBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确定界面
 */

public class PurchaseActivity extends BaseActivity implements PurchaseAdapter.MyClickListener,Purchase1Adapter.ModifyCountInterface{
    private ImageView  title_back;
    private TextView titleName,purchase_adress,textView,textView1,textView2,tv_purchase;
    private ListView mylistview;
    private LinearLayout ll;
    /**
     * Item rows of the mode "1" response. OnLister prices every quantity change from the unit
     * price of the first row, so it needs getPurchase to have succeeded first.
     */
    private List<PurchaseBean.DataBean.PrintDataBean> print_data;
    /**
     * Raw rows of the mode "2" response, which are copied into purchBeen.
     */
    private List<Purchase1Bean.DataBean.PrintDataBean> print_data1;
    /**
     * Stays 0 until a response address or the picker result sets it. Both submit methods send it
     * as a string, whatever its value.
     */
    private int addr_id;
    private String product_id;//得到商品的id
    private String price_id;//得到商品价格的id
    /**
     * "1" means a single product and "2" means the cart. It picks the load in initData and the
     * submit in onClick.
     */
    private String tag;
    /**
     * Read from the "login_token" preferences; it is an empty string if none is stored.
     */
    private String token;
    private EditText et_purchase;
    /**
     * Starting quantity from pop_num. It is given to PurchaseAdapter and used for the first total,
     * but later changes go to num only.
     */
    private String count;//商品数量
    private Button button;
    /**
     * Each id is posted as a repeated "sc_id_arr[]" field, and each num is matched back to a
     * returned row by its sc_id.
     */
    private List<CallIdBean> sc_id_arr;//传入id和数量
    /**
     * In mode "2" the total label shows this value as given until a quantity change makes
     * statistics() recompute it.
     */
    private String pice;//总价
    /**
     * Quantity sent by release(): the pop_num extra, then what OnLister reports.
     */
    private String num="1";//数量
    /**
     * Sent as img_id in both the preview request and the order request.
     */
    private String tid;//文件id
    /**
     * Only set in mode "2"; doIncrease and doDecrease refresh it after changing a row.
     */
    private Purchase1Adapter adapter;
    /**
     * Holds the quantity of the row edited last.
     */
    private int sc_count;
    private double totalPrice=0.0;// 购物车中已选商品的总价，初始化为0
    /**
     * Rows of mode "2" that back the adapter, the total and release1. Each purchase() success
     * appends to this list and never clears it.
     */
    private ArrayList<PurchBean> purchBeen=new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_purchase);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView)findViewById(R.id.title_back);
        titleName = (TextView)findViewById(R.id.titleName);
        purchase_adress = (TextView)findViewById(R.id.purchase_adress);
        ll = (LinearLayout)findViewById(R.id.linear);
        textView = (TextView)findViewById(R.id.textView);
        textView1 = (TextView)findViewById(R.id.textView1);
        textView2 = (TextView)findViewById(R.id.textView2);
        mylistview = (ListView)findViewById(R.id.mylistview);
        et_purchase = (EditText)findViewById(R.id.et_purchase);
        tv_purchase = (TextView)findViewById(R.id.tv_purchase);
        button = (Button)findViewById(R.id.button);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("确认订单");
        // Read before any request, because both request builders include the token.
        SharedPreferences sharedPreferences = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        // Both num and count start from pop_num, so release() sends that quantity if OnLister
        // never reports a change.
        if (tag.equals("1")){
            product_id = intent.getStringExtra("product_id");
            price_id = intent.getStringExtra("price_id");
            count = num = intent.getStringExtra("pop_num");
            tid = intent.getStringExtra("tid");
            getPurchase();
        }else if (tag.equals("2")){
            // The cart list has to arrive as a Serializable extra holding CallIdBean items.
            sc_id_arr = (List<CallIdBean>)intent.getSerializableExtra("sc_id_arr");
            Log.e("skadhjahahs", sc_id_arr.toString());
            pice = intent.getStringExtra("pice");
            purchase();
        }
    }

    /**
     * Posts tag, token and the cart ids with the shared cookie store. The screen is filled only
     * when the reply parses with code 200 and non-null data; any other reply leaves it empty
     * without a message.
     */
    private void purchase(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("tag",tag);
        params.addBodyParameter("token",token);
        // For example, cart entries with ids "5" and "9" produce two body fields, both named
        // "sc_id_arr[]".
        for (int i=0;i<sc_id_arr.size();i++){
            params.addBodyParameter("sc_id_arr[]",sc_id_arr.get(i).getId());

        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        //访问网络，获取数据
        httpUtils.send(HttpRequest.HttpMethod.POST,IpAddressConstants.PURCHASE_URL,params,new RequestCallBack<String>() {
            //上传失败
            @Override
            public void onFailure(HttpException e, String arg1) {
                Log.e("scl00","上传失败："+e.getExceptionCode()+":"+arg1 );
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
            }
            //上传成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strResult = responseInfo.result;
                Log.e("scl00","上传成功："+strResult);
                Gson gson = new Gson();
                Purchase1Bean purchBean = gson.fromJson(strResult, Purchase1Bean.class);
                if(purchBean.getCode() == 200){
                    if (purchBean.getData() != null){
                        // With a saved address, the id is stored and the placeholder is swapped
                        // for the address block. Tapping the block opens AdressActivity with type
                        // "3" under request code 1, which onActivityResult handles.
                        if(purchBean.getData().getAddr() != null){
                            addr_id = purchBean.getData().getAddr().getAddr_id();
                            purchase_adress.setVisibility(View.GONE);
                            ll.setVisibility(View.VISIBLE);
                            textView.setText(purchBean.getData().getAddr().getName());
                            textView1.setText(purchBean.getData().getAddr().getPhone());
                            textView2.setText(purchBean.getData().getAddr().getProvince()+purchBean.getData().getAddr().getCity()+purchBean.getData().getAddr().getCounty()+purchBean.getData().getAddr().getDetail());
                            ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getApplicationContext(),AdressActivity.class);
                                    intent.putExtra("type","3");
                                    startActivityForResult(intent,1);
                                }
                            });
                        }else {
                            purchase_adress.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                            purchase_adress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getApplicationContext(),AdressActivity.class);
                                    intent.putExtra("type","3");
                                    startActivityForResult(intent,1);
                                }
                            });
                        }
                        // This total comes from the pice extra, not from the rows; statistics()
                        // replaces it on the first quantity change.
                        tv_purchase.setText("应付款￥"+pice);
                        //得到数组赋值，并填充到bean类中
                        print_data1 = purchBean.getData().getPrint_data();
                        // The row fields are copied into PurchBean: the price id goes into status,
                        // and the row count goes into dressSize.
                        for (int i = 0;i<print_data1.size();i++){
                            PurchBean bean = new PurchBean();
                            if (print_data1.get(i).getThumbnail() != null){
                                bean.setImageUrl(print_data1.get(i).getThumbnail());
                            }else {
                                bean.setImageUrl(null );
                            }
                            bean.setShoppingName(print_data1.get(i).getName());
                            bean.setId(print_data1.get(i).getProduct_id());
                            bean.setDressSize(print_data1.get(i).getCount());
                            bean.setPantsPrice(print_data1.get(i).getUnit_price());
                            // num1 stays 0 when no cart entry's id equals the row's sc_id, and the
                            // last match wins. For example, a row with sc_id 9 and cart entries
                            // (5,"2") and (9,"3") gets 3. An id that is not numeric makes parseInt
                            // throw.
                            int num1 = 0;
                            //赋值，对之前传入的数据与返回的数据进行判断，存入数量
                            for (int j = 0;j<sc_id_arr.size();j++){
                                if (print_data1.get(i).getSc_id() == Integer.parseInt(sc_id_arr.get(j).getId())){
                                    num1 = Integer.parseInt(sc_id_arr.get(j).getNum());
                                }
                            }
                            bean.setNum(num1);
                            bean.setExplain(print_data1.get(i).getExplain());
                            bean.setStatus(print_data1.get(i).getPrice_id());
                            bean.setImg_id(print_data1.get(i).getImg_id());
                            purchBeen.add(bean);
                        }
                        // This activity is handed to the adapter as its ModifyCountInterface,
                        // whose methods here are doIncrease and doDecrease.
                        adapter = new Purchase1Adapter(getApplicationContext(),purchBeen);
                        adapter.setModifyCountInterface(PurchaseActivity.this);
                        mylistview.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.purchase_adress:
                Intent intent = new Intent(getApplicationContext(),AdressActivity.class);
                intent.putExtra("type","3");
                startActivityForResult(intent,1);
                break;
            // Submits through the path that matches the mode the screen was opened in.
            case R.id.button:
                if (tag.equals("1")){
                    release();
                }else if (tag.equals("2")){//上传购物车传回去的数据
                    release1();
                }
                break;
        }
    }
    //上传购物车数据
    private void release1(){
        // The buyer message is sent as "msg" even when it is empty.
        String message = et_purchase.getText().toString();
        List<Fukuan> scliast = new ArrayList<>();
        // Each row becomes one Fukuan holding the product id, the price id kept in status, the
        // current quantity and the image id, all as strings. For example, a row with id 12, status
        // 3 and num 2 gives product_id "12", price_id "3" and count "2", and the list is sent as
        // one JSON array in product_data.
        for (int j = 0;j<purchBeen.size();j++){
            Fukuan purchBean = new Fukuan();
            purchBean.setProduct_id(purchBeen.get(j).getId()+"");
            purchBean.setPrice_id(purchBeen.get(j).getStatus()+"");
            purchBean.setCount(purchBeen.get(j).getNum()+"");
            purchBean.setImg_id( purchBeen.get(j).getImg_id()+"");
            scliast.add(purchBean);
        }
        String scl00 = new Gson().toJson(scliast);
        RequestParams params = new RequestParams();
        params.addBodyParameter("addr_id",addr_id+"");
        params.addBodyParameter("token",token);
        params.addBodyParameter("product_data",scl00);
        params.addBodyParameter("msg",message);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        //访问网络，获取数据
        httpUtils.send(HttpRequest.HttpMethod.POST,IpAddressConstants.PAYMENT_URL,params,new RequestCallBack<String>() {
            //上传失败
            @Override
            public void onFailure(HttpException e, String arg1) {
                Log.e("scl00","上传失败："+e.getExceptionCode()+":"+arg1 );
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
            }
            //上传成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strResult = responseInfo.result;
                Log.e("scl00","上传成功："+strResult);
                // A reply that fails to parse, or a code-200 reply with null data, is caught here
                // and only its stack trace is printed; the user sees no toast.
                try {
                    Gson gson = new Gson();
                    FukuanBean fukuanBean = gson.fromJson(strResult, FukuanBean.class);
                    // Any code other than 200 shows the failure toast. On 200, the order id is
                    // passed to PaymentActivity with order_type "print".
                    if(fukuanBean.getCode()!= 200){
                        Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
                    }else {
                        String order_id = fukuanBean.getData().getOrder_id();
                        Toast.makeText(getApplicationContext(),"请求成功",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),PaymentActivity.class);
                        intent.putExtra("order_type","print");
                        intent.putExtra("order_id",order_id);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }





    //上传数据
    private void release(){
        // Builds the same payment request as release1, but the product list has one element built
        // from the intent extras and the current num.
        String message = et_purchase.getText().toString();
        List<Fukuan> scliast = new ArrayList<>();
        Fukuan sclbean = new Fukuan();
        sclbean.setProduct_id(product_id);
        sclbean.setPrice_id(price_id);
        // num holds the pop_num extra until OnLister stores a newer quantity.
        sclbean.setCount(num);
        sclbean.setImg_id(tid);
        scliast.add(sclbean);
        String scl00 = new Gson().toJson(scliast);
        RequestParams params = new RequestParams();
        params.addBodyParameter("addr_id",addr_id+"");
        params.addBodyParameter("token",token);
        params.addBodyParameter("product_data",scl00);
        params.addBodyParameter("msg",message);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        //访问网络，获取数据
        httpUtils.send(HttpRequest.HttpMethod.POST,IpAddressConstants.PAYMENT_URL,params,new RequestCallBack<String>() {
            //上传失败
            @Override
            public void onFailure(HttpException e, String arg1) {
                Log.e("scl00","上传失败："+e.getExceptionCode()+":"+arg1 );
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
            }
            //上传成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strResult = responseInfo.result;
                Log.e("scl00","上传成功："+strResult);
                try {
                    Gson gson = new Gson();
                    FukuanBean fukuanBean = gson.fromJson(strResult, FukuanBean.class);
                    if(fukuanBean.getCode()!= 200){
                        Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
                    }else {
                        String order_id = fukuanBean.getData().getOrder_id();
                        Toast.makeText(getApplicationContext(),"请求成功",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),PaymentActivity.class);
                        intent.putExtra("order_type","print");
                        intent.putExtra("order_id",order_id);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the preview request through VolleyRequest's Gson helper, with parameters built from
     * product_id, token, price_id, tag and tid. On code 200 with data, it fills the address the
     * same way purchase() does, lists the rows with PurchaseAdapter and sets the total.
     */
    public void getPurchase(){
        VolleyRequest.newInstance(IpAddressConstants.getPurchase(product_id,token,price_id,tag,tid)).newGsonRequest2(Request.Method.POST, IpAddressConstants.PURCHASE_URL, PurchaseBean.class, new Response.Listener<PurchaseBean>() {
            @Override
            public void onResponse(PurchaseBean faultListBean) {
                if(faultListBean.getCode() == 200){
                    if (faultListBean.getData() != null){
                        if(faultListBean.getData().getAddr() != null){
                            addr_id = faultListBean.getData().getAddr().getAddr_id();
                            purchase_adress.setVisibility(View.GONE);
                            ll.setVisibility(View.VISIBLE);
                            textView.setText(faultListBean.getData().getAddr().getName());
                            textView1.setText(faultListBean.getData().getAddr().getPhone());
                            textView2.setText(faultListBean.getData().getAddr().getProvince()+faultListBean.getData().getAddr().getCity()+faultListBean.getData().getAddr().getCounty()+faultListBean.getData().getAddr().getDetail());
                            ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getApplicationContext(),AdressActivity.class);
                                    intent.putExtra("type","3");
                                    startActivityForResult(intent,1);
                                }
                            });
                        }else {
                            purchase_adress.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                            purchase_adress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getApplicationContext(),AdressActivity.class);
                                    intent.putExtra("type","3");
                                    startActivityForResult(intent,1);
                                }
                            });
                        }
                        print_data = faultListBean.getData().getPrint_data();
                        // The adapter gets the starting count and this activity as its
                        // MyClickListener, whose method here is OnLister.
                        PurchaseAdapter adapter = new PurchaseAdapter(getApplicationContext(),print_data,count,PurchaseActivity.this);
                        mylistview.setAdapter(adapter);
                        // The total is count times the first row's unit price, worked in float and
                        // formatted "##0.00". For example, count "3" at unit price "12.5" gives
                        // 37.5, shown as "37.50". A count or price that is not numeric throws
                        // NumberFormatException.
                        int i = Integer.parseInt(count) ;
                        float  price = i * (Float.parseFloat(print_data.get(0).getUnit_price()));
                        DecimalFormat df = new DecimalFormat();
                        String style = "##0.00";//定义要显示的数据的格式
                        df.applyPattern(style);//将格式应用于格式化器
                        String format = df.format(price);//对data进行格式化
                        tv_purchase.setText("应付款￥"+format);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnLister(String count) {
        this.num = count;
        int i = Integer.parseInt(count) ;
        float  price = i * (Float.parseFloat(print_data.get(0).getUnit_price()));
        DecimalFormat df = new DecimalFormat();
        String style = "##0.00";//定义要显示的数据的格式
        df.applyPattern(style);//将格式应用于格式化器
        String format = df.format(price);//对data进行格式化
        tv_purchase.setText("应付款￥"+format);
    }

    @Override
    public void doIncrease(int position, View v) {
        PurchBean purchBean = purchBeen.get(position);
        sc_count = purchBean.getNum();
        sc_count++;
        purchBean.setNum(sc_count);
        TextView tv  = (TextView)v;
        tv.setText(sc_count+"");
        adapter.notifyDataSetChanged();
        statistics();
    }
    @Override
    public void doDecrease(int position, View v) {
        PurchBean purchBean = purchBeen.get(position);
        sc_count = purchBean.getNum();
        if (sc_count == 1){

        }else {
            sc_count--;
            purchBean.setNum(sc_count);
            TextView tv  = (TextView)v;
            tv.setText(sc_count+"");
            adapter.notifyDataSetChanged();
            statistics();
        }

    }
    //总价
    private void statistics(){
        totalPrice = 0.00;
        for (int i = 0;i<purchBeen.size();i++){
            PurchBean purchaseInfo = purchBeen.get(i);
            int num = purchaseInfo.getNum();
            double price = Double.parseDouble(purchaseInfo.getPantsPrice());
            totalPrice += price  * num;
        }
        DecimalFormat df = new DecimalFormat();
        String style = "##0.00";//定义要显示的数据的格式
        df.applyPattern(style);//将格式应用于格式化器
        String format = df.format(totalPrice);//对data进行格式化
        tv_purchase.setText("应付款￥" + format);
    }
    /**
     * Handles the address picker started under request code 1. On RESULT_OK, addr_id is parsed
     * from a string extra, and the name, phone and the "city" extra fill the three address lines;
     * any other result leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    addr_id = Integer.parseInt(data.getStringExtra("addr_id"));
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    String city = data.getStringExtra("city");
                    purchase_adress.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    textView.setText(name);
                    textView1.setText(phone);
                    textView2.setText(city);
                }
                break;
        }
    }
}
