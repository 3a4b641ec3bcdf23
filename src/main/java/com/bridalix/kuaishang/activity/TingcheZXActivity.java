/*
 * Shows the parking lots of one place, fetched by the pid extra, and lets the user phone a lot's
 * numbers. initData reads the saved login token, posts the list request and registers a local
 * outgoing-call receiver. A row tap stores that row's two numbers in tel1/tel2 and goes through
 * checkPerm. checkPerm either opens the number sheet at once or asks for CALL_PHONE. The sheet can
 * also open after a later grant, through @AfterPermissionGranted, or after a return from app
 * settings, in onActivityResult. Both of those paths read tel1/tel2, so they must be set before
 * any permission step starts.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.TingcheZXAdapter;
import com.bridalix.kuaishang.bean.TingcheZXBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.PhonecallReceiver;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the grant and deny results forwarded from
 * onRequestPermissionsResult arrive in the two callbacks below.
 */
public class TingcheZXActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private PhonecallReceiver receiver;
    private ImageView title_back;
    private TextView titleName;
    private ListView list_tingche;
    private String token;
    /**
     * The single permission that is both checked and requested before the dial sheet is shown.
     */
    String[] params = {Manifest.permission.CALL_PHONE};
    public static final int CALL_TINGCHE = 72;
    /** The numbers of the row tapped last, dialled once CALL_PHONE is held. */
    private String tel1, tel2;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tingche_zx);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        list_tingche = (ListView) findViewById(R.id.list_tingche);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The token falls back to an empty string when none was saved, and it is sent with pid as
        // the request parameters.
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");
        Intent intent = getIntent();
        String pid = intent.getStringExtra("pid");
        String name = intent.getStringExtra("name");
        titleName.setText(name);
        //请求停车场列表数据
        VolleyRequest.newInstance(IpAddressConstants.getTingcheUrl(token, pid)).newGsonRequest2(Request.Method.POST, IpAddressConstants.TRADING_TINGCHE_URL, TingcheZXBean.class, new Response.Listener<TingcheZXBean>() {
            @Override
            public void onResponse(final TingcheZXBean response) {
                // A null data list leaves the ListView without an adapter, and request errors are
                // dropped in the empty error listener, so the screen stays blank in both cases.
                if (response.getData() != null) {
                    TingcheZXAdapter adapter = new TingcheZXAdapter(TingcheZXActivity.this, response.getData());
                    list_tingche.setAdapter(adapter);
                    list_tingche.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same list handed to the adapter, so the tapped
                            // row and its numbers match; the values are kept in fields because the
                            // sheet may open later, after a permission round trip.
                            tel1 = response.getData().get(position).getPhone1();
                            tel2 = response.getData().get(position).getPhone2();
                            checkPerm();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // The receiver is registered as soon as the request is sent, without waiting for the
        // response, so it is in place before any sheet item can broadcast.
        zhuce();
    }

    //申请权限回调
    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    //拒绝权限回调
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // The builder is created on every denial but is shown only when a permission is
        // permanently denied; the settings screen it opens reports back through onActivityResult
        // with DEFAULT_SETTINGS_REQ_CODE.
        AppSettingsDialog.Builder builder=new AppSettingsDialog.Builder(TingcheZXActivity.this);
        //当有权限是永久拒绝时，执行该权限
        if (EasyPermissions.somePermissionPermanentlyDenied(TingcheZXActivity.this,list)){
            builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        }else{
            EasyPermissions.hasPermissions(TingcheZXActivity.this,params);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted/onPermissionsDenied
        // and the @AfterPermissionGranted re-run of checkPerm.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user returns from app settings, the permission is checked again, and the sheet
        // opens for the row that was tapped last only if it is now held.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(TingcheZXActivity.this, params)) {
                callData(tel1, tel2);
            }
        }
    }

    /**
     * If CALL_PHONE is already held, the sheet opens at once; otherwise it is requested under
     * CALL_TINGCHE, and EasyPermissions calls this again once it is granted.
     */
    @AfterPermissionGranted(CALL_TINGCHE)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this,params)){
                   callData(tel1,tel2);
        }else{
            //没有权限，请求
            EasyPermissions.requestPermissions(this,"需要打开电话权限",CALL_TINGCHE,params);
        }
    }

    /**
     * Registers a PhonecallReceiver with LocalBroadcastManager, so it gets only broadcasts sent
     * through that same manager inside this app, such as the ones from callData.
     */
    private void zhuce(){
        /*
       登记广播，感兴趣的地方
       android.intent.action.NEW_OUTGOING_CALL----拨打电话
        */
        //动态注册广播
        receiver = new PhonecallReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the outgoing-call broadcast the screen sends through LocalBroadcastManager.
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make sure the receiver is unregistered only once.
        if(receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);//在destroy中注销
            receiver = null;
        }
    }


    /**
     * Called with (tel1, tel2), so the first sheet item shows phone (tel2) and the second shows
     * tel (tel1).
     */
    private void callData(final String tel, final String phone) {
        ActionSheetDialog dialog = new ActionSheetDialog(TingcheZXActivity.this).builder().setTitle("选择拨打方式").setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in; after that,
                        // a local NEW_OUTGOING_CALL broadcast with an empty uid goes to the
                        // receiver registered in zhuce.
                        Intent intent = new Intent("android.intent.action.DIAL");
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.NEW_OUTGOING_CALL");
                        intent1.putExtra("uid", "");
                        // LocalBroadcastManager delivers it to the receiver registered in zhuce.
                        LocalBroadcastManager.getInstance(TingcheZXActivity.this).sendBroadcast(intent1);
                    }
                }).addSheetItem(tel, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.NEW_OUTGOING_CALL");
                        intent1.putExtra("uid", "");
                        LocalBroadcastManager.getInstance(TingcheZXActivity.this).sendBroadcast(intent1);
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, in initListener.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }


}
