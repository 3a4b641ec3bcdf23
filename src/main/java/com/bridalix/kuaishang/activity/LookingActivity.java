/*
 * Builds a form for publishing a job post or, when started with a non-empty "id" extra, for
 * editing an existing one. initData reads the saved login token, loads the existing post in edit
 * mode, and then loads the company panel. The panel fills in the company name, avatar and city,
 * and supplies the welfare, experience, diploma and county choices. Spinner and dialog listeners
 * store the chosen server ids and names in id2, id3, job_county and list1. The publish button
 * reads these on a worker thread to build an xUtils POST body, and both the create and the edit
 * response reach the screen through the shared handler, message and mDialog.
 */
package com.bridalix.kuaishang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.LookBean;
import com.bridalix.kuaishang.bean.QueryXqBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.ErrorMa;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.bridalix.kuaishang.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookingActivity extends BaseActivity{
    private ImageView title_back;
    private RoundImageView riv_look;
    private TextView look_name;
    private EditText tv_look_mc;
    private EditText tv_look_rs;
    private EditText tv_look_xz;
    private TextView spinner;
    private EditText tv_look_dz;
    private EditText tv_look_yq;
    private Spinner spinner1;
    private Spinner spinner10;
    private EditText tv_look_phone;
    private EditText tv_look_lxr;
    private ImageView button;
    private TextView tv_look_qy;
    private Spinner spinner_look;
    private CheckBox check_look;
    private CheckBox check_look1;
    private TextView tv_look_sj;
    /**
     * Indices, as strings, of the welfare options ticked in the welfare dialog that is open now;
     * cleared each time the dialog opens.
     */
    private List<String> list=new ArrayList<>();
    /**
     * Server ids of the welfare options kept by the last 确定, in the order they were ticked; joined
     * with commas into the welfare body parameter.
     */
    private List<String> list1=new ArrayList<>();
    //详情
    private String id;


    @Override
    protected void initView() {
        // The layout must be set first, so that the findViewById calls below resolve against it.
        setContentView(R.layout.activity_looking);
        title_back = (ImageView) findViewById(R.id.title_back);
        riv_look = (RoundImageView) findViewById(R.id.riv_look);
        look_name = (TextView) findViewById(R.id.look_name);
        tv_look_mc = (EditText) findViewById(R.id.tv_look_mc);
        tv_look_rs = (EditText) findViewById(R.id.tv_look_rs);
        tv_look_xz = (EditText) findViewById(R.id.tv_look_xz);
        // Despite its name, spinner is a TextView: it shows the welfare text and, once the panel
        // has loaded, opens the welfare dialog when clicked.
        spinner = (TextView) findViewById(R.id.spinner);
        tv_look_dz = (EditText) findViewById(R.id.tv_look_dz);
        tv_look_yq = (EditText) findViewById(R.id.tv_look_yq);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner10 = (Spinner) findViewById(R.id.spinner10);
        tv_look_phone = (EditText) findViewById(R.id.tv_look_phone);
        tv_look_lxr = (EditText) findViewById(R.id.tv_look_lxr);
        button = (ImageView) findViewById(R.id.button);
        tv_look_qy = (TextView) findViewById(R.id.tv_look_qy);
        spinner_look = (Spinner) findViewById(R.id.spinner_look);
        check_look = (CheckBox) findViewById(R.id.check_look);
        check_look1 = (CheckBox) findViewById(R.id.check_look1);
        tv_look_sj = (TextView) findViewById(R.id.tv_look_sj);

    }

    @Override
    protected void initListener() {
        //点击返回
        title_back.setOnClickListener(this);
        //点击发布
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A new progress dialog is shown on the UI thread before the worker starts;
                // whichever handler message the request produces dismisses it.
                mDialog = new PreservationDialog(LookingActivity.this,"正在发布中");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                // The request is built on a new thread after a 3000 ms pause. Both request methods
                // read the form widgets and the choice fields from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // A null or empty id means a new post, so genData posts to
                            // LOOK_POST_URL; otherwise xiuGei posts the edit, including id, to
                            // LOOK_XIUGAI_URL.
                            if (id==null||id.equals("")){
                                genData();
                            }else {
                                xiuGei();
                            }
                        } catch (Exception e) {
                            // Any exception thrown while building or sending the request ends
                            // here; it is only printed, and no handler message follows.
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        });
    }
    /**
     * 修改发布的数据
     */
    private void xiuGei() throws JSONException {
        //初始化一个请求
        final HttpUtils httpUtils = new HttpUtils();
        // Unlike genData, each choice field here falls back to the value loaded by xiuGeiData when
        // the user has made no new choice.
        RequestParams params = new RequestParams();
        params.addBodyParameter("job_name",tv_look_mc.getText().toString().trim());
        params.addBodyParameter("pay",tv_look_xz.getText().toString().trim());
        params.addBodyParameter("job_number",tv_look_rs.getText().toString().trim());
        // id2 stays null until the experience spinner reports a selection; until then the number
        // parsed from the loaded exp field is sent as text. For example, a post loaded with exp
        // "2" and no spinner event sends experience=2.
        if (id2==null || id2.equals("")){
            params.addBodyParameter("experience",i+"");
        }else {
            params.addBodyParameter("experience",id2);
        }
        if (id3==null||id3.equals("")){
            // The same fallback applies to the diploma: with no spinner event, the loaded dep
            // number i1 is sent.
            params.addBodyParameter("deploma",i1+"");
        }else {
            params.addBodyParameter("deploma",id3);
        }
        // Joins list1 with commas and no trailing comma. For ids "3","7": at i=0, a=1≠2, so s
        // becomes "3,"; at i=1, a=2 equals the size, so s becomes "3,7".
        String s="";
        for (int i=0;i<list1.size();i++){
                int a=i+1;
            if (a==list1.size()){
                s=s+list1.get(i);
            }else {
                s=s+list1.get(i)+",";
            }
        }
        // s is never null. It is empty only when list1 is empty, meaning the welfare dialog was
        // never confirmed or was confirmed with nothing checked. In that case the loaded wel
        // string is resent unchanged.
        if (s==null||s.equals("")){
            params.addBodyParameter("welfare",wel);
        }else {
            params.addBodyParameter("welfare",s);
        }
        // job_county is set only by the county spinner's listener; before any selection, the
        // county name loaded from the post is sent.
        if (job_county==null||job_county.equals("")){
            params.addBodyParameter("job_county",job_county1);
        }else {
            params.addBodyParameter("job_county",job_county);
        }
        // job_city is taken from the company city that gentData shows in a TextView, not from
        // anything the user types.
        params.addBodyParameter("job_city",tv_look_qy.getText().toString().trim());
        params.addBodyParameter("job_addr",tv_look_dz.getText().toString().trim());
        params.addBodyParameter("job_condition",tv_look_yq.getText().toString().trim());
        params.addBodyParameter("phone",tv_look_phone.getText().toString().trim());
        params.addBodyParameter("people",tv_look_lxr.getText().toString().trim());
        params.addBodyParameter("token",token);
        // id names the post being edited; genData never sends it.
        params.addBodyParameter("id",id);
        // interview is sent as a JSON string of 1/0 flags. With only the face box ticked it is
        // {"face":1,"phone":0}.
        JSONObject jsonObject=new JSONObject();
        if (check_look.isChecked()){
            jsonObject.put("face",1);
        }else {
            jsonObject.put("face",0);
        }
        if (check_look1.isChecked()){
            jsonObject.put("phone",1);
        }else {
            jsonObject.put("phone",0);
        }
        params.addBodyParameter("interview",jsonObject.toString());
        // Attaches the shared cookie store held by Constant to this HttpUtils instance before
        // sending.
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.LOOK_XIUGAI_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // code can arrive as a JSON number or as a string, and the two types are
                    // handled on different paths.
                    Object s1 = jsonObject.get("code");
                    if (s1 instanceof Integer) {
                        int code= (int) s1;
                        message = jsonObject.getString("msg");
                        // A numeric code other than 200 shows msg and keeps the form open for
                        // correction; 200 closes the screen.
                        if (code!=200){
                            handler.obtainMessage(1).sendToTarget();
                        }else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }else if(s1 instanceof String){
                        String code= (String) s1;
                        handler.obtainMessage(3).sendToTarget();
                        ErrorMa.getError(token, code, LookingActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed, or one missing "code" or a numeric-code "msg",
                    // only closes the dialog.
                    handler.obtainMessage(3).sendToTarget();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure reuses what 1 with a fixed text, because the server sent no
                // msg.
                message = "发布失败";
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Replaced on every publish press; the handler dismisses whichever instance is current.
     */
    private PreservationDialog mDialog;
    /**
     * Written by the request callbacks just before what 1 or 2 is posted; only case 1 displays it.
     */
    private String message;
    /**
     * what 1 shows the server's msg and keeps the form open for correction. what 2 means success
     * and closes the screen; what 3 only closes the dialog. All expect mDialog to have been shown
     * from the publish button.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1 to 3 is ignored.
            switch (msg.what){
                case 1:
                    mDialog.dismiss();
                    showShortToast(message);
                    break;
                case 2:
                    mDialog.dismiss();
                    finish();
                    break;
                case 3:
                    mDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * 请求数据
     */
    private void genData() throws JSONException {
        //初始化一个请求
        final HttpUtils httpUtils = new HttpUtils();
        // Sends the choice fields exactly as the listeners last set them, with no fallback to
        // loaded values, so a spinner that never reported a selection passes its null field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("job_name",tv_look_mc.getText().toString().trim());
        params.addBodyParameter("pay",tv_look_xz.getText().toString().trim());
        params.addBodyParameter("job_number",tv_look_rs.getText().toString().trim());
        params.addBodyParameter("experience",id2);
        params.addBodyParameter("deploma",id3);
        params.addBodyParameter("job_county",job_county);
        params.addBodyParameter("job_city",tv_look_qy.getText().toString().trim());
        params.addBodyParameter("job_addr",tv_look_dz.getText().toString().trim());
        params.addBodyParameter("job_condition",tv_look_yq.getText().toString().trim());
        params.addBodyParameter("phone",tv_look_phone.getText().toString().trim());
        params.addBodyParameter("people",tv_look_lxr.getText().toString().trim());
        params.addBodyParameter("token",token);
        JSONObject jsonObject=new JSONObject();
        if (check_look.isChecked()){
            jsonObject.put("face",1);
        }else {
            jsonObject.put("face",0);
        }
        if (check_look1.isChecked()){
            jsonObject.put("phone",1);
        }else {
            jsonObject.put("phone",0);
        }
        // The same comma join as in xiuGei: ids "3","7" give "3,7".
        String s="";
        for (int i=0;i<list1.size();i++){
            int a=i+1;
            if (a==list1.size()){
                s=s+list1.get(i);
            }else {
                s=s+list1.get(i)+",";
            }
        }
        params.addBodyParameter("interview",jsonObject.toString());
        // With no welfare confirmed, list1 is empty and welfare goes as an empty string.
        params.addBodyParameter("welfare",s);
        httpUtils.configCookieStore(Constant.cookieStore);
        // The response is read exactly as in xiuGei: a numeric code of 200 finishes, any other
        // number shows msg, and a string code goes to ErrorMa.
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.LOOK_POST_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    Object s1 = jsonObject.get("code");
                    if (s1 instanceof Integer) {
                        int code= (int) s1;
                        message = jsonObject.getString("msg");
                        if (code!=200){
                            handler.obtainMessage(1).sendToTarget();
                        }else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }else if(s1 instanceof String){
                        String code= (String) s1;
                        handler.obtainMessage(3).sendToTarget();
                        ErrorMa.getError(token, code, LookingActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                message = "发布失败";
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }
    /**
     * Read once in initData, and an empty string when no login token has been saved. It is sent
     * with every request on this screen.
     */
    private String token;
    @Override
    protected void initData() {
        //获取token
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");
        // id puts the whole screen in edit mode; it is read only here and later decides between
        // genData and xiuGei.
        id = getIntent().getStringExtra("id");
        // In edit mode the panel is requested once the post has loaded, so that its response finds
        // i, i1 and job_county1 set for the spinner preselection.
        if (id!=null && !id.equals("")){
            xiuGeiData(id);
        }else {
        //进入界面赋值邀约人
        gentData();
        }
        //获取手机中得时间
        SimpleDateFormat formatter   =   new SimpleDateFormat( "yyyy-MM-dd-HH:mm:ss");
        Date curDate   =   new Date(System.currentTimeMillis());
        tv_look_sj.setText(formatter.format(curDate));
    }
    /**
     * The welfare string of the loaded post; xiuGei resends it unchanged when list1 is empty.
     */
    private String wel;
    /**
     * The loaded post's exp parsed to an int. It serves both as the experience spinner position
     * and as the fallback experience value, and stays 0 in create mode.
     */
    private int i;
    /**
     * The loaded post's dep parsed to an int, used in the same two ways for the diploma spinner; 0
     * in create mode.
     */
    private int i1;
    /**
     * County name last reported by the county spinner; null until it reports one.
     */
    private String job_county;
    /**
     * County name of the loaded post, matched by name to preselect the county spinner and sent
     * when job_county is empty.
     */
    private String job_county1;
    /**
     *修改底下得数据
     */
    private void xiuGeiData(String id) {
        //形成地址
        java.util.Map<String, String> url= IpAddressConstants.getQueryPostXqUrl(token,id);
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.QUERY_XQ_URL,QueryXqBean.class,
                new Response.Listener<QueryXqBean>() {
                    @Override
                    public void onResponse(QueryXqBean response) {
                        // When data is null, the form stays blank and i, i1 and job_county1 keep
                        // their defaults, but the panel is still loaded below.
                        if (response.getData()!=null){
                            tv_look_mc.setText(response.getData().getJob_name());
                            tv_look_rs.setText(response.getData().getJob_number());
                            tv_look_xz.setText(response.getData().getPay());
                            // The welfare text is only displayed; list1 stays empty, so an edit
                            // without a new welfare choice resends wel.
                            spinner.setText(response.getData().getWelfare());
                            tv_look_yq.setText(response.getData().getJob_condition());
                            tv_look_phone.setText(response.getData().getPhone());
                            tv_look_lxr.setText(response.getData().getPeople());
                            tv_look_dz.setText(response.getData().getJob_addr());
                            // Any nonzero face or phone flag ticks its box; only 0 leaves it
                            // unticked.
                            if (response.getData().getInterview().getFace()==0){
                                check_look.setChecked(false);
                            }else {
                                check_look.setChecked(true);
                            }
                            if (response.getData().getInterview().getPhone()==0){
                                check_look1.setChecked(false);
                            }else {
                                check_look1.setChecked(true);
                            }
                            wel=response.getData().getWel();
                            //选中那个id
                            i=Integer.parseInt(response.getData().getExp());
                            i1=Integer.parseInt(response.getData().getDep());
                            //修该得county
                            job_county1=response.getData().getJob_county();
                        }
                        // The panel is requested after every successful response, whether or not
                        // data was present.
                        gentData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the detail request fails, the panel still loads, with i and i1 at 0
                        // and no county preselected.
                        gentData();
                    }
                });
    }

    //请求
    private String[] text;
    private void gentData() {
        //形成地址
        java.util.Map<String, String> url= IpAddressConstants.getMyCollectPanel(token);
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.LOOK_URL,
                LookBean.class, new Response.Listener<LookBean>() {
                    @Override
                    public void onResponse(final LookBean response) {
                        // With null data nothing is filled in, and the welfare text never gets its
                        // click listener.
                        if (response.getData()!=null){
                            look_name.setText(response.getData().getCompany().getCompany_name() );
                            if (response.getData().getCompany().getAvator()!=null && !response.getData().getCompany().getAvator().equals("")){
                                // The avatar path is appended to MYIP to form the image address; a
                                // null or empty path leaves the image view unchanged.
                                Picasso.with(LookingActivity.this).load(IpAddressConstants.MYIP+response.getData().getCompany().getAvator()).into(riv_look);
                            }
                            //福利
                            if (response.getData().getWelfare()!=null){
                                // The listener captures this response, so every later dialog reads
                                // its welfare list and id lookups from the same panel data.
                                spinner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LookingActivity.this);
                                            builder.setTitle("待遇");
                                        // Names are copied in list order, so a dialog index is
                                        // also the position in the welfare list.
                                        text=new String[response.getData().getWelfare().size()];
                                        for (int i=0;i<response.getData().getWelfare().size();i++){
                                            text[i]=response.getData().getWelfare().get(i).getName();
                                        }
                                        // Each opening of the dialog starts with nothing checked.
                                        // The earlier choice in list1 is replaced only on confirm,
                                        // so cancelling keeps it.
                                        list.clear();
                                            // A new buffer is made on each opening, so the label
                                            // shows only the names confirmed in this dialog, each
                                            // followed by a comma, as in "A,B,".
                                            final StringBuffer buffer=new StringBuffer(100);
                                            // Passing null as the checked array makes every box
                                            // start unticked.
                                            builder.setMultiChoiceItems(text, null, new DialogInterface.OnMultiChoiceClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                                    if (isChecked){
                                                        // Ticking appends the index as a string; unticking
                                                        // removes the entries equal to it, so list keeps
                                                        // ticking order.
                                                        list.add(which+"");
                                                    }else {
                                                        for (int i=0;i<list.size();i++){
                                                            if (list.get(i).equals(which+"")){
                                                                list.remove(i);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirming replaces list1 with the ids of the
                                                    // ticked options, in ticking order; ids, not names,
                                                    // go to the server.
                                                    list1.clear();
                                                    for (int i=0;i<list.size();i++){
                                                        //显示出来的东西
                                                        buffer.append(response.getData().getWelfare().get(Integer.parseInt(list.get(i))).getName()+",");
                                                        //传入的东西
                                                        list1.add(response.getData().getWelfare().get(Integer.parseInt(list.get(i))).getId());
                                                        // The label is set inside the loop, so confirming
                                                        // with nothing ticked leaves its old text while
                                                        // list1 becomes empty.
                                                        spinner.setText(buffer);
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            builder.show();
                                    }
                                });

                            }
                            //经验
                            if (response.getData().getExperience()!=null){
                                // The spinner shows each experience option's name; the adapter
                                // keeps the panel list itself.
                                LookAdapter lookAdapter = new LookAdapter(LookingActivity.this, response.getData().getExperience());
                                spinner1.setAdapter(lookAdapter);
                                // i is used directly as a position: the parsed exp in edit mode
                                // and 0 otherwise. It must be below the number of experience
                                // options.
                                spinner1.setSelection(i,true);
                                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Stores the option's server id, not its position, for the
                                        // request body.
                                        id2 = response.getData().getExperience().get(position).getId();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                            //学历要求
                            if (response.getData().getDeploma()!=null){
                                LookAdapter1 lookAdapter1 = new LookAdapter1(LookingActivity.this, response.getData().getDeploma());
                                spinner10.setAdapter(lookAdapter1);
                                // i1 is used directly as the diploma position, so it must be below
                                // the number of diploma options.
                                spinner10.setSelection(i1,true);
                                spinner10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Stores the chosen diploma option's server id for the
                                        // request body.
                                        id3 = response.getData().getDeploma().get(position).getId();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                            //工作地点
                            tv_look_qy.setText(response.getData().getCompany().getCity());
                            //区县
                            if (response.getData().getCompany().getCounty()!=null){
                                LookAdapter2 lookAdapter2 = new LookAdapter2(LookingActivity.this, response.getData().getCompany().getCounty());
                                spinner_look.setAdapter(lookAdapter2);
                                //选中已保存的区县
                                for (int i=0;i<response.getData().getCompany().getCounty().size();i++){
                                    if (job_county1!=null && job_county1.equals(response.getData().getCompany().getCounty().get(i))){
                                        spinner_look.setSelection(i,true);
                                    }
                                }
                                spinner_look.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The county name itself, not an id, is what the requests
                                        // send.
                                        job_county = response.getData().getCompany().getCounty().get(position);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // If the panel request fails, nothing is filled in and the option lists and
                    // welfare dialog are never set up.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here, through setOnClickListener(this) in initListener.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
    //工作经验,返回真实id
    private String id2;
    //最低学历,返回真实id
    private String id3;

    //工作经验显示数据
    private class LookAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<LookBean.DataBean.ExperienceBean> data;
        /**
         * Shows each experience option's name and keeps the list by reference.
         */
        public LookAdapter(Context context, List<LookBean.DataBean.ExperienceBean> experienceBeanList) {
            this.mContext=context;
            this.data=experienceBeanList;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Each row view is inflated once and then reused; the ViewHolder kept in the tag
            // avoids a new findViewById on reuse.
            if (convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                viewHolder=new ViewHolder();
                viewHolder.textView= (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(data.get(position).getName());
            return convertView;
        }
        public class ViewHolder{
            private TextView textView;
        }
    }
    //最低学历显示
    private class LookAdapter1 extends BaseAdapter {
        private final Context mContext;
        private final List<LookBean.DataBean.DeplomaBean> data;
        /**
         * The same row layout and view reuse as LookAdapter, but for the diploma options; the
         * parameter name is simply shared.
         */
        public LookAdapter1(Context context, List<LookBean.DataBean.DeplomaBean> experienceBeanList) {
            this.mContext=context;
            this.data=experienceBeanList;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if (convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                viewHolder=new ViewHolder();
                viewHolder.textView= (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(data.get(position).getName());

            return convertView;
        }
        public class ViewHolder{
            private TextView textView;
        }
    }
    //区县
    private class LookAdapter2 extends BaseAdapter {
        private final Context mContext;
        private final List<String> data;
        /**
         * Shows the county names as plain strings in the shared row layout.
         */
        public LookAdapter2(Context context, List<String> experienceBeanList) {
            this.mContext=context;
            this.data=experienceBeanList;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if (convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                viewHolder=new ViewHolder();
                viewHolder.textView= (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // The county name is shown as it is, with no lookup.
            viewHolder.textView.setText(data.get(position));
            return convertView;
        }
        public class ViewHolder{
            private TextView textView;
        }
    }
}
