/*
 * Chat screen for one conversation, driven by RongIMClient: it reads the conversation type, target
 * id and title from the launching intent's data URI, lists stored messages in a ListView, and
 * sends text, emoji, gallery images and camera photos. Startup is a chain of asynchronous
 * callbacks. It checks the latest stored message, inserts a welcome notice when needed, reads the
 * unread count, loads that many recent messages (at least PAGE_SIZE) and marks them read. Library
 * callbacks for typing status, incoming messages and read receipts post what-codes to a Handler,
 * so title, list and read-state changes run in handleMessage. Outgoing messages are appended at
 * once with SENDING status, and the same object is set to SENT or FAILED when its send callback
 * fires. Older pages load when a drag of more than 200 pixels ends at the top of the list, and
 * hasMoreMessages and historyLoaded allow one such request at a time.
 */
package com.branobex.patient.activity.rong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.R;
import com.branobex.patient.adapter.EmojiPagerAdapter;
import com.branobex.patient.adapter.MessageAdapter;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.entity.rong.Emoji;
import com.branobex.patient.service.MyService;
import com.branobex.patient.utils.Base2FragmentActivity;
import com.branobex.patient.utils.CameraIntentFactory;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.StorageUtils;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.utils.rong.RongEmojiHelper;
import com.branobex.patient.utils.rong.RongMessageListener;
import com.branobex.patient.utils.rong.RongMessageManager;

import io.rong.common.RLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own listener for the text box, emoji pager, list scroll and touch, message
 * adapter clicks, incoming messages and read receipts. initData and onDestroy register and
 * unregister the library-facing listeners.
 */
