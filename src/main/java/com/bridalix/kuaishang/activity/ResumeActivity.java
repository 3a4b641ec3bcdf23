/*
 * Lets the user publish a new job-seeking resume or edit an existing one: a form of text fields, a
 * gender toggle, three spinners and a cropped avatar photo. initData reads the token and city from
 * preferences. With an "id" extra it first loads the stored resume through Volley, then always
 * fetches the county, education and experience options that fill the spinners. The avatar comes
 * from the camera or gallery after EasyPermissions grants access, is cropped square by UCrop, then
 * scaled and saved to a cache file. Submitting posts every field with xUtils to the edit or create
 * URL, and a main-thread Handler turns the reply into a toast or closes the page.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.ResumeBean;
import com.bridalix.kuaishang.bean.WantedXqBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.ErrorMa;
import com.bridalix.kuaishang.utils.FileStorage;
import com.bridalix.kuaishang.utils.MethodUtils;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发布/修改简历页面
 */
public class ResumeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 拍照或相册的权限请求码
     */
    public static final int RESUME = 1314;
    // 屏幕返回键
    private ImageView title_back;
    // 判断是否选择拍照或是相册
    private boolean isClickCamera;
    //权限数组
    String[] params = {"android.permission.CAMERA",//相机权限
            "android.permission.WRITE_EXTERNAL_STORAGE",//写SD卡权限
            "android.permission.READ_EXTERNAL_STORAGE"};//读SD卡权限
    //求职意向
    private EditText tv_look_mc;
    //薪资
    private EditText tv_look_rs;
    //城市
    private TextView tv_city;
    //区
    private Spinner spinner_city;
    //头像
    private ImageView img_resume;
    //姓名
    private EditText tv_resume_mc;
    //男女性别
    private RelativeLayout resume_xb;
    /**
     * Checkmark icon for the male option; the two gender rows swap the xuan1 and xuan images
     * between this and img_nv to show which is chosen.
     */
    private ImageView img_nan;
    private RelativeLayout resume_xb1;
    private ImageView img_nv;
    //年龄
    private EditText tv_resume_nl;
    //学历
    private Spinner spinner_nx;
    //经验
    private Spinner spinner_xl;
    //简介
    private EditText spinner_jl;
    //电话
    private EditText tv_hm;
    //提交
    private Button button_resume;
    //token
    private String token;
    /**
     * Resume id from the launching intent; non-empty means edit mode, which picks xiuGei over
     * genData on submit.
     */
    private String id;
    /**
     * City saved at login, shown in tv_city, sent as job_city and used to query the county
     * options.
     */
    private String city;
    /**
     * Text for the next toast, written by the network callbacks just before they send message 1
     * and read by the handler.
     */
    private String message;
    /**
     * "1" for male, "2" for female; set by the two gender rows or by the loaded resume, and sent
     * as "sex".
     */
    private String sex_resume;
    //学历Id
    private String deplomaId;
    /**
     * Education spinner position parsed from the loaded resume's dep value; stays 0 for a new
     * resume. It is used both as the initial spinner selection and as the fallback value sent in
     * edit mode.
     */
    private int deplomaLevel;
    /**
     * Experience spinner position from the loaded resume's exp value, used the same way as
     * deplomaLevel.
     */
    private int experienceLevel;
    //经验id
    private String experienceId;
    //头像位置
    private String avator;
    /**
     * County name last picked in spinner_city; null until the spinner reports a selection.
     */
    private String district;

    //进度框
    private PreservationDialog mDialog;
    /**
     * County of the loaded resume, used to preselect the county spinner and as the edit-mode
     * fallback when district is empty.
     */
    private String job_county;

    //调拍照
    private String mTempPhotoPath;
    /**
     * Where the camera writes its photo: a FileProvider content URI on Android N and later, a
     * plain file URI before that. It is read again when the camera result is cropped.
     */
    private Uri imageUri;
    /**
     * File from FileStorage that backs the FileProvider URI; only used on Android N and later.
     */
    private File file;
    //压缩后头像的保存文件
    private File imgfile;
    //裁剪压缩后的头像文件
    private File ljfile;
    //裁剪输出位置
    private Uri mDestinationUri;

    /**
     * Created on the main thread, so results posted from the network callbacks are handled there.
     * Message 1 dismisses the progress dialog and shows message; message 2 dismisses it and closes
     * the page after a successful save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mDialog.dismiss();
                    showShortToast(message);
                    break;
                case 2:
                    mDialog.dismiss();
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void initView() {
        // Inflates the form layout before any findViewById below, which would return null without
        // it.
        setContentView(R.layout.activity_resume);

        title_back = (ImageView) findViewById(R.id.title_back);
        tv_look_mc = (EditText) findViewById(R.id.tv_look_mc);
        tv_look_rs = (EditText) findViewById(R.id.tv_look_rs);
        tv_city = (TextView) findViewById(R.id.tv_city);
        spinner_city = (Spinner) findViewById(R.id.spinner_city);
        img_resume = (ImageView) findViewById(R.id.img_resume);
        tv_resume_mc = (EditText) findViewById(R.id.tv_resume_mc);
        resume_xb = (RelativeLayout) findViewById(R.id.resume_xb);
        img_nan = (ImageView) findViewById(R.id.img_nan);
        resume_xb1 = (RelativeLayout) findViewById(R.id.resume_xb1);
        img_nv = (ImageView) findViewById(R.id.img_nv);
        tv_resume_nl = (EditText) findViewById(R.id.tv_resume_nl);
        spinner_nx = (Spinner) findViewById(R.id.spinner_nx);
        spinner_xl = (Spinner) findViewById(R.id.spinner_xl);
        spinner_jl = (EditText) findViewById(R.id.spinner_jl);
        tv_hm = (EditText) findViewById(R.id.tv_hm);

        button_resume = (Button) findViewById(R.id.button_resume);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        img_resume.setOnClickListener(this);
        // NoDoubleClickListener filters rapid repeated taps, so one tap starts one submission.
        button_resume.setOnClickListener( new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // A new dialog is made on every submit and kept in mDialog, so the handler
                // dismisses the latest one.
                mDialog = new PreservationDialog(ResumeActivity.this, "正在发布中");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                // The 3-second pause happens on a worker thread so the UI stays responsive while
                // the progress dialog is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // Edit mode (non-empty id) posts to the update URL; otherwise a new
                            // resume is created.
                            if (id != null && !id.equals("")) {
                                xiuGei();
                            } else {
                                genData();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
            }
        });
    }

    /**
     * Builds the edit request. Spinner values fall back to what was loaded when the user never
     * changed them, then the form is posted and the reply is handed to the handler.
     */
    private void xiuGei() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("job_name", tv_look_mc.getText().toString().trim());///求职意向
        params.addBodyParameter("pay", tv_look_rs.getText().toString().trim());///薪资
        params.addBodyParameter("job_city", city);///城市
        // If no county was picked, job_county is sent unchanged from the loaded resume, e.g.
        // district null and job_county "A" sends "A".
        if(district!=null&&!(district.equals(""))){
            params.addBodyParameter("job_county", district);//区
        }else{
            params.addBodyParameter("job_county",job_county);//区
        }
        params.addBodyParameter("name", tv_resume_mc.getText().toString().trim());///姓名
        params.addBodyParameter("age", tv_resume_nl.getText().toString().trim());///年龄
        // Without a chosen experience id the loaded level is sent as text, e.g. experienceLevel 2
        // sends "2".
        if(experienceId!=null&&!(experienceId.equals(""))){
            params.addBodyParameter("experience", experienceId);///经验Id
        }else{
            params.addBodyParameter("experience", experienceLevel+"");///经验Id
        }
        // Same fallback for education: deplomaLevel 3 sends "3" when deplomaId is empty.
        if(deplomaId!=null&&!(deplomaId.equals(""))){
            params.addBodyParameter("deploma", deplomaId);///学历Id
        }else{
            params.addBodyParameter("deploma", deplomaLevel+"");///学历Id
        }
        params.addBodyParameter("sex", sex_resume);///性别
        params.addBodyParameter("token", token);
        // A freshly cropped photo is uploaded as a file part; otherwise the stored avatar path
        // loaded with the resume is sent back as text.
        if (ljfile != null) {
            params.addBodyParameter("avator", ljfile);///头像
        } else {
            params.addBodyParameter("avator", avator);///头像
        }
        params.addBodyParameter("introduct", spinner_jl.getText().toString().trim());///简介
        params.addBodyParameter("phone", tv_hm.getText().toString().trim());////电话
        params.addBodyParameter("id", id);////简历id
        // Uses the shared cookie store so the request carries the session cookies held in
        // Constant.cookieStore.
        HttpUtils http = new HttpUtils();
        http.configCookieStore(Constant.cookieStore);
        http.send(HttpRequest.HttpMethod.POST,
                IpAddressConstants.RESUME_XIUGAI_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            // The server's "code" may come back as a number or a string, so its
                            // runtime type picks the branch.
                            Object aInteger = object.get("code");
                            // A numeric code always comes with "msg"; for example {"code":200}
                            // sends message 2 and the page closes, while any other number sends
                            // message 1 to show msg.
                            if (aInteger instanceof Integer) {
                                int code = (int) aInteger;
                                message = object.getString("msg");
                                if (code != (200)) {
                                    Message msg = handler.obtainMessage(1);
                                    msg.sendToTarget();
                                    return;
                                } else {
                                    Message msg = handler.obtainMessage(2);
                                    msg.sendToTarget();
                                }
                            } else if (aInteger instanceof String) {
                                // A string code is passed with the token and this activity to
                                // ErrorMa.getError.
                                String code = (String) aInteger;
                                ErrorMa.getError(token, code, ResumeActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures show a fixed network-failure text through the same
                        // message 1 path.
                        message = "网络连接失败";
                        Message msg = handler.obtainMessage(1);
                        msg.sendToTarget();
                    }
                });
    }

    /**
     * Builds the create request; unlike xiuGei it has no fallbacks, so district, experienceId,
     * deplomaId and ljfile are sent as they stand. Reply handling matches xiuGei.
     */
    private void genData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("job_name", tv_look_mc.getText().toString().trim());///求职意向
        params.addBodyParameter("pay", tv_look_rs.getText().toString().trim());///薪资
        params.addBodyParameter("job_city", city);///城市
        params.addBodyParameter("job_county", district);//区
        params.addBodyParameter("name", tv_resume_mc.getText().toString().trim());///姓名
        params.addBodyParameter("age", tv_resume_nl.getText().toString().trim());///年龄
        // experienceId and deplomaId are only set by the spinner listeners that MyResume installs.
        params.addBodyParameter("experience", experienceId);///经验Id
        params.addBodyParameter("deploma", deplomaId);///学历Id
        params.addBodyParameter("sex", sex_resume);///性别
        params.addBodyParameter("token", token);
        // ljfile is only set after a successful crop in onActivityResult.
        params.addBodyParameter("avator", ljfile);///头像
        params.addBodyParameter("introduct", spinner_jl.getText().toString().trim());///简介
        params.addBodyParameter("phone", tv_hm.getText().toString().trim());////电话
        HttpUtils http = new HttpUtils();
        http.configCookieStore(Constant.cookieStore);
        http.send(HttpRequest.HttpMethod.POST,
                IpAddressConstants.RESUME_POST_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            Object aInteger = object.get("code");
                            if (aInteger instanceof Integer) {
                                int code = (int) aInteger;
                                message = object.getString("msg");
                                if (code != (200)) {
                                    Message msg = handler.obtainMessage(1);
                                    msg.sendToTarget();
                                    return;
                                } else {
                                    Message msg = handler.obtainMessage(2);
                                    msg.sendToTarget();
                                }
                            } else if (aInteger instanceof String) {
                                String code = (String) aInteger;
                                ErrorMa.getError(token, code, ResumeActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        message = "网络连接失败";
                        Message msg = handler.obtainMessage(1);
                        msg.sendToTarget();
                    }
                });
    }


    @Override
    protected void initData() {
        // Both values default to an empty string when nothing was stored at login.
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        city = sp.getString("city", "");
        tv_city.setText(city);
        // Fixed crop output file in the app cache; each crop overwrites it.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "one.jpeg"));
        // Camera target used only on devices before Android N.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        //有id时为修改已有简历
        id = getIntent().getStringExtra("id");
        // Loads the stored resume to fill the form; MyResume runs for both new and edited resumes,
        // for an edited one after the stored resume has loaded.
        if (id != null && !id.equals("")) {
            xiuGeiData(id);
        } else {
            MyResume();
        }
        // The gender rows set sex_resume and swap the checkmark images; tapping the already chosen
        // row changes nothing.
        resume_xb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_nan.setImageResource(R.mipmap.xuan1);
                img_nv.setImageResource(R.mipmap.xuan);
                sex_resume = "1";
            }
        });
        resume_xb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_nan.setImageResource(R.mipmap.xuan);
                img_nv.setImageResource(R.mipmap.xuan1);
                sex_resume = "2";

            }
        });
    }

    /**
     * Fills the form from the stored resume, then calls MyResume on both success and error. The
     * spinners are built after job_county and the two levels are known.
     */
    private void xiuGeiData(String id) {
        VolleyRequest.newInstance(IpAddressConstants.getQueryPostXqUrl(token, id)).
                newGsonRequest2(Request.Method.POST,
                        IpAddressConstants.WANTED_XIANGQING_URL,
                        WantedXqBean.class, new Response.Listener<WantedXqBean>() {

                            @Override
                            public void onResponse(WantedXqBean response) {
                                // With no data in the reply, the fields stay empty, but the option
                                // spinners are still loaded below.
                                if (response.getData() != null) {
                                    tv_look_mc.setText(response.getData().getJob_name());
                                    tv_look_rs.setText(response.getData().getPay());
                                    tv_resume_mc.setText(response.getData().getName());
                                    tv_resume_nl.setText(response.getData().getAge());
                                    spinner_jl.setText(response.getData().getIntroduct());
                                    tv_hm.setText(response.getData().getPhone());
                                    if ("1".equals(response.getData().getSex())) {
                                        img_nan.setImageResource(R.mipmap.xuan1);
                                        img_nv.setImageResource(R.mipmap.xuan);
                                        sex_resume = "1";
                                    } else if ("2".equals(response.getData().getSex())) {
                                        img_nan.setImageResource(R.mipmap.xuan);
                                        img_nv.setImageResource(R.mipmap.xuan1);
                                        sex_resume = "2";
                                    }
                                    // exp and dep must be numeric text; parseInt throws
                                    // NumberFormatException otherwise, and null throws it too.
                                    experienceLevel = Integer.parseInt(response.getData().getExp());
                                    deplomaLevel = Integer.parseInt(response.getData().getDep());
                                    //区
                                    job_county = response.getData().getJob_county();
                                    // A non-empty avatar path is kept for resubmission and loaded
                                    // by Picasso relative to MYIP; otherwise a default image is
                                    // shown.
                                    if (response.getData().getAvator() != null && !response.getData().getAvator().equals("")) {
                                        avator = response.getData().getAvator();
                                        Picasso.with(ResumeActivity.this).load(IpAddressConstants.MYIP + avator).into(img_resume);
                                    } else {
                                        img_resume.setImageResource(R.mipmap.mr);
                                    }
                                }
                                MyResume();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showShortToast("简历加载失败");
                                // The option spinners are still fetched after a failed load so the
                                // form stays usable.
                                MyResume();
                            }
                        });
    }

    /**
     * Requests the county, education and experience choices for the saved city. Each spinner gets
     * an adapter, an initial selection and a listener that copies the chosen value into the field
     * sent on submit.
     */
    private void MyResume() {
        //获取区、学历、经验的选项
        VolleyRequest.newInstance(IpAddressConstants.getResumeUrl(token,city)).
                newGsonRequest2(Request.Method.POST,
                        IpAddressConstants.RESUME_URL,
                        ResumeBean.class, new Response.Listener<ResumeBean>() {

                            @Override
                            public void onResponse(final ResumeBean response) {
                                // Only code 200 fills the spinners; any other code leaves them
                                // empty.
                                if(response.getCode()==200){
                                    if (response.getData() != null) {
                                        if (response.getData().getCounty() != null) {
                                            ResumeCityAdapter resumeCityAdapter = new ResumeCityAdapter(ResumeActivity.this, response.getData().getCounty());
                                            spinner_city.setAdapter(resumeCityAdapter);
                                            // Preselects the county loaded from the existing
                                            // resume (this request follows the detail response).
                                            // The loop does not break, so the last matching name
                                            // wins.
                                            for (int i = 0; i < response.getData().getCounty().size(); i++) {
                                                if (job_county != null && job_county.equals(response.getData().getCounty().get(i))) {
                                                    spinner_city.setSelection(i, true);
                                                }
                                            }
                                            // The listener captures this response, so district
                                            // always indexes the list that the adapter shows.
                                            spinner_city.setOnItemSelectedListener(
                                                    new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            // Stores the county name itself, not its position.
                                                            district = response.getData().getCounty().get(position);
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
                                            );
                                        }
                                        // Each branch needs its list to be non-null; a missing
                                        // list leaves that spinner without an adapter.
                                        if (response.getData().getDeploma() != null) {
                                            ResumeDeplomaAdapter resumeDeplomaAdapter = new ResumeDeplomaAdapter(ResumeActivity.this, response.getData().getDeploma());
                                            spinner_nx.setAdapter(resumeDeplomaAdapter);
                                            // The stored level is used as the list position, so
                                            // dep "2" selects the third entry; this relies on
                                            // levels matching positions in the returned list.
                                            spinner_nx.setSelection(deplomaLevel, true);
                                            spinner_nx.setOnItemSelectedListener(
                                                    new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            // Submission sends the option's id, not its
                                                            // position.
                                                            deplomaId = response.getData().getDeploma().get(position).getId();
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
                                            );
                                        }
                                        if (response.getData().getExperience() != null) {
                                            ResumeExperienceAdapter resumeExperienceAdapter = new ResumeExperienceAdapter(ResumeActivity.this, response.getData().getExperience());
                                            spinner_xl.setAdapter(resumeExperienceAdapter);
                                            // Same position-as-level preselection as for
                                            // education, using the parsed exp value.
                                            spinner_xl.setSelection(experienceLevel, true);
                                            spinner_xl.setOnItemSelectedListener(
                                                    new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            // Records the chosen experience option's id for
                                                            // submission.
                                                            experienceId = response.getData().getExperience().get(position).getId();
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
                                            );
                                        }
                                    }

                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the avatar image are registered with this listener in
        // initListener.
        switch (v.getId()) {
            case R.id.title_back:
                //屏幕的返回键
                finish();
                break;
            //头像
            case R.id.img_resume:
                // The action sheet records the chosen source in isClickCamera before checkPerm,
                // because checkPerm may run again later after a permission grant and needs it.
                new ActionSheetDialog(ResumeActivity.this).builder()
                        .setTitle("选择图片来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Camera chosen; checkPerm either opens the camera now or
                                        // asks for permissions first.
                                        isClickCamera = true;
                                        checkPerm();
                                    }
                                })
                        .addSheetItem("从相册中选择",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        isClickCamera = false;
                                        checkPerm();
                                    }
                                })
                        .show();
                break;

        }
    }

    /**
     * EasyPermissions calls this method again once every permission for code RESUME is granted, so
     * the chosen action resumes after the dialog.
     */
    @AfterPermissionGranted(RESUME)
    private void checkPerm() {
        // All three permissions are required for either source, including the camera permission
        // for the gallery.
        if (EasyPermissions.hasPermissions(this, params)) {
            if (isClickCamera) {
                openCamera();
            } else {
                selectFromAlbum();
            }
        } else {
            // The rationale text is shown when the system indicates one is needed; the result
            // comes back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "需要打开摄像机权限", RESUME, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done here because checkPerm is re-invoked through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A permanent denial offers the app settings screen, whose return is checked in
     * onActivityResult. Any other denial that leaves permissions missing closes the page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        if (EasyPermissions.somePermissionPermanentlyDenied(ResumeActivity.this, list)) {
            builder.setRationale("没有该权限，此应用界面可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else if (!EasyPermissions.hasPermissions(this,params)) {
            finish();
        }
    }

    //打开相机
    private void openCamera() {
        file = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(ResumeActivity.this,
                    "com.bridalix.kuaishang.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(new File((mTempPhotoPath)));
        }
        Intent albumIntent = new Intent();
        // Lets the camera app access the content URI it was handed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            albumIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        albumIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to imageUri and returns no data, so
        // the result handler crops imageUri instead of reading the intent.
        albumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(albumIntent, 1);
    }

    //打开相册
    private void selectFromAlbum() {
        //跳系统相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the shared image collection; the chosen item's URI returns as data.getData().
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 0 marks a gallery result.
        startActivityForResult(intent, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen is also handled on a non-OK result because it does not report
        // RESULT_OK when the user comes back.
        if (resultCode == Activity.RESULT_OK || requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            switch (requestCode) {
                // Gallery result: the picked image URI goes into the crop step, which reports back
                // as code 6.
                case 0:
                    //裁剪头像
                    startCropActivity(data.getData(), 6);
                    break;
                // Camera result: the photo saved at imageUri is cropped.
                case 1:
                    //裁剪头像
                    startCropActivity(imageUri, 6);
                    break;
                // Request code matched against UCrop's error constant; the error is shown by
                // handleCropError.
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                // Back from app settings: close the page if any permission is still missing.
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    boolean flag = EasyPermissions.hasPermissions(this, params);
                    if (!flag) {
                        finish();
                    } else {
                        EasyPermissions.hasPermissions(this, params);
                    }
                    break;
                // Crop finished. The cropped image is read, scaled with MethodUtils.ratio(…, 50f,
                // 50f), saved into imgfile as ljfile for upload and shown in the avatar view.
                case 6:
                    // A null output URI falls through to the "cannot crop" toast.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        Bitmap bitmap = null;
                        try {
                            // Read or save failures are only printed; ljfile then keeps its
                            // previous value.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            //压缩处理然后把bitmap转换成file
                            ljfile = MethodUtils.saveBitmapFile(MethodUtils.ratio(bitmap, 50f, 50f), imgfile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The preview is scaled again with the same ratio call rather than reusing
                        // the saved file.
                        img_resume.setImageBitmap(MethodUtils.ratio(bitmap, 50f, 50f));
                    } else {
                        Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        } else if (resultCode == UCrop.RESULT_ERROR && requestCode == 6) {
            // Crop errors arrive with a non-OK result code, so they are handled outside the
            // switch.
            handleCropError(data);
        }
        // The superclass still receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh cache file name is made on every resume, so each crop saves to a new file.
        imgfile = new File(getCacheDir(), MethodUtils.getPhotoFileName());
    }

    private void handleCropError(Intent result) {
        // UCrop stores its failure in the result intent; a missing error gets a generic message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCropActivity(Uri data, int requestCode) {

        // Crops square (1:1), caps output at 1500 by 1500 pixels, writes to mDestinationUri and
        // reports back under the given request code.
        UCrop.of(data, mDestinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(1500, 1500)
                .start(ResumeActivity.this, requestCode);
    }


    /**
     * Shows county names in spinner_city; position doubles as item id and indexes the same list
     * that the county listener reads.
     */
    private class ResumeCityAdapter extends BaseAdapter {

        private final List<String> data;
        private final Context mContext;

        public ResumeCityAdapter(Context mContext, List<String> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            // The list is never null here because MyResume only builds the adapter after checking
            // it.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; listeners look items up by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Recycles row views: a new row inflates item_relation and caches its TextView in a
            // tag, and a reused row reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(position));
            return convertView;
        }


        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        public class ViewHolder {
            private TextView textView;
        }
    }

    /**
     * Education adapter; rows show each option's name while the listener reads its id.
     */
    private class ResumeDeplomaAdapter extends BaseAdapter {

        private final List<ResumeBean.DataBean.DeplomaBean> data;
        private final Context mContext;

        public ResumeDeplomaAdapter(Context mContext, List<ResumeBean.DataBean.DeplomaBean> data) {
            this.mContext = mContext;
            this.data = data;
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

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(position).getName());
            return convertView;
        }


        public class ViewHolder {
            private TextView textView;
        }
    }

    /**
     * Experience adapter, built the same way as the education one: names are shown and ids are
     * read by the listener.
     */
    private class ResumeExperienceAdapter extends BaseAdapter {

        private final List<ResumeBean.DataBean.ExperienceBean> data;
        private final Context mContext;

        public ResumeExperienceAdapter(Context mContext, List<ResumeBean.DataBean.ExperienceBean> data) {
            this.mContext = mContext;
            this.data = data;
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

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(position).getName());
            return convertView;
        }


        public class ViewHolder {
            private TextView textView;
        }
    }
}
