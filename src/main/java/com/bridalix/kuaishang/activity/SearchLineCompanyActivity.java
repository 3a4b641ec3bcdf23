/*
 * Shows a logistics company's profile for the line id (sid) and owner id (uid) passed in the
 * launching intent. initData loads the profile and the first visitors with one POST and creates
 * the grid adapter. The "more" button then appends later batches to that adapter, using size
 * (visitors loaded so far) and s_index (the server's total). Both call frames store a choice in
 * isDianhua and go through checkPerm, which dials once CALL_PHONE is held. Dialing the phone
 * number also broadcasts the uid to the local receiver registered in zhuce, and onDestroy
 * unregisters it.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Adapter_SpecialQuery;
import com.bridalix.kuaishang.adapter.Adapter_SpecialQuery_cpMore;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMallUser;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLogisticsCompany;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SearchLineCompanyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks  {
    private ImageView back;
    private TextView title,cp_name,phone,tel,addr,more;
    private ImageView avator;
    /**
     * token and uid1 belong to the logged-in user and come from the login_token preferences. The
     * uid and sid fields below belong to the viewed company and come from the intent.
     */
    private String token,uid1;
    private SharedPreferences sharedPre;
    private String uid=null,sid=null;
    private GridView gridView;
    private Adapter_SpecialQuery_cpMore adapter;
    /**
     * Avatar path as returned by the server, relative to MYIP. It stays null until the first
     * response arrives, and it is passed on to the chat screen.
     */
    private  String avator1;
    /**
     * The server's total visitor count, set once from the first response and compared against size
     * to decide whether "more" stays visible.
     */
    private  int  s_index;
    /**
     * Number of visitors already in the adapter. It is sent with every "more" request and grows by
     * each appended batch.
     */
    private  int  size;
    private ImageView text_add, image_gong;
    private FrameLayout call001, call002;
    private Button searchline_bt_sendmessage,searchline_bt_sendmessage1 ;
    private String  realname;
    private PhonecallReceiver receiver;
    private static final String TAG = "SearchLineCompanyActivi";

    /**
     * Listens for the local outgoing-call broadcast (callData) while this screen exists; paired
     * with the unregister in onDestroy.
     */
    private void zhuce() {
        receiver = new PhonecallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
    }

    /**
     * Appends the next batch of visitors into the adapter built in initData. Only initData's
     * success path assigns adapter, s_index and size, so this relies on that response having
     * already arrived.
     */
    private void getMoreAvator() {
        Log.e(TAG, "Adapter_SpecialQuery.sid: " + Adapter_SpecialQuery.sid);
        // The line id is this screen's sid extra; size, the visitors loaded so far, goes out as a
        // string.
        VolleyRequest.newInstance(IpAddressConstants.getCompanyMore(sid,token,""+size))
                .newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_COMPANY_MORE_URL,SearchLogisticsCompany.class,
                        new Response.Listener<SearchLogisticsCompany>() {
                            @Override
                            public void onResponse(SearchLogisticsCompany searchLogisticsCompany) {
                                // A non-200 code changes nothing. Because the click handler
                                // already hid "more", the button then stays hidden.
                                if (searchLogisticsCompany.getCode() == 200) {
                                    if(searchLogisticsCompany.getData().getVisit()!=null){
                                        List<SearchLogisticsCompany.DataBean.VisitBean> search = searchLogisticsCompany.getData().getVisit();
                                        // The "more" button hides once the visitors loaded so far
                                        // plus this batch reach the server's total. With count 20,
                                        // 8 loaded and 12 returned here, 8 + 12 = 20 and it hides.
                                        // size then counts this batch too, for the next request.
                                        if ((search.size() + size) == s_index) {
                                            more.setVisibility(View.GONE);
                                        } else {
                                            more.setVisibility(View.VISIBLE);
                                        }
                                        size += search.size();
                                        adapter.addItem(search);
                                    }else {
                                        more.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "===========获取数据失败");
                        // Shown again after a network failure so the user can retry the same page,
                        // since size was not advanced.
                        more.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void initView() {
        // The layout must be set before the lookups below, or findViewById has no views to find.
        setContentView(R.layout.item_specialquery_company);
        MyApplication.getInstance().addActivity(this);
        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.titleName);
        cp_name = (TextView) findViewById(R.id.cp_name);
        phone = (TextView) findViewById(R.id.searchline_tv_phone);
        tel = (TextView) findViewById(R.id.searchline_tv_call);
        addr = (TextView) findViewById(R.id.searchline_tv_address);
        avator = (ImageView) findViewById(R.id.avator);
        gridView = (GridView) findViewById(R.id.gridview_whoLookMe);
        more = (TextView) findViewById(R.id.more);
        text_add = (ImageView) findViewById(R.id.text_add);
        call001 = (FrameLayout) findViewById(R.id.call001);
        call002 = (FrameLayout) findViewById(R.id.call002);//电话框
        image_gong = (ImageView) findViewById(R.id.image_gong);
        searchline_bt_sendmessage = (Button) findViewById(R.id.searchline_bt_sendmessage);
        searchline_bt_sendmessage1 = (Button) findViewById(R.id.searchline_bt_sendmessage1);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        text_add.setOnClickListener(this);
        call001.setOnClickListener(this);
        call002.setOnClickListener(this);
        image_gong.setOnClickListener(this);
        searchline_bt_sendmessage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("物流公司");
        //从SharedPreferences中获取到个人信息
        sharedPre = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sharedPre.getString("token", "");
        uid1 = sharedPre.getString("uid", "");
        // Empties the shared static visitor list before a new profile is loaded.
        Config.visitBeen.clear();
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");
        uid = intent.getStringExtra("uid");

        // uid1 defaults to "" and is never null, so this call is safe. A missing uid extra makes
        // it false, which shows the normal message button. Viewing one's own company swaps in the
        // second button instead.
        if(uid1.equals(uid)){
            searchline_bt_sendmessage.setVisibility(View.GONE);
            searchline_bt_sendmessage1.setVisibility(View.VISIBLE);
        }else {
            searchline_bt_sendmessage1.setVisibility(View.GONE);
            searchline_bt_sendmessage.setVisibility(View.VISIBLE);
        }

        Log.e(TAG, "uid" + uid);
        Config.visitBeen.clear();
        // Loads the company header and the first page of visitors for this sid, as seen by this
        // user.
        VolleyRequest.newInstance(IpAddressConstants.getCompanyMessage(sid,token,uid))
                .newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_COMPANY_URL,SearchLogisticsCompany.class,
                        new Response.Listener<SearchLogisticsCompany>() {
                            @Override
                            public void onResponse(SearchLogisticsCompany searchLogisticsCompany) {
                                if(searchLogisticsCompany.getCode() == 200) {
                                    cp_name.setText(searchLogisticsCompany.getData().getCp_name());
                                    phone.setText(searchLogisticsCompany.getData().getPhone());
                                    tel.setText(searchLogisticsCompany.getData().getTel());
                                     realname = searchLogisticsCompany.getData().getRealname();
                                    addr.setText(searchLogisticsCompany.getData().getAddr());
                                     avator1 = searchLogisticsCompany.getData().getAvator();
                                    // Falls back to the bundled default image when the path is
                                    // null or empty. Otherwise the relative path is prefixed with
                                    // the server base before Picasso loads it.
                                    if(avator1==null||avator1.equals("")){
                                        avator.setImageResource(R.mipmap.zxtx);
                                    }else {
                                        Picasso.with(SearchLineCompanyActivity.this).load(IpAddressConstants.MYIP+avator1).into(avator);
                                    }

                                     s_index = searchLogisticsCompany.getData().getCount();
                                    if(searchLogisticsCompany.getData().getVisit()!=null){
                                       size = searchLogisticsCompany.getData().getVisit().size();
                                        // With a total of 6 and 6 visitors returned, all are shown
                                        // and "more" hides. With a total of 20 and 8 returned, it
                                        // stays visible and size becomes 8.
                                        if (searchLogisticsCompany.getData().getVisit().size() == s_index) {
                                            more.setVisibility(View.GONE);
                                        } else {
                                            more.setVisibility(View.VISIBLE);
                                        }
                                        // This is the only place the adapter is created. Later
                                        // batches go through addItem instead of a new adapter.
                                        adapter = new Adapter_SpecialQuery_cpMore(getApplicationContext(), searchLogisticsCompany.getData().getVisit());
                                        gridView.setAdapter(adapter);
                                    }else {
                                        // With no visitor list, no adapter is created and the grid
                                        // stays empty.
                                        more.setVisibility(View.GONE);
                                    }


                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "===========获取数据失败");
                    }
                });
        // The receiver is registered as soon as the request is queued, whatever the response turns
        // out to be.
        zhuce();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchline_bt_sendmessage:
                // Opens a chat with the company owner, passing uid as hyId. realname and avator1
                // are still null if the profile response has not arrived.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("realname", realname);
                intent.putExtra("hyId",uid);
                intent.putExtra("avator",avator1);
                startActivity(intent);
                break;
            case R.id.image_gong:
                // Looks up business registration by the company name as currently displayed, so it
                // is empty before the profile loads.
                Intent intent1 = new Intent(getApplicationContext(), GongShangActivity.class);
                intent1.putExtra("comName",cp_name.getText().toString().trim());
                startActivity(intent1);
                break;
            case R.id.call001:
                // isDianhua true means callData dials the phone field and broadcasts. false means
                // callData1 dials the tel field only.
                isDianhua=true;
                checkPerm();
                break;
            case R.id.call002:
                isDianhua=false;
                checkPerm();
                break;
            case R.id.more:
                // Hidden before the request so repeated taps cannot start a second load while one
                // is in flight. The response shows it again if items remain; after a failure the
                // error handler shows it again.
                more.setVisibility(View.GONE);
                getMoreAvator();
                break;
            case R.id.text_add:
                // Fetches the owner's contact details before opening the add screen. A non-200
                // code shows the server's message, and a network failure shows a generic retry
                // toast.
                VolleyRequest.newInstance(IpAddressConstants.getAddMall(token,uid))
                        .newGsonRequest2(Request.Method.POST,IpAddressConstants.ADD_MALL_URSE,AddMallUser.class,
                                new Response.Listener<AddMallUser>() {
                                    @Override
                                    public void onResponse(AddMallUser addMallUser) {
                                        if (addMallUser.getCode() == 200) {
                                            Intent intent1 = new Intent(getApplicationContext(), AddMall1Activity.class);
                                            intent1.putExtra("addname", addMallUser.getData().getName());
                                            intent1.putExtra("addphone", addMallUser.getData().getPhone());
                                            intent1.putExtra("addide", addMallUser.getData().getIde());
                                            intent1.putExtra("addavator", addMallUser.getData().getAvator());
                                            intent1.putExtra("uid", uid);
                                            startActivity(intent1);
                                        }else {
                                            String msg = addMallUser.getMsg();
                                            showShortToast(msg);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                showShortToast("网络错误，请稍后重试");
                            }
                        });
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
    /**
     * Opens the dialer prefilled with the landline shown in tel. Unlike callData, it sends no
     * broadcast.
     */
    private void callData1() {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The text is trimmed because the number comes from the displayed field.
        Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel.getText().toString().trim()));//跳转到拨号界面，同时传递电话号码
        startActivity(intent2);
    }
    //拨打电话
    private void callData() {
        Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone.getText().toString().trim()));//跳转到拨号界面，同时传递电话号码
        startActivity(intent2);
        // Sent through LocalBroadcastManager, so only receivers registered in this app, such as
        // the one from zhuce, get the company uid.
        Intent myIntent = new Intent();

        myIntent.setAction("android.intent.action.NEW_OUTGOING_CALL");
        myIntent.putExtra("uid",uid);
        LocalBroadcastManager.getInstance(SearchLineCompanyActivity.this).sendBroadcast(myIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps unregistering to a single time, and clearing the field drops the
        // reference.
        if(receiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver=null;
        }
    }
/**
 * Remembers which call frame was tapped. The permission flow can re-run checkPerm later, after a
 * grant or a return from settings, and this stored choice still decides which number is dialed.
 */
boolean isDianhua=false;
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder rationale = new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常拨打电话。打开应用设置界面以修改应用权限");
        rationale.setTitle("必需权限");
        AppSettingsDialog appSettingsDialog = rationale.build();
        // When the user chose "don't ask again", only the system settings screen can grant the
        // permission, so the dialog sends them there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            appSettingsDialog.show();
        } else  {
            EasyPermissions.hasPermissions(this, params);
        }
    }

    /**
     * The request code links requestPermissions, the annotation on checkPerm and the result
     * callbacks to this one permission request.
     */
    public static final int CALL = 1;
    String[] params = {Manifest.permission.CALL_PHONE};
    @AfterPermissionGranted(CALL)
    private void checkPerm() {
        // Every call path goes through here, so a number is only dialed after CALL_PHONE is
        // granted.
        if (EasyPermissions.hasPermissions(this, params)) {
            if (isDianhua) {
                callData();
            } else {
                callData1();
            }

        } else {
            // Shows the rationale and asks the system for the permission. The answer returns
            // through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "需要打开电话权限", CALL, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and any method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the settings screen opened by AppSettingsDialog. If the user enabled
        // the permission there, the remembered call is carried out without another tap.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, params)) {
                checkPerm();
            }

        }
    }

}
