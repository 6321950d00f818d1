/*
 * Hosts the app's web front end in one WebView and supplies the native services its pages call
 * through JavaScript bridges: in-app payment, avatar and chat-image upload, sharing, clipboard,
 * dialing, cache clearing and read-aloud control. Bridge calls either act at once or post a
 * numbered message to uiHandler, whose switch does the UI work. Permission-gated actions use
 * request codes 1, 2 and 321, which the permission proxy maps to the annotated grant and denial
 * methods. Shared fields carry state between steps: userId and headPath for avatars, chatImagePath
 * for chat images and signedBody for payment. EventBus posts, activity results and network
 * broadcasts feed results back to the page by reloading it or calling its JavaScript functions.
 */
package com.example.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.ClipboardUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.Bean.OrderInfo;
import com.example.EventMessage;
import com.example.Flag;
import com.example.htmlinterface.HtmlShareUtils;
import com.example.subjectexcisebatter.utils.GetDataUtils;
import com.example.view.AvatarListPopup;
import com.example.view.ChatImageEvent;
import com.example.view.ExitMenuPopup;
import com.example.view.HeadPickPopup;
import com.example.view.LoadingDialog;
import com.example.util.FileUploader;
import com.example.util.HttpUtils;
import com.example.util.OssUploader;
import com.example.util.PermissionUtils;
import com.example.util.PreferenceUtils;
import com.example.util.WxPayHelper;
import com.example.speechsynthesis.DataInterchangeUtilsOfBaiduSpeech;
import com.example.speechsynthesis.SpeechSynthesisOfBaiDu;
import com.example.speechsynthesis.views.CustomFAB;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.fenvatec.zhiyeyishi.Activity.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;

/**
 * Also acts as TakePhoto's result listener and its permission InvokeListener, so capture and crop
 * results arrive in takeSuccess, takeFail and takeCancel, and permission checks arrive in invoke.
 */
