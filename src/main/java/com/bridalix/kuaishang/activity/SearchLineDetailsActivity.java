/*
 * Shows the details of one freight line, identified by the "sid" extra, and lets the user navigate
 * to, call, collect or share it. One POST request fills the banner, route, agent company,
 * services, costs, sub-agent list and start-point contact, and hides rows whose data is empty or
 * zero. Several values are shared between paths: the response stores dataBean and the coordinates,
 * and the click handlers store data, isDianhua, dialNumber and tag for the permission and dial
 * path. Dialing goes through checkPerm and EasyPermissions. Mobile numbers also send a local
 * broadcast carrying uid, which the PhonecallReceiver registered in zhuce receives until onDestroy
 * unregisters it. The adapter's OnLister and clickListener callbacks feed a sub-agent's number
 * into the same dial path.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Adapter_SpecialQuery_Detail;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.BaseBean;
import com.bridalix.kuaishang.bean.CompanyDetail;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchDetail;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.navigation.Location;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.recker.flybanner.FlyBanner;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 专线详情
 */

public class SearchLineDetailsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks,Adapter_SpecialQuery_Detail.MyClickListener{
    /**
     * Log tag for the detail and collect responses.
     */
    private static final String TAG = "SearchLineDetailsActivi";
    private FlyBanner flyBanner;//轮播图
    private ImageView back;//返回
    private TextView title;//标题
    private ImageView collect;//收藏
    private ImageView shared;//分享
    private ImageView bottom_img;//底部广告

    private TextView radiative, cp_name, cp_phone, cp_tel, cp_realname, cp_addr, nav, companyHave, cost;

    private TextView e_phone, e_tel, e_realname, e_addr, e_cp_nav;//企业信息

    private RelativeLayout relayout_e_phone, relayout_e_tel;
    private RelativeLayout relayout_e_nav;
    private LinearLayout linear_e_realname, linear_e_addr;

    private LinearLayout line1, line2, line3;//代办公布专线
    /**
     * Holds the car, forklift and warehouse flags parsed from the response, each expected to be 0
     * or 1; they decide the text and visibility of the services row.
     */
    private int[] cphave=new int[3];//货车、叉车、仓库
    private TextView cp_idt;//简介
    private LinearLayout linear_cp_idt;//简介
    private ListView listview;
    private Adapter_SpecialQuery_Detail adapter;

    private FrameLayout cp_p_call;//拨打电话
    private FrameLayout cp_t_call;//拨打电话
    private FrameLayout sp_p_call;//拨打电话
    private FrameLayout sp_t_call;//拨打电话
    private RelativeLayout rl_sp;
    private RelativeLayout rl_sp1;
    private RelativeLayout rl;
    private RelativeLayout rl1;

    private String uid;
    private String token;
    private String sid;//专线id

    private TextView start, end;
    private TextView tabhost1_vehical;
    private TextView text_shibai;

    /**
     * Stays null until the detail response arrives; showShare returns early while it is null.
     */
    private SearchDetail.DataBean dataBean;

    /**
     * Parsed with Double.parseDouble from the response strings; they keep 0.0 until the response
     * sets them, and the navigation dialogs read them.
     */
    private double loc_cp_lng;//代办点经度
    private double loc_cp_lat;//代办点纬度
    private double loc_sp_lng;//起运点经度
    private double loc_sp_lat;//起运点纬度

    /**
     * Rebuilt on every navigation tap, so they never carry an older start point.
     */
    private Location loc_now, loc_end;
    private PhonecallReceiver receiver;//电话监听广播

    private boolean isDianhua;//句话用于判断是哪个电话拔打
    /**
     * Permission set checked and requested by checkPerm and rechecked after the settings screen
     * returns.
     */
    String[] params = {Manifest.permission.CALL_PHONE};
    public static final int CALL = 111;//是否打开请求码
    /**
     * The "tel:" Uri that a click handler builds before calling checkPerm; it is kept in a field
     * so a later rerun after a grant dials the same number.
     */
    private Uri data;
    /**
     * Set by OnLister from the adapter; the value 1 sends the sub-agent number through the mobile
     * path, and any other value sends it through the landline path.
     */
    private int tag;
    /**
     * Number read from a contact row or supplied by the adapter; clickListener reuses whatever
     * value was stored last.
     */
    private String dialNumber;

