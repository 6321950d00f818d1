/*
 * Binds the live-player screen's widgets inside a given root view and exposes methods that update
 * them. The constructor stores the DefLivePlayer and calls initView, which looks up each widget
 * and registers the player as its click, check-change, text-change or drawing-client listener.
 * User input therefore flows to the player, while the player calls back here to draw strokes and
 * text, show teacher or student frames, scroll the slide, fill the chat list and switch layouts on
 * rotation. Only view references are held; the video views can be swapped through setVideoView and
 * setSurfaceView.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.VideoSize;
import com.lanberio.def.widget.DefLivePlayer;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.MySufaceView;

import java.util.ArrayList;

public class DefLivePlayerPresenter {
	private Context mContext;
	
	private ViewGroup rootView;
	private RelativeLayout portraitNaviLayout;
	private DuobeiNativeView duobeiNativeView;
	private MySufaceView mysufaceview;
	private JYScrollView jyScrollView;
	
	// 竖屏标题栏
	private Button portraitBackBtn;
	private ImageButton portraitFullScreenBtn;
	private RelativeLayout rlportraitfullScreen;
	
	// 横屏标题栏
	private RelativeLayout landscapeNaviLayout;
	private ImageButton landscapeBackBtn;
	private TextView landscapeCourseTitleText;
	
	// 聊天布局
	private RelativeLayout chatLayout;
	private RadioButton allMsgBtn;
	private RadioButton teacherMsgBtn;
	private RadioGroup chatGroup;
	private ListView chatList;
	private ImageButton chatSwitchBtn;
	
	// 视频
	private SurfaceView mSurfaceView;
	/**
	 * Starts as the layout's R.id.teacher view and is replaced whenever setVideoView is called.
	 */
	private JYVideoView teacherImg;
	private JYVideoView studentImg; // 插班生的图像
	/**
	 * Clicks anywhere on the root layout go to the player.
	 */
	private RelativeLayout root;
	// 聊天输入布局
	private RelativeLayout messageInputLayout;
	private EditText msgEdit;
	private TextView msgCancelBtn;
	private TextView msgSendBtn;
	private CheckBox inputTypeChangeCB;
	
	/**
	 * Receives every listener registered in initView, so its class must implement each of those
	 * listener interfaces.
	 */
	private DefLivePlayer player;

	/**
	 * initView runs inside the constructor, so rootView must already contain every id it looks up.
	 * A missing id yields null, and the next call on that view throws a NullPointerException.
	 */
	public DefLivePlayerPresenter(Context context, ViewGroup rootView, DefLivePlayer player) {
		this.mContext = context;
		this.rootView = rootView;
		this.player = player;
		
		initView();
	}

	public void initView() {
		portraitNaviLayout = (RelativeLayout) rootView.findViewById(R.id.portrait_navi_layout);
		duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
		duobeiNativeView.setClientCallback(player);
		duobeiNativeView.setOnClickListener(player);
		jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);

		portraitBackBtn = (Button) rootView.findViewById(R.id.portrait_back);
		portraitBackBtn.setOnClickListener(player);
		portraitFullScreenBtn = (ImageButton) rootView.findViewById(R.id.portrait_fullScreen);
		portraitFullScreenBtn.setOnClickListener(player);

		landscapeNaviLayout = (RelativeLayout) rootView.findViewById(R.id.landscape_navi_layout);
		landscapeBackBtn = (ImageButton) rootView.findViewById(R.id.landscape_back);
		landscapeBackBtn.setOnClickListener(player);
		landscapeCourseTitleText = (TextView) rootView.findViewById(R.id.landscape_course_title);

		chatLayout = (RelativeLayout) rootView.findViewById(R.id.chat_layout);
		allMsgBtn = (RadioButton) rootView.findViewById(R.id.allMsg);
		teacherMsgBtn = (RadioButton) rootView.findViewById(R.id.teacherMsg);
		chatGroup = (RadioGroup) rootView.findViewById(R.id.chatGroup);
		chatGroup.setOnCheckedChangeListener(player);

		chatList = (ListView) rootView.findViewById(R.id.chatList);
		chatSwitchBtn = (ImageButton) rootView.findViewById(R.id.chatSwitch);
		chatSwitchBtn.setOnClickListener(player);

		teacherImg = (JYVideoView) rootView.findViewById(R.id.teacher);
		mysufaceview = (MySufaceView) rootView.findViewById(R.id.mysufaceview);
		messageInputLayout = (RelativeLayout) rootView.findViewById(R.id.message_input_layout);
		msgEdit = (EditText) rootView.findViewById(R.id.inputMsg);
		msgEdit.addTextChangedListener(player);
		msgCancelBtn = (TextView) rootView.findViewById(R.id.cancel);
		msgCancelBtn.setOnClickListener(player);
		msgSendBtn = (TextView) rootView.findViewById(R.id.sendMsg);
		msgSendBtn.setOnClickListener(player);
		inputTypeChangeCB = (CheckBox) rootView.findViewById(R.id.input_type_change);
		// The input-type checkbox is always hidden in this screen.
		inputTypeChangeCB.setVisibility(View.GONE);
		rlportraitfullScreen = (RelativeLayout) rootView.findViewById(R.id.rl_portrait_fullScreen);
		root=(RelativeLayout)rootView.findViewById(R.id.rl_root);
		root.setOnClickListener(player);
	}

	/**
	 * studentImg is only assigned here, so student frames are ignored until this has been called.
	 */
	public void setVideoView(JYVideoView teacher, JYVideoView student) {
		this.teacherImg = teacher;
		this.studentImg = student;
	}
	
	public void setSurfaceView(SurfaceView sfView){
		mSurfaceView = sfView;
	}

	/**
	 * Uses the caller's color, whereas drawLine below always draws in red.
	 */
	public void presentationDrawLine(ArrayList list, int color) {
		duobeiNativeView.drawLine(list, color);
	}

	public void presentationDrawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	/**
	 * A slide change and an explicit clean both wipe the whole drawing canvas.
	 */
	public void presentationSlideChanged() {
		duobeiNativeView.clearCanvas();
	}

	public void presentationClean() {
		duobeiNativeView.clearCanvas();
	}

	// userId 为 -1 时表示老师
	public void showBmpFrame(int userId, Bitmap bitmap) {
		// userId -1 selects the teacher view; every other id goes to the single student view. A
		// view that is still null drops the frame.
		if (userId == -1) {
			if (teacherImg != null) {
				if (teacherImg.getVisibility() != View.VISIBLE) {
					teacherImg.setVisibility(View.VISIBLE);
				}
				 
				teacherImg.setImageBitmap(bitmap);
			}
		} else {
			if (studentImg != null) {
				if (studentImg.getVisibility() != View.VISIBLE) {
					studentImg.setVisibility(View.VISIBLE);
				}
				studentImg.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * Handles teacher frames only, and only when both the frame and the surface view exist. The
	 * pixels and size are passed to CreateBitmap first and then to setPixel.
	 */
	public void showBmpSuf(int userId, VideoSize frame) {
		if (userId == -1 ) {
			if(frame != null && mysufaceview != null){
				mysufaceview.CreateBitmap(frame.getPiexs(), frame.getWidth(), frame.getHeight());
				mysufaceview.setPixel(frame.getPiexs(), frame.getWidth(), frame.getHeight());
			}
		} 
	}

	/**
	 * YUV frames are accepted but nothing is drawn.
	 */
	public void showYUVFrame(int userId, byte[] y, byte[] v, byte[] u, int videoWidth, int videoHeight) {
	}

	/**
	 * Acts only on a currently visible view. The teacher path also drops the drawing cache and
	 * calls recycleImageView, while the student path only clears and hides.
	 */
	public void hideBmpFrame(int userId) {
		if (userId == -1) {
			if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
				teacherImg.setImageBitmap(null);
				teacherImg.setVisibility(View.GONE);
				teacherImg.destroyDrawingCache();
				recycleImageView(teacherImg);
			}
		} else {
			if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
				studentImg.setImageBitmap(null);
				studentImg.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Applies only to a JYVideoView holding a BitmapDrawable. The image is detached before
	 * recycle, so the view never draws a recycled bitmap.
	 */
	public static void recycleImageView(View view) {
		if (null != view && view instanceof JYVideoView) {
			Drawable drawable = ((JYVideoView) view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (null != bitmap && !bitmap.isRecycled()) {
					((JYVideoView) view).setImageBitmap(null);
					bitmap.recycle();
				}
			}
		}
	}

	public void hideYUVFrame(int userId) {
	}

	public void imageLoadSuccess(Bitmap bitmap) {
		duobeiNativeView.setImageBitmap(bitmap);
	}

	public void pptScroll(double y) {
		// The scroll offset is scaled from a 640-unit width to the view's measured width. For
		// example, a width of 1280 and y = 100 give scrollTo(0, 200).
		jyScrollView.scrollTo(0, (int) (jyScrollView.getMeasuredWidth() * y / 640.0));
	}

	/**
	 * Empties both video views but leaves their visibility unchanged.
	 */
	public void clear() {
		if (teacherImg != null) {
			teacherImg.setImageBitmap(null);
		}
		if (studentImg != null) {
			studentImg.setImageBitmap(null);
		}
	}

	public JYVideoView getTeacherImg() {
		return teacherImg;
	}

	public JYVideoView getStudentImg() {
		return studentImg;
	}

	public SurfaceView getSurfaceView(){
		return mSurfaceView;
	}

	public void drawLine(ArrayList<DrawPointBean> pointList) {
		duobeiNativeView.drawLine(pointList, Color.RED);
	}

	public void drawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	public void setAdapter(BaseAdapter adapter) {
		chatList.setAdapter(adapter);
	}

	public void setCourseTitle(String title) {
		if (title != null) {
			landscapeCourseTitleText.setText(title);
		}
	}

	/**
	 * For example, 12 and 3 give "全部聊天记录(12)" and "只看老师(3)".
	 */
	public void updateChatCount(int allCount, int teacherCount) {
		allMsgBtn.setText(String.format("全部聊天记录(%d)", allCount));
		teacherMsgBtn.setText(String.format("只看老师(%d)", teacherCount));

	}

	/**
	 * Landscape shows the landscape bar and title, hides the portrait bar, chat list and chat
	 * switch, and swaps the full-screen icon for a back icon. Portrait reverses this and also
	 * reshows rlportraitfullScreen. Any other orientation changes nothing.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			landscapeNaviLayout.setVisibility(View.VISIBLE);
			landscapeCourseTitleText.setVisibility(View.VISIBLE);
			portraitNaviLayout.setVisibility(View.GONE);
			portraitFullScreenBtn.setBackgroundResource(R.mipmap.back);
			chatLayout.setVisibility(View.GONE);
			chatSwitchBtn.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			landscapeNaviLayout.setVisibility(View.GONE);
			landscapeCourseTitleText.setVisibility(View.GONE);
			portraitNaviLayout.setVisibility(View.VISIBLE);
			portraitFullScreenBtn.setBackgroundResource(R.mipmap.fullscreen);
			chatLayout.setVisibility(View.VISIBLE);
			chatSwitchBtn.setVisibility(View.VISIBLE);
			rlportraitfullScreen.setVisibility(View.VISIBLE);
		}
	}

	public void openChatInput() {
		// INVISIBLE keeps the chat list's layout space while the input panel is shown.
		chatLayout.setVisibility(View.INVISIBLE);
		messageInputLayout.setVisibility(View.VISIBLE);
		chatSwitchBtn.setVisibility(View.GONE);
	}

	public void hideChatInput() {
		chatSwitchBtn.setVisibility(View.VISIBLE);
		// Closing the input panel also discards any unsent draft.
		msgEdit.setText("");
		chatLayout.setVisibility(View.VISIBLE);
		messageInputLayout.setVisibility(View.GONE);
	}

	public String getMessage() {
		// Strips every space, so "hi there" becomes "hithere" and an all-space message becomes an
		// empty string.
		String msg = TextUtils.isEmpty(msgEdit.getText()) ? "" : msgEdit.getText().toString().replace(" ", "");
		return msg;
	}

	/**
	 * true selects the default send background and false selects the chosen one.
	 */
	public void setSendEnable(boolean able) {
		if (able) {
			msgSendBtn.setBackgroundResource(R.drawable.message_send_btn_default);

		} else {
			msgSendBtn.setBackgroundResource(R.drawable.message_send_btn_choose);
		}
	}

	public void sendMsgFinish() {
		msgEdit.setText("");
	}

	/**
	 * When common controls are shown, both bars appear. Otherwise the landscape bar hides, and the
	 * portrait full-screen bar stays visible unless isFullScreen is true.
	 */
	public void hideCommonStatus(boolean isCommonShow, boolean isFullScreen) {
		if (isCommonShow) {
			landscapeNaviLayout.setVisibility(View.VISIBLE);
			rlportraitfullScreen.setVisibility(View.VISIBLE);
		} else {
			if (!isFullScreen) {
				landscapeNaviLayout.setVisibility(View.GONE);
				rlportraitfullScreen.setVisibility(View.VISIBLE);
			} else {
				landscapeNaviLayout.setVisibility(View.GONE);
				rlportraitfullScreen.setVisibility(View.GONE);
			}

		}
	}

	public DuobeiNativeView getDuobeiNativeView() {
		return duobeiNativeView;
	}

	public void setDuobeiNativeView(DuobeiNativeView duobeiNativeView) {
		this.duobeiNativeView = duobeiNativeView;
	}
}
