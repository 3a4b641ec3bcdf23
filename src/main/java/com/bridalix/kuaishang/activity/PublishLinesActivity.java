/*
 * Runs a screen where the user fills in company details (name, real name, landline, mobile,
 * address) and picks two images, a square head picture and a 4:3 company picture, then uploads
 * everything as one multipart POST. Each image goes through the same chain: the sheet in onClick
 * sets isClickCamera, a permission check opens the camera or the album, and onActivityResult sends
 * the image to UCrop and then compresses the crop into saveFile or saveFile1. When the starting
 * intent carries "homemsg", the screen first gets storage permission and calls chongxin, which
 * fills the fields from the server and keeps the two image URLs in touxiang and touxiang1.
 * postFile sends those URLs when the user picks no new image. tijiao validates the form and starts
 * the upload on a worker thread. The result comes back through handler, which closes the progress
 * dialog and either shows the server message or finishes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.ShenheBean;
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

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 完善信息页面
 */
public class PublishLinesActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for EasyPermissions. CUNCHU asks only for the storage group in params, used
     * before prefilling the form. XIANGJI covers the head image and XIANGJI1 the company image,
     * and both ask for params1.
     */
    public static final int CUNCHU = 222;
    public static final int XIANGJI = 333;
    public static final int XIANGJI1 = 444;
    private ImageView back, imgeHead, img_company;
    private TextView title, tv1;
    private RelativeLayout relativeLayout1, relativeLayout3;
    /**
     * From the reads in tijiao: ed1 holds the company name, ed2 the real name, ed4 the landline,
     * ed5 the address and ed6 the mobile.
     */
    private EditText ed1, ed2, ed4, ed5, ed6;
    /**
     * tijiao writes these on the main thread, and postFile reads them later on the worker thread
     * it starts.
     */
    public String company, name, tel, address, phone;
    public String id;
    private Button bt_commit;
    private PreservationDialog mDialog;
    /**
     * Camera output files from FileStorage.createIconFile, used only on Android N and later: file
     * for the head, file2 for the company image.
     */
    private File file, file2;
    /**
     * mTempPhotoPath is the camera output below Android N, and the head and company captures share
     * it.
     */
    private String mTempPhotoPath, homemsg;
    /**
     * Compressed crop results sent as files by postFile. Each stays null until a crop for its
     * image succeeds, and then tijiao no longer needs the server URL for that image.
     */
    private File saveFile, saveFile1;
    /**
     * mDestinationUri and mDestinationUri2 are the fixed UCrop outputs in the cache dir for head
     * and company. imageUri and imageUri1 keep the camera output so that request codes 1 and 5 can
     * crop it.
     */
    private Uri mDestinationUri, imageUri, mDestinationUri2, imageUri1;
    /**
     * message is written by the upload callbacks before they post what 1, and handler shows it.
     */
    private String token, uid, message, tag;
    /**
     * Full server URLs of the current head and company images, set only by chongxin. When no new
     * crop exists, they let validation pass and are sent in place of a file.
     */
    private String touxiang, touxiang1;
    /**
     * Set by the sheet item just before checkPerm1 or checkPerm2. After an asynchronous grant,
     * EasyPermissions calls the check again, and it reads this flag to choose camera or album.
     */
    private boolean isClickCamera;
    //请求动态权限
    String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Camera plus the storage pair, needed for both photo sources.
     */
    String[] params1 = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_linespublish_recognized);
        // Registers this screen with the application-wide activity list kept by MyApplication.
        MyApplication.getInstance().addActivity(this);
        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.titleName);
        imgeHead = (ImageView) findViewById(R.id.imagett);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.publish_reLayout_head);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.publish_reLayout_company);
        img_company = (ImageView) findViewById(R.id.linepublish_image3);
        bt_commit = (Button) findViewById(R.id.bt_publish_commit);
        tv1 = (TextView) findViewById(R.id.tv1);
        ed1 = (EditText) findViewById(R.id.mine_check);
        ed2 = (EditText) findViewById(R.id.mine_check1);
        ed4 = (EditText) findViewById(R.id.mine_check3);
        ed5 = (EditText) findViewById(R.id.mine_check4);
        ed6 = (EditText) findViewById(R.id.mine_check5);
    }

    @Override
    protected void initListener() {
        // Back and the two image rows go to onClick in this class. Submit uses
        // NoDoubleClickListener so a quick second tap does not start a second upload.
        back.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        // The submit button is the only path into tijiao.
        bt_commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                tijiao();
            }
        });
    }

    /**
     * Checks the text fields in this order: company, name, landline, mobile, then address, so ed6
     * is checked before ed5. The first empty one gets a short toast and stops the check. Then the
     * head image needs a new crop (saveFile) or a server URL (touxiang), and the company image
     * needs saveFile1 or touxiang1. All four combinations that pass start the same upload.
     * Example: a prefilled form where only the company image was re-cropped passes with saveFile
     * null, touxiang set and saveFile1 set, so postFile sends the head URL and the new company
     * file.
     */
    private void tijiao() {
        try {
            // Values are trimmed, so a field holding only spaces counts as empty and is stored
            // without its outer spaces.
            company = ed1.getText().toString().trim();
            name = ed2.getText().toString().trim();
            tel = ed4.getText().toString().trim();
            address = ed5.getText().toString().trim();
            phone = ed6.getText().toString().trim();
            if (company != null && company.length() != 0) {
                if (name != null && name.length() != 0) {
                    if (tel != null && tel.length() != 0) {
                        if (phone != null && phone.length() != 0) {
                            if (address != null && address.length() != 0) {
                                if (saveFile != null && !saveFile.equals("")) {
                                    if (saveFile1 != null && !saveFile1.equals("")) {
                                        // The dialog cannot be dismissed by an outside touch. It
                                        // stays until handler receives what 1 or 2.
                                        mDialog = new PreservationDialog(PublishLinesActivity.this, "正在提交中");
                                        mDialog.setCanceledOnTouchOutside(false);
                                        mDialog.show();
                                        // The worker waits 3000 ms, then builds the request in
                                        // postFile off the main thread. The dialog is shown for at
                                        // least those three seconds.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(3000);
                                                    postFile();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    } else {
                                        // No new company crop, so the server logo URL from
                                        // chongxin must be present instead.
                                        if (touxiang1 != null && !touxiang1.equals("")) {
                                            mDialog = new PreservationDialog(PublishLinesActivity.this, "正在提交中");
                                            mDialog.setCanceledOnTouchOutside(false);
                                            mDialog.show();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(3000);
                                                        postFile();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        } else {
                                            Toast toat = Toast.makeText(PublishLinesActivity.this, "请上传公司门头！", Toast.LENGTH_LONG);
                                            toat.setGravity(Gravity.CENTER, 0, 0);
                                            toat.show();
                                        }
                                    }

                                } else {
                                    // No new head crop, so the head check falls back to the server
                                    // avatar URL.
                                    if (touxiang != null && !touxiang.equals("")) {
                                        if (saveFile1 != null && !saveFile1.equals("")) {
                                            mDialog = new PreservationDialog(PublishLinesActivity.this, "正在提交中");
                                            mDialog.setCanceledOnTouchOutside(false);
                                            mDialog.show();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(3000);
                                                        postFile();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        } else {
                                            if (touxiang1 != null && !touxiang1.equals("")) {
                                                mDialog = new PreservationDialog(PublishLinesActivity.this, "正在提交中");
                                                mDialog.setCanceledOnTouchOutside(false);
                                                mDialog.show();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(3000);
                                                            postFile();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            } else {
                                                Toast toat = Toast.makeText(PublishLinesActivity.this, "请上传公司门头！", Toast.LENGTH_LONG);
                                                toat.setGravity(Gravity.CENTER, 0, 0);
                                                toat.show();
                                            }
                                        }

                                    } else {
                                        // Neither a new crop nor a server avatar exists, which is
                                        // the usual case when no homemsg was passed.
                                        Toast toat = Toast.makeText(PublishLinesActivity.this, "请上传头像！", Toast.LENGTH_LONG);
                                        toat.setGravity(Gravity.CENTER, 0, 0);
                                        toat.show();
                                    }
                                }

                            } else {
                                showShortToast("请输入公司地址！");
                            }
                        } else {
                            showShortToast("请输入公司手机！");
                        }
                    } else {
                        showShortToast("请输入公司电话！");
                    }
                } else {
                    showShortToast("请输入真实姓名！");
                }
            } else {
                showShortToast("请输入公司名称！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        title.setText("完善信息");
        // token and uid come from the "login_token" preferences with "" as the default. Both are
        // sent with the upload.
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("uid", "");

        Intent intent = getIntent();
        homemsg = intent.getStringExtra("homemsg");
        tag = intent.getStringExtra("tag");
        // Prefilling happens only when the caller passed homemsg. Without it the fields start
        // empty and both images must be chosen before tijiao accepts the form.
        if (homemsg != null) {
            tv1.setText(homemsg);
            checkPerm();
        }
        // Each image has one fixed crop file that every new crop overwrites. onActivityResult then
        // copies the result into a freshly named compressed file.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "one.jpeg"));
        mDestinationUri2 = Uri.fromFile(new File(getCacheDir(), "three.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

    }

    /**
     * CUNCHU here must match the request code below, so that EasyPermissions calls this method
     * again once the permission is granted.
     */
    @AfterPermissionGranted(CUNCHU)
    private void checkPerm() {
        // With storage already granted, the prefill request goes out at once. Otherwise the system
        // dialog appears, and a denial goes to onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, params)) {
            chongxin();
        } else {
            EasyPermissions.requestPermissions(this, "需要打开存储权限", CUNCHU, params);
        }
    }

    /**
     * Head-image entry point. After a grant, EasyPermissions calls this method again and
     * isClickCamera still holds the last sheet choice, so the right source opens: camera with code
     * 1 or album with code 0.
     */
    @AfterPermissionGranted(XIANGJI)
    private void checkPerm1() {
        if (EasyPermissions.hasPermissions(this, params1)) {
            if (isClickCamera) {
                openCamera();
            } else {
                selectFromAlbum();
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要打开摄像机、存储权限", XIANGJI, params1);
        }
    }

    /**
     * This is the logo version of checkPerm1. It uses request code XIANGJI1 and routes to openCamera1
     * or selectFromAlbum1.
     */
    @AfterPermissionGranted(XIANGJI1)
    private void checkPerm2() {
        // Both branches lead to crop code 8 in onActivityResult: the album with code 2 and the
        // camera with code 5.
        if (EasyPermissions.hasPermissions(this, params1)) {
            if (isClickCamera) {
                openCamera1();
            } else {
                selectFromAlbum1();
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要打开摄像机、存储权限", XIANGJI1, params1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * If any denied permission is marked permanently denied, a settings dialog opens. Its return
     * comes back in onActivityResult under DEFAULT_SETTINGS_REQ_CODE. Otherwise the screen closes
     * only when storage is missing, so a denied camera permission with storage granted leaves it
     * open.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder Builder = new AppSettingsDialog.Builder(this);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Builder
                    .setRationale("没有该权限，此应用界面可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build().show();
        } else {
            if (!EasyPermissions.hasPermissions(this, params)) {
                finish();
            }

        }
    }

    /**
     * Nothing to do here: the annotated check methods run again after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Fetches the user's earlier submission with a Volley POST. It fills the text fields and both
     * image views only on code 200 with data present. The error listener does nothing, so a failed
     * request leaves the form as it was.
     */
    private void chongxin() {
        // Reads the token from preferences again rather than the token field, so it works even if
        // initData has not yet stored it.
        VolleyRequest volleyRequest = VolleyRequest.newInstance(IpAddressConstants.getChongxin_URL(getSharedPreferences("login_token", MODE_PRIVATE).getString("token", "")));
        volleyRequest.newGsonRequest2(Request.Method.POST, IpAddressConstants.CHONGXIN_URL, ShenheBean.class, new Response.Listener<ShenheBean>() {
            @Override
            public void onResponse(ShenheBean response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    ed1.setText(response.getData().getCp_name());
                    ed2.setText(response.getData().getRealname());
                    ed4.setText(response.getData().getCp_tel());
                    ed6.setText(response.getData().getCp_phone());
                    ed5.setText(response.getData().getCp_addr());
                    String avator = response.getData().getAvator();
                    String cp_logo = response.getData().getCp_logo();
                    // Server paths are relative. Prefixing MYIP gives the URL for Picasso and the
                    // same string kept for the upload.
                    Picasso.with(PublishLinesActivity.this).load(IpAddressConstants.MYIP + avator).into(imgeHead);
                    // This URL is sent as "avator" by postFile unless the user later crops a new
                    // head image.
                    touxiang = IpAddressConstants.MYIP + avator;
                    Picasso.with(PublishLinesActivity.this).load(IpAddressConstants.MYIP + cp_logo).into(img_company);
                    touxiang1 = IpAddressConstants.MYIP + cp_logo;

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
        // Both image rows open the same two-item sheet. They differ only in which permission check
        // runs, and so in which request codes follow.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.publish_reLayout_head:
                new ActionSheetDialog(PublishLinesActivity.this).builder()
                        .setTitle("选择图片来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The flag must be set before the check, because the check
                                        // may finish later in a permission callback and read it
                                        // then.
                                        isClickCamera = true;
                                        checkPerm1();
                                    }
                                }).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                isClickCamera = false;
                                checkPerm1();
                            }
                        }).show();
                break;
            case R.id.publish_reLayout_company:
                new ActionSheetDialog(PublishLinesActivity.this).builder()
                        .setTitle("选择图片来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        isClickCamera = true;
                                        checkPerm2();
                                    }
                                }).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                isClickCamera = false;
                                checkPerm2();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Request code 0 leads to a square head crop under code 6.
     */
    private void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 0);
    }

    /**
     * Request code 2 leads to a 4:3 company crop under code 8.
     */
    private void selectFromAlbum1() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * On N and later, a content Uri from the app's FileProvider authority is needed for the camera
     * app to write to the file. Below N a plain file Uri to mTempPhotoPath is used. The Uri is
     * kept in imageUri because request code 1 in onActivityResult crops that Uri and does not read
     * the returned intent.
     */
    private void openCamera() {
        file = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.bridalix.kuaishang.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(new File(mTempPhotoPath));
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 对目标应用临时授权该Uri所代表的文件
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 1);
    }

    /**
     * Same as openCamera but for the company image: the file goes into file2, the Uri into
     * imageUri1, and the request code is 5. Below N both cameras write to the same mTempPhotoPath.
     */
    private void openCamera1() {
        file2 = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri1 = FileProvider.getUriForFile(this, "com.bridalix.kuaishang.fileprovider", file2);
        } else {
            imageUri1 = Uri.fromFile(new File(mTempPhotoPath));
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 对目标应用临时授权该Uri所代表的文件
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
        startActivityForResult(cameraIntent, 5);
    }

    /**
     * Builds the multipart body from the fields tijiao saved. Each image part is the compressed
     * File when one exists, or else the server URL string from chongxin. The response is read in
     * the callback: an Integer code of 200 posts what 2, and any other Integer code posts what 1
     * with the server msg. A String code goes to ErrorMa with the token. A JSON error or a network
     * failure posts what 1 with a fixed failure text.
     */
    public void postFile() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cp_name", company);
        params.addBodyParameter("realname", name);
        params.addBodyParameter("cp_tel", tel);
        params.addBodyParameter("cp_phone", phone);
        params.addBodyParameter("cp_addr", address);
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        if (saveFile != null) {
            params.addBodyParameter("avator", saveFile);
        } else {
            params.addBodyParameter("avator", touxiang);
        }
        if (saveFile1 != null) {
            params.addBodyParameter("cp_logo", saveFile1);
        } else {
            params.addBodyParameter("cp_logo", touxiang1);
        }
        // Both branches send the tag extra unchanged.
        if (tag.equals("0")) {
            params.addBodyParameter("tag", tag);
        } else {
            params.addBodyParameter("tag", tag);
        }

        HttpUtils httpUtils = new HttpUtils();
        // Uses the shared cookie store in Constant, so this request carries the same cookies as
        // other xUtils calls that use it.
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.RECOGNIZED_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("scl00", "上传成功：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code type decides the path. A JSON integer becomes Integer, and a quoted
                    // value becomes String.
                    Object code = jsonObject.get("code");
                    if (code instanceof Integer) {
                        int code1 = (int) code;
                        // msg is read before the branch so that case 1 in handler can show it. A
                        // missing msg throws JSONException, which falls through to the fixed
                        // failure text.
                        message = jsonObject.getString("msg");
                        if (code1 != 200) {
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else if (code instanceof String) {
                        String code2 = (String) code;
                        ErrorMa.getError(token, code2, PublishLinesActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "上传失败";
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                message = "上传失败";
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper no matter which thread posted. It can dismiss the dialog and finish the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                //发布失败
                case 1:
                    mDialog.dismiss();
                    // The parameter named message hides the field, so the outer field holding the
                    // server text is named explicitly.
                    showShortToast(PublishLinesActivity.this.message);
                    break;
                //发布成功
                case 2:
                    mDialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending what 1 or 2, so no dismiss or finish runs after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Request codes chain through two steps. Album 0 and camera 1 crop the head with code 6, and
     * album 2 and camera 5 crop the logo with code 8. Codes 6 and 8 then pick which file and image
     * view receive the result. A failed crop shows its error; other results than RESULT_OK are
     * ignored, except the return from the app settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error is shown first. Since its result code is not RESULT_OK, the switch below is
        // then skipped.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        // The return from app settings enters the switch whatever resultCode it carries.
        if (resultCode == RESULT_OK || requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            switch (requestCode) {
                case 0:
                    // For an album pick, the chosen image's content Uri is in the returned
                    // intent's data.
                    Log.d("-----", data.getData().toString());
                    startCropActivity(data.getData(), 6);
                    break;
                case 1:
                    startCropActivity(imageUri, 6);
                    break;

                case 2:
                    startCropActivity2(data.getData(), 8);
                    break;
                case 5:
                    startCropActivity2(imageUri1, 8);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                //从应用设置界面返回
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    // Back from settings: without storage the screen closes, as in
                    // onPermissionsDenied.
                    if (!EasyPermissions.hasPermissions(this, params)) {
                        finish();
                    } else {
                        EasyPermissions.hasPermissions(this, params1);
                    }
                    break;
                case 8:
                    // UCrop returns the crop file it wrote (three.jpeg in the cache). The bitmap
                    // is decoded, compressed into a new file under a name from MethodUtils, and
                    // shown uncompressed in the company view.
                    final Uri resultUri2 = UCrop.getOutput(data);
                    if (resultUri2 != null) {
                        try {
                            Bitmap original2 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri2);
                            // A new name per crop lets saveFile1 point to its own file instead of
                            // the shared crop output that the next crop overwrites.
                            saveFile1 = new File(getExternalCacheDir(), MethodUtils.getPhotoFileName());
                            NativeUtil.compressBitmap(original2, saveFile1.getAbsolutePath());//压缩文件，自动覆盖压缩保存
                            img_company.setImageBitmap(original2);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    // Same steps as code 8, but for the head: the result of one.jpeg goes into
                    // saveFile and imgeHead.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        try {
                            Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            saveFile = new File(getExternalCacheDir(), MethodUtils.getPhotoFileName());
                            NativeUtil.compressBitmap(original, saveFile.getAbsolutePath());//压缩文件，自动覆盖压缩保存
                            imgeHead.setImageBitmap(original);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
        // The base class still receives every result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪操作图片
     */
    private void startCropActivity2(Uri uri, int requestCode) {
        // Company crop at a fixed 4:3 ratio, scaled to fit within 900 by 900. For example, a 4000
        // by 3000 selection comes back as 900 by 675. The result returns under the given request
        // code, which is 8 from both callers.
        UCrop.of(uri, mDestinationUri2)
                .withAspectRatio(4, 3)
                .withMaxResultSize(900, 900)
                .start(this, requestCode);
    }

    private void handleCropError(Intent result) {
        // UCrop puts the error in the result intent. Without one, a generic crop failure message
        // is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪操作图片
     */
    private void startCropActivity(Uri uri, int requestCode) {
        // Head crop at a fixed 1:1 ratio, so any selection larger than 900 by 900 comes back as
        // 900 by 900, written to one.jpeg. Both callers pass code 6.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(900, 900)
                .start(this, requestCode);
    }
}