    /**
     * Only binds views; their contents stay as the layout defines them until the detail response
     * in initData fills or hides them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_special_details);
        MyApplication.getInstance().addActivity(this);
        flyBanner = (FlyBanner) findViewById(R.id.flyBanner);
        collect = (ImageView) findViewById(R.id.collection);
        shared = (ImageView) findViewById(R.id.share);
        title = (TextView) findViewById(R.id.titleName);
        back = (ImageView) findViewById(R.id.title_back);

        radiative = (TextView) findViewById(R.id.radiative);
        cp_name = (TextView) findViewById(R.id.textView1);
        cp_phone = (TextView) findViewById(R.id.textView2);
        cp_tel = (TextView) findViewById(R.id.textView3);

        cp_realname = (TextView) findViewById(R.id.textView4);
        cp_addr = (TextView) findViewById(R.id.textView5);
        nav = (TextView) findViewById(R.id.textView6);
        companyHave = (TextView) findViewById(R.id.textView7);
        cost = (TextView) findViewById(R.id.textView8);
        cp_idt = (TextView) findViewById(R.id.textView9);

        e_phone = (TextView) findViewById(R.id.textView15);
        e_tel = (TextView) findViewById(R.id.textView16);
        e_realname = (TextView) findViewById(R.id.textView17);
        e_addr = (TextView) findViewById(R.id.textView18);
        e_cp_nav = (TextView) findViewById(R.id.textView19);

        listview = (ListView) findViewById(R.id.listview);
        bottom_img = (ImageView) findViewById(R.id.imageView);

        rl_sp = (RelativeLayout) findViewById(R.id.rl_sp);
        rl_sp1 = (RelativeLayout) findViewById(R.id.rl_sp1);

        cp_p_call = (FrameLayout) findViewById(R.id.call001);
        cp_t_call = (FrameLayout) findViewById(R.id.call002);
        sp_p_call = (FrameLayout) findViewById(R.id.call003);
        sp_t_call = (FrameLayout) findViewById(R.id.call004);

        start = (TextView) findViewById(R.id.start);
        end = (TextView) findViewById(R.id.end);
        tabhost1_vehical = (TextView) findViewById(R.id.tabhost1_vehical);

        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.linearLayout1);
        line3 = (LinearLayout) findViewById(R.id.linearLayout3);
        linear_cp_idt = (LinearLayout) findViewById(R.id.linear_cp_idt);

        relayout_e_phone = (RelativeLayout) findViewById(R.id.relayout_e_phone);
        relayout_e_tel = (RelativeLayout) findViewById(R.id.relayout_e_tel);
        linear_e_realname = (LinearLayout) findViewById(R.id.linear_e_realname);
        linear_e_addr = (LinearLayout) findViewById(R.id.linear_e_addr);
        relayout_e_nav = (RelativeLayout) findViewById(R.id.relayout_e_nav);

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);

        text_shibai = (TextView) findViewById(R.id.text_shibai);
    }

    /**
     * Routes the back, collect, share, both navigation rows and the four call buttons to onClick;
     * sub-agent rows report through the adapter callbacks.
     */
    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        collect.setOnClickListener(this);
        shared.setOnClickListener(this);
        rl_sp.setOnClickListener(this);
        rl_sp1.setOnClickListener(this);