public class MainActivity extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that is waiting for a permission; invoke sets it only when the
     * check says WAIT, and onRequestPermissionsResult hands it back so the call can resume.
     */
    private InvokeParam invokeParam;
    private static final String TAG = MainActivity.class.getName();
    /**
     * Read once when the activity is constructed; the QR code, avatar and selected-image paths
     * below are all built from it.
     */
    private String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Cache versions: localVersion mirrors the int preference "localData", checked against the
     * remote file in VersionCheckThread; jsVersion mirrors the string preference "JSVersion",
     * compared with what the page reports in jsUpdated.
     */
    private int localVersion;
    private String jsVersion;

    /**
     * Signed prepay XML body. JsBridge's prepayHandler writes it just before starting PrepayTask,
     * whose background step posts it, so this field is how the body reaches the task.
     */
    private String signedBody;
    /**
     * Upload key given by the page through ChatBridge.chatImage; onActivityResult uses it once the
     * user has picked an image.
     */
    private String chatImagePath;
    /**
     * Remote avatar key built in initHeadCrop as "head/" + userId + ".jpg". getUserID must have
     * set userId first, otherwise the key contains the text "null".
     */
    private String headPath;
    private String userId;

    /**
     * Set by the page when a video has played; onPause consumes it once, clearing it and reloading
     * the page.
     */
    private boolean needReload = false;
    private boolean wxPaying = false;

    private WebView webView;
    private Button refreshButton;
    private TextView internetInfoText;
    private CustomFAB speechFab; //悬浮语音图标
    private ExitMenuPopup exitPopup;
    private HeadPickPopup headPickPopup;
    private AvatarListPopup avatarListPopup;
    private LoadingDialog loadingDialog;
    private ProgressDialog progressDialog;
    /**
     * Created in checkWxAndPay and later used by signHandler to send the payment request, so it
     * exists by the time a signature arrives.
     */
    private IWXAPI wxApi;

    private FileUploader avatarUploader;
    private OssUploader imageUploader;
    private WxPayHelper wxPayHelper;
    private CompressConfig compressConfig;
    private CropOptions.Builder cropBuilder;
    private File headFile;
    private Uri headUri;

    /**
     * Rebuilt on each share request (message 7777) with only the permissions that are not yet
     * granted.
     */
    private List<String> pendingPermissions;
    /**
     * Request code for the share permissions; the permission proxy maps it to shareToPlatforms on
     * grant and showShareDenied on denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 321;
    /**
     * Passed to the selector as its preselection; nothing in this class adds to it, so the
     * selector opens with nothing checked.
     */
    private ArrayList<String> defaultSelected = new ArrayList<>();
    /**
     * Activity-result code for the image selector. It shares the value 1 with the avatar
     * permission code, but the two arrive through separate callbacks and do not meet.
     */
    private int selectRequestCode = 1;
    private ArrayList<String> selectedImages = new ArrayList<>();

    private StringBuilder stringBuilder;
    /**
     * QR image destination under the external storage root, written by JsBridge.showErweima.
     */
    private String qrCodePath = sdcardPath + File.separator + "QRCode.png";
    /**
     * Set to the live activity in onCreate so other classes can reach it through a static field.
     */
    public static MainActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets TakePhoto restore its own state from the bundle; calling getTakePhoto here also
        // creates the proxied instance that headClickListener later uses through the field.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers for Flag, EventMessage and ChatImageEvent posts, which are delivered on the
        // main thread to the @Subscribe methods below; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        instance = this;

        //网络监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver touches webView and the retry views, which exist only after initWebView and
        // initViews below have run.
        registerReceiver(networkReceiver, intentFilter);

        //检查远程版本号，有更新时清理缓存
        Thread versionCheckThread = new VersionCheckThread();
        // Runs the remote version check off the main thread; it writes preferences and may clear
        // the cache, but it touches no views.
        versionCheckThread.start();

        // Must run before initViews, which passes the WebView created here to OssUploader.
        initWebView();

        initViews();
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.mWebView);
        // Cached resources are used even when stale, so fresh page content relies on the cache
        // clearing done on version changes in jsUpdated and VersionCheckThread.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Each bridge object is exposed to page scripts under the given name, e.g.
        // window.android.clip(text) reaches JsBridge.clip. Bridge methods run on a WebView thread
        // rather than the main thread, which is why several of them post UI work to uiHandler.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.addJavascriptInterface(new ChatBridge(this), "chat");
        webView.addJavascriptInterface(new GetDataUtils(this, uiHandler), "getData");
        webView.addJavascriptInterface(new HtmlShareUtils(this, uiHandler), "shareUtils");
        webView.addJavascriptInterface(new DataInterchangeUtilsOfBaiduSpeech(this, uiHandler), "speech");
        webView.addJavascriptInterface(new com.example.htmlinterface.NewVideoDownload(this, uiHandler), "videoDownload");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        //适配屏幕，显示正常比例的页面
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //接管所有网页的加载（随后被下面的 WebViewClient 替换）
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        // Replaces the client set just above; this one limits navigation and shows the retry views
        // when a load fails.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面带着原生接口，只在本应用的 https 页面之间跳转
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView load the URL. Any URL that is not https on the
                // app's own host returns true and is not loaded, e.g. a plain http link to the
                // same host is refused.
                return !("https".equals(uri.getScheme()) && "app.example".equals(uri.getHost()));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                System.out.println("here");
                handler.cancel(); // 证书错误时取消加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e(TAG,"wess");
                // Hides the failed page and shows the retry button; its click restores the WebView
                // and reloads the home page without checking the network first.
                view.stopLoading();
                webView.setVisibility(View.INVISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                internetInfoText.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl("https://app.example");
                        refreshButton.setVisibility(View.GONE);
                        internetInfoText.setVisibility(View.GONE);
                    }
                });
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtils.e(TAG,"www");
                view.stopLoading();
                webView.setVisibility(View.INVISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                internetInfoText.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl("https://app.example");
                        refreshButton.setVisibility(View.GONE);
                        internetInfoText.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Initial load of the home page; every retry button reloads this same URL.
        webView.loadUrl("https://app.example");

        webView.setBackgroundResource(R.color.color_infor_and_pro);
    }

    protected void initViews() {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        refreshButton = (Button) this.findViewById(R.id.btn_main_refresh);
        internetInfoText = (TextView) this.findViewById(R.id.tv_internet_info);
        speechFab = (CustomFAB) this.findViewById(R.id.fab_speech);
        speechFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点一下暂停，再点继续
                v.setSelected(!v.isSelected());
                // Message 1044 with arg1 1 means pause or resume. arg2 is 0 when the button has
                // just become selected (pause) and 1 when it has been deselected (resume).
                // Example: the first tap selects it and sends arg2 0, which pauses; the second tap
                // sends arg2 1, which resumes.
                uiHandler.obtainMessage(1044, 1, v.isSelected() ? 0 : 1).sendToTarget();
            }
        });

        // Needs webView, so initWebView must have run first.
        imageUploader = new OssUploader(this, webView);
    }

    /**
     * Prepares the avatar state that the head popup, the TakePhoto callbacks and the avatar list
     * all read: headPath, avatarUploader, headFile and headUri, and the crop and compression
     * settings. It runs from showHeadPopup after the permission grant and again on message 333,
     * each time creating a fresh uploader.
     */
    private void initHeadCrop() {
        // Example: userId "42" gives the key "head/42.jpg".
        headPath = "head/" + userId + ".jpg";
        avatarUploader = new FileUploader(this, webView);
        // Local file that cropped camera or gallery images are written into, also passed to
        // uploadResource; its parent folder is created if missing.
        headFile = new File(sdcardPath + "/head/avatar.jpg"); //原图
        if (!headFile.getParentFile().exists()) {
            headFile.getParentFile().mkdirs();
        }
        headUri = Uri.fromFile(headFile);
        //裁剪参数
        cropBuilder = new CropOptions.Builder();
        // The crop output is a fixed 300 by 300 image, made with TakePhoto's own crop screen.
        cropBuilder.setOutputX(300);
        cropBuilder.setOutputY(300);
        cropBuilder.setWithOwnCrop(true);
        //压缩配置
        compressConfig = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(100).enableReserveRaw(true).create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards first to TakePhoto, so camera and gallery results reach takeSuccess or
        // takeFail, and then to the share SDK, so share results reach shareListener.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Image selector result for a chat image: data is read only on RESULT_OK, and an empty
        // selection ends here.
        if (requestCode == selectRequestCode && resultCode == RESULT_OK) {
            selectedImages = data.getStringArrayListExtra("select_result");
            if (selectedImages.size() == 0) {
                return;
            }
            // Only the first path is used because the selector was limited to one image. It is
            // re-saved as JPEG to a fixed file, overwriting the previous pick, and uploaded to the
            // key chatImagePath that ChatBridge set.
            Bitmap bitmap = ImageUtils.getBitmap(selectedImages.get(0));
            String selectedImagePath = sdcardPath + "/zaixian" + "/newImage.jpg";
            ImageUtils.save(bitmap, selectedImagePath, Bitmap.CompressFormat.JPEG);
            imageUploader.upload(selectedImagePath, chatImagePath);
        }
        //从WIFI设置回来：开始网页要的视频下载
        if (requestCode == 1224) {
            com.example.htmlinterface.NewVideoDownload.downloadKeptVideos(this);
        }
    }

    /**
     * 将权限结果转交给 MPermissions 和 TakePhoto
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to both permission systems. MPermissions dispatches codes 1, 2 and 321
        // through the proxy, and TakePhoto's manager decides whether the waiting TakePhoto call in
        // invokeParam may go on.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType permission = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, permission, invokeParam, this);
    }

    /**
     * Runs once permission code 2 is granted after ChatBridge.chatImage. The extras ask for a
     * single image with a camera entry, and the result returns to onActivityResult under
     * selectRequestCode.
     */
    @PermissionGrant(2)
    public void openImageSelector() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", defaultSelected);

        startActivityForResult(intent, selectRequestCode);
    }

    @PermissionDenied(2)
    public void showSelectorDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once permission code 1 is granted after getUserID. initHeadCrop must come before the
     * popup because headClickListener reads headUri, cropBuilder and compressConfig.
     */
    @PermissionGrant(1)
    public void showHeadPopup() {
        initHeadCrop();

        headPickPopup = new HeadPickPopup(this, headClickListener);
        headPickPopup.showAtLocation((View) this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @PermissionDenied(1)
    public void showHeadDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once the share permissions requested by message 7777 are granted. The panel offers four
     * platforms with fixed text, title, link and logo, and reports to shareListener.
     */
    @PermissionGrant(PERMISSION_REQUEST_CODE)
    public void shareToPlatforms() {
        com.umeng.socialize.bean.SHARE_MEDIA[] share_media = new com.umeng.socialize.bean.SHARE_MEDIA[]{
                com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
                com.umeng.socialize.bean.SHARE_MEDIA.QQ,
                com.umeng.socialize.bean.SHARE_MEDIA.QZONE
        };
        UMImage image = new UMImage(this, R.drawable.logo);
        new ShareAction(this).setDisplayList(share_media)
                .withText("提供在线题库、押题密卷、考前冲刺等服务。")
                .withTitle("【示例教育】一站式执业职称考试平台！")
                .withTargetUrl("http://share.example/share/app")
                .withMedia(image)
                .setCallback(shareListener).open();
    }

    @PermissionDenied(PERMISSION_REQUEST_CODE)
    public void showShareDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not leave the page: it opens the exit popup, whose buttons reload, go
        // back in the WebView history or finish the activity. Returning true consumes the key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            exitPopup = new ExitMenuPopup(MainActivity.this, exitClickListener);
            exitPopup.showAtLocation((View) MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Flag codes: 1 is an upload success (toast and reload), 2 a reload, 3 an upload failure
     * (toast), and 4 calls the page function todayShare('true'). Other codes are ignored, and each
     * number matches at most one of the checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Flag flag) {
        if (flag.getNumber() == 2) {
            webView.reload();
            webView.reload();
        }
        if (flag.getNumber() == 1) {
            Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
            webView.reload();
            webView.reload();
        }
        if (flag.getNumber() == 3) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (flag.getNumber() == 4) {
            webView.loadUrl("javascript:todayShare('true')");
        }
    }

    //微信回调：36 分享成功同今日分享（4），9 支付成功同刷新页面（2）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWeChatMessage(EventMessage message) {
        if (message.getCode() == 36) {
            getMessage(new Flag(4));
        } else if (message.getCode() == 9) {
            getMessage(new Flag(2));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatMessage(ChatImageEvent event) {
        // Only a non-empty path is sent to the page's sendpic function, placed inside single
        // quotes in the script.
        if (event.getPath() != null && !event.getPath().equals("")) {
            webView.loadUrl("javascript:sendpic('" + event.getPath() + "')");
        }
    }

    //页面播放过视频时，暂停后重新加载界面
    @Override
    protected void onPause() {
        if (needReload) {
            // Cleared before reloading so that one played video causes one reload.
            needReload = false;
            webView.reload();
        }
        super.onPause();
    }

    //创建目录（含上级目录），已存在时不做什么
    public static void createDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates TakePhoto lazily, wrapped so that each call first passes through invoke() for a
     * permission check; later calls return the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the image compressed under initHeadCrop's settings to the remote key headPath.
        avatarUploader.upload(headPath, result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    /**
     * Exposed to pages as "android". Besides small helpers it runs the payment chain: getParams,
     * then checkWxAndPay, requestPrepay (the server signs the order), prepayHandler (builds
     * signedBody), PrepayTask (fetches prepay_id), sendPayRequest (the server signs the app
     * request) and signHandler (sends it to WeChat). Each step starts the next from a callback,
     * and the fields shared along the way hold one payment at a time.
     */
    private class JsBridge {
        private Handler signHandler;
        private Handler prepayHandler;
        private String wxSign;
        private String orderId;
        private LinkedList<NameValuePair> signParams;
        private OrderInfo orderInfo;
        private int price;
        private String appName;
        private PayReq payReq;
        private StringBuilder builder = new StringBuilder();

        /**
         * Built in initWebView on the main thread, so prepayHandler is bound to the main looper
         * and its handleMessage can show toasts and start the AsyncTask.
         */
        public JsBridge(Context context) {
            prepayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Closes the progress dialog opened in requestPrepay, whatever the outcome.
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    // 200 means the server returned a signature in msg.obj; any other code only
                    // shows the failure toast.
                    if (msg.what == 200) {
                        wxSign = msg.obj.toString();
                        // The signature is appended last to the same list that was signed, and the
                        // whole list is then turned into the XML body.
                        signParams.add(new BasicNameValuePair("sign", wxSign));
                        String signedParams = WxPayHelper.toXml(signParams);
                        try {
                            // Re-decodes the platform-default bytes as ISO8859-1, so each byte
                            // becomes one char of signedBody. PrepayTask reads this field on its
                            // background thread after execute().
                            signedBody = new String(signedParams.toString().getBytes(), "ISO8859-1");
                            new PrepayTask().execute();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        // 从网络获取预支付订单的异步任务
        private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
            /**
             * Progress dialog shown while the prepay request runs, from onPreExecute until
             * onPrepayResult.
             */
            private ProgressDialog dialog;
            private Map<String, String> map;

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(MainActivity.this, getString(R.string.app_tip),
                        getString(R.string.getting_prepayid));
            }

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                return requestPrepayXml(params);
            }

            /**
             * Runs on the AsyncTask background thread: posts signedBody to the unified-order
             * endpoint, decodes the reply with the default charset and parses its child elements
             * into a map.
             */
            protected Map<String, String> requestPrepayXml(Void... params) {
                String URL = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.i("Map", "doInBackground");
                byte[] buf = HttpUtils.post(URL, signedBody);
                String content = new String(buf);
                return parseXml(content);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                onPrepayResult(result);
            }

            /**
             * Goes on to sendPayRequest only when the reply has a non-empty prepay_id; otherwise
             * the dialog closes and the payment ends with no message.
             */
            protected void onPrepayResult(Map<String, String> result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result.get("prepay_id") != null && !result.get("prepay_id").equals("")) {
                    map = result;
                    sendPayRequest(map);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }

        /**
         * Copies non-empty text to the clipboard and posts 444 for the toast.
         * sendEmptyMessageAtTime with time 0 is already due, so the main thread handles it as soon
         * as it reaches it.
         */
        @JavascriptInterface
        public void clip(String knowledgeStr) {
            System.out.println(knowledgeStr);
            if (!StringUtils.isEmpty(knowledgeStr)) {
                ClipboardUtils.copyText(MainActivity.this, knowledgeStr);
                uiHandler.sendEmptyMessageAtTime(444, 0);
            }
        }

        /**
         * Compares the page's script version with the stored "JSVersion" (default "20170113") as
         * integers; a newer page version clears the app cache dir and stores the new value.
         * Example: stored "20170113" and page "20170220" means the cache is cleared and "20170220"
         * is stored. An equal or older version changes nothing, an empty one is ignored, and both
         * must be decimal integers for parseInt.
         */
        @JavascriptInterface
        public void jsUpdated(String jsVersionNumber) {
            jsVersion = (String) PreferenceUtils.get(MainActivity.this, "JSVersion", "20170113");
            if ((!StringUtils.isEmpty(jsVersionNumber))) {
                if (!StringUtils.isEmpty(jsVersion)) {
                    if (Integer.parseInt(jsVersion) < Integer.parseInt(jsVersionNumber)) {
                        PermissionUtils.deleteFilesOlderThan(getCacheDir(), System.currentTimeMillis());
                        PreferenceUtils.put(MainActivity.this, "JSVersion", jsVersionNumber);
                    }
                } else {
                    PreferenceUtils.put(MainActivity.this, "JSVersion", jsVersionNumber);
                }
            }
        }

        //检测页面中更新
        @JavascriptInterface
        public void update(String text) {
            uiHandler.sendEmptyMessageAtTime(8888, 0);
        }

        //标记视频播放过，暂停时重新加载页面
        @JavascriptInterface
        public void isPlayVideo(String data) {
            needReload = true;
        }

        /**
         * Takes the order as JSON matching OrderInfo; its app name, order id and price feed the
         * prepay parameters built in requestPrepay.
         */
        @JavascriptInterface
        public void getParams(String result) {
            //订单信息
            orderInfo = new com.google.gson.Gson().fromJson(result, OrderInfo.class);
            appName = orderInfo.getAppName();
            orderId = orderInfo.getOrderID();
            price = orderInfo.getPrice();

            checkWxAndPay();
        }

        // 保存二维码图片
        @JavascriptInterface
        public void showErweima(String nothing) {
            // Writes the bundled QR drawable as PNG to qrCodePath (PNG ignores the quality value
            // 50), then broadcasts a media-scan request so the gallery lists the file.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_haowan);
            File file = new File(qrCodePath);
            try {
                Toast.makeText(MainActivity.this, R.string.saving_photo, Toast.LENGTH_SHORT).show();
                // createNewFile returns false when the file already exists, but the stream below
                // truncates it either way, so an old QR file is overwritten.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                Toast.makeText(MainActivity.this, R.string.saving_photo_success, Toast.LENGTH_SHORT).show();
                fos.close();
                //发送广播，通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                scannerIntent.setData(contentUri);
                MainActivity.this.sendBroadcast(scannerIntent);
            } catch (IOException e) {
                Toast.makeText(MainActivity.this, R.string.saving_photo_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void call(String number) {
            // ACTION_DIAL opens the dialer with the number filled in; it needs no call permission
            // and does not place the call.
            Uri phoneNumber = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
            MainActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void share(String text) {
            // Posts 7777, which gathers the share permissions not yet granted and requests them
            // under code 321 before the share panel opens.
            uiHandler.sendEmptyMessageAtTime(7777, 0);
        }

        @JavascriptInterface
        public void information(String test) {
            startActivity(new Intent(MainActivity.this, InformationActivity.class));
        }

        @JavascriptInterface
        public void product(String test) {
            startActivity(new Intent(MainActivity.this, ProductActivity.class));
        }

        @JavascriptInterface
        public void cleanCacheFolder(String test) {
            // Asks for confirmation first; only the positive button clears the cache dir and posts
            // 222 for the success toast.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.dialog_title);
            builder.setMessage(R.string.clean);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.deleteFilesOlderThan(getCacheDir(), System.currentTimeMillis());
                    uiHandler.sendEmptyMessageAtTime(222, 0);
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        // 拿到用户id
        @JavascriptInterface
        public void getUserID(String userId) {
            // Stores the id for initHeadCrop's headPath, then requests permission code 1, whose
            // grant opens the head popup; the id has to be set before this request so the path
            // includes it.
            MainActivity.this.userId = userId;
            PermissionUtils.requestStoragePermissions(MainActivity.this, 1);
        }

        /**
         * Builds the order parameters in alphabetical key order, shows progressDialog and asks the
         * server, through WxPayHelper.requestSign, to sign them; the signature arrives at
         * prepayHandler as a message.
         */
        private void requestPrepay() {
            wxPayHelper = new WxPayHelper(MainActivity.this);
            String nonceStr = WxPayHelper.randomMd5();
            signParams = new LinkedList<NameValuePair>();
            //这里把js传入的参数放到支付请求的参数中去。
            signParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            signParams.add(new BasicNameValuePair("body", "执业医师考试宝典-" + appName));
            signParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
            signParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            signParams.add(new BasicNameValuePair("notify_url", "https://pay.example:8878/WxNotify.aspx"));
            // Example: order id "A100" becomes out_trade_no "A100App".
            signParams.add(new BasicNameValuePair("out_trade_no", orderId + "App"));
            signParams.add(new BasicNameValuePair("spbill_create_ip", wxPayHelper.getIpAddress()));
            // The price times 100 as a string, e.g. price 30 gives "3000"; a price above 21474836
            // overflows int.
            signParams.add(new BasicNameValuePair("total_fee", price * 100 + ""));
            signParams.add(new BasicNameValuePair("trade_type", "APP"));
            progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
            wxPayHelper.requestSign(prepayHandler, signParams, progressDialog); //向服务器请求，给参数加上签名
        }


        /**
         * The loop joins the pairs as key=value with & between them and none after the last, e.g.
         * a=1&b=2. The request itself goes through requestSign, with signHandler as the reply
         * target.
         */
        private void sendWxRequest(List<NameValuePair> signedParams) {
            StringBuilder msg = new StringBuilder();
            for (int i = 0; i < signedParams.size(); i++) {
                msg.append(signedParams.get(i).getName());
                msg.append('=');
                msg.append(signedParams.get(i).getValue());
                if (i == signedParams.size() - 1) {
                    break;
                }
                msg.append('&');
            }
            wxPayHelper.requestSign(signHandler, signedParams, progressDialog);
        }

        /**
         * Saves the order and its pay type to preferences, fills a PayReq with the prepay_id, a
         * fresh nonce and a timestamp, and sends the six fields, in alphabetical key order, for
         * signing.
         */
        private void sendPayRequest(Map<String, String> result) {
            PreferenceUtils.putObject(MainActivity.this, "orderInfo", orderInfo);
            PreferenceUtils.put(MainActivity.this, "WXPayType", orderInfo.wxPayType);
            payReq = new PayReq();
            payReq.appId = "YOUR_WX_APP_ID";
            payReq.partnerId = "YOUR_WX_MCH_ID";
            payReq.prepayId = result.get("prepay_id");
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = WxPayHelper.randomMd5();
            payReq.timeStamp = String.valueOf(currentTimestamp());

            List<NameValuePair> signedParams = new LinkedList<NameValuePair>();
            signedParams.add(new BasicNameValuePair("appid", payReq.appId));
            signedParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
            signedParams.add(new BasicNameValuePair("package", payReq.packageValue));
            signedParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
            signedParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
            signedParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

            // Created here on the main thread (called from onPostExecute) before sendWxRequest can
            // trigger a reply. On 200 it sets the signature and hands the request to the WeChat
            // app.
            signHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200) {
                        String appSign = msg.obj.toString();
                        payReq.sign = appSign;
                        wxApi.sendReq(payReq);
                        wxPaying = true;
                        Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            this.sendWxRequest(signedParams);
        }

        private long currentTimestamp() {
            // Seconds since the epoch, e.g. 1500000000123 ms gives 1500000000.
            return System.currentTimeMillis() / 1000;
        }

        /**
         * The == 0 check comes first because 0 also fails the version threshold, so a missing app
         * gets the install message rather than the upgrade one. Payment starts only when the
         * reported API level meets the threshold.
         */
        private void checkWxAndPay() {
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            boolean wxVersionOK = true;
            if (wxApi.getWXAppSupportAPI() < 570425345) {
                wxVersionOK = false;
            }
            if (wxApi.getWXAppSupportAPI() == 0) {
                ToastUtils.showShortToast(MainActivity.this, "您还没有安装微信,请安装微信。");
            } else if (wxVersionOK == false) {
                ToastUtils.showShortToast(MainActivity.this, "微信版本过低,请您将微信升级至5.0及以上版本。");
            } else {
                requestPrepay();
            }
        }

        /**
         * Flattens a one-level XML reply into tag-to-text pairs, skipping the root xml element.
         * Example: a root holding return_code SUCCESS and prepay_id wx1 yields
         * {return_code=SUCCESS, prepay_id=wx1}. On a parse error the pairs read so far are
         * returned; the map is created first, so it is never null.
         */
        private Map<String, String> parseXml(String content) {
            Map<String, String> xml = null;
            try {
                xml = new HashMap<String, String>();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(content));
                int event = parser.getEventType();
                String nodeName = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    nodeName = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if (!"xml".equals(nodeName)) {
                                // nextText reads the element's text and moves to its end tag, so
                                // the loop's next() goes on with the following sibling.
                                xml.put(nodeName, parser.nextText());
                            }
                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return xml;
        }
    }

    /**
     * Exposed to pages as "chat".
     */
    private class ChatBridge {
        public ChatBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String path) {
            // Kept for onActivityResult, which uploads the picked image to this key once
            // permission code 2 has opened the selector.
            chatImagePath = path;
            //请求权限
            PermissionUtils.requestStoragePermissions(MainActivity.this, 2);
        }
    }

    /**
     * Compares the remote version number with the stored "localData" int (default 20170113). A
     * larger remote number clears the app cache dir and is stored; otherwise the current value is
     * written back. Example: stored 20170113 and remote body "20170301" means the cache is cleared
     * and 20170301 is stored.
     */
    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            localVersion = (int) PreferenceUtils.get(MainActivity.this, "localData", 20170113);
            try {
                URL url = new URL("http://cdn.example/ver.js?v=" + SystemClock.currentThreadTimeMillis());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading may each wait up to 60 seconds.
                urlConnection.setConnectTimeout(60000);
                urlConnection.setReadTimeout(60000);
                InputStream input = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                String temp;
                StringBuffer sb = new StringBuffer();
                // Lines are joined without separators, so the body must form a single integer.
                // Anything else throws NumberFormatException, which is caught and leaves the
                // stored value unchanged.
                while ((temp = bufferedReader.readLine()) != null) {
                    sb.append(temp);
                }
                System.out.println("sbbbb" + sb.toString());
                if (localVersion < Integer.parseInt(sb.toString())) {
                    localVersion = Integer.parseInt(sb.toString());
                    PermissionUtils.deleteFilesOlderThan(getCacheDir(), System.currentTimeMillis());
                    PreferenceUtils.put(MainActivity.this, "localData", localVersion);
                } else {
                    PreferenceUtils.put(MainActivity.this, "localData", localVersion);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //UI主线程接收子线程信息进行更新UI操作，不能阻塞主线程
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes handled: 11924 opens the video manager, 8888 passes the app version to the
            // page, 7777 requests the share permissions, 333 re-runs initHeadCrop, 111 opens the
            // avatar list, 222 and 444 show toasts, 1203 and 1044 control speech, and 191801 opens
            // the share panel with page text; other codes are ignored.
            switch (msg.what) {
                case 11924:
                    // Passes the bundle's int "appID" as extra "data" and its string "data" as
                    // extra "dataArr".
                    startActivity(new Intent(MainActivity.this, com.example.aliyunplayer.ui.VideoManagerActivity.class)
                            .putExtra("data", msg.getData().getInt("appID")).putExtra("dataArr", msg.getData().getString("data")));
                    break;
                case 8888:
                    // Example: version code 57 makes the page run checkVersion(57,'27','v4.26').
                    String current = String.valueOf(AppUtils.getAppVersionCode(MainActivity.this));
                    webView.loadUrl("javascript:checkVersion(" + current + ",'27','v4.26')");
                    break;
                case 7777:
                    // Collects only those of the five share-related permissions not yet granted
                    // and requests them under code 321; the permission proxy then calls
                    // shareToPlatforms or showShareDenied.
                    pendingPermissions = new ArrayList<String>();
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.CALL_PHONE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.GET_ACCOUNTS);
                    }
                    String[] pendingArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                    MPermissions.requestPermissions(MainActivity.this, PERMISSION_REQUEST_CODE, pendingArray);
                    break;
                case 333:
                    initHeadCrop();
                    break;
                case 111:
                    avatarListPopup = new AvatarListPopup(MainActivity.this, avatarItemListener);
                    avatarListPopup.showAtLocation((View) MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case 222:
                    ToastUtils.showShortToast(MainActivity.this, "缓存清除成功！");
                    break;
                case 1203:
                    //悬浮语音图标：1 显示，0 收起，2 从保存的位置开始朗读
                    if (msg.arg1 == 1) {
                        // Showing the button again resets its selected state, so the next tap
                        // pauses.
                        speechFab.setSelected(false);
                        speechFab.setVisibility(View.VISIBLE);
                    } else if (msg.arg1 == 0) {
                        speechFab.setVisibility(View.GONE);
                    } else if (msg.arg1 == 2) {
                        SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                        PreferenceUtils.put(MainActivity.this, "DATIYE_FORMAT", ""); //读完一组后接着读 KouDaiMiJiYuYin
                        SpeechSynthesisOfBaiDu.playSpeech((String) PreferenceUtils.get(MainActivity.this, "KouDaiMiJiYuYin", ""), MainActivity.this);
                    }
                    break;
                case 1044:
                    //章节练习朗读：0 朗读 data，1 暂停(arg2 0)/继续(arg2 1)，2 停止
                    SpeechSynthesisOfBaiDu speech = SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                    if (msg.arg1 == 0) {
                        PreferenceUtils.put(MainActivity.this, "DATIYE_FORMAT", msg.getData().getString("data")); //读完一组后接着读
                        SpeechSynthesisOfBaiDu.playSpeech(msg.getData().getString("data"), MainActivity.this);
                    } else if (msg.arg1 == 1) {
                        if (msg.arg2 == 0) {
                            speech.pause();
                        } else {
                            speech.resume();
                        }
                    } else if (msg.arg1 == 2) {
                        speech.stop();
                    }
                    break;
                case 444:
                    ToastUtils.showShortToast(MainActivity.this, "该信息已复制到剪贴板！");
                    break;
                case 191801://网页分享：以网页给的分享内容打开分享面板
                    // Same panel as shareToPlatforms, but the text comes from the bundle's
                    // "shareData" entry, and no permissions are requested first as message 7777
                    // does.
                    new ShareAction(MainActivity.this).setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.QZONE)
                            .withText(msg.getData().getString("shareData"))
                            .withTitle("【示例教育】一站式执业职称考试平台！")
                            .withTargetUrl("http://share.example/share/app")
                            .withMedia(new UMImage(MainActivity.this, R.drawable.logo))
                            .setCallback(shareListener).open();
                    break;
                default:
                    break;
            }
        }
    };

    // 网络状态监听的广播
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Passes only the connectivity action that the receiver was registered for in
            // onCreate.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // An available network only shows a toast naming its type; the page is not
                // reloaded here.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Toast.makeText(context, "WiFi网络连接", Toast.LENGTH_SHORT).show();
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        Toast.makeText(context, "有线网络连接", Toast.LENGTH_SHORT).show();
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Toast.makeText(context, "移动网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络断开", Toast.LENGTH_SHORT).show();
                    // Hides the page and shows the retry views. The retry click checks the
                    // networkInfo field, which later broadcasts update, so it reloads only after a
                    // broadcast has reported an available network and otherwise shows the
                    // no-network toast.
                    webView.setVisibility(View.INVISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    internetInfoText.setVisibility(View.VISIBLE);
                    refreshButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (networkInfo != null && networkInfo.isAvailable()) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl("https://app.example");
                                refreshButton.setVisibility(View.GONE);
                                internetInfoText.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Receives outcomes from both share panels (shareToPlatforms and message 191801) and shows the
     * platform name with the result.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(MainActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the three popup buttons dismisses the popup first; go-back does nothing more
            // when the WebView has no history.
            switch (v.getId()) {
                case R.id.btn_main_refresh:
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    webView.reload();
                    break;
                case R.id.btn_goback:
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case R.id.btn_exit:
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps list positions 0 to 8 to the bundled avatars head1 to head9, e.g. position 3 uploads
     * head4; other positions do nothing. It relies on headFile and headPath from initHeadCrop,
     * which showHeadPopup ran before this list could open.
     */
    private AdapterView.OnItemClickListener avatarItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (avatarListPopup.isShowing()) {
                avatarListPopup.dismiss();
            }
            switch (i) {
                case 0:
                    avatarUploader.uploadResource(R.drawable.head1, headFile, headPath);
                    break;
                case 1:
                    avatarUploader.uploadResource(R.drawable.head2, headFile, headPath);
                    break;
                case 2:
                    avatarUploader.uploadResource(R.drawable.head3, headFile, headPath);
                    break;
                case 3:
                    avatarUploader.uploadResource(R.drawable.head4, headFile, headPath);
                    break;
                case 4:
                    avatarUploader.uploadResource(R.drawable.head5, headFile, headPath);
                    break;
                case 5:
                    avatarUploader.uploadResource(R.drawable.head6, headFile, headPath);
                    break;
                case 6:
                    avatarUploader.uploadResource(R.drawable.head7, headFile, headPath);
                    break;
                case 7:
                    avatarUploader.uploadResource(R.drawable.head8, headFile, headPath);
                    break;
                case 8:
                    avatarUploader.uploadResource(R.drawable.head9, headFile, headPath);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Camera and gallery both crop into headUri with compression enabled, and the result goes to
     * takeSuccess for upload. Both use the takePhoto field, which getTakePhoto set in onCreate.
     * The default button posts 111 to open the avatar list.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_head_camera) {    //从相机中拿头像
                if (headPickPopup != null) {
                    headPickPopup.dismiss();
                }
                if (headUri != null) {
                    takePhoto.onPickFromCaptureWithCrop(headUri, cropBuilder.create());
                    takePhoto.onEnableCompress(compressConfig, false);
                }
            } else if (v.getId() == R.id.btn_head_gallery) {
                if (headPickPopup != null) {
                    headPickPopup.dismiss();
                }
                if (headUri != null) {
                    takePhoto.onPickFromGalleryWithCrop(headUri, cropBuilder.create());
                    takePhoto.onEnableCompress(compressConfig, false);
                }
            } else if (v.getId() == R.id.btn_head_default) {
                if (headPickPopup != null) {
                    headPickPopup.dismiss();
                }
                uiHandler.sendEmptyMessageAtTime(111, 0);
            }
        }
    };

    /**
     * Called by the TakePhoto proxy before each TakePhoto call. On WAIT the call is saved so that
     * onRequestPermissionsResult can resume it, and the returned type tells the proxy whether to
     * go on.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

}
