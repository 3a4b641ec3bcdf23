/*
 * Shows a contact's profile for the aid and f_uid passed in the intent, fetched with the saved
 * login token. The intent's tag extra decides which action is offered: tag "1" shows a button that
 * opens ChatActivity, and tag "0" shows a text that opens AddMallActivity with the loaded profile.
 * The details reply fills the name, phone, remark and avatar views and stores ide and avator,
 * which those click handlers read later. Tapping the image asks for CALL_PHONE through
 * EasyPermissions, then opens the dialer on the shown number and sends a local NEW_OUTGOING_CALL
 * broadcast to a PhonecallReceiver that initData registers and onDestroy unregisters.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.UsreBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*
* 详情界面
* */
public class DetailsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    private RoundImageView avator_details;
    private ImageView img_details,bt_news_details,image;
    private TextView text_details,cp_name,tv_details,tv_details1;
    private String aid;
    /**
     * Both fields stay null until the details reply sets them, so a tap before the reply arrives
     * passes null extras.
     */
    private String ide,avator;
    /**
     * Registered in zhuce and released in onDestroy.
     */
    private PhonecallReceiver receiver;
    private  int f_uid1;
    private Intent intent2;
    public static final int VOICE = 111;


    /**
     * The only runtime permission checked before dialing.
     */
    String[] params = new String[]{Manifest.permission.CALL_PHONE};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_details);
        MyApplication.getInstance().addActivity(this);
        avator_details = (RoundImageView) findViewById(R.id.avator_details);
        img_details = (ImageView) findViewById(R.id.img_details);
        text_details = (TextView) findViewById(R.id.text_details);
        cp_name = (TextView) findViewById(R.id.cp_name);
        tv_details = (TextView) findViewById(R.id.tv_details);
        tv_details1 = (TextView) findViewById(R.id.tv_details1);
        image = (ImageView) findViewById(R.id.image);
        bt_news_details = (ImageView) findViewById(R.id.bt_news_details);

    }

    @Override
    protected void initListener() {
        img_details.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final   SharedPreferences spf = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String  token = spf.getString("token", "");
        Intent intent = getIntent();
        aid = intent.getStringExtra("aid");
        final String f_uid = intent.getStringExtra("f_uid");
        final String tag = intent.getStringExtra("tag");

        // The tag picks which of the two action views is visible; any other value leaves both
        // views as the layout sets them.
        if(tag.equals("1")){
            text_details.setVisibility(View.GONE);
            bt_news_details.setVisibility(View.VISIBLE);
            bt_news_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DetailsActivity.this,ChatActivity.class);
                    // The chat screen receives whatever name the details reply has written by the
                    // time of the tap.
                    intent.putExtra("realname",cp_name.getText().toString().trim());
                    intent.putExtra("hyId",f_uid);
                    intent.putExtra("avator",avator);
                    startActivity(intent);
                }
            });

        }else if(tag.equals("0")){

            bt_news_details.setVisibility(View.GONE);
            text_details.setVisibility(View.VISIBLE);

            text_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new intent that copies the current label texts plus aid,
                    // f_uid, ide and avator.
                    intent2 = new Intent(getApplicationContext(),AddMallActivity.class);
                    intent2.putExtra("addname",cp_name.getText().toString().trim());
                    intent2.putExtra("addavator",avator);
                    intent2.putExtra("addphone",tv_details.getText().toString().trim());
                    intent2.putExtra("addide",ide);
                    intent2.putExtra("aid",aid);
                    intent2.putExtra("f_uid",f_uid);
                    intent2.putExtra("remark_details",tv_details1.getText().toString().trim());
                    startActivity(intent2);
                }
            });

        }
        // getdetailsbean builds the parameters from aid, f_uid and token, and the reply is parsed
        // into UsreBean.
        VolleyRequest req = VolleyRequest.newInstance(IpAddressConstants.getdetailsbean(aid, f_uid,token));
        req.newGsonRequest2(Request.Method.POST, IpAddressConstants.DETAILS_BEAN, UsreBean.class, new Response.Listener<UsreBean>() {
            @Override
            public void onResponse(UsreBean response) {
                // A code other than 200 leaves every label untouched and ide and avator unset.
                if(response.getCode()==200){
                    cp_name.setText(response.getData().getName());
                    ide = response.getData().getIde();

                    f_uid1 = response.getData().getF_uid();
/*
*    获取形象状态
*
* */
                        if(response.getData().getAvator()!=null&&!response.getData().getAvator().equals("")){
                            // Reached only for a non-null, non-empty path; the path is kept for
                            // the action intents and loaded from MYIP followed by that relative
                            // path.
                            avator = response.getData().getAvator();
                            Picasso.with(getApplicationContext()).load(IpAddressConstants.MYIP+response.getData().getAvator()).into(avator_details);
                        }else{
                            // A null or empty avatar shows the default mr image and leaves avator
                            // as it was.
                            avator_details.setImageResource(R.mipmap.mr);
                        }
                    tv_details.setText(response.getData().getPhone());
                    tv_details1.setText(response.getData().getRemark());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("mtag","获取数据失败");
                Toast.makeText(getApplicationContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
                // A failed request disables the add text, which keeps AddMallActivity from being
                // opened with empty profile data.
                text_details.setEnabled(false);

            }
        });
//  注册广播接收者对象 PhonecallReceiver

        zhuce();

    }

    /**
     * When the permission is already held, this dials at once. Otherwise it prompts, and
     * EasyPermissions calls this method again once VOICE is granted, so a grant goes straight to
     * dialing.
     */
    @AfterPermissionGranted(VOICE)
    private void checkPerm(){
        if(EasyPermissions.hasPermissions(this,params)){
            bdData();
        }else{
            EasyPermissions.requestPermissions(this,"需要打开电话权限",VOICE,params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls the granted or denied
        // callbacks and reruns the annotated checkPerm.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,  grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    private void bdData() {
        // ACTION_DIAL opens the dialer with the displayed phone text filled in; the user still has
        // to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + tv_details.getText().toString().trim()));
        startActivity(intent);
//  发送本地广播
        Intent intent2 = new Intent();
        // Uses the same action string that zhuce filters on. Because the broadcast goes through
        // LocalBroadcastManager, only receivers registered that way inside this app receive it.
        intent2.setAction("android.intent.action.NEW_OUTGOING_CALL");
        intent2.putExtra("uid", "");
        LocalBroadcastManager.getInstance(DetailsActivity.this).sendBroadcast(intent2);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog is built up front but shown only when a permission was permanently denied,
        // and it leads the user to the app settings screen.
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        //如果当前有权限没有通过，直接提示
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //直接跳转到应用设置界面进行设置。
            builder.setRationale("没有该权限，此应用程序可能无法正常拨打电话。打开应用设置界面以修改应用权限").setTitle("必需权限")
                    .build().show();
        } else {
            if (EasyPermissions.hasPermissions(this, params)) {

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DEFAULT_SETTINGS_REQ_CODE marks the return from the settings screen opened by
        // AppSettingsDialog.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {

            if (EasyPermissions.hasPermissions(this, params)) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The image starts the permission check and then dialing; img_details closes the screen.
        switch (v.getId()){
            case R.id.img_details:
                finish();
                break;
            case R.id.image:
                checkPerm();
                break;
        }
    }


    private void zhuce() {
        // Registering through LocalBroadcastManager means that only local broadcasts, such as the
        // one sent in bdData, reach this receiver.
        receiver = new PhonecallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before zhuce has run, and clearing the field afterwards
        // prevents a second unregister.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