public class ConversationActivity extends Base2FragmentActivity implements Handler.Callback,
        ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, EmojiPagerAdapter.EmojiItemClickListener,
        MessageAdapter.MessageClickListener, MessageAdapter.MessageLongClickListener,
        RongMessageManager.RongReceiveListener, RongIMClient.ReadReceiptListener{
    private String TAG = ConversationActivity.class.getSimpleName();

    /**
     * These three fields are filled from the intent's data URI in initData, or from saved state in
     * onRestoreInstanceState when they are still empty. Every RongIMClient call here is scoped to
     * this type and targetId pair.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    /**
     * Created in initData with this activity as its Callback. Library callbacks post to it so that
     * the list and title are changed in handleMessage on the thread that ran onCreate.
     */
    private Handler handler;
    /**
     * handleMessage shows this in the title for MSG_TYPING_TEXT, and shows talkingHint for
     * MSG_TYPING_VOICE.
     */
    private final String typingHint = "对方正在输入...";
    private final String talkingHint = "对方正在讲话...";

    private ImageView smileyButton;
    private ImageView extendButton;
    private Button sendButton;
    private EditText inputEdit;
    private ListView messageList;
    private ViewPager emojiPager;
    private EmojiPagerAdapter emojiAdapter;
    private LinearLayout expandLayout;
    private LinearLayout emojiLayout;
    private RadioGroup emojiGroup;

    /**
     * A progress row added as a list header while a history page is requested. It is removed again
     * when the page arrives or the request fails.
     */
    View headerView;
    private SharePreferenceUtil userPrefs;
    private String userId = null;
    /**
     * userIdOfRong is stamped as the sender id on every message built in sendMessage2.
     */
    private String userIdOfRong = null;

    /**
     * Set just before afterTextChanged rewrites the text itself, so the nested afterTextChanged
     * call that setText triggers returns at once instead of processing the text again.
     */
    boolean ignoreTextChange;

    MessageAdapter messageAdapter;
    /**
     * Used three ways: as the size of each history page, as the minimum count for the first load,
     * and as the threshold for hasMoreMessages. A page of exactly 20 counts as "maybe more".
     */
    private final int PAGE_SIZE = 20;

    /**
     * Together these gate history loading. hasMoreMessages turns false after a short page,
     * historyLoaded is false while a request is in flight, isForeground filters incoming messages,
     * and pullToLoad records that the last touch was a long downward drag.
     */
    boolean hasMoreMessages = true;
    boolean historyLoaded;
    boolean isForeground = true;
    boolean pullToLoad;
    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP on the message list. onTouch compares them
     * to tell a pull (more than 200 px down) from a tap (20 px or less either way).
     */
    float downY = 0;
    float upY = 0;


    /**
     * These are the what-codes sent to handler. handleMessage has cases for six of them and
     * returns true for any other code without acting.
     */
    public final static int MSG_RESET_TITLE = 1010;
    public final static int MSG_TYPING_TEXT = 1011;
    public final static int MSG_TYPING_VOICE = 1012;
    public final static int MSG_RESTORE_TITLE = 1013;
    public final static int MSG_LOAD_HISTORY = 1014;
    public final static int MSG_NEW_MESSAGE = 1015;
    public final static int MSG_READ_RECEIPT = 1016;
    public final static int MSG_RESERVED = 1017;
    /**
     * Request code for the camera intent started in onClick. onActivityResult matches it to send
     * the captured photo.
     */
    public static final int REQUEST_CODE_CAMERA = 1018;

    /**
     * Set when the camera is launched and read back in onActivityResult. onSaveInstanceState
     * stores it so the path survives if the activity is recreated while the camera runs.
     */
    Uri cameraUri;//拍照图片的路径
    private InputMethodManager inputMethodManager;
    /**
     * Holds the total returned by getTotalUnreadCount. It decides how many recent messages the
     * first load fetches.
     */
    int unreadCount;
    RongMessageListener messageReceiver;
    List<String> pendingUris;

    private Intent serviceIntent;
    /**
     * Reused for each gallery selection. It is cleared and refilled with the picked images before
     * they are sent one by one.
     */
    private List<MediaBean> mediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        mediaList = new ArrayList<>();
        //小米设备上启动服务
        if(android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
           serviceIntent = new Intent(this, MyService.class);
           startService(serviceIntent);
        }
        // initData must run first because initViews and loadLatestMessages read conversationType
        // and targetId. It also creates the handler that the callbacks use.
        initData(); // 参数初始化
        initViews();//资源控件初始化
        loadLatestMessages();

        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With this false, onReceived ignores incoming messages, so nothing is appended or marked
        // read while the screen is paused or stopped.
        isForeground = false;
        // Hides the soft keyboard when leaving so it does not stay over the next screen.
        if (inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // Clears the static typing and read-receipt listeners and the manager's receive listener,
        // so the library stops calling into this destroyed activity.
        RongIMClient.setTypingStatusListener(null);
        RongIMClient.setReadReceiptListener(null);
        RongMessageManager.getInstance().setOnReceiveMessageListener(null);
        // Uses the same manufacturer test as onCreate, so serviceIntent is only used on the path
        // where it was created.
        if(android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            stopService(serviceIntent);
        }
        // The emoji list and cache live in static fields of RongEmojiHelper. They are emptied and
        // nulled here. initData calls RongEmojiHelper.init again each time the activity is
        // created.
        if (RongEmojiHelper.emojiList != null) {
            RongEmojiHelper.getEmojiList().clear();
            RongEmojiHelper.emojiList = null;
        }

        if (RongEmojiHelper.emojiCache != null) {
            RongEmojiHelper.emojiCache = null;
        }

        if (emojiAdapter != null) {
            emojiAdapter = null;
        }

    }

    private void initData() {
        // Reads the ids saved under the "users" preference file. userIdOfRong becomes the sender
        // id of outgoing messages.
        userPrefs = new SharePreferenceUtil(this, "users");
        userId = userPrefs.getString("userid");
        userIdOfRong = userPrefs.getString("userIdOfRong");
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        RongEmojiHelper.init(this.getApplicationContext());
        Intent intent = getIntent();
        Log.d(TAG, "getIntent()");
        // The handler, typing listener, read-receipt listener and receive listener are set up only
        // when the intent carries a data URI. The rest of the class calls handler without a null
        // check.
        if (intent != null && intent.getData() != null) {
            Log.d(TAG, "getIntent()return");
            targetId = intent.getData().getQueryParameter("targetId");
            Log.d(TAG, "onCreatemTargetId：" + targetId);
            // The last path segment, upper-cased, must equal a ConversationType constant name. For
            // example, a URI ending in "/private" gives PRIVATE. Any other segment makes valueOf
            // throw IllegalArgumentException.
            this.conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
            Log.d(TAG, "onCreatemmConversationType：" + conversationType);
            title = intent.getData().getQueryParameter("title");
            Log.d(TAG, "onCreatemtitle：" + title);
            handler = new Handler(this);
            setTypingListener();
            RongIMClient.setReadReceiptListener(this);
            RongMessageManager.getInstance().setOnReceiveMessageListener(this);
        }
    }

    private void loadLatestMessages() {
        // Fetches only the single newest stored message. Its type decides whether the welcome
        // notice must be inserted before the real load.
        RongIMClient.getInstance().getLatestMessages(this.conversationType, targetId, 1, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onLatestLoaded((List<Message>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "----getLatestMessages ResultCallback " + errorCode.getMessage().toString());
            }

            public void onLatestLoaded(List<Message> data) {
                if (data != null && data.size() > 0) {
                    MessageContent content = data.get(0).getContent();
                    // If the newest message is already an information notice, no welcome is added.
                    // In any other case, including an empty conversation, a new notice is inserted
                    // first.
                    if (content != null && content instanceof InformationNotificationMessage) {
                        loadUnreadMessages();
                    } else {
                        insertWelcomeMessage();
                    }
                } else {
                    insertWelcomeMessage();
                }
            }
        });
    }

    private void insertWelcomeMessage() {
        // The notice text is built from the title taken from the intent, so a missing title yields
        // the literal text "null" in the middle.
        InformationNotificationMessage msg = new InformationNotificationMessage("客服" + title + "马上为您服务");
        String senderId = "10000000000";
        // The notice is inserted into local storage under a fixed sender id. Messages load after
        // the insert finishes, so on success the notice is part of the first batch.
        RongIMClient.getInstance().insertMessage(conversationType, targetId, senderId, msg, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((Message) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "----insertMessage ResultCallback " + errorCode.getMessage().toString());
                // Even when the insert fails, loading continues, so the list still appears, just
                // without the notice.
                loadUnreadMessages();
            }
            public void onInserted(Message insertMessage) {
                Log.i(TAG, "----insertMessage ResultCallback onSuccess " );
                loadUnreadMessages();
            }

        });
    }

    /**
     * Second step of startup. It gets the unread total, loads enough recent messages to cover it,
     * shows them and marks the conversation read.
     */
    private void loadUnreadMessages() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "----getTotalUnreadCount ResultCallback " + errorCode.getMessage().toString());
            }

            public void onUnreadCount(Integer count) {
                unreadCount = count.intValue();
                // Loads at least one page. For example, 35 unread gives loadCount 35, while 5
                // unread gives PAGE_SIZE, which is 20.
                int loadCount = unreadCount >= PAGE_SIZE ? count.intValue() : PAGE_SIZE;

                RongIMClient.getInstance().getLatestMessages(conversationType, targetId, loadCount, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onLatestLoaded((List<Message>) o);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e(TAG, "----getLatestMessages ResultCallback " + errorCode.getMessage().toString());
                    }

                    public void onLatestLoaded(List<Message> data) {
                        // Messages are shown before the read receipt is sent, so markMessagesRead
                        // runs only after a successful fetch.
                        showLatestMessages(data);
                        markMessagesRead();
                    }
                });
            }
        });
    }

    private void initViews() {
        this.findViewById(R.id.title_relative_back).setOnClickListener(this);
        updateTitleIfPrivate(this.conversationType, this.targetId);

        messageList = (ListView) findViewById(R.id.chat_list_msg);

        // The progress header is added before setAdapter, which older Android versions require for
        // ListView headers. It is removed once the first messages arrive.
        headerView = LayoutInflater.from(this).inflate(R.layout.rc_item_progress, null);
        messageList.addHeaderView(headerView);

        inputEdit = (EditText) findViewById(R.id.chat_edit_input);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnClickListener(this);

        extendButton = (ImageView) findViewById(R.id.chat_img_extend);
        // The Boolean tags on extendButton and smileyButton hold each panel's open state. onClick
        // casts and negates them, so they must always hold a Boolean.
        extendButton.setTag(false);
        extendButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.chat_btn_send);
        sendButton.setOnClickListener(this);
        smileyButton = (ImageView) findViewById(R.id.chat_img_smiley);
        smileyButton.setOnClickListener(this);
        smileyButton.setTag(false);

        findViewById(R.id.chat_text_pic).setOnClickListener(this);
        findViewById(R.id.chat_text_camera).setOnClickListener(this);


        expandLayout = (LinearLayout) findViewById(R.id.chat_linear_expand);

        emojiLayout = (LinearLayout) findViewById(R.id.chat_include_emj);
        emojiPager = (ViewPager) findViewById(R.id.emj_pager_pagers);
        emojiGroup = (RadioGroup) findViewById(R.id.emj_group_radios);
        // The pager shows the emoji list shared through RongEmojiHelper. Taps arrive in
        // onItemClick, and page changes arrive in onPageSelected to move the radio indicator.
        emojiAdapter = new EmojiPagerAdapter(this, emojiPager, RongEmojiHelper.getEmojiList());
        emojiAdapter.setEmojiItemClickListener(this);
        emojiPager.setAdapter(emojiAdapter);
        emojiPager.addOnPageChangeListener(this);

        messageAdapter = new MessageAdapter(this);
        // The adapter starts empty. showLatestMessages fills it when the asynchronous load
        // completes.
        messageAdapter.reset();
        messageAdapter.notifyDataSetChanged();
        messageAdapter.setOnItemHandlerListener(this);
        messageAdapter.setOnMessageLongClickListener(this);

        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(this);
        // The touch listener tracks drags for pull-to-load and taps that close the panels. The
        // scroll listener triggers the same load when the first row is visible.
        messageList.setOnTouchListener(this);
    }

    private void setTypingListener() {
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                // Typing events for other conversations are ignored. The type and targetId must
                // both match this screen.
                if (type.equals(conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                    int count = typingStatusSet.size();
                    RLog.d("Tag Conversation", "count = " + count);
                    if (count > 0) {
                        // Only the first status in the set is considered. Its content type is
                        // compared with the MessageTag value annotated on TextMessage and
                        // VoiceMessage to choose the typing or talking hint.
                        TypingStatus status = typingStatusSet.iterator().next();
                        String objectName = status.getTypingContentType();

                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        if (objectName.equals(textTag.value())) {
                            handler.sendEmptyMessage(ConversationActivity.MSG_TYPING_TEXT);
                        } else if (objectName.equals(voiceTag.value())) {
                            handler.sendEmptyMessage(ConversationActivity.MSG_TYPING_VOICE);
                        }
                    } else {
                        // An empty status set means the peer stopped typing, so the title is
                        // restored.
                        handler.sendEmptyMessage(ConversationActivity.MSG_RESTORE_TITLE);
                    }
                }
            }
        });
    }

    private void updateTitleIfPrivate(Conversation.ConversationType type, String targetId) {
        // Only PRIVATE conversations get a title set here, and it is the default name because null
        // is passed. For other types the title stays whatever the layout or the typing hints last
        // set.
        if (type != null && RongIMClient.getInstance() != null && type.equals(Conversation.ConversationType.PRIVATE)) {
            setTitleText(null);
        }
    }

    private void setTitleText(String title) {
        TextView titleText = (TextView) findViewById(R.id.title_textView_title);
        if (title == null) {
            titleText.setText("晴光客服");
        } else {
            titleText.setText(title);
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // This runs on the handler's thread. All list and title updates requested by library
        // callbacks arrive here.
        switch (msg.what) {
            case MSG_TYPING_TEXT: {
                setTitleText(this.typingHint);
                break;
            }
            case MSG_TYPING_VOICE: {
                setTitleText(this.talkingHint);
                break;
            }
            case MSG_RESTORE_TITLE: {
                updateTitleIfPrivate(this.conversationType, this.targetId);
                break;
            }
            case MSG_LOAD_HISTORY: {
                loadHistoryMessages();
                break;
            }
            case MSG_NEW_MESSAGE: {
                Message message = (Message) msg.obj;
                appendMessage(message);

                break;
            }
            case MSG_READ_RECEIPT: {
                // obj is the read-receipt time as a Long boxed in onReadReceiptReceived. The
                // adapter updates the read status of its messages against it.
                long sendTime = (Long) msg.obj;
                messageAdapter.updateReadStatus(sendTime);
                messageAdapter.notifyDataSetChanged();

                break;
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Consumes the one nested call caused by the setText below and clears the flag so the next
        // real edit is processed.
        if (ignoreTextChange) {
            ignoreTextChange = false;
            return;
        }

        if (text.length() > 0) {
            if (RongEmojiHelper.containsEmoji(text.toString())) {
                // The selection is saved before setText and restored after it, because replacing
                // the whole text would otherwise move the cursor.
                int start = inputEdit.getSelectionStart();
                int end = inputEdit.getSelectionEnd();

                CharSequence editable = RongEmojiHelper.replaceEmoji(text.toString());

                ignoreTextChange = true;
                inputEdit.setText(editable);
                inputEdit.setSelection(start, end);
            }

            // Any non-empty text shows the send button in place of the extend button. Clearing the
            // box, for example after sending, reverses this.
            this.sendButton.setVisibility(View.VISIBLE);
            this.extendButton.setVisibility(View.GONE);

            // A text-typing status is sent to the peer on every change that leaves text in the
            // box.
            String typingObjectName = TextMessage.class.getAnnotation(MessageTag.class).value();
            RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, typingObjectName);
        } else {
            this.sendButton.setVisibility(View.GONE);
            this.extendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_relative_back:
                finish();
                break;
            case R.id.chat_btn_send: {
                // The text is trimmed first, so input made only of spaces is not sent. Clearing
                // the box fires afterTextChanged with empty text, which swaps the buttons back.
                String content = inputEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(content)){
                    inputEdit.setText("");
                    TextMessage message = new TextMessage(content);
                    sendMessage2(message);
                }
                break;
            }
            case R.id.chat_edit_input:
                // Tapping the input closes both panels but keeps the keyboard, because
                // requestFocus is true and the keyboard is not hidden.
                setExpandState(true, false, false);
                break;
            case R.id.chat_img_smiley: {
                // Toggles the emoji panel from its tag. If the tag is true, the panel closes. If
                // it is false, the panel opens and the extend panel closes.
                setExpandState(false, !(Boolean) smileyButton.getTag(), false);
                break;
            }
            case R.id.chat_img_extend: {
                setExpandState(false, false, !(Boolean) extendButton.getTag());
                break;
            }
            case R.id.chat_text_pic:
                pickImages();
                break;

            case R.id.chat_text_camera:
                // The photo is written to a new file path passed to the camera intent. The same
                // Uri is read back in onActivityResult.
                cameraUri = Uri.parse("file://" + newCameraImagePath()); //记录起来
                Intent cameraIntent = CameraIntentFactory.createCaptureIntent(cameraUri);
                this.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                break;
        }
    }

    private void pickImages(){
        // Opens a multi-select gallery of up to 20 images that uses Glide for thumbnails. Each
        // picked image is sent as its own ImageMessage in selection order.
        RxGalleryFinal.with(this)
                .image()
                .multiple()
                .maxSize(20) //最大选择图片数量
                .hideCamera()
                .imageLoader(ImageLoaderType.GLIDE)   //调用glide加载器
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        mediaList.clear();
                        mediaList.addAll(imageMultipleResultEvent.getResult());
                        //图片未经处理，传递给发送方法
                        for (int i = 0 ; i <mediaList.size(); i++){
                            MediaBean mediaBean = mediaList.get(i);
                            String originalPath = mediaBean.getOriginalPath();
                            String thumbPath = mediaBean.getOriginalPath();
                            ImageMessage imgMsg = new ImageMessage();
                            // The thumbnail Uri falls back to the original path when the thumb
                            // path is null. Both Uris use the file scheme.
                            imgMsg.setThumUri(Uri.parse("file://" + (thumbPath!=null? thumbPath : originalPath)));
                            imgMsg.setLocalUri(Uri.parse("file://" + originalPath));
                            sendMessage2(imgMsg);
                        }
                    }

                })
                .openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored. For the camera this means no message is sent
        // for the pending path.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // cameraUri is restored from saved state when the activity was recreated, so this
                // branch can run after process or activity recreation.
                if (StringUtils.isEmpty(cameraUri.toString()))
                    return;
                ImageMessage imgMsg = new ImageMessage();
                imgMsg.setThumUri(cameraUri);
                imgMsg.setLocalUri(cameraUri);
                sendMessage2(imgMsg);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only while a camera photo is pending. The conversation fields are saved
        // alongside it so a recreated activity can rebuild them.
        if(cameraUri != null){
            outState.putString("tempUri", cameraUri.toString());
            outState.putString("targetId", targetId);
            outState.putString("title", title);
            outState.putString("mConversationType", conversationType.toString());
            Log.d(TAG, "onSaveInstanceState");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String tempUri = savedInstanceState.getString("tempUri");
        // Saved values only fill fields that are still empty. Values already set from the intent
        // in onCreate take priority.
        if(cameraUri == null && tempUri != null){
            cameraUri = Uri.parse(tempUri);
        }
        if(TextUtils.isEmpty(targetId)){
            targetId = savedInstanceState.getString("targetId");
        }
        if(TextUtils.isEmpty(title)){
            title = savedInstanceState.getString("title");
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.valueOf(savedInstanceState.getString("mConversationType"));
        }
        Log.d(TAG, "onRestoreInstanceState");
    }

    private String newCameraImagePath() {
        Date date = new Date(System.currentTimeMillis());
        // The name is "sunbeam_" followed by the current time in milliseconds and ".jpg", inside
        // StorageUtils.getImageDir().
        String path = StorageUtils.getImageDir() + "/sunbeam_" + date.getTime() + ".jpg";
        return path;
    }


    /**
     * Applies one panel state to the whole input area. For example, (false, true, false) hides the
     * keyboard, opens the emoji panel on its first page and closes the extend panel. The flags are
     * also written to the button tags for the next toggle.
     */
    private void setExpandState(boolean requestFocus, boolean showSmiley, boolean showExpend) {
        smileyButton.setTag(showSmiley);
        extendButton.setTag(showExpend);
        if (!requestFocus) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                        0);
            }
        }
        if (showSmiley) {
            emojiPager.setCurrentItem(0);
            // Resets the indicator to the first radio button so it matches page 0 set on the line
            // above.
            emojiGroup.check( emojiGroup.getChildAt(0).getId() );
            emojiLayout.setVisibility(View.VISIBLE);
        } else {
            emojiLayout.setVisibility(View.GONE);
        }
        if (showExpend) {
            expandLayout.setVisibility(View.VISIBLE);
        } else {
            expandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first batch. The progress header is removed whether or not data arrived.
     */
    private void showLatestMessages(List<Message> data) {
        messageList.removeHeaderView(headerView);

        if (data == null) {
            hasMoreMessages = false;
        } else {
            // A full page means older messages may exist. For example, 20 returned gives true,
            // while 12 gives false and disables pull-to-load.
            hasMoreMessages = data.size() >= PAGE_SIZE ? true : false;
            for (Message entity : data) {
                // Each message is inserted at index 0, so the adapter ends in the reverse of the
                // returned order. A returned [c, b, a] becomes [a, b, c].
                messageAdapter.insertMessage(entity, 0);
            }

            // ALWAYS_SCROLL keeps the newest row at the bottom in view after the first load.
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            messageList.setStackFromBottom(false);
            messageAdapter.notifyDataSetChanged();

            historyLoaded = true;
        }
    }

    private void prependHistoryMessages(List<Message> data) {
        messageList.removeHeaderView(headerView);

        if (data == null) {
            hasMoreMessages = false;
        } else {
            hasMoreMessages = data.size() >= PAGE_SIZE ? true : false;
            for (Message entity : data) {
                messageAdapter.insertMessage(entity, 0);
            }

            // NORMAL mode stops the list from jumping to the bottom. Selecting row data.size() -
            // 1, for example 19 for a full page, keeps the view near the previously oldest
            // message.
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            messageList.setStackFromBottom(false);
            messageList.setSelection(data.size() - 1);
            messageAdapter.notifyDataSetChanged();

            historyLoaded = true;
        }
    }

    private void appendMessage(Message entity) {
        // New messages go to the end of the adapter. ALWAYS_SCROLL makes the list follow them to
        // the bottom.
        messageAdapter.addMessage(entity);

        messageList.setStackFromBottom(false);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageAdapter.notifyDataSetChanged();


    }

    private void loadHistoryMessages() {
        // Row 0 is the oldest message shown, and the page requested is the one older than its id.
        // Both callers check messageAdapter.getCount() > 0 before posting MSG_LOAD_HISTORY.
        Message oldest = messageAdapter.getItem(0);
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldest.getMessageId(), PAGE_SIZE, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onHistoryLoaded((List<Message>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "------getHistoryMessages - onError" + errorCode.getMessage().toString());
                // On failure the spinner is removed and historyLoaded is reset, so a later pull
                // can retry. hasMoreMessages is left as it was.
                messageList.removeHeaderView(headerView);
                historyLoaded = true;
            }

            public void onHistoryLoaded(List<Message> list) {
                Log.i(TAG, "------getHistoryMessages - onSuccess");
                prependHistoryMessages(list);
            }

        });
    }

    /**
     * queue message to screen and send it
     */
    private void sendMessage2(MessageContent content) {
        // The message is built locally and appended with SENDING status before any network call,
        // so it shows at once. The callbacks below mutate this same object and refresh the list.
        final Message curMessage = Message.obtain(this.targetId, this.conversationType, content);
        curMessage.setSenderUserId(userIdOfRong);
        curMessage.setMessageDirection(Message.MessageDirection.SEND);
        curMessage.setSentStatus(Message.SentStatus.SENDING);
        curMessage.setSentTime(System.currentTimeMillis());
        appendMessage(curMessage);

        if (content instanceof TextMessage) {
            RongIMClient.getInstance().sendMessage(this.conversationType, this.targetId, content,
                    ((TextMessage) content).getContent(), null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Log.d(TAG, "sendMessage onSuccess " + "发送成功");
                            curMessage.setSentStatus(Message.SentStatus.SENT);
                            messageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.d(TAG, "sendMessage onError " + "发送失败" + errorCode.getValue());
                            curMessage.setSentStatus(Message.SentStatus.FAILED);
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
        } else if (content instanceof ImageMessage) {
            // Image messages use a fixed push text instead of content. Only onSuccess and onError
            // change the visible status, while progress is only logged.
            RongIMClient.getInstance().sendImageMessage(conversationType, targetId, content, "收到一条新图片消息", null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.d(TAG, "sendImageMessage onAttached " + "保存数据库成功");
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode code) {
                    Log.d(TAG, "sendImageMessage onError " + "发送失败" + code);
                    curMessage.setSentStatus(Message.SentStatus.FAILED);
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(Message message) {
                    Log.d(TAG, "sendImageMessage onSuccess " + "发送成功");
                    curMessage.setSentStatus(Message.SentStatus.SENT);
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(Message message, int progress) {
                    Log.d(TAG, "sendImageMessage onProgress " + "发送进度" + progress);
                }

            });
        }

    }

    @SuppressWarnings("deprecation")
    private void markMessagesRead() {
        //发送已读回执
        RongIMClient.getInstance().sendReadReceiptMessage(conversationType, targetId, System.currentTimeMillis());
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onUnreadCleared((Boolean) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "clearMessagesUnreadStatus onError " + errorCode.getValue());
            }

            public void onUnreadCleared(Boolean aBoolean) {
                RongMessageManager.getInstance().refreshUnreadCount();
                Log.d(TAG, "clearMessagesUnreadStatus onSuccess " + aBoolean);
            }


        });
    }

    @Override
    public void onReadReceiptReceived(Message message) {
        // Returns unless the receipt's type matches and either its target id or its sender id
        // equals targetId.
        if ((!targetId.equals(message.getTargetId()) && !targetId.equals(message.getSenderUserId())) || conversationType != message.getConversationType()) {
            return;
        }

        ReadReceiptMessage msg = (ReadReceiptMessage) message.getContent();
        long sendTime = msg.getLastMessageSendTime();

        android.os.Message readReceiptMsg = new android.os.Message();
        readReceiptMsg.what = MSG_READ_RECEIPT;
        // The adapter receives the receipt time plus 2000 ms. For example, a receipt carrying
        // 10000 passes 12000 to updateReadStatus.
        readReceiptMsg.obj = sendTime + 2000;   //修正误差
        handler.sendMessage(readReceiptMsg);
    }

    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String s, String s1) {
    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String s, String s1, HashMap<String, Long> hashMap) {
    }

    @Override
    public boolean onReceived(Message entity, int offset) {
        // A message is shown only while the screen is in the foreground and it belongs to this
        // conversation by type and by target or sender id. It is posted to the handler rather than
        // appended here.
        if (isForeground && conversationType == entity.getConversationType()
                && (targetId.equals(entity.getTargetId()) || targetId.equals(entity.getSenderUserId()))) {
            android.os.Message message = new android.os.Message();
            message.what = MSG_NEW_MESSAGE;
            message.obj = entity;
            handler.sendMessage(message);
            // Every accepted incoming message immediately sends a read receipt and clears the
            // unread status.
            markMessagesRead();
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (inputEdit == null)
            return;

        // Emoji cells carry an Emoji tag. Character.toChars turns its code point into one char, or
        // two for code points above 0xFFFF, and each is inserted at the current selection start.
        if (view.getTag() != null && view.getTag() instanceof Emoji) {
            char[] codes = Character.toChars(((Emoji)view.getTag()).getCode());
            for(char code : codes)
                this.inputEdit.getText().insert(inputEdit.getSelectionStart(), Character.toString(code));
        } else if (view.getTag().equals(-1)) {
            // A tag of -1 marks the delete cell. A full down and up DEL key pair is fed to the
            // EditText so it deletes as a keyboard backspace would.
            KeyEvent deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            KeyEvent outKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKey);
            inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, outKey);
        } else if (view.getTag().equals(0)) {
            // place holder.(for blank)
        }
    }

    /**
     * ViewPager 滑动状态改变事件
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * emojiPager 滑动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The radio group must have a child for every pager page, because the page index is used
        // directly as the child index.
        emojiGroup.check(emojiGroup.getChildAt(position).getId());
    }

    /**
     * 重发机制
     */
    @Override
    public void resendOrDeleteMessage(final int position, Message message, final View view) {
        // The view tag decides the action. A null tag is set to false but still counts as true for
        // this call, and a false tag does nothing.
        Object object =  view.getTag();
        Boolean flag = true;
        if (object != null){
            flag = (Boolean) object;
        } else {
            view.setTag(false);

        }
        //object 为空或true时，执行重发
        if (flag) {
            int messageId = message.getMessageId();
            final MessageContent content = message.getContent();
            int[] msgIds = new int[]{messageId};
            // The stored copy is deleted first, and the retry is sent as a new message. The error
            // callback is empty, so a failed delete also skips the resend.
            RongIMClient.getInstance().deleteMessages(msgIds, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    onDeleted((Boolean) o);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }

                public void onDeleted(Boolean aBoolean) {
                    // For images the old row at position is removed and a new ImageMessage with
                    // the same Uris is sent. Any other content is cast to TextMessage and re-sent
                    // with a fresh TextMessage, leaving the old row in place.
                    if (content instanceof ImageMessage) {
                        messageAdapter.removeMessage(position);
                        ImageMessage message = ImageMessage.obtain(((ImageMessage) content).getThumUri(), ((ImageMessage) content).getLocalUri());
                        sendMessage2(message);
                    } else {
                        TextMessage message = new TextMessage(((TextMessage) content).getContent());
                        sendMessage2(message);
                    }
                }
            });

        }

    }

    @Override
    public boolean showMessageMenu(final Context context, View view, Message message) {
        boolean handled = false;
        final Message msg = message;
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, so the custom vertical
        // LinearLayout is displayed instead of the default alert layout.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.shape_bg_white_r5);
        window.setContentView(linearLayout);
        window.setGravity(Gravity.CENTER);
        final AlertDialog dialog = alertDialog;

        if (msg.getContent() instanceof ImageMessage){
            TextView itemSave = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin =50;
            lp.topMargin = 30;
            lp.bottomMargin = 30;
            itemSave.setLayoutParams(lp);
            itemSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            itemSave.setText("保存");
            linearLayout.addView(itemSave);
            itemSave.setOnClickListener(new View.OnClickListener(){
                   @Override
                   public void onClick(View view) {
                       ImageMessage imageContent = (ImageMessage) msg.getContent();
                       Uri localUri = imageContent.getLocalUri();
                       Uri remoteUri = imageContent.getRemoteUri();
                       try {
                            // A local file is preferred. Its path is inserted into MediaStore,
                            // which throws FileNotFoundException if the file is gone and is caught
                            // below.
                            if (localUri != null){
                                String uriString = localUri.getPath();
                                String inserImageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                        uriString, "" + new Date().getTime(), "晴光视频看");
                                saveImageToGallery(context, inserImageUrl);

                            } else if (remoteUri != null) {
                                String uriString = remoteUri.toString();
                                // Remote images are fetched through the shared Volley ImageLoader,
                                // and the bitmap is inserted when it arrives. A null bitmap or a
                                // network error shows the retry toast.
                                VolleyHepler.getInstance().getImageLoader().get(uriString, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.showSortToast(context, "请稍后重试");
                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                                        Bitmap bitmap = response.getBitmap();
                                        if (bitmap != null){
                                            String inserImageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                                    bitmap,  "" + new Date().getTime(), "晴光视频看");
                                            saveImageToGallery(context, inserImageUrl);
                                        }else {
                                            ToastUtil.showSortToast(context, "请稍后重试");
                                        }
                                    }
                                });
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.showSortToast(context, "请稍后重试");
                        }
                       // The dialog closes right after the click, so a remote save finishes later
                       // with only a toast as feedback.
                       dialog.dismiss();
                   }
            });
            handled = true;
        } else if (msg.getContent() instanceof TextMessage){
            TextView itemSave = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin =50;
            lp.topMargin = 30;
            lp.bottomMargin = 30;
            itemSave.setLayoutParams(lp);
            itemSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            itemSave.setText("复制");
            linearLayout.addView(itemSave);
            itemSave.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String copyText = ((TextMessage) msg.getContent()).getContent();
                    ClipboardManager cm = (ClipboardManager)  context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the message text on the system clipboard.
                    cm.setText(copyText);
                    dialog.dismiss();
                }
            });
            handled = true;
        } else {
            // Other content types get no menu. The empty dialog is closed and false is returned.
            dialog.dismiss();
        }

        return handled;
    }


    private void saveImageToGallery(Context context, String inserImageUrl) {
        // Acts only when MediaStore returned a Uri. A media-scanner broadcast is sent for it,
        // followed by a success toast.
        if (inserImageUrl != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse(inserImageUrl);
            intent.setData(uri);
            context.sendBroadcast(intent);
            ToastUtil.showLongToast(context, "图片保存成功，可在相册查看");
        }
    }

    @Override
    public boolean onLinkClick(Context context, String link) {
        return false;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load starts only when the first row is visible, the adapter has messages, the last
        // touch was a pull, more pages may exist and no request is in flight.
        if (firstVisibleItem == 0 && messageAdapter.getCount() > 0 && pullToLoad && hasMoreMessages && historyLoaded) {
            // Both flags are cleared before the request so later scroll events cannot queue a
            // second load. historyLoaded becomes true again when prependHistoryMessages gets a
            // non-null list or when the request fails.
            pullToLoad = false;
            historyLoaded = false;
            messageList.addHeaderView(headerView);
            this.handler.sendEmptyMessage(MSG_LOAD_HISTORY);

        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                // A drag counts as a pull only if the finger ends more than 200 px below where it
                // went down. For example, down at 100 and up at 350 gives 250, which is a pull.
                pullToLoad = upY - downY > 200 ? true : false;
                // This uses the same flags and header handling as onScroll, so a pull can start a
                // load even if no scroll event follows.
                if ((!messageList.isScrollContainer() && messageAdapter.getCount() > 0) && pullToLoad && hasMoreMessages && historyLoaded) {
                    pullToLoad = false;
                    historyLoaded = false;
                    messageList.addHeaderView(headerView);
                    this.handler.sendEmptyMessage(MSG_LOAD_HISTORY);
                }
                // Movement of 20 px or less in either direction is treated as a tap on the list,
                // which closes the keyboard and both panels.
                if (Math.abs(upY - downY) <= 20) {
                    setExpandState(false, false, false);
                }
                break;
            default:
                break;

        }
        // Returns false so the ListView still handles the touch and scrolls normally.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only image messages are handled. The local path is preferred over the remote URL, and
        // the result is passed as a one-item list to LookImageActivity.
        boolean handled = false;
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageContent = (ImageMessage) message.getContent();
            Uri localUri = imageContent.getLocalUri();
            Uri remoteUri = imageContent.getRemoteUri();
            ImageItem imageItem = new ImageItem();
            String uriString = null;
            if (localUri != null){
                uriString = localUri.getPath();
                imageItem.setImagePath(uriString);
            } else if (remoteUri != null){
                uriString = remoteUri.toString();
                imageItem.setImageUrl(uriString);
            }
            // An image with neither Uri is not handled, so false lets the caller fall back.
            if (uriString == null) {
                return false;
            }
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            imageItems.add(imageItem);
            Intent intent = new Intent(context, LookImageActivity.class);
            intent.setAction("other");
            intent.putParcelableArrayListExtra("img_data", imageItems);
            context.startActivity(intent);
            handled = true;
        }
        return handled;

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
