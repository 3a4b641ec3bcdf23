/*
 * Form for adding or editing a contact entry with name, phone, ide, remarks and an optional square
 * avatar, sent as a multipart POST to ADD_MALL. initData fills the fields from intent extras. Once
 * storage permission is held, pzData prepares the crop target and wires the save button to the
 * edit request when aid is non-empty, or to the add request otherwise. The avatar path runs
 * checkPerm, camera or gallery, onActivityResult, UCrop, then handleCropResult, which stores the
 * cropped file path in fileName for the upload. Save work runs on a background thread, and server
 * replies reach the main thread as handler message 1 (show msg) or 2 (finish).
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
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
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.ErrorMa;
import com.bridalix.kuaishang.utils.FileStorage;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.PhoneAndPassword;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.bridalix.kuaishang.view.RoundImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddMallActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Avatar preview, and also the tap target that opens the photo source sheet; initData disables
     * it for a locked entry.
     */
    private RoundImageView iv_minePhoto;
    /**
     * 裁剪后图片的Uri
     */
    private Uri mDestinationUri;
    /**
     * 临时存放照片的路径
     */
    private String mTempPhotoPath;
    /**
     * 打开系统图片库
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    /**
     * 调用照相机
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Set in pzData; while it is still null, handleCropResult shows a toast instead of delivering
     * the crop.
     */
    private OnPictureSelectedListener mOnPictureSelectedListener;
    private EditText et_mall_name;
    private EditText et_mall_phone;
    private EditText et_mall_id;
    private TextView textView30;
    private TextView textView31;
    /**
     * The mall* values are snapshots of the form, read on the save thread and posted by postFile
     * or postFile1. fileName stays null until a crop succeeds, and message holds the last reply's
     * msg for handler case 1. aid and f_uid come from the launching intent.
     */
    private String mallName, mallPhone, mallIde, mallRemarks, token, fileName, message, aid, f_uid;
    private boolean isClickCamera;//是否在调用相机
    public static final int TOUXIANG = 8888;
    /**
     * Where the camera is told to write the photo; kept in a field because onActivityResult crops
     * this URI rather than reading it from the result intent.
     */
    private Uri imageUri1;
    /**
     * Photo file from FileStorage, used to build the content URI on Android N and later.
     */
    private File file;
    /**
     * Request code for the storage-only permission request tied to checkPerm1.
     */
    public static final int TOUXIANG1 = 9999;
    /**
     * Progress dialog, created anew for each save tap and dismissed by the handler, by failed
     * validation or by request errors.
     */
    private PreservationDialog mDialog;
    private EditText et_mall_remarks;
    /**
     * Created as a field initializer while the activity is built, so it is bound to the main
     * thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {//发送消息到主线程
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server answered with a code other than 200: show its msg, which was stored in
                // message before this message was sent, and stay on the form.
                case 1:
                    mDialog.dismiss();
                    showShortToast(message);
                    break;
                // Server answered 200, so the form is closed.
                case 2:
                    mDialog.dismiss();
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_mall);
        MyApplication.getInstance().addActivity(this);
        textView30 = (TextView) findViewById(R.id.textView30);
        textView31 = (TextView) findViewById(R.id.textView31);
        iv_minePhoto = (RoundImageView) findViewById(R.id.iv_minePhoto);
        et_mall_name = (EditText) findViewById(R.id.et_mall_name);
        et_mall_phone = (EditText) findViewById(R.id.et_mall_phone);
        et_mall_id = (EditText) findViewById(R.id.et_mall_id);
        et_mall_remarks = (EditText) findViewById(R.id.et_mall_remarks);
    }

    @Override
    protected void initListener() {
        // Only the cancel text goes through onClick; the save text textView31 gets its own
        // listener in pzData.
        textView30.setOnClickListener(this);
        iv_minePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(AddMallActivity.this).builder().setTitle("选择图片来源").setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Kept in a field because, if permission must be requested
                                        // first, EasyPermissions re-runs checkPerm later, and it
                                        // still has to know which source was chosen.
                                        isClickCamera = true;
                                        checkPerm();
                                    }
                                })
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        isClickCamera = false;
                                        checkPerm();
                                    }
                                })
                        .show();

            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        et_mall_name.setText(intent.getStringExtra("addname"));
        et_mall_phone.setText(intent.getStringExtra("addphone"));
        et_mall_id.setText(intent.getStringExtra("addide"));
        et_mall_remarks.setText(intent.getStringExtra("remark_details"));
        aid = intent.getStringExtra("aid");
        f_uid = intent.getStringExtra("f_uid");
        // addavator is a server-relative path appended to MYIP; null or empty falls back to the
        // bundled default image.
        if (intent.getStringExtra("addavator") != null && !intent.getStringExtra("addavator").equals("")) {
            Picasso.with(this).load(IpAddressConstants.MYIP + intent.getStringExtra("addavator")).into(iv_minePhoto);
        } else {
            iv_minePhoto.setImageResource(R.mipmap.mr);
        }
        // Storage permission gates pzData, which installs both the save listener and the crop
        // listener; until it is granted, the save button has no listener.
        checkPerm1();
        // f_uid decides editability. Null, empty or "-1" leave everything editable, while any
        // other value, e.g. "57", locks the avatar and makes name, phone and ide take no keyboard
        // input. Remarks stay editable either way.
        if (f_uid != null && !f_uid.equals("")) {
            if (f_uid.equals("-1")) {
                iv_minePhoto.setEnabled(true);
            } else {
                iv_minePhoto.setEnabled(false);
                et_mall_name.setInputType(InputType.TYPE_NULL);
                et_mall_phone.setInputType(InputType.TYPE_NULL);
                et_mall_id.setInputType(InputType.TYPE_NULL);
            }
        } else {
            iv_minePhoto.setEnabled(true);
        }
    }

    /**
     * When every permission of request TOUXIANG1 is granted, EasyPermissions calls this method
     * again, so pzData still runs after the user accepts the prompt.
     */
    @AfterPermissionGranted(TOUXIANG1)
    private void checkPerm1() {
        if (EasyPermissions.hasPermissions(this, params1)) {
            pzData();
        } else {
            EasyPermissions.requestPermissions(this, "需要打开存储权限",
                    TOUXIANG1, params1);
        }
    }


    private void pzData() {
        // Every crop writes to the same cache file, so a new crop replaces the previous one.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // Camera target used only below Android N; on newer versions openCamera uses a FileStorage
        // file instead.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                iv_minePhoto.setImageBitmap(bitmap);
                // The crop destination is a file URI, so this is a filesystem path that postFile
                // can wrap in a File once decoded.
                String path = fileUri.getEncodedPath();//得到的是一个字符串,这个字符串是URI路径
                fileName = Uri.decode(path); //  解码，处理路径中的中文或特殊字符的问题
            }
        });
        // A non-empty aid means an existing entry is being edited and saved with postFile1;
        // otherwise a new one is added with postFile.
        if (aid != null && !aid.equals("")) {//修改
            textView31.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mDialog = new PreservationDialog(AddMallActivity.this, "正在保存中");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();

                    // Work leaves the main thread, and the fields are read only after the
                    // three-second pause, so edits typed during it are included.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);

                                mallName = et_mall_name.getText().toString();
                                mallPhone = et_mall_phone.getText().toString();
                                mallIde = et_mall_id.getText().toString();
                                mallRemarks = et_mall_remarks.getText().toString();
                                // Checks run in order: a non-empty name first, then
                                // PhoneAndPassword.isPhoneNumberValid on the phone; only when both
                                // pass is the edit request sent.
                                if (mallName != null && mallName.length() != 0) {
                                    if (PhoneAndPassword.isPhoneNumberValid(mallPhone)) {
                                        if (mallPhone == null || mallPhone.length() == 0) {
                                        } else {
                                            try {
                                                // Any exception thrown while building or sending the
                                                // request is printed here.
                                                postFile1();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        mDialog.dismiss();
                                        showShortToast("请输入电话号码");
                                    }
                                } else {
                                    mDialog.dismiss();
                                    showShortToast("请添加好友姓名！");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

            });
        } else {//添加
            //保存
            textView31.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mDialog = new PreservationDialog(AddMallActivity.this, "正在保存中");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();

                    // Same flow as the edit branch, but it ends in postFile, which sends tag "add"
                    // and no id.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);

                                mallName = et_mall_name.getText().toString();
                                mallPhone = et_mall_phone.getText().toString();
                                mallIde = et_mall_id.getText().toString();
                                mallRemarks = et_mall_remarks.getText().toString();
                                // Same validation order as in the edit branch: name, then phone.
                                if (mallName != null && mallName.length() != 0) {
                                    if (PhoneAndPassword.isPhoneNumberValid(mallPhone)) {
                                        if (mallPhone == null || mallPhone.length() == 0) {
                                        } else {
                                            try {
                                                postFile();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        mDialog.dismiss();
                                        showShortToast("请输入电话号码");
                                    }
                                } else {
                                    mDialog.dismiss();
                                    showShortToast("请添加好友姓名！");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView30://取消
                finish();
                break;
        }
    }

    /**
     * 权限请求参数
     */
    static final String[] params = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Storage only, for checkPerm1. params adds CAMERA and is checked before either photo source,
     * including the gallery.
     */
    static final String[] params1 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 权限检查
     */
    @AfterPermissionGranted(TOUXIANG)
    private void checkPerm() {
        // Both photo sources need the full params set. On a later grant,
        // @AfterPermissionGranted(TOUXIANG) re-runs this method and isClickCamera picks the
        // source.
        if (EasyPermissions.hasPermissions(this, params)) {//权限通过了
            if (isClickCamera) {
                openCamera();
            } else {
                selectFromAlbum();
            }
        } else {    //权限不通过
            EasyPermissions.requestPermissions(this, "需要打开摄像机、存储权限", TOUXIANG, params);
        }
    }


    @Override//所有已授予权限
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override//有未授予的权限
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        // For a permanently denied permission the system prompt no longer appears, so the user is
        // sent to app settings; onActivityResult checks the return.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//用户选择了“不再提醒”
            builder.setRationale("没有该权限，此应用界面可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else {
            EasyPermissions.hasPermissions(this, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, EasyPermissions would never call the callbacks above or re-run
        // the annotated methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions处理，会回调接口
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 从相册中选择
     */
    private void selectFromAlbum() {
        // The picked image's URI comes back in the result data and is cropped in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * 调用照相机
     */
    private void openCamera() {
        FileStorage fileStorage = new FileStorage();
        file = fileStorage.createIconFile();
        // From Android N, a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used. Its authority must match the provider declared for the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            //获取图片Uri
            imageUri1 = FileProvider.getUriForFile(this, "com.bridalix.kuaishang.fileprovider", file);
        } else {
            imageUri1 = Uri.fromFile(new File(mTempPhotoPath));
        }
        // 创建Intent，用于启动手机的照相机拍照程序
        Intent intent = new Intent();
        // The read grant is added only where the URI is a content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to imageUri1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures are ignored; only the crop has an error path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE://相册
                    // Gallery results carry the picked image's URI in data.
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE://相机
                    // The camera result is read from imageUri1, the output location set in
                    // openCamera.
                    startCropActivity(imageUri1);
                    break;
                case UCrop.REQUEST_CROP://裁剪完成
                    handleCropResult(data);
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);//裁剪失败
        }
        // After the user returns from app settings, the screen closes if camera or storage
        // permission is still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {//设置返回
            if (!EasyPermissions.hasPermissions(this, params)) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理剪切失败的返回值
     */
    private void handleCropError(Intent result) {
        // UCrop puts the failure, if any, into the result intent.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("154134", "handleCropError: ", cropError);
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理剪切成功的返回值
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // Needs both a crop output and the listener installed by pzData.
        if (null != resultUri && null != mOnPictureSelectedListener) {
            Bitmap bitmap = null;
            try {
                // If decoding fails, bitmap stays null and the listener still runs, so fileName is
                // still set from the URI.
                bitmap = MediaStore.Images.Media.getBitmap(AddMallActivity.this.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCropActivity(@NonNull Uri uri) {
        // The result lands in mDestinationUri and returns through onActivityResult with
        // UCrop.REQUEST_CROP. For example, a 1200 by 1200 selection in the square box is scaled
        // down to 300 by 300.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)  // 设置剪切框的宽高比例为1:1
                .withMaxResultSize(300, 300)// 设置图片裁剪后的最大分辨率
                .start(AddMallActivity.this);   // 这里的AddMallActivity是调UCrop的Activity
    }

    private void setOnPictureSelectedListener(OnPictureSelectedListener listener) {
        this.mOnPictureSelectedListener = listener;
    }

    /**
     * 选择图片的回调
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    /**
     * Add request: multipart POST to ADD_MALL carrying the saved login token and the shared cookie
     * store. The avatar part is attached only once a crop has set fileName. Network failures are
     * logged and close the progress dialog.
     */
    public void postFile() throws Exception {
        // The token comes from the login_token preferences; if none is stored, an empty string is
        // sent.
        SharedPreferences preferences = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", mallName);
        params.addBodyParameter("phone", mallPhone);
        params.addBodyParameter("ide", mallIde);
        params.addBodyParameter("token", token);
        params.addBodyParameter("tag", "add");
        params.addBodyParameter("remark", mallRemarks);
        // fileName is set only by a successful crop, so without one the request carries no avatar
        // part.
        if (fileName != "" && fileName != null) {
            params.addBodyParameter("avator", new File(fileName));
        }
        HttpUtils utils = new HttpUtils();
        // Uses the cookie store held in Constant, so any cookies saved there go with this request.
        utils.configCookieStore(Constant.cookieStore);
        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.ADD_MALL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Log.e("scl00", "上传成功：" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code may be a number or a string. With a number, e.g.
                    // {"code":200,"msg":"ok"}, message 2 is sent and the form closes, while
                    // {"code":500,"msg":"bad"} stores "bad" in message and sends message 1 to
                    // toast it. A string code is handed to ErrorMa.getError together with the
                    // token.
                    Object object = jsonObject.get("code");
                    if (object instanceof Integer) {
                        int code = (int) object;
                        message = jsonObject.getString("msg");
                        if (code != 200) {
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else if (object instanceof String) {
                        String obj1 = (String) object;
                        ErrorMa.getError(token, obj1, AddMallActivity.this);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only closes the progress dialog.
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures log the xUtils exception code, close the dialog and toast a
                // generic upload failure.
                Log.e("scl00", "上传失败：" + error.getExceptionCode() + ":" + msg);
                mDialog.dismiss();
                showShortToast("上传失败");
            }
        });
    }

    /**
     * Edit request: the same multipart POST to ADD_MALL as postFile, with identical reply
     * handling. It is tagged "edit" and also carries the entry id from aid and f_uid from the
     * launching intent.
     */
    public void postFile1() throws Exception {
        SharedPreferences preferences = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        RequestParams params = new RequestParams();
        if (f_uid.equals("-1") && f_uid != null) {
            params.addBodyParameter("f_uid", f_uid);
        } else {
            params.addBodyParameter("f_uid", f_uid);
        }
        params.addBodyParameter("name", mallName);
        params.addBodyParameter("phone", mallPhone);
        params.addBodyParameter("ide", mallIde);
        params.addBodyParameter("remark", mallRemarks);
        params.addBodyParameter("token", token);
        params.addBodyParameter("tag", "edit");
        // id carries aid, the entry being edited.
        params.addBodyParameter("id", aid);
        if (fileName != "" && fileName != null) {
            params.addBodyParameter("avator", new File(fileName));
        }
        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(Constant.cookieStore);
        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.ADD_MALL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Log.e("scl00", "上传成功：" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Handled exactly as in postFile: numeric 200 finishes through handler message
                    // 2, other numbers toast msg through message 1, and string codes go to
                    // ErrorMa.getError.
                    Object object = jsonObject.get("code");
                    if (object instanceof Integer) {
                        int code = (int) object;
                        message = jsonObject.getString("msg");
                        if (code != 200) {
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else if (object instanceof String) {
                        String obj1 = (String) object;
                        ErrorMa.getError(token, obj1, AddMallActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("scl00", "上传失败：" + error.getExceptionCode() + ":" + msg);
                mDialog.dismiss();
                showShortToast("上传失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued at destruction, so they do not dismiss a dialog or finish an
        // activity that is already gone.
        handler.removeCallbacksAndMessages(null);
    }

}
