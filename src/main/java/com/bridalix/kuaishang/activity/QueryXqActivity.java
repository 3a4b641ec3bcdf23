/*
 * Shows the details of one job posting, whose id arrives as the String extra "id". The response
 * fills the text views and only then wires two actions: a navigation dialog from the current
 * location to the job, and dialing the contact phone. Dialing goes through EasyPermissions:
 * checkPerm dials when CALL_PHONE is granted and otherwise requests it, and the annotation or a
 * return from the settings screen retries. callData opens the dialer and sends a local broadcast
 * to the receiver that zhuce registers and onDestroy unregisters.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.QueryXqBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.navigation.Location;
import com.bridalix.kuaishang.navigation.NativeDialog;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QueryXqActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private ImageView title_back;
    private TextView titleName;
    private TextView tv_xq_dw;
    private TextView tv_xq_zw;
    private TextView tv_xq_rs;
    private TextView tv_xq_dy;
    private TextView tv_xq_fl;
    private TextView tv_xq_dz;
    private TextView tv_xq_yq;
    private TextView tv_xq_jy;
    private TextView tv_xq_xl;
    private TextView tv_xq_ms;
    private TextView tv_xq_dh;
    private TextView tv_xq_lxr;
    private TextView tv_xq_sj;
    private TextView tv_dh;
    private ImageView tv_xq_dh1;
    /**
     * tel: URI set when the phone icon is tapped; callData reads it later, including on retries
     * after a permission grant.
     */
    private Uri data;
    private TextView tv_xq_jl;
    public static final int CALL=1313;
    /**
     * Registered through LocalBroadcastManager, so it receives only broadcasts sent through that
     * manager, such as the one in callData.
     */
    private PhonecallReceiver receiver;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_query_xq);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tv_xq_dw = (TextView) findViewById(R.id.tv_xq_dw);
        tv_xq_zw = (TextView) findViewById(R.id.tv_xq_zw);
        tv_xq_rs = (TextView) findViewById(R.id.tv_xq_rs);
        tv_xq_dy = (TextView) findViewById(R.id.tv_xq_dy);
        tv_xq_fl = (TextView) findViewById(R.id.tv_xq_fl);
        tv_xq_dz = (TextView) findViewById(R.id.tv_xq_dz);
        tv_xq_yq = (TextView) findViewById(R.id.tv_xq_yq);
        tv_xq_jy = (TextView) findViewById(R.id.tv_xq_jy);
        tv_xq_xl = (TextView) findViewById(R.id.tv_xq_xl);
        tv_xq_ms = (TextView) findViewById(R.id.tv_xq_ms);
        tv_xq_dh = (TextView) findViewById(R.id.tv_xq_dh);
        tv_xq_lxr = (TextView) findViewById(R.id.tv_xq_lxr);
        tv_xq_sj = (TextView) findViewById(R.id.tv_xq_sj);
        tv_xq_jl = (TextView) findViewById(R.id.tv_xq_jl);
        tv_dh = (TextView) findViewById(R.id.tv_dh);
        tv_xq_dh1 = (ImageView) findViewById(R.id.tv_xq_dh1);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("招聘详情");
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");

        SharedPreferences sp=getSharedPreferences("login_token",MODE_PRIVATE);
        String token=sp.getString("token","");
        // The click handlers are attached only when data is present; until a response arrives,
        // taps on the route and phone views do nothing.
        VolleyRequest.newInstance(IpAddressConstants.getQueryPostXqUrl(token,id)).newGsonRequest2(Request.Method.POST, IpAddressConstants.QUERY_XQ_URL, QueryXqBean.class, new Response.Listener<QueryXqBean>() {
            @Override
            public void onResponse(final QueryXqBean response) {
                if (response.getData()!=null) {
                    tv_xq_dw.setText(response.getData().getCompany_name());
                    tv_xq_zw.setText(response.getData().getJob_name());
                    tv_xq_rs.setText(response.getData().getJob_number());
                    tv_xq_dy.setText(response.getData().getPay());
                    tv_xq_fl.setText(response.getData().getWelfare());
                    tv_xq_dz.setText(response.getData().getJob_addr());
                    tv_xq_jl.setText(response.getData().getDistance());
                    tv_xq_yq.setText(response.getData().getJob_condition());
                    tv_xq_jy.setText(response.getData().getExperience());
                    tv_xq_xl.setText(response.getData().getDeploma());
                    // A checks value of "1" shows interview and "0" shows phone; any other value
                    // leaves the laid-out text.
                    if (response.getData().getChecks().equals("1")){
                        tv_xq_ms.setText("面试");
                    }else if (response.getData().getChecks().equals("0")){
                        tv_xq_ms.setText("电话");
                    }
                    tv_xq_dh.setText(response.getData().getPhone());
                    tv_xq_lxr.setText(response.getData().getPeople());
                    tv_xq_sj.setText(response.getData().getCreated());
                    tv_dh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //当前位置
                            Location location = new Location(Double.parseDouble(Constant.Latitude), Double.parseDouble(Constant.Longitude), Constant.location);
                            //目的地
                            Location location1 = new Location(response.getData().getLat(),response.getData().getLng(), response.getData().getJob_addr());
                            NativeDialog nativeDialog = new NativeDialog(QueryXqActivity.this,location,location1);
                            nativeDialog.show();
                        }
                    });

                    tv_xq_dh1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                                // Stored before checkPerm so that a dial deferred until a
                                // permission grant still uses this number.
                                data = Uri.parse("tel:" + response.getData().getPhone());
                                checkPerm();

                            }

                        });

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QueryXqActivity.this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
        // Registration does not depend on the response, so onDestroy always has a registered
        // receiver to remove.
        zhuce();
    }
    /**
     * When every permission for CALL becomes granted, EasyPermissions calls this method again, so
     * dialing continues without a second tap.
     */
    @AfterPermissionGranted(CALL)
    private void checkPerm(){
        if(EasyPermissions.hasPermissions(this, params)){
            callData();
        }else{
            EasyPermissions.requestPermissions(this, "需要打开电话权限", CALL, params);
        }
    }
    String[] params = {
            Manifest.permission.CALL_PHONE
    };
    /**
     * Uses the same action string that callData broadcasts locally.
     */
    private void zhuce(){

        receiver = new PhonecallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");//用于监听系统去电
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void callData() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent1 = new Intent(Intent.ACTION_DIAL);
        intent1.setData(data);
        startActivity(intent1);

        Intent intent2 = new Intent();//创建Intent对象
        intent2.setAction("android.intent.action.NEW_OUTGOING_CALL");//设置Intent action属性
        intent2.putExtra("uid", "");//设置uid键值对
        // Delivered only inside this app, to the receiver registered in zhuce, with an empty uid.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);//发送本地广播
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        // A permanent denial leads to the app settings screen; coming back from it arrives in
        // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)) {
            builder.setRationale("没有该权限，此应用程序可能无法正常拨打电话。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else {
            EasyPermissions.hasPermissions(this, params);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which dispatches it to the granted/denied
        // callbacks and the annotated checkPerm.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页面返回
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // The user may have enabled the permission in settings, so the dial is retried with
            // the stored data.
            if (EasyPermissions.hasPermissions(this, params)) {
                callData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in zhuce, which initData always runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_back){
            this.finish();
        }
    }
}
