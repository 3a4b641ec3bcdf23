/*
 * Base fragment that drives the view lifecycle through abstract hooks and reacts to forced-logout
 * broadcasts sent through LocalBroadcastManager. onCreate caches the host activity and reads token
 * and uid from the "login_token" preferences. onCreateView inflates through loadXml, onViewCreated
 * calls initView, and onActivityCreated calls initData and then initListener. Between onResume and
 * onPause, a receiver listens for the "close" action and uses the intent's "type" extra to choose
 * a dialog. Its buttons either close the WebSocket and open LoginActivity, or post token,
 * client_id and uid to the server to rebind the session.
 */
package com.bridalix.kuaishang.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bridalix.kuaishang.activity.LoginActivity;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.websocket.builder.WebSocketBuilderImp;
import com.bridalix.kuaishang.utils.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 1、构建fragment的基类；

 2、继承五个抽象方法
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    /**
     * Host activity cached in onCreate; the receiver, dialogs, toasts and intents all use it, so
     * none of them work before onCreate has run.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
        // Missing keys yield an empty string rather than null, so token and uid are never null
        // when they are later added as request parameters.
        SharedPreferences tokenData=mActivity.getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token=tokenData.getString("token","");
        uid=tokenData.getString("uid","");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on pause.
        receiveAdDownload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the manager assigned in receiveAdDownload; onResume always runs before onPause, so
        // it is set by the time this line runs.
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    /**
     * 界面预览视图填充的xml文件
     */
    public abstract View loadXml(LayoutInflater inflater);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //将预览界面填充
        return loadXml(inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化界面控件
        initView(view);
    }

    /**
     * By this point onViewCreated has already run initView, so initData and initListener can rely
     * on the views being bound; listeners are attached only after the data is initialised.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化数据
        initData();
        //给视图设置监听器
        initListener();
    }


    /**
     * 初始化界面控件
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 给视图设置监听器
     */
    protected abstract void initListener();

//强制下线广播

    BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra selects the branch: "close" shows a notice that can only lead to
            // logging in again, "logined" offers to keep this session, and any other value does
            // nothing.
            if(intent!=null){
                String typesr=intent.getStringExtra("type");
                if(typesr.equals("close")){
                    final String inmsgr=intent.getStringExtra("msg");
                    // A dialog is shown only while the host window has focus; otherwise the
                    // broadcast is dropped with no other effect.
                    if (mActivity.hasWindowFocus()){
                        AlertDialog alertDialog=new AlertDialog.Builder(mActivity)
                                .setTitle("温馨提示")
                                .setMessage(inmsgr)
                                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Both buttons of the "close" dialog do the same thing:
                                        // close the shared WebSocket, open LoginActivity and
                                        // dismiss the dialog.
                                        WebSocketBuilderImp.getInstance().close();
                                        Intent in=new Intent(mActivity, LoginActivity.class);
                                        startActivity(in);
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        WebSocketBuilderImp.getInstance().close();
                                        Intent in=new Intent(mActivity, LoginActivity.class);
                                        startActivity(in);
                                        dialog.dismiss();

                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                }else if(typesr.equals("logined")){
                    final String inmsg=intent.getStringExtra("msg");
                    // Captured as final so the button callback below can send it with the rebind
                    // request.
                    final String client_id=intent.getStringExtra("client_id");
                    if (mActivity.hasWindowFocus()){
                        AlertDialog alertDialog=new AlertDialog.Builder(mActivity)
                                .setTitle("温馨提示")
                                .setMessage(inmsg)
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Here the positive button is labelled cancel and performs
                                        // the same logout as in the "close" branch.
                                        WebSocketBuilderImp.getInstance().close();
                                        Intent in=new Intent(mActivity,LoginActivity.class);
                                        startActivity(in);
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
                                    // The button labelled re-login does not open the login screen;
                                    // it posts token, client_id and uid to JIXUDENGLU to bind this
                                    // client again.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        //请求后台继续登录并绑定client_id
                                        RequestParams params=new RequestParams();

                                        params.addBodyParameter("token",token);
                                        params.addBodyParameter("client_id",client_id);
                                        params.addBodyParameter("uid",uid);

                                        HttpUtils httpUtils = new HttpUtils();
                                        // The shared Constant.cookieStore is used so this request
                                        // carries the same session cookies as the app's other
                                        // requests.
                                        httpUtils.configCookieStore(Constant.cookieStore);

                                        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.JIXUDENGLU, params, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                                // The response type decides the outcome: "bind" only
                                                // logs success, "logined" shows the server's msg as
                                                // a long toast, and any other type does nothing.
                                                // Unparseable JSON or a missing key is only printed
                                                // as a stack trace.
                                                String data=responseInfo.result;
                                                try {
                                                    JSONObject obj=new JSONObject(data);
                                                    String result=obj.getString("type");
                                                    if(result.equals("bind")){
                                                        Log.e("type=","绑定成功");

                                                    }else if (result.equals("logined")){
                                                        String msg=obj.getString("msg");
                                                        Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                // The failure text s from xUtils is appended to the
                                                // toast message.
                                                Toast.makeText(mActivity,"绑定失败："+s,Toast.LENGTH_LONG).show();
                                            }
                                        });


                                        // The dialog closes straight away, without waiting for the
                                        // request; the callback above runs later.
                                        dialog.dismiss();

                                    }
                                })
                                .create();
                        alertDialog.show();
                    }

                }
            }
        }
    };
    /**
     * Set again on every onResume.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * 管理器
     * 注册广播接收者
     */
    private void receiveAdDownload() {
        // A new filter is built on each resume and matches only the "close" action, so a "logined"
        // type must arrive under that action to be seen.
        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, filter);
    }

    /**
     * Both are filled once in onCreate and sent as parameters in the rebind request.
     */
    private String token;
    private String uid;

}
