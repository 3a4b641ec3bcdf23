/*
 * Shows one job seeker's details, loaded by a POST that uses the id from the starting intent and
 * the saved token, and lets the user dial the listed number. The phone icon gets its click
 * listener only after a successful response. Tapping it stores a tel: URI in data and calls
 * checkPerm, which runs callData when CALL_PHONE is held or else asks for it through
 * EasyPermissions. callData opens the dialer and then sends a local NEW_OUTGOING_CALL broadcast to
 * the PhonecallReceiver that zhuce registers with LocalBroadcastManager and onDestroy unregisters.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.WantedXqBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *名称：求职详情界面
 *功能：求职详情
 */
public class WantedXqActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView title_back,img_phone;
    private TextView  titleName,tv_name,tv_sex,tv_age,tv_zhiwei,tv_xinzi,tv_didian,tv_jingyan,tv_xueli,tv_jianli,tv_phone,tv_shijian;
    private RoundImageView riv_tx;
   /**
    * The single permission checked and requested before dialing, and checked again on return from
    * settings.
    */
   String[] params={Manifest.permission.CALL_PHONE};
    private PhonecallReceiver receiver;
    /**
     * Null until the phone icon is tapped; callData hands it to the dialer.
     */
    private Uri data;
    public final static int WANTEDCALL=1314;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_wanted_xq);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName=((TextView) findViewById(R.id.titleName));
        riv_tx=((RoundImageView) findViewById(R.id.riv_tx));
        tv_name=((TextView) findViewById(R.id.tv_name));
        tv_sex=((TextView) findViewById(R.id.tv_sex));
        tv_age=((TextView) findViewById(R.id.tv_age));
        tv_zhiwei=((TextView) findViewById(R.id.tv_zhiwei));
        tv_xinzi=((TextView) findViewById(R.id.tv_xinzi));
        tv_didian=((TextView) findViewById(R.id.tv_didian));
        tv_jingyan=((TextView) findViewById(R.id.tv_jingyan));
        tv_xueli=((TextView) findViewById(R.id.tv_xueli));
        tv_jianli=((TextView) findViewById(R.id.tv_jianli));
        tv_phone=((TextView) findViewById(R.id.tv_phone));
        tv_shijian=((TextView) findViewById(R.id.tv_shijian));
        img_phone= (ImageView) findViewById(R.id.img_phone);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        titleName.setText("求职详情");
        //获取上个界面传递过来的ID
        String id = getIntent().getStringExtra("id");
        //从本地获取保存的token
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        //从网络解析数据
        VolleyRequest r =VolleyRequest.newInstance(IpAddressConstants.getQueryPostXqUrl(token,id));
        // Fields are filled only when code is 200 and data is present; otherwise the views keep
        // their layout defaults and the phone icon stays without a listener.
        r.newGsonRequest2(Request.Method.POST, IpAddressConstants.WANTED_XIANGQING_URL, WantedXqBean.class, new Response.Listener<WantedXqBean>() {
            //请求成功之后会回调到这里
            @Override
            public void onResponse(final WantedXqBean response) {
                //判断当前的数据是否请求成功
                if (response.getCode()==200&&response.getData()!=null) {
                    if (response.getData()!=null){
                        // A null or empty avatar path falls back to the bundled default image;
                        // otherwise the path is appended to MYIP before loading.
                        if (response.getData().getAvator()!=null&&!response.getData().getAvator().equals("")) {
                            Picasso.with(WantedXqActivity.this).load(IpAddressConstants.MYIP + response.getData().getAvator()).into(riv_tx);
                        }else{
                            riv_tx.setImageResource(R.mipmap.mr);
                        }
                    }
                    tv_name.setText("姓名："+response.getData().getName());
                    // Only "1" shows male; any other value, null included, shows female.
                    if ("1".equals(response.getData().getSex())){
                        tv_sex.setText("性别：男");
                    }else{
                        tv_sex.setText("性别：女");
                    }
                    tv_age.setText("年龄："+response.getData().getAge());
                    tv_zhiwei.setText(response.getData().getJob_name());
                    tv_xinzi.setText(response.getData().getPay());
                    // City and county are joined with no separator.
                    tv_didian.setText(response.getData().getJob_city()+response.getData().getJob_county());
                    tv_jingyan.setText(response.getData().getExperience());
                    tv_xueli.setText(response.getData().getDeploma());
                    tv_jianli.setText(response.getData().getIntroduct());
                    tv_phone.setText(response.getData().getPhone());
                    tv_shijian.setText(response.getData().getCreated());
                    img_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data=Uri.parse("tel:" + response.getData().getPhone());
                            checkPerm();
                        }
                    });



                }
            }
        }, new Response.ErrorListener() {
            //请求失败之后会回调到这里
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
// Registers the receiver right after the request is queued, without waiting for the response.
zhuce();
    }
    @AfterPermissionGranted(WANTEDCALL)//开启动态权限管理
    private void checkPerm() {
        // When the permission is already held the dialer opens at once; otherwise a grant later
        // reaches this method again through the annotation.
        if(EasyPermissions.hasPermissions(this,params)){
            //有打开电话的管理权限

            callData();
        }else{
            //没有打开电话的权限，申请打开
            EasyPermissions.requestPermissions(this,"需要打开电话权限", WANTEDCALL,params);

        }
    }
    /**
     * 注册外拨电话的广播接收器
     */
    private void zhuce() {
        // Unregisters any earlier receiver first, so a second call never leaves two registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        receiver = new PhonecallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
    /**
     * 启动系统拨号器并发送外拨电话的本地广播
     */
    private void callData() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(data);
        startActivity(intent);
        Intent intent2 = new Intent();
        // 设置intent的action为外拨电话
        intent2.setAction("android.intent.action.NEW_OUTGOING_CALL");
        // 往intent中添加额外数据
        intent2.putExtra("uid", "");
        // A LocalBroadcastManager broadcast reaches only receivers registered with it in this
        // process, such as the one from zhuce; the uid extra is empty.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
    }
  //下面几个方法  是提示授权

    @Override
    public void onPermissionsGranted(int requestCode,  List<String> perms) {
//成功
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder=new AppSettingsDialog.Builder(this);
        // After a permanent denial, the rationale dialog leads to the app settings screen, and
        // coming back arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if(EasyPermissions.somePermissionPermanentlyDenied(this,perms)){

            builder.setRationale("没有该权限，此应用程序可能无法正常拨打电话。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();

        }else{
            EasyPermissions.hasPermissions(this,params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, dials right away if the permission has now been granted.
        if(requestCode==AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){//从设置界面返回

            if(EasyPermissions.hasPermissions(this,params)){
                callData();
            }

        }


    }
    @Override
    protected void onDestroy() {
        // Setting receiver to null after unregistering keeps a later zhuce call from unregistering
        // it a second time.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
        }
    }
}
