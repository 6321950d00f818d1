/*
 * Routes playback events to the on-screen views. Whiteboard strokes, text, slide images and clears
 * go to the DuobeiNativeView, teacher and student frames go to two JYVideoView instances, and
 * progress goes to a SeekBar. Slide scroll offsets go to the JYScrollView. The drawing and scroll
 * views are looked up once at construction, while the video views and seek bar arrive later
 * through setters. Calls that touch the seek bar need setOutSeekbar or setmSeekBar to run first.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lanberio.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.BitmapUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.PlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPlayerPresenter {
	private Context mContext;
	private ViewGroup rootView;
	private DuobeiNativeView duobeiNativeView;
	private JYVideoView studentImg;
	private JYVideoView teacherImg;
	private PlaybackPlayer player;
	
	/**
	 * initView runs here, so the root must already contain the drawView and scrollView children;
	 * the player is kept for later use as the seek bar listener.
	 */
	public PlaybackPlayerPresenter(Context context, ViewGroup root,PlaybackPlayer player) {
		mContext = context;
		rootView = root;
		this.player = player;		
		initView();
	}
	
	public void setVideoView(JYVideoView teacher, JYVideoView student){
		teacherImg = teacher;
		studentImg = student;
	}

	private void initView() {
		duobeiNativeView = (DuobeiNativeView)rootView.findViewById(R.id.drawView);
		jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);
	}

	public void initPresentation(int width, int height){
		
	}
	public void presentationDrawLine(ArrayList drawers, int color){
		duobeiNativeView.drawLine(drawers, color);
	}
	public void presentationDrawText(DrawTextBean txt){
		duobeiNativeView.drawText(txt);
	}
	public void presentationSlideChanged(int currentSlide){
		duobeiNativeView.clearCanvas();
	}
	public void presentationClean(){
		duobeiNativeView.clearCanvas();
	}
	
	/**
	 * A userId of -1 selects the teacher view and any other id the student view; if that view has
	 * not been set the frame is dropped, otherwise the view is made visible and the bytes are
	 * decoded at 320x240.
	 */
	public void showBmpFrame(int userId, byte[] bmp) {
		if(userId == -1)
		{
			if(teacherImg == null)
				return;
			if(teacherImg.getVisibility()!=View.VISIBLE){
				teacherImg.setVisibility(View.VISIBLE);
			}
			teacherImg.setImageBitmap(BitmapUtils.createMyBitmap(bmp, 320,240));
		}else
		{
			if(studentImg == null)
				return;
			if(studentImg.getVisibility()!=View.VISIBLE){
				studentImg.setVisibility(View.VISIBLE);
			}
			studentImg.setImageBitmap(BitmapUtils.createMyBitmap(bmp, 320,240));
		}
	}
	
	public void showBmpFrame(int userId, Bitmap bmp) {
		if(userId == -1)
		{
			if(teacherImg == null)
				return;
			if(teacherImg.getVisibility()!=View.VISIBLE){
				teacherImg.setVisibility(View.VISIBLE);
			}
			teacherImg.setImageBitmap(bmp);
		}else
		{
			if(studentImg == null)
				return;
			if(studentImg.getVisibility()!=View.VISIBLE){
				studentImg.setVisibility(View.VISIBLE);
			}
			studentImg.setImageBitmap(bmp);
		}
	}
	
	/**
	 * The image is cleared only when the view exists and is visible, and its visibility itself is
	 * left unchanged.
	 */
	public void hideBmpFrame(int userId) {
		if(userId == -1){
			if(teacherImg == null || teacherImg.getVisibility()!=View.VISIBLE)
				return;
			teacherImg.setImageBitmap(null);
		}else{
			if(studentImg==null || studentImg.getVisibility()!=View.VISIBLE)
				return;
			studentImg.setImageBitmap(null);
		}
	}
	
	public void showFrame(int userId, byte[] y_buff,byte[] u_buff,byte[] v_buff, int width, int height)
	{
		
	}
	
	public void imageLoadSuccess(Bitmap bmp){
		duobeiNativeView.setImageBitmap(bmp);
	}
	private JYScrollView jyScrollView;
	/**
	 * v is treated as an offset on a 640-wide reference and applied as a vertical scroll, e.g.
	 * width 1280 and v 100 give 1280*100/640 = 200 px down.
	 */
	public void pptScroll(double v){
		int width = jyScrollView.getMeasuredWidth();
		int x = (int)(width * v / 640);
		jyScrollView.scrollTo(0, x); //x,y 全部根据宽度偏移
	}
	public void clear(){
		if(null != teacherImg){
			teacherImg.setImageBitmap(null);
		}
		if (null != studentImg) {
			studentImg.setImageBitmap(null);
		}
	}
	
	public JYVideoView getTeacherImg() {
		return teacherImg;
	}
	public JYVideoView getStudentImg() {
		return studentImg;
	}
	public void changePlayState(){
	}

	public void hideBar(){
	}

	public void drawclean(){
		duobeiNativeView.clearCanvas();
	}

	public void currentTime(String timeText, int seekBarprogress){
		mSeekBar.setProgress(seekBarprogress);
	}
	public void drawLine(ArrayList<DrawPointBean> drawers){
		duobeiNativeView.drawLine(drawers, Color.RED);
	}

	/**
	 * Strokes are cleared before the new image loads so annotations from the previous page do not
	 * stay over it; page is not used.
	 */
	public void slideChange(int page, String uri) {
		duobeiNativeView.clearCanvas();
		duobeiNativeView.setImageURI(Uri.parse(uri));
	}

	public void pptChanged(int page, String uri) {
		duobeiNativeView.clearCanvas();
		duobeiNativeView.setImageURI(Uri.parse(uri));
	}

	/**
	 * Resets the whole display: video images, strokes, the slide image and progress back to 0.
	 */
	public void playFinish() {
		clear();
		duobeiNativeView.clearCanvas();
		duobeiNativeView.setImageURI(null);
		mSeekBar.setProgress(0);
	}

	public void draw(List<DrawObj> drawObjs) {
		duobeiNativeView.draw(drawObjs);
	}

	public void drawText(DrawTextBean txt) {
		duobeiNativeView.drawText(txt);
	}

	public void setSeekProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public void pauseView() {
		clear();
	}

	/**
	 * When the drag does not seek, progress snaps back to 0 instead of staying where the user
	 * released it.
	 */
	public void stopTrackTouch(boolean isSeekToProgress, int seekBarprogress) {
		if(isSeekToProgress){
			mSeekBar.setProgress(seekBarprogress);
		}else{
			mSeekBar.setProgress(0);
		}
	}

	private SeekBar mSeekBar;
	public SeekBar getmSeekBar() {
		return mSeekBar;
	}

	public void setmSeekBar(SeekBar mSeekBar) {
		this.mSeekBar = mSeekBar;
	}

	/**
	 * Progress values passed elsewhere are read on this 0 to 500 scale, and the player receives
	 * the seek bar's change and touch callbacks; this replaces any bar set through setmSeekBar.
	 */
	public void setOutSeekbar(SeekBar seekBar) {
		this.mSeekBar = seekBar;
		mSeekBar.setMax(500);
		mSeekBar.setOnSeekBarChangeListener(player);
	}

	public DuobeiNativeView getDuobeiNativeView() {
		return duobeiNativeView;
	}

	public boolean speed=false;
}
