/*
 * Robolectric tests of MainActivity's share, avatar and chat-image jobs, each reached the way the
 * page calls the android or chat bridge. start grants a chosen set of permissions before building
 * the activity, so each test decides whether a permission request appears; deny answers such a
 * request with refusals. storeAccepting starts a StandInServer over the temporary folder for
 * uploads. waitFor drains the main looper until a toast or page call shows the upload result, and
 * tearDown destroys the activity and stops any server.
 */
package com.example.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.standin.StandInServer;
import com.fenvatec.zhiyeyishi.Activity.R;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: share, avatar change and chat image, through MainActivity's bridges and the permission path. */
@RunWith(RobolectricTestRunner.class)
public class ShareAvatarChatTest {
    /**
     * The five permissions the share job checks; granting all of them up front lets share open its
     * board without a permission request.
     */
    private static final String[] SHARE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private StandInServer server;

    /**
     * Either field can be null when a test starts no server or fails before building the activity,
     * hence the checks.
     */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    /**
     * Grants must happen before setup. Called with no arguments nothing is granted, and each job
     * tested here then goes through a permission request first.
     */
    private MainActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.mWebView);
    }

    /** 页面调用 window.<bridge>.<method>(arg) */
    private static void page(Activity activity, String bridge, String method, String arg) throws Exception {
        // Looks up the named bridge and its one-String method by reflection, then idles the main
        // looper so any popup, dialog or toast the call posted exists before the test looks.
        Object target = shadowOf(webView(activity)).getJavascriptInterface(bridge);
        Method m = target.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(target, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the last request used the expected code, then reports every requested permission
     * as denied. The codes used here are 321 for share, 1 for the avatar menu and 2 for chat
     * images.
     */
    private static void deny(MainActivity activity, int code) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(code, request.requestedPermissions, results);
    }

    /** 等上传线程的结果经 EventBus 回到主线程 */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Checks before sleeping, so a result that is already posted is found at once. 200 rounds
        // of 50 ms allow about ten seconds; false is returned rather than thrown, so the caller's
        // assert reports the failure.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** 上传存储（服务器替身）：返回它收下 key 时存放的文件 */
    private File storeAccepting(String key) throws Exception {
        // The returned file exists and has content only once an upload for that key has reached
        // the server.
        server = StandInServer.start(folder.getRoot());
        return new File(folder.getRoot(), "received/oss.example/" + key);
    }

    /** getUserID → 头像菜单 → 默认头像 → 头像列表 */
    private static ListView openAvatarList(MainActivity activity, String userId) throws Exception {
        page(activity, "android", "getUserID", userId);
        PopupWindow headPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(headPopup.isShowing());
        headPopup.getContentView().findViewById(R.id.btn_head_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestPopupWindow now returns the avatar list popup, which replaced the head-pick
        // menu.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_avatar_list);
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the board's four entries in order, then clicks position 2, the third entry, and
     * expects its success toast.
     */
    @Test
    public void shareGrantedOpensBoardAndReportsChosenPlatform() throws Exception {
        MainActivity activity = start(SHARE_PERMISSIONS);
        page(activity, "android", "share", "");

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(board);
        ListView platforms = board.getListView();
        String[] names = new String[platforms.getCount()];
        for (int i = 0; i < names.length; i++) names[i] = platforms.getItemAtPosition(i).toString();
        assertArrayEquals(new String[]{"微信", "微信朋友圈", "QQ", "QQ空间"}, names);

        shadowOf(board).clickOnItem(2);
        assertEquals("QQ 分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultAvatarIsUploadedAsUserHead() throws Exception {
        File received = storeAccepting("head/u1.jpg");
        MainActivity activity = start(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ListView list = openAvatarList(activity, "u1");
        // Nine default avatars are listed. Clicking position 0 must upload it under head/u1.jpg, a
        // key built from the user id passed to getUserID.
        assertEquals(9, list.getCount());
        list.performItemClick(list, 0, 0);

        assertTrue(waitFor(() -> toastIs("上传成功！")));
        assertTrue(received.length() > 0);
    }

    /**
     * server stays null in this test, which tearDown allows for.
     */
    @Test
    public void avatarUploadFailureToasts() throws Exception {
        // 没有上传存储在听：连接失败
        MainActivity activity = start(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ListView list = openAvatarList(activity, "u2");
        list.performItemClick(list, 4, 4);

        assertTrue(waitFor(() -> toastIs("上传失败")));
    }

    @Test
    public void chatImageGrantedPicksUploadsAndTellsPage() throws Exception {
        File received = storeAccepting("chat/p1.jpg");
        MainActivity activity = start();

        // The argument is the storage key later echoed to the page. With nothing granted, a
        // permission request comes first, and it is answered here with code 2 and a single granted
        // result.
        page(activity, "chat", "chatImage", "chat/p1.jpg");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant the image selector opens, limited to one image.
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(1, selector.getIntExtra("max_select_count", 0));

        // A real 40x30 PNG is written so the upload has a decodable file; its path is then handed
        // back under select_result.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/p.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));

        // Success means the page is called through sendpic with the same key it passed in, and the
        // server holds a non-empty file.
        assertTrue(waitFor(() -> "javascript:sendpic('chat/p1.jpg')".equals(shadowOf(webView(activity)).getLastLoadedUrl())));
        assertTrue(received.length() > 0);
    }

    /**
     * Each job is denied in turn. Share with code 321 must toast a notice naming its four
     * permission kinds. The avatar menu with code 1 names storage and camera and opens no popup,
     * and chat image with code 2 names storage and camera as well.
     */
    @Test
    public void deniedPermissionsShowEachJobsNotice() throws Exception {
        MainActivity activity = start();
        page(activity, "android", "share", "");
        deny(activity, 321);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储、打电话、通讯录、位置"));

        page(activity, "android", "getUserID", "u3");
        deny(activity, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储及相机"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        page(activity, "chat", "chatImage", "chat/p2.jpg");
        // Cleared first, because the avatar denial showed the same notice text, so the next check
        // must come from this denial.
        ShadowToast.reset();
        deny(activity, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储及相机"));
        // Loops until the started-intent queue is empty, so every intent is checked rather than
        // only the first.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // 只有权限请求，没有打开选图页
        }
    }

    @Test
    public void galleryAvatarIsCroppedCompressedAndUploaded() throws Exception {
        File received = storeAccepting("head/u4.jpg");
        MainActivity activity = start(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page(activity, "android", "getUserID", "u4");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_head_gallery).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(waitFor(() -> toastIs("上传成功！")));
        java.awt.image.BufferedImage head = javax.imageio.ImageIO.read(received);
        assertEquals(100, head.getWidth());   // 裁成 300×300，压缩时长边缩到 100
        assertEquals(100, head.getHeight());
    }
}
