package com.bridalix.kuaishang.message.widget.pulltorefresh.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.message.db.ChatDbManger;
import com.bridalix.kuaishang.message.db.HaoYouManger;
import com.bridalix.kuaishang.message.java_gen.XinXi;
import com.bridalix.kuaishang.message.java_gen.XinXiDao;
import com.bridalix.kuaishang.message.utils.KeyBoardUtils;
import com.bridalix.kuaishang.message.widget.AudioRecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Base of a chat screen with the friend hyId (extras "hyId", "realname", "avator"): the title, the
 * pull-down message list, the text / hold-to-talk input, the send button and the image panel.
 * It loads the first page of stored messages and the unread ones when it opens, pages older
 * messages in on a pull, and leaves loading and sending to the subclass.
 *
 * Paging: the stored messages of the pair are read number at a time; page starts at the last page
 * and steps down to 0 with each pull (loadRecords).
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "ChatBaseActivity";
    private static final int REQUEST_IMAGE = 1;

    /** The friend's id, real name and avatar path, from the extras. */
    protected String hyId;
    protected String realname;
    protected String avator;
    /** The user, from login_token. */
    protected String uid;
    protected String token;
    /** The user's own avatar path (login_token "data", written by the Mine tab). */
    protected String data;
    /**
     * The tag sent with each message of this screen; the server's reply echoes it.
     */
    protected String s;

    /** The rows shown, oldest first. */
    protected List<XinXi> tblist = new ArrayList<>();
    /** The page read last. */
    protected List<XinXi> pagelist = new ArrayList<>();
    /** The addresses of the images shown, and each image row's index into it. */
    protected List<String> imageList = new ArrayList<>();
    protected Map<Integer, Integer> imagePosition = new HashMap<>();

    protected ChatDbManger mChatDbManager;
    protected HaoYouManger haoYouManger;
    protected HaoYouManger haoYouManger1;

    protected PullToRefreshView pullList;
    protected AudioRecordButton voiceBtn;
    protected EditText mEditTextContent;
    protected View activityRootView;

    /** The height of the system's bottom bar, hidden below the window when no keyboard shows. */
    protected int bottomStatusHeight;
    /** How far the list is scrolled up for the keyboard (set by the subclass). */
    protected int listSlideHeight;
    /** The page of stored messages to read next, and the rows a page holds. */
    protected int page;
    protected int number = 10;
    /** The number of rows the last page load put in front. */
    protected int position;
    /** True while a page load is being shown. */
    protected boolean isDown;

    private TextView chat_title;
    private TextView chat_back;
    private Button chat_voice_switch;
    private Button chat_more;
    private Button chat_send;
    private Button chat_image;
    private View chat_more_panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        hyId = intent.getStringExtra("hyId");
        realname = intent.getStringExtra("realname");
        avator = intent.getStringExtra("avator");
        SharedPreferences info = getSharedPreferences("login_token", MODE_PRIVATE);
        token = info.getString("token", "");
        uid = info.getString("uid", "");
        data = info.getString("data", "");
        s = UUID.randomUUID().toString();
        mChatDbManager = new ChatDbManger();
        haoYouManger = new HaoYouManger();
        haoYouManger1 = new HaoYouManger();
        findView();
        init();
    }

    protected void findView() {
        activityRootView = findViewById(R.id.chat_root);
        pullList = (PullToRefreshView) findViewById(R.id.chat_pull);
        mEditTextContent = (EditText) findViewById(R.id.chat_input);
        voiceBtn = (AudioRecordButton) findViewById(R.id.chat_voice_btn);
        chat_title = (TextView) findViewById(R.id.chat_title);
        chat_back = (TextView) findViewById(R.id.chat_back);
        chat_voice_switch = (Button) findViewById(R.id.chat_voice_switch);
        chat_more = (Button) findViewById(R.id.chat_more);
        chat_send = (Button) findViewById(R.id.chat_send);
        chat_image = (Button) findViewById(R.id.chat_image);
        chat_more_panel = findViewById(R.id.chat_more_panel);
    }

    /**
     * Sets up the controls, then shows the last page of stored messages and asks for the unread
     * ones. The subclass sets up its list first and calls this last.
     */
    protected void init() {
        chat_title.setText(realname);
        chat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Switches between typing and hold-to-talk.
        chat_voice_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                if (voiceBtn.getVisibility() == View.VISIBLE) {
                    voiceBtn.setVisibility(View.GONE);
                    mEditTextContent.setVisibility(View.VISIBLE);
                    chat_voice_switch.setText("语音");
                } else {
                    KeyBoardUtils.hideKeyBoard(BaseActivity.this, mEditTextContent);
                    mEditTextContent.setVisibility(View.GONE);
                    voiceBtn.setVisibility(View.VISIBLE);
                    chat_voice_switch.setText("键盘");
                }
            }
        });
        chat_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chat_more_panel.getVisibility() == View.VISIBLE) {
                    reset();
                } else {
                    KeyBoardUtils.hideKeyBoard(BaseActivity.this, mEditTextContent);
                    chat_more_panel.setVisibility(View.VISIBLE);
                }
            }
        });
        chat_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        pullList.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isDown) {
                    loadRecords();
                }
            }
        });

        // The bottom bar is the part of the real screen height the app's display area leaves out.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        display.getRealMetrics(metrics);
        bottomStatusHeight = metrics.heightPixels - usableHeight;

        // The first load reads the last page, e.g. 25 stored rows with number 10 give page 2 (rows
        // 20 to 24).
        long count = mChatDbManager.getAbstractDao().queryBuilder()
                .where(XinXiDao.Properties.HyId.eq(hyId), XinXiDao.Properties.Uid.eq(uid)).count();
        page = count == 0 ? 0 : (int) ((count - 1) / number);
        loadRecords();
        initMessage();
    }

    /**
     * Closes the panel under the input.
     */
    protected void reset() {
        chat_more_panel.setVisibility(View.GONE);
    }

    /**
     * The time a message is sent, as the server and the rows keep it.
     */
    protected String returnTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Makes the row of a message this screen sent, in this conversation of uid, stamped with
     * returnTime(), and stores it.
     *
     * @param sendState how the send went (ChatRecyclerAdapter.SEND_FAILED shows the resend mark)
     */
    public XinXi getTbub(String xxId, String hyId, String userName, int type, String userContent, String userHeadIcon,
                         String imageUrl, String imageLocal, String userVoicePath, String userVoiceUrl,
                         float userVoiceTime, int sendState) {
        XinXi xinXi = new XinXi(xxId, hyId, uid, userName, userContent, userHeadIcon, returnTime(), type, imageUrl,
                imageLocal, userVoicePath, userVoiceUrl, userVoiceTime, sendState);
        mChatDbManager.insert(xinXi);
        return xinXi;
    }

    /**
     * A picked image is copied into the cache folder and sent as that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            final Uri uri = intent.getData();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendImage(copyImage(uri));
                    } catch (IOException e) {
                        Log.e(TAG, "图片读取失败", e);
                    }
                }
            }).start();
        }
    }

    private File copyImage(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "image");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /**
     * Reads the page of stored messages at page and puts it in front of tblist.
     */
    protected abstract void loadRecords();

    /**
     * Reads the messages the server still holds unread for this conversation.
     */
    protected abstract void initMessage();

    /**
     * Sends the text typed in mEditTextContent.
     */
    protected abstract void sendMessage();

    protected abstract void sendImage(File filePath);

    protected abstract void sendVoice(float seconds, String filePath);

    /**
     * Tells the server the messages of this conversation were seen.
     */
    public abstract void initfan();
}
