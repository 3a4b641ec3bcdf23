package com.bridalix.kuaishang;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridalix.kuaishang.activity.SearchLineActivity;
import com.bridalix.kuaishang.bean.OpenCity;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.fragment.HomeFragment;
import com.bridalix.kuaishang.fragment.MineFragment;
import com.bridalix.kuaishang.fragment.NearbyFragment;
import com.bridalix.kuaishang.fragment.NewsFragment;
import com.bridalix.kuaishang.fragment.VoiceFragment;
import com.bridalix.kuaishang.message.db.HaoYouManger;
import com.bridalix.kuaishang.message.java_gen.HaoYou;
import com.bridalix.kuaishang.message.java_gen.HaoYouDao;
import com.bridalix.kuaishang.message.websocket.builder.WebSocketBuilderImp;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_PERMISSION_CODE = 1;
    public static final int VOICE = 111;
    private static final String TAG = "TabLineActivity";

    /**
     * Parallel to tabImages and the titles in initUI: index i of each array describes tab i, so
     * all three must keep the same length and order.
     */
    private Class fragmentClasses[] = {HomeFragment.class, NearbyFragment.class, VoiceFragment.class, NewsFragment.class, MineFragment.class};
    /**
     * Index 2 has no icon (0) and an empty title, because the center voice button sits over that
     * tab.
     */
    private int tabImages[] = {R.drawable.selector_home, R.drawable.selector_nearby, 0, R.drawable.selector_msg, R.drawable.selector_mine};
    private ImageView main_image_center;
    private FragmentTabHost mTabHost;
    private TextView text_mess_count;
    private FrameLayout rl;
    private String token;
    private String uid;
    String[] params = {Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);
        // Token and uid are read once per activity creation; a missing key yields an empty string
        // rather than null.
        SharedPreferences preferences = getSharedPreferences("login_token", MODE_PRIVATE);
        token = preferences.getString("token", "");
        uid = preferences.getString("uid", "");
        initUI();
        //获取已开城市
        VolleyRequest.newInstance(IpAddressConstants.getOpenCity(token)).newGsonRequest2(Request.Method.POST
                , IpAddressConstants.OPEN_CITY_URL,
                OpenCity.class,
                new Response.Listener<OpenCity>() {
                    @Override
                    public void onResponse(OpenCity response) {
                        // The shared city list is replaced only on code 200; any other code or a
                        // failed request leaves the previous contents in place.
                        if (response.getCode() == 200) {
                            Constant.open_city.clear();
                            for (int i = 0; i < response.getData().size(); i++) {
                                Constant.open_city.add(response.getData().get(i).getName());
                            }
                        }
                        Log.i(TAG, "请求码：" + response.getCode() + "============" + Constant.open_city.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "获取数据失败");
                    }
                }
        );

        //连接webSocket
        WebSocketBuilderImp.getInstance().connect("ws://admin.freight.example:8283", 15000);
        WebSocketBuilderImp.getInstance().getmessage(this);

        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initUI() {
        main_image_center = (ImageView) findViewById(R.id.main_image_center);
        main_image_center.setImageResource(R.mipmap.voice);
        main_image_center.setOnClickListener(this);
        String textview[] = {"首页", "附近", "", "消息", "我的"};
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(MainActivity.this, getSupportFragmentManager(), R.id.realtabcontent);

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tabImages.length; i++) {
            View view;
            // Only tab 3 gets the layout with the unread badge, so rl and text_mess_count are
            // assigned only here and refreshUI depends on this branch having run.
            if (i == 3) {
                view = inflater.inflate(R.layout.tabhost_item_xx, null);
                rl = (FrameLayout) view.findViewById(R.id.rl);
                // The handler runs on the main thread, which is busy in onCreate, so refreshUI
                // cannot run before initUI finishes and both badge views are set.
                Thread thread = new Thread(mRunnable);
                thread.start();
                text_mess_count = (TextView) view.findViewById(R.id.text_mess_count);
            } else {
                view = inflater.inflate(R.layout.tabhost_item, null);

            }
            TextView textView = (TextView) view.findViewById(R.id.tv_title_indicator);
            textView.setText(textview[i]);
            ImageView imageView = (ImageView) view.findViewById(R.id.ima_indicator);
            imageView.setImageResource(tabImages[i]);
            TabHost.TabSpec spec = mTabHost.newTabSpec("tab" + i).setIndicator(view);
            mTabHost.addTab(spec, fragmentClasses[i], null);
            // Set on every pass; each call replaces the previous listener, and all of them behave
            // the same.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String s) {
                    int index = -1;
                    // "tab2" is the center voice tab; both switch branches set the voice icon, so
                    // the center image always ends up showing it.
                    if (s.hashCode() == 3552061 && s.equals("tab2")) {
                        index = 0;
                    }
                    switch (index) {
                        case 0:
                            main_image_center.setImageResource(R.mipmap.voice);
                            break;
                        default:
                            main_image_center.setImageResource(R.mipmap.voice);
                            break;
                    }
                }
            });
        }
    }

    // 每秒通知一次刷新未读消息数
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Never exits: an interrupt is only printed and the next sleep starts, so a refresh is
            // posted about once per second.
            while (true) {
                try {
                    Thread.sleep(1000);
                    handler.sendMessage(handler.obtainMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI();
        }
    };

    private void refreshUI() {
        int count = 0;
        // Sums the unread counts of every HaoYou row stored for the current uid.
        List<HaoYou> queryList = new HaoYouManger().getAbstractDao().queryBuilder().where(HaoYouDao.Properties.Uid.eq(this.uid)).build().list();

        for (HaoYou haoYou : queryList) {
            count += haoYou.getCount();
        }
        // The badge is shown only for a non-zero total; zero hides it entirely (GONE, not
        // INVISIBLE).
        if (count != 0) {
            rl.setVisibility(View.VISIBLE);
            text_mess_count.setText(count + "");
        } else {
            rl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_image_center:
                checkPerm();
                break;
        }
    }

    //permission
    @AfterPermissionGranted(VOICE)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this, params)) {
            initSpeech(this);
        } else {
            EasyPermissions.requestPermissions(this, "需要打开麦克风权限",
                    VOICE,
                    params);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        // Only a permanent denial leads to the settings screen, whose result comes back in
        // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        boolean has_perm_denied = EasyPermissions.somePermissionPermanentlyDenied(this, perms);

        if (has_perm_denied) {
            builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限").build().show();
        } else {
            EasyPermissions.hasPermissions(this, params);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            EasyPermissions.hasPermissions(this, params);
        }

    }

    /**
     * Accumulates partial results across onResult calls until isLast, then is reset so the next
     * dialog starts empty.
     */
    private String voice = "";

    public void initSpeech(final Context context) {
        RecognizerDialog mIatDialog = new RecognizerDialog(context, null);
        //设置听写参数
        mIatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIatDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        //设置回调接口
        mIatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {

                voice += parseVoice(results.getResultString());
                if (isLast) {
                    // Removes every "。" from the text, e.g. "去上海。" becomes "去上海" before it is
                    // passed to the search screen.
                    voice = voice.replace("。","");
                    Intent intent = new Intent(context, SearchLineActivity.class);
                    intent.putExtra("voice", voice);
                    context.startActivity(intent);
                    voice = "";
                }

            }

            @Override
            public void onError(SpeechError speechError) {
                Log.e("speechError", speechError.toString());

            }
        });
        mIatDialog.show();

    }

    /**
     * Expects {"ws":[{"cw":[{"w":...}]},...]} and keeps only the first candidate of each ws entry.
     * For example, ws entries with w "去" and "上海" give "去上海". An empty cw list throws
     * IndexOutOfBoundsException.
     */
    public String parseVoice(String voiceString) {
        Gson gson = new Gson();
        Voice voice = gson.fromJson(voiceString, Voice.class);
        ArrayList<Voice.WSBean> ws = voice.ws;
        StringBuffer sb = new StringBuffer();
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;//转化为文字
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Gson target: the field names ws, cw and w must match the JSON keys exactly.
     */
    public class Voice {

        public ArrayList<WSBean> ws;


        public class CWBean {

            public String w;

        }

        public class WSBean {

            public ArrayList<CWBean> cw;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Log.i(TAG, "onRequestPermissionsResult granted=" + (grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
        // This forwarding is what triggers onPermissionsGranted/Denied and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
