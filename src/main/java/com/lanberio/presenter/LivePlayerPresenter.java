/*
 * Binds a live-class screen by looking up the drawing view, scroll view and root layout inside the
 * given root view. It then routes drawing commands (lines, text, canvas clears, background bitmap)
 * to the drawing view. It also shows or hides bitmap frames in two image views chosen by a type
 * code. The two image views and the SurfaceView are supplied later by setters and may be null
 * until then. The bitmap methods skip a null view, while the drawing methods rely on initView
 * having found the drawing view.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanberio.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.LivePlayer;

import java.util.ArrayList;

/**
 * @des 直播实现类
 */
public class LivePlayerPresenter {

    private Context mContext;
    private ViewGroup rootView;
    private LivePlayer player;
    private DuobeiNativeView duobeiNativeView;
    private JYScrollView jyScrollView;
    private RelativeLayout rlliveroot;
    private JYVideoView teacherImg, studentImg;
    private SurfaceView mSurfaceView;

    /**
     * initView runs here, so rootView must already be inflated; a missing drawView or scrollView
     * id makes initView throw NullPointerException.
     */
    public LivePlayerPresenter(Context context, ViewGroup rootView, LivePlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * 初始化绘图以及PPT显示界面
     */
    public void initView() {
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        // The player is handed to the drawing view as its client callback.
        duobeiNativeView.setClientCallback(player);
        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);

        rlliveroot = (RelativeLayout) rootView.findViewById(R.id.rl_live_root);
        // Keeps the scroll view from taking focus.
        jyScrollView.setFocusable(false);
    }

    /**
     * videoview的set方法 获取几个fragment中用于显示图片的控件
     *
     * @param teacher
     * @param student
     */
    public void setVideoView(JYVideoView teacher, JYVideoView student) {

        // Either argument may be null; showBmpFrame, hideBmpFrame and clear skip a null view.
        this.teacherImg = teacher;
        this.studentImg = student;


    }

    /***
     * 设置视频显示view  对于surfaceview 失焦后需要再试用界面中获取surfaceview
     * @param mSurfaceView
     */
    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    /**
     * 初始化ppt
     *
     * @param totalIndex
     * @param pptWidth
     */
    public void initPresentation(int totalIndex, int pptWidth) {

    }

    /**
     * 设置在线人数
     *
     * @param size
     */
    public void onlineUserCount(int size) {

    }

    /**
     * 画线
     *
     * @param drawPointBeanList
     * @param color
     */
    public void presentationDrawLine(ArrayList drawPointBeanList, int color) {
        // The list goes through with the caller's color, unlike drawLine below, which always uses
        // red.
        duobeiNativeView.drawLine(drawPointBeanList, color);
    }

    /**
     * 画字
     *
     * @param tmpTxtBean
     */
    public void presentationDrawText(DrawTextBean tmpTxtBean) {
        duobeiNativeView.drawText(tmpTxtBean);
    }

    /**
     * ppt切换
     *
     * @param slideIndex
     */
    public void presentationSlideChanged(int slideIndex) {
        // A slide change only clears the drawing canvas.
        duobeiNativeView.clearCanvas();
    }

    /**
     * 清屏
     */
    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * 显示图片
     *
     * @param type
     * @param data
     */
    public void showBmpFrame(int type, Bitmap data) {
        // Type -1 selects the teacher view and every other value (0, 1, ...) the student view;
        // visibility is set only when the view is not already VISIBLE.
        if (type == -1) {
            //老师
            if (teacherImg != null) {
                if (teacherImg.getVisibility() != View.VISIBLE) teacherImg.setVisibility(View.VISIBLE);
                teacherImg.setImageBitmap(data);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) studentImg.setVisibility(View.VISIBLE);
                studentImg.setImageBitmap(data);
            }
        }
    }

    /**
     * 切换成类摄像头视频
     *
     * @param type
     * @param imageYuv
     * @param imageCBuffer
     * @param imageCrBuffer
     * @param width
     * @param height
     */
    public void showYUVFrame(int type, byte[] imageYuv, byte[] imageCBuffer, byte[] imageCrBuffer, int width, int height) {

    }

    /**
     * 隐藏在线人数的界面
     */
    public void hideOnlineUserCount() {
    }

    /**
     * 隐藏图片
     *
     * @param type
     */
    public void hideBmpFrame(int type) {
        // Same type rule as showBmpFrame; the bitmap is dropped before the view goes GONE, and a
        // view that is not VISIBLE is left untouched, bitmap included.
        if (type == -1) {
            //老师
            if (teacherImg != null) {
                if (teacherImg.getVisibility() == View.VISIBLE) {
                    teacherImg.setImageBitmap(null);
                    teacherImg.setVisibility(View.GONE);
                }
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() == View.VISIBLE) {
                    studentImg.setImageBitmap(null);
                    studentImg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 隐藏
     *
     * @param type
     */
    public void hideYUVFrame(int type) {
    }

    public void imageLoadSuccess(Bitmap bitmap) {

        duobeiNativeView.setImageBitmap(bitmap);
    }

    public void pptScroll(double pct) {

        // The vertical offset is pct * measured width / 640, truncated: pct 320 on a 1280 px wide
        // view gives 320*1280/640 = 640 px. Before layout the measured width is 0, so the scroll
        // goes to 0.
        jyScrollView.scrollTo(0, (int) ((pct * jyScrollView.getMeasuredWidth()) / 640));
    }

    /**
     * 清除视频图片
     */
    public void clear() {
        // Unlike hideBmpFrame, only the bitmaps are cleared; visibility stays as it was.
        if (teacherImg != null) teacherImg.setImageBitmap(null);
        if (studentImg != null) studentImg.setImageBitmap(null);
    }


    /**
     * 获取老师视频
     */
    public JYVideoView getTeacherImg() {
        return teacherImg;
    }


    /**
     * 获取学生视频
     */
    public JYVideoView getStudentImg() {
        return studentImg;
    }

    /**
     * 获取surfaceview
     * @return
     */
    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void drawLine(ArrayList<DrawPointBean> list) {

        // Always red; presentationDrawLine takes the color as an argument instead.
        duobeiNativeView.drawLine(list, Color.RED);
    }

    public void drawText(DrawTextBean tmpTxtBean) {

        duobeiNativeView.drawText(tmpTxtBean);
    }

    public DuobeiNativeView getDuobeiNativeView() {

        return duobeiNativeView;
    }
}