        cp_p_call.setOnClickListener(this);
        cp_t_call.setOnClickListener(this);
        sp_p_call.setOnClickListener(this);
        sp_t_call.setOnClickListener(this);
    }

    /**
     * Reads the credentials, shows the optional message, sends the detail request and registers
     * the call receiver. The receiver is registered when the request is queued, so it does not
     * wait for the response.
     */
    @Override
    protected void initData() {
        title.setText("专线详情");
        // Config.listCompany is a static list that the response appends sub-agents to; clearing it
        // first keeps entries from an earlier visit out of this list.
        Config.listCompany.clear();
        // Missing token or uid read as "", and that value is still sent with the requests.
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("uid", "");
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");//专线id

        // An optional message from the caller; a null or empty value hides text_shibai, and any
        // other text is shown above the details.
        String content=intent.getStringExtra("content");
        if(content!=null&&!content.equals("")){
            text_shibai.setVisibility(View.VISIBLE);
            text_shibai.setText(content);
        }else{
            text_shibai.setVisibility(View.GONE);
        }
        // Sends sid, the current Constant.Longitude and Constant.Latitude and the token. The
        // listener receives the body parsed into SearchDetail, while errors are only logged.
        VolleyRequest.newInstance(IpAddressConstants.getDetailsMessage(sid, Constant.Longitude, Constant.Latitude,token)).newGsonRequest2(
                Request.Method.POST, IpAddressConstants.SEARCH_DETAIl_URL, SearchDetail.class, new Response.Listener<SearchDetail>() {
                    @Override
                    public void onResponse(SearchDetail searchDetail) {
                        // Stored for showShare, which reads the pictures, company name, phone and
                        // address from it later.
                        dataBean = searchDetail.getData();
                        //起运点信息是否有可显示的内容
                        boolean hasSpInfo = false;
                        //轮播图
                        if (searchDetail.getData().getPic() != null) {
                            // Each picture path is prefixed with IpAddressConstants.MYIP to make
                            // the banner URL. A null list leaves the banner unset.
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < searchDetail.getData().getPic().size(); i++) {
                                String url = IpAddressConstants.MYIP + searchDetail.getData().getPic().get(i);
                                Log.e(TAG, "+++++++++++" + url);
                                list.add(url);
                            }
                            flyBanner.setImagesUrl(list);
                        }
                        //起点 终点
                        start.setText(searchDetail.getData().getStartCity());
                        end.setText(searchDetail.getData().getEndCity());
                        //车类型
                        tabhost1_vehical.setText(searchDetail.getData().getTransport());

                        String g_radiative = searchDetail.getData().getRadiative();
                        String g_cp_name = searchDetail.getData().getCp_name();
                        String g_cp_phone = searchDetail.getData().getCp_phone();

                        // A null or empty radiative value hides line1; otherwise the text is
                        // shown.
                        if(g_radiative==null||"".equals(g_radiative)){
                            line1.setVisibility(View.GONE);
                        }else{
                            radiative.setText(g_radiative);
                        }

                        // Null name or mobile values keep the layout's own text instead of
                        // clearing it.
                        if (g_cp_name != null) {
                            cp_name.setText(g_cp_name);
                        }
                        if (g_cp_phone != null) {
                            cp_phone.setText(g_cp_phone);
                        }

                        cp_tel.setText(searchDetail.getData().getCp_tel());
                        // A collect_status of 0 shows the empty collect icon, and any other value
                        // shows the filled one; collection() later switches it according to the
                        // server code.
                        if (searchDetail.getData().getCollect_status() == 0) {
                            collect.setImageResource(R.mipmap.shou);
                        } else {
                            collect.setImageResource(R.mipmap.shou1);
                        }

                        cp_realname.setText(searchDetail.getData().getCp_realname());
                        cp_addr.setText(searchDetail.getData().getCp_addr());
                        // Appends the value to the label text already in the layout. For example,
                        // a label "导航：" and a value "X" become "导航：X".
                        nav.setText(nav.getText() + searchDetail.getData().getCp_nav());
                        // The agent coordinates are parsed straight from strings, so the rows
                        // above are already set before this parsing runs.
                        loc_cp_lng = Double.parseDouble(searchDetail.getData().getCp_lng());
                        loc_cp_lat = Double.parseDouble(searchDetail.getData().getCp_lat());
                        // Each flag string is parsed to an int, and only the value 1 counts as a
                        // service offered below.
                        cphave[0]=Integer.parseInt(searchDetail.getData().getCphave().getCar());
                        cphave[1]=Integer.parseInt(searchDetail.getData().getCphave().getForklift());
                        cphave[2]=Integer.parseInt(searchDetail.getData().getCphave().getWarehours());

                        StringBuffer companyHave_String=new StringBuffer();
                        // Each service whose flag is 1 is listed. Example: flags
                        // 1,0,1 give "车辆 仓储", and 1,1,1 give "车辆 叉车 仓储".
                        if(cphave[0]==1){
                            companyHave_String.append("车辆");
                        }
                        if(cphave[1]==1){
                            companyHave_String.append(" 叉车");
                        }
                        if(cphave[2]==1){
                            companyHave_String.append(" 仓储");
                        }
                        // The trim removes the leading space when the car flag is 0, for example "
                        // 叉车" becomes "叉车".
                        companyHave.setText(companyHave_String.toString().trim());
                        // The row is hidden only when all three flags are 0. For example, flags
                        // 0,1,1 keep the row shown with "叉车 仓储".
                        if (cphave[0]==0&&cphave[1]==0&&cphave[2]==0){
                            line2.setVisibility(View.GONE);
                        }

                        // Costs are compared as strings, so the value "0" hides a cost and any
                        // other string is shown as given.
                        String heavy = searchDetail.getData().getCost().getHeavy();
                        String soft = searchDetail.getData().getCost().getSoft();
                        // When heavy_soft is present, the row is hidden only if all three costs
                        // are "0". For example, heavy "120", soft "80" and heavy_soft "100" give
                        // "重货120元/吨 泡货80元/吨 重泡货100元/吨", while "0","0","50" still show the row.
                        if (searchDetail.getData().getCost().getHeavy_soft() != null) {
                            if (heavy.equals("0") && soft.equals("0") && searchDetail.getData().getCost().getHeavy_soft().equals("0")) {
                                line3.setVisibility(View.GONE);
                            } else {
                                cost.setText("重货" + heavy + "元/吨" + " 泡货" + soft + "元/吨" + " 重泡货" + searchDetail.getData().getCost().getHeavy_soft() + "元/吨");
                            }
                        } else {
                            // Without heavy_soft, the row shows only the two costs and is hidden
                            // when both are "0".
                            if (heavy.equals("0") && soft.equals("0")) {
                                line3.setVisibility(View.GONE);
                            } else {
                                cost.setText("重货" + heavy + "元/吨" + " 泡货" + soft + "元/吨");
                            }
                        }

                        // An empty or missing introduction hides its whole container.
                        String g_cp_idt = searchDetail.getData().getCp_idt();
                        if (g_cp_idt == null || "".equals(g_cp_idt)) {
                            linear_cp_idt.setVisibility(View.GONE);
                        } else {
                            cp_idt.setText(g_cp_idt);
                        }

                        // Each sub-agent becomes a CompanyDetail appended to the shared static
                        // list, which is then the adapter's data. With no sub-agents, rl is
                        // hidden.
                        if (searchDetail.getData().getSub_cp().size() != 0) {
                            for (int i = 0; i < searchDetail.getData().getSub_cp().size(); i++) {
                                CompanyDetail companyDetail = new CompanyDetail();
                                companyDetail.setPhone(searchDetail.getData().getSub_cp().get(i).getPhone());
                                companyDetail.setTellphone(searchDetail.getData().getSub_cp().get(i).getTel());
                                companyDetail.setName(searchDetail.getData().getSub_cp().get(i).getRealname());
                                companyDetail.setAddress(searchDetail.getData().getSub_cp().get(i).getAddr());
                                companyDetail.setNav(searchDetail.getData().getSub_cp().get(i).getNav());
                                // Sub-agent coordinates are parsed to doubles here; the adapter
                                // receives them together with the text fields.
                                companyDetail.setLng(Double.parseDouble(searchDetail.getData().getSub_cp().get(i).getLng()));
                                companyDetail.setLat(Double.parseDouble(searchDetail.getData().getSub_cp().get(i).getLat()));
                                Config.listCompany.add(companyDetail);
                            }
                            if (Config.listCompany != null) {
                                // The activity is passed twice, as context and as the
                                // MyClickListener that gets OnLister and clickListener.
                                adapter = new Adapter_SpecialQuery_Detail(SearchLineDetailsActivity.this, Config.listCompany,SearchLineDetailsActivity.this);
                                adapter.notifyDataSetChanged();
                                listview.setAdapter(adapter);
                            } else {
                                rl.setVisibility(View.GONE);
                            }
                        } else {
                            rl.setVisibility(View.GONE);
                        }

                        // The start-point fields below each hide their own row when empty, and
                        // each one that is shown sets hasSpInfo.
                        String g_e_phone = searchDetail.getData().getE_phone();
                        String g_e_tel = searchDetail.getData().getE_tel();
                        String g_e_realname = searchDetail.getData().getE_realname();
                        String g_e_addr = searchDetail.getData().getE_addr();
                        String g_e_nav = searchDetail.getData().getE_cp_nav();//eg：失败

                        if (g_e_phone == null || "".equals(g_e_phone)) {
                            relayout_e_phone.setVisibility(View.GONE);
                        } else {
                            e_phone.setText(g_e_phone);
                            hasSpInfo = true;
                        }
                        if (g_e_tel == null || "".equals(g_e_tel)) {
                            relayout_e_tel.setVisibility(View.GONE);
                        } else {
                            e_tel.setText(g_e_tel);
                            hasSpInfo = true;
                        }
                        if (g_e_realname == null || "".equals(g_e_realname)) {
                            linear_e_realname.setVisibility(View.GONE);
                        } else {
                            e_realname.setText(g_e_realname);
                            hasSpInfo = true;
                        }
                        if (g_e_addr == null || "".equals(g_e_addr)) {
                            linear_e_addr.setVisibility(View.GONE);
                        } else {
                            e_addr.setText(g_e_addr);
                            hasSpInfo = true;
                        }
                        if (g_e_nav == null || "".equals(g_e_nav)) {
                            relayout_e_nav.setVisibility(View.GONE);
                        } else {
                            // The value is appended to the label's layout text. The value "获取失败"
                            // is still displayed but does not set hasSpInfo; for example, if it is
                            // the only start-point value, rl1 is hidden.
                            e_cp_nav.setText(e_cp_nav.getText() + g_e_nav);
                            if (!"获取失败".equals(g_e_nav))
                                hasSpInfo = true;
                        }

                        // If either start-point coordinate is missing, the navigation row is
                        // hidden and loc_sp_lng and loc_sp_lat keep their earlier values, 0.0 at
                        // first.
                        if (searchDetail.getData().getSp_lng() == null || searchDetail.getData().getSp_lat() == null) {
                            relayout_e_nav.setVisibility(View.GONE);
                        } else {
                            loc_sp_lng = Double.parseDouble(searchDetail.getData().getSp_lng());
                            loc_sp_lat = Double.parseDouble(searchDetail.getData().getSp_lat());
                        }

                        // The whole start-point block is hidden only when none of the five fields
                        // gave a usable value.
                        if (!hasSpInfo) {
                            rl1.setVisibility(View.GONE);
                        }

                        // The bottom advert path is prefixed with MYIP in the same way as the
                        // banner pictures.
                        String bottom_pic = IpAddressConstants.MYIP + searchDetail.getData().getBottom_pic();
                        ImageLoader.getInstance().displayImage(bottom_pic, bottom_img);

                        Log.i(TAG, "请求码：" + searchDetail.getCode() + "=====" + searchDetail.getData() + "//////////" +
                                bottom_pic);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure nothing is hidden or filled, so the layout's default texts remain.
                Log.i(TAG, "===========获取数据失败");
            }
        });
        // The call receiver is registered even when the detail request later fails.
        zhuce();
    }

    /**
     * Creates one PhonecallReceiver per screen and registers it with LocalBroadcastManager, so it
     * receives only broadcasts sent inside this app, such as the one from callData.
     */
    private void zhuce() {
        //注册广播
        receiver = new PhonecallReceiver();
        IntentFilter intentFilter = new IntentFilter();          //意图过滤器
        // Listens for the local outgoing-call broadcast (callData) for as long as this screen exists.
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * The navigation cases build the start Location from the current position and the end Location
     * from the response coordinates and the shown address. The call cases set the dial path,
     * number and Uri, then call checkPerm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            //收藏
            case R.id.collection:
                collection();
                break;
            //分享
            case R.id.share:
                showShare();
                break;
            //代办点 起运点 导航
            case R.id.rl_sp:
                // Constant.Latitude and Constant.Longitude are strings parsed here on each tap;
                // the start point is labelled with Constant.location.
                loc_now = new Location(Double.parseDouble(Constant.Latitude), Double.parseDouble(Constant.Longitude), Constant.location);
                // The destination label is the agent address currently shown in cp_addr.
                loc_end = new Location(loc_cp_lat, loc_cp_lng, cp_addr.getText().toString().trim());
                NativeDialog nativeDialog = new NativeDialog(SearchLineDetailsActivity.this, loc_now, loc_end);
                nativeDialog.show();
                break;
            case R.id.rl_sp1:
                loc_now = new Location(Double.parseDouble(Constant.Latitude), Double.parseDouble(Constant.Longitude), Constant.location);
                // Uses the start-point coordinates, which stay 0.0 when the response lacked them
                // or has not arrived.
                loc_end = new Location(loc_sp_lat, loc_sp_lng, e_addr.getText().toString().trim());
                NativeDialog nativeDialog1 = new NativeDialog(SearchLineDetailsActivity.this, loc_now, loc_end);
                nativeDialog1.show();
                break;
            //代办公司电话
            case R.id.call001:
                // call001 and call003 read mobile numbers and set isDianhua, so callData also
                // sends the uid broadcast. For example, cp_phone text "12345" becomes "tel:12345".
                isDianhua = true;
                dialNumber = cp_phone.getText().toString().trim();
                data = Uri.parse("tel:" + dialNumber);
                checkPerm();
                break;
            case R.id.call002:
                // call002 and call004 read landline numbers and clear isDianhua, so callData1 only
                // opens the dialer.
                isDianhua = false;
                dialNumber = cp_tel.getText().toString().trim();
                data = Uri.parse("tel:" + dialNumber);
                checkPerm();
                break;
            case R.id.call003:
                isDianhua = true;
                dialNumber = e_phone.getText().toString().trim();
                data = Uri.parse("tel:" + dialNumber);
                checkPerm();
                break;
            case R.id.call004:
                isDianhua = false;
                dialNumber = e_tel.getText().toString().trim();
                data = Uri.parse("tel:" + dialNumber);
                checkPerm();
                break;
        }
    }

    /**
     * EasyPermissions runs this method again once the CALL request is granted, so a granted
     * request resumes dialing with the stored data and isDianhua.
     */
    @AfterPermissionGranted(CALL)
    private void checkPerm() {
        // With the permission held, dialing starts at once. Otherwise the system prompt is shown,
        // and the result reaches EasyPermissions through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, params)) {//是否有这个权限
            if (isDianhua) {
                callData();
            } else {
                callData1();
            }

        } else {
            //没有就申请权限
            EasyPermissions.requestPermissions(this, "需要打开电话权限", CALL, params);
        }
    }

    /**
     * Unregisters the receiver from zhuce and sets the field to null, so a second pass does not
     * unregister it again.
     */
    @Override
    protected void onDestroy() {//注销广播
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Opens the dialer with the stored number filled in; the user still has to start the call.
     */
    private void callData1() {//固定电话拨打
        Intent intent = new Intent(Intent.ACTION_DIAL);                           //意图，打开拨号界面
        intent.setData(data);
        startActivity(intent);

    }

    /**
     * Opens the dialer like callData1, then sends a local broadcast with the action registered in
     * zhuce and the uid extra, which the PhonecallReceiver of this screen receives.
     */
    private void callData() {//手机号拨打
        Intent intent = new Intent(Intent.ACTION_DIAL);                           //意图，打开拨号界面
        intent.setData(data);
        startActivity(intent);
        //发本地广播，带上uid
        Intent intent1 = new Intent();
        intent1.setAction("android.intent.action.NEW_OUTGOING_CALL");
        intent1.putExtra("uid", uid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * When the user has permanently denied the permission, a dialog leads to the app settings; its
     * result comes back to onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            //永久拒绝、要手动打开开关
            builder.setRationale("没有该权限，此应用程序可能无法正常拨打电话。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build().show();
        } else {
            boolean has = EasyPermissions.hasPermissions(this, params);
        }
    }

    /**
     * Forwarding to EasyPermissions is needed for the granted and denied callbacks and for the
     * annotated rerun of checkPerm.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //转发结果给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Rechecks the call permission after the settings screen opened from onPermissionsDenied
     * returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            boolean has = EasyPermissions.hasPermissions(this, params);
        }
    }

    /**
     * Sends the token, sid and "1"; the result code the server returns decides whether the line
     * became collected or uncollected.
     */
    private void collection() {
        VolleyRequest.newInstance(IpAddressConstants.getCollect(token, sid, "1")).newGsonRequest2(Request.Method.POST, IpAddressConstants.COLLECT_URL,
                BaseBean.class, new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean baseBean) {
                        Log.i(TAG, "请求码：" + baseBean.getCode() + "///////////" + baseBean.getData());
                        // Code 1800 sets the filled icon and 1802 sets the empty one. Code 1804
                        // sets the empty icon and shows the server message in a dialog. Any other
                        // code leaves the icon unchanged.
                        if (baseBean.getCode() == 1800) {
                            collect.setImageResource(R.mipmap.shou1);
                            showShortToast("收藏成功");
                        } else if (baseBean.getCode() == 1802) {
                            collect.setImageResource(R.mipmap.shou);
                            showShortToast("取消收藏成功");
                        } else if (baseBean.getCode() == 1804) {
                            collect.setImageResource(R.mipmap.shou);
                            new AlertDialog.Builder(SearchLineDetailsActivity.this).setTitle("温馨提示").
                                    setMessage(baseBean.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("mtag", "获取数据失败");
                    }
                });
    }

    /**
     * Builds a OnekeyShare panel from the loaded details. The title uses the start and end cities
     * currently shown, the text joins the company name, phone and address, and both links carry
     * sid.
     */
    private void showShare() {
        if (dataBean == null) {
            return;
        }
        // Turns off SSO so authorization does not use the installed platform apps.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("快车通推荐-"+start.getText().toString().trim()+"至"+end.getText().toString().trim()+"专线");//分享标题
        oks.setTitleUrl("http://m.linehub.example/share/lineDetail?sid="+sid);
        // Sharing needs the detail response to have arrived, so that dataBean is set. The remote
        // image is set only when the line has at least one picture.
        if (dataBean.getPic() != null && !dataBean.getPic().isEmpty()) {
            // Only the first picture is used as the share image, with the same MYIP prefix as the
            // banner.
            oks.setImageUrl(IpAddressConstants.MYIP+dataBean.getPic().get(0));
        }
        oks.setText(dataBean.getCp_name() + dataBean.getCp_phone() + dataBean.getCp_addr());
        oks.setUrl("http://m.linehub.example/share/lineDetail?sid="+sid);
        // Every platform shares as a webpage. The "Wechat" and "WechatMoments" platforms get the
        // bundled logo as image data, and their title and text are set again.
        ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);

                if ("Wechat".equals(platform.getName())) {
                    Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
                    shareParams.setImageData(bitmap);
                    shareParams.setTitle("快车通推荐-"+start.getText().toString().trim()+"至"+end.getText().toString().trim()+"专线");
                    shareParams.setText(dataBean.getCp_name() + dataBean.getCp_phone() + dataBean.getCp_addr());
                }

                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
                    shareParams.setImageData(bitmap);
                    shareParams.setTitle("快车通推荐-"+start.getText().toString().trim()+"至"+end.getText().toString().trim()+"专线");
                    shareParams.setText(dataBean.getCp_name() + dataBean.getCp_phone() + dataBean.getCp_addr());
                }
            };
        };
        oks.setShareContentCustomizeCallback(customizeCallback);

        oks.show(SearchLineDetailsActivity.this);
    }

    /**
     * Reuses tag and dialNumber from the latest OnLister call; if that never ran, it dials the
     * number left by the last onClick.
     */
    @Override
    public void clickListener(View v) {
        // A tag of 1 sends the call through callData with the uid broadcast; any other tag opens
        // the dialer only.
        if(tag==1){
            isDianhua = true;
            data = Uri.parse("tel:" + dialNumber);
            checkPerm();
        }else{
            isDianhua = false;
            data = Uri.parse("tel:" + dialNumber);
            checkPerm();
        }
    }

    @Override
    public void OnLister(String s, int tag) {
         // Only stores the values; dialing waits for clickListener.
         this.tag=tag;
         dialNumber=s;
    }
}
