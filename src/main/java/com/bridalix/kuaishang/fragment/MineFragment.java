/*
 * Implements the "mine" tab on top of the BaseFragment hooks loadXml, initView, initData and
 * initListener. initData sends a Volley POST carrying the stored token. A 200 reply sets the
 * avatar, shows the masked phone number and stores the avatar path back into the "login_token"
 * preferences. A single onClick switch on view ids starts the matching screens; the account entry
 * first shows a four-item chooser. Logout asks for confirmation, posts the uid and token, and on
 * code 200 closes the WebSocket. It then sends what 0 to the Handler, which removes the saved
 * password, opens LoginActivity and finishes the host activity.
 */
package com.bridalix.kuaishang.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.AddFriends;
import com.bridalix.kuaishang.activity.LineActivity;
import com.bridalix.kuaishang.activity.LoginActivity;
import com.bridalix.kuaishang.activity.MyAboutUsUserFeedBackActivity;
import com.bridalix.kuaishang.activity.MyAdvActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvActivity;
import com.bridalix.kuaishang.activity.MyChangePasswordActivity;
import com.bridalix.kuaishang.activity.MyChangePhoneActivity;
import com.bridalix.kuaishang.activity.MyCollectionActivity;
import com.bridalix.kuaishang.activity.MyDataActivity;
import com.bridalix.kuaishang.activity.MySetActivity;
import com.bridalix.kuaishang.activity.RelationActivity;
import com.bridalix.kuaishang.bean.BaseBean;
import com.bridalix.kuaishang.bean.MyData;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.websocket.builder.WebSocketBuilderImp;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in initView; initListener calls methods on them, so it relies on initView having run
     * first.
     */
    private TextView tv_order, tv_release, tv_collection, tv_data, tv_set, bt_one, bt_two, tv_mine, text_phone;
    private ImageView exit, avator, mine_mall;
    /**
     * Log tag for both request failures and the logout response code.
     */
    private static final String TAG = "MineFragment";

    @Override
    public View loadXml(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // a container.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    protected void initView(View view) {
        mine_mall = (ImageView) view.findViewById(R.id.mine_mall);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_release = (TextView) view.findViewById(R.id.tv_release);
        tv_collection = (TextView) view.findViewById(R.id.tv_collection);
        tv_data = (TextView) view.findViewById(R.id.tv_data);
        tv_set = (TextView) view.findViewById(R.id.tv_set);
        bt_one = (TextView) view.findViewById(R.id.bt_one);
        bt_two = (TextView) view.findViewById(R.id.bt_two);
        exit = (ImageView) view.findViewById(R.id.bt_exit);
        avator = (ImageView) view.findViewById(R.id.iv_minePhoto);
        tv_mine = (TextView) view.findViewById(R.id.tv_mine);
        text_phone = (TextView) view.findViewById(R.id.text_phone);
    }

    @Override
    protected void initData() {
        // The profile request is the only data this screen loads.
        getBasicMsg();
    }

    private void getBasicMsg() {
        // Final because the response listener reads it later to write the avatar path back.
        final SharedPreferences token = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // An empty string when no token is saved; IpAddressConstants.getMyData builds the request
        // parameters from it.
        String token1 = token.getString("token", "");
        final String phone = token.getString("phone", "");
        VolleyRequest.newInstance(IpAddressConstants.getMyData(token1)).
                newGsonRequest2(Request.Method.POST, IpAddressConstants.MYDATA_URL, MyData.class, new Response.Listener<MyData>() {
                    @Override
                    public void onResponse(MyData myData) {
                        // The UI changes only on code 200; other codes do nothing, and network
                        // errors are only logged.
                        if (myData.getCode() == 200) {
                            // A null or empty avatar path shows the bundled default image;
                            // otherwise the path is appended to MYIP and loaded by ImageLoader.
                            if (myData.getData() == null || myData.getData().equals("")) {
                                avator.setImageResource(R.mipmap.zxtx);
                            } else {
                                ImageLoader.getInstance().displayImage(IpAddressConstants.MYIP + myData.getData(), avator);
                            }
                            // Keeps the first 3 characters and everything from index 7 on.
                            // Example: "13812345678" becomes "138" + "****" + "5678" =
                            // "138****5678". The substring bounds need a phone at least 7
                            // characters long.
                            String start = phone.substring(0, 3);
                            String end = phone.substring(7, phone.length());
                            String s = start + "****" + end;
                            text_phone.setText(s);
                            // Caches the avatar path under "data" in the same "login_token" file;
                            // commit writes synchronously on this thread.
                            SharedPreferences.Editor edit = token.edit();
                            edit.putString("data", myData.getData());
                            edit.commit();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "获取数据失败");
                    }
                });
    }

    @Override
    protected void initListener() {
        // One listener, this fragment, serves all ten views; onClick tells them apart by id.
        mine_mall.setOnClickListener(this);
        bt_one.setOnClickListener(this);
        bt_two.setOnClickListener(this);
        exit.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_data.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        tv_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case maps one view id to one screen, except bt_two (a notice) and bt_exit (logout).
        switch (v.getId()) {
            case R.id.mine_mall:
                startActivity(new Intent(getActivity(), AddFriends.class));
                break;
            case R.id.tv_order:
                startActivity(new Intent(getActivity(), LineActivity.class));
                break;
            case R.id.tv_release:
                startActivity(new Intent(getActivity(), MyAdvActivity.class));
                break;
            case R.id.tv_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.tv_data:
                // The dialog reports the tapped entry as which, so the array order here must match
                // cases 0 to 3 below.
                final String[] arr = {"个人信息", "关联账号", "更改账号", "修改密码"};
                AlertDialog.Builder bulder = new AlertDialog.Builder(getActivity(), 3);
                bulder.setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser is closed before the next screen starts.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Intent intent1 = new Intent(getActivity(), MyDataActivity.class);
                                startActivity(intent1);
                                break;
                            case 1:
                                Intent intent2 = new Intent(getActivity(), RelationActivity.class);
                                startActivity(intent2);
                                break;
                            case 2:
                                Intent intent3 = new Intent(getActivity(), MyChangePhoneActivity.class);
                                startActivity(intent3);
                                break;
                            case 3:
                                Intent intent4 = new Intent(getActivity(), MyChangePasswordActivity.class);
                                // The password screen gets the extra "key" set to 2.
                                intent4.putExtra("key", 2);
                                startActivity(intent4);
                                break;
                        }
                    }
                });
                bulder.create().show();

                break;
            case R.id.tv_set:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
            case R.id.tv_mine:
                startActivity(new Intent(getActivity(), MyAboutUsUserFeedBackActivity.class));
                break;
            case R.id.bt_one:
                startActivity(new Intent(getActivity(), MyBuyAdvActivity.class));
                break;
            case R.id.bt_two:
                // This entry only shows a notice and starts no screen.
                Toast.makeText(getActivity(), "暂未开通，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_exit:
                new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("您确定要退出登录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The token and uid are read when the user confirms, not when the
                                // dialog opens.
                                SharedPreferences login_token = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
                                final String token = login_token.getString("token", "");
                                final String uid = login_token.getString("uid", "");
                                VolleyRequest.newInstance(IpAddressConstants.exit(uid, token)).
                                        newGsonRequest2(Request.Method.POST, IpAddressConstants.EXIT_URL, BaseBean.class, new Response.Listener<BaseBean>() {
                                            @Override
                                            public void onResponse(BaseBean baseBean) {
                                                // Only code 200 closes the socket and logs out; any
                                                // other code is just logged, and the user stays
                                                // signed in.
                                                if (baseBean.getCode() == 200) {
                                                    WebSocketBuilderImp.getInstance().close();
                                                    // The logout UI steps all run in handleMessage when
                                                    // it receives what 0.
                                                    handler.sendEmptyMessage(0);
                                                }
                                                Log.i(TAG, "请求码：" + baseBean.getCode());
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                Log.i(TAG, "获取数据失败");
                                            }
                                        });

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel has no action of its own; the dialog closes on the button
                            // press.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 0 is handled; any other message is ignored.
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                // Removes only the saved password from "login_user"; the token, uid, phone and
                // data keys in "login_token" are left as they are.
                SharedPreferences pwd = getContext().getSharedPreferences("login_user", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = pwd.edit();
                edit1.remove("password");
                edit1.commit();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity means Back from the login screen does not return to
                // it.
                getActivity().finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending logout message, so handleMessage cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
