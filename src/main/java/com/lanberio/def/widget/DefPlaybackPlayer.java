/*
 * Runs playback of a recorded class inside a custom RelativeLayout. It configures a DBYSDK
 * instance, starts playback on a worker thread, and receives the SDK's slide, drawing, chat,
 * video-frame, PCM-audio, time and status callbacks as a DBCallback. Almost every callback is
 * turned into a Message for mhandler, so the presenter and the PlaybackMessageCallback are updated
 * on the thread that built the view. Callers use authInit, then one initPlayInfo overload, then
 * startPlayback. Seeks and SDK failures feed back through the same status messages, and release
 * detaches the SDK and drops pending messages.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.def.presenter.DefPlaybackPlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefPlaybackPlayer extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DBCallback {

	private static final String TAG = "PlaybackPlayer";
	private Context mContext;
	private String pid, appkey, uuid;
	private RelativeLayout layout;
	/**
	 * Starts at 1 rather than 0 so that durationCallBack's division has a non-zero divisor before
	 * totalTimeCallBack has delivered the real length.
	 */
	private long totalTime = 1l;
	private int timeout = 10000;
	private Bitmap bitmap = null;
	/**
	 * Both values are reset to 1 and false whenever a slide image is requested from the image
	 * server (messages 4 and 3) and on message 36.
	 */
	private int imageLoadCount = 1;
	private boolean shouldChangeCDN = false;
	/**
	 * Map each uid to the handle returned by initVideoPlay or initAudioPcm. The teacher is stored
	 * as -1 and other users get sequential numbers.
	 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
	/**
	 * Next handle to give a non-teacher user. Each is reset to 0 together with its map.
	 */
	private int videoHandler = 0, audioHandler = 0;
	/**
	 * playing tells whether playback is running or paused. isPlayerStart decides whether the
	 * control button starts playback or toggles pause. isSpeed selects 1.5x instead of 1.0x.
	 */
	private boolean playing = false, isSpeed = false, isPlayerStart = false;
	// 当前时间
	private long currentTime = 0;
	/**
	 * Playback position on the 0..500 scale the seek bar uses.
	 */
	private int progress = 0, currentPage;
	private ChatAdapter adapter;
	private PlaybackBean playbackBean;
	private AudioPlayer audioPlayer0, audioPlayer1;

	/**
	 * Upper bound applied separately to chatList and teacherList.
	 */
	private int chatCapacity = 30;
	/**
	 * Written by SDK chat callbacks and read by the adapter when message 64 is handled.
	 * Copy-on-write lists let that reading iterate while entries are added or removed.
	 */
	private List<ChatBean> chatList = new CopyOnWriteArrayList<ChatBean>();
	private List<ChatBean> teacherList = new CopyOnWriteArrayList<ChatBean>();

	private DefPlaybackPlayerPresenter playbackPlayerPresenter;
	private PlaybackMessageCallback cb;
	private DBYSDK sdk;

	/**
	 * All view, presenter, SDK and audio setup happens in init, so the SDK exists before authInit
	 * can be called.
	 */
	public DefPlaybackPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 验证pid和appkey
	 * @param pid 哆贝云后台的partnerId
	 * @param appkey 哆贝云后台的appkey
	 */
	public void authInit(String pid, String appkey) {
		this.pid = pid;
		this.appkey = appkey;
		sdk.initPartnerIdAndAppKey(pid, appkey);
	}


	/**
	 * 设置回放房间的一些信息
	 * 
	 * @param juid
	 * @param jnickname
	 * @param jroomId
	 * @param path 存储路径
	 * @param playMod
	 * @param jrole
	 * @param timeout
	 * @param cb
	 */
	public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeout, PlaybackMessageCallback cb) {
		// Replaces any earlier configuration. startPlayback reads this bean and cb, so this must
		// be called first.
		this.cb = cb;
		playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeout);
	}

	/**
	 * 播放地址回放
	 * 
	 * @param jurl
	 * @param path 存储路径
	 * @param playMod
	 * @param timeout
	 * @param cb
	 */
	public void initPlayInfo(String jurl, String path, int playMod, int timeout, PlaybackMessageCallback cb) {
		this.cb = cb;
		playbackBean = new PlaybackBean(jurl, path, playMod, timeout);
	}

	private void init(Context context) {
		mContext = context;
		// The null check makes the setup run only once, even if init were reached again.
		if (layout == null) {
			layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.def_playback_player, this);
			// 初始化presenter
			playbackPlayerPresenter = new DefPlaybackPlayerPresenter(mContext, layout, this);
			// 初始化sdk
			sdk = new DBYSDK();
			sdk.setCallback(this);
			// 播放器只需要聊天list
			adapter = new ChatAdapter(mContext, chatList);
			playbackPlayerPresenter.setAdapter(adapter);

			// audioPlayer0 plays the teacher's audio (id -1) and audioPlayer1 plays the stream
			// with id 0.
			audioPlayer0 = new AudioPlayer();
			audioPlayer1 = new AudioPlayer();
		}
	}

	/**
	 * 根据之前的配置开始播放
	 */
	public void startPlayback() {
		// The network check only notifies the callback. Startup still continues below.
		if (ConnectUtils.CheckNetWork(mContext) == false && cb != null) {
			cb.networkNotConnected();
		}

		// 200006 reports that no initPlayInfo configuration was given, and 200000 reports
		// parameters rejected by checkParam.
		if (playbackBean == null) {
			cb.statusCode(200006);
		} else {
			// 检查参数是否正确
			final int checkResult = playbackBean.checkParam();
			// checkParam returns -1 for invalid settings and 1 for URL mode. Any other value
			// selects the room-based start.
			if (checkResult == -1) {
				cb.statusCode(200000);
			} else {
				cb.loadStart();
				// The SDK start call runs off the calling thread. Its result is posted as message
				// 24, the same path as statusCode, so 0 leads to loadFinish and a seek to
				// currentTime.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 启动回放
						int result = checkResult == 1 ? sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path,
								playbackBean.playMod, playbackBean.timeOut) : sdk.startDBYPB(playbackBean.juid,
								playbackBean.jnickname, playbackBean.jroomId, playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
						sendMessage2Main(24, result, 0, null);
					}
				}).start();
			}
		}
	}

	/**
	 * 收到聊天信息的回调
	 * 
	 * @param userList
	 */
	@Override
	public void showMessage(ArrayList<HashMap<String, String>> userList) {
		// With no callback set, incoming chat is dropped entirely rather than stored.
		if (cb != null) {
			for (HashMap<String, String> map : userList) {
				String username = map.get("username");
				Integer role = Integer.parseInt(map.get("role"));
				String msg = map.get("msg");
				// The timestamp is parsed as a double and truncated, so "1500.7" becomes 1500.
				long timestamp = Double.valueOf(map.get("timestamp")).longValue();
				addChatItem(new ChatBean(username, role, msg, timestamp));
			}
			// 添加完数据，更新界面
			sendMessage2Main(64, 0, 0, null);
		}
	}

	/**
	 * Keeps at most chatCapacity entries in each list. With 30 messages stored, the oldest is
	 * removed (and also removed from teacherList if its role is 1) before the new one is appended.
	 * teacherList is trimmed on its own as well.
	 */
	private void addChatItem(ChatBean chat) {
		// 如果超出聊天数量(最新30条),则删除老消息
		if (chatList.size() >= chatCapacity) {
			ChatBean bean = chatList.get(0);
			if (chatList.get(0).getRole() == 1) {
				teacherList.remove(bean);
			}
			chatList.remove(0);
		}
		chatList.add(chat);
		// 如果是老师，添加老师聊天列表数据
		if (chat.getRole() == 1) {
			if (teacherList.size() >= chatCapacity) {
				teacherList.remove(0);
			}
			teacherList.add(chat);
		}
	}

	/**
	 * 清理工作
	 */
	public void clear() {
		// Resets only the audio id mapping and chat. The video mapping and the audio players are
		// left as they are.
		audioInfoMap.clear();
		audioHandler = 0;
		playbackPlayerPresenter.clear();
		// 清理聊天区域
		chatList.clear();
		teacherList.clear();
		sendMessage2Main(64, 0, 0, null);
	}

	/**
	 * 停止
	 */
	public void pause() {
		// Pauses the SDK, wipes the slide drawing and chat, then pauses the view. The playing and
		// isPlayerStart flags are not changed here.
		sdk.pauseApi();
		playbackPlayerPresenter.presentationClean();
		// 清理聊天区域
		chatList.clear();
		teacherList.clear();
		sendMessage2Main(64, 0, 0, null);
		playbackPlayerPresenter.pause();
		sdk.pausePBApi();
		Runtime.getRuntime().gc();
	}




	/**************************************************************************************************************START---ppt相关API*/
	/**
	 * PPT信息回调,当收到文档信息的时候调用
	 * 
	 * @param uuid
	 *            文档id
	 * @param key
	 * @param pageToLoad
	 *            要显示的页码
	 */
	@Override
	public void initPPT(String uuid, final int key, final int pageToLoad) {
		// The uuid travels in obj, key in arg1 and the page in arg2; message 4 reads them in that
		// layout.
		sendMessage2Main(4, key, pageToLoad, uuid);
	}

	/**
	 * ppt换页回调
	 * 
	 * @param page
	 *            要切换的页码
	 */
	@Override
	public void pptSlideChange(int page) {
		sendMessage2Main(3, page, 0, null);
	}

	/**
	 * PPT签字
	 * 
	 * @param drawDataList
	 */
	@Override
	public void drawLine(HashMap<String, String> drawDataList) {
		// Built by hand instead of via sendMessage2Main because the point list travels in a Bundle
		// and the colour in arg1.
		Message msg = Message.obtain();
		msg.what = 17;
		Bundle lineInfo = new Bundle();
		int color = Color.RED;
		// Works on a clone, so removing LINECOLOR does not alter the SDK's map. The remaining
		// entries are the points passed to getDrawPoints.
		HashMap<String, String> newMap = (HashMap<String, String>) drawDataList.clone();
		String drawColorString = newMap.get("LINECOLOR");
		if (drawColorString != null) {
			try {
				// For example, "00FF00" becomes "#00FF00", which is green. An unparseable value
				// leaves the default red.
				color = Color.parseColor("#" + drawColorString);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			newMap.remove("LINECOLOR");
		}
		msg.arg1 = color;
		lineInfo.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(newMap));
		msg.setData(lineInfo);
		mhandler.sendMessage(msg);
	}

	/**
	 * 整个画布清空
	 */
	@Override
	public void presentationClean() {
		sendMessage2Main(2, 0, 0, null);
	}

	/**
	 * 文字签字事件
	 */
	@Override
	public void drawText(DrawTextBean bean) {
		sendMessage2Main(18, 0, 0, bean);
	}

	/**************************************************************************************************************END---ppt相关API*/



	/**************************************************************************************************************START---直播常用 listener*/

	/***
	 * 聊天
	 */
	@Override
	public void clientCanChat(boolean canChat) {
	}

	/**
	 * 踢人
	 */
	@Override
	public void clientkickOff() {
		sendMessage2Main(23, 0, 0, null);
	}

	/**
	 * 返回状态码
	 */
	@Override
	public void statusCode(int code) {
		// SDK status codes share message 24 with the result of the start call.
		sendMessage2Main(24, code, 0, null);
	}

	@Override
	public void onlineUsers(int Users) {
	}

	@Override
	public void myselfOnline() {
	}

	@Override
	public void teacherOnline() {

	}

	@Override
	public void teacherStatus(boolean status, String jid) {

	}

	/**************************************************************************************************************END---直播常用 listener*/



	/**************************************************************************************************************START---视频相关*/
	/**
	 * 初始化视频监听方法
	 * 
	 * @param uid
	 * @return
	 */
	@Override
	public int initVideoPlay(String uid) {
		// The teacher always gets -1 and other users get 0, 1, 2 in the order first seen. A
		// repeated uid returns its stored value without using a new handle.
		int videoId = -1;
		if (!videoInfoMap.containsKey(uid)) {
			// 如果是老师就返回-1
			if (sdk.getRoleByUid(uid) == 1) {
				videoId = -1;
				videoInfoMap.put(uid, videoId);
			} else {
				videoInfoMap.put(uid, videoHandler);
				videoId = videoHandler;
				videoHandler++;
			}
		} else {
			videoId = videoInfoMap.get(uid);
		}
		return videoId;
	}

	/**
	 * 销毁视频预览资源
	 */
	@Override
	public void destroyVideoPlayer(int handler) {
		// Clears every video mapping whatever handler is passed. The handler is only used to hide
		// that frame.
		videoInfoMap.clear();
		videoHandler = 0;
		sendMessage2Main(40, handler, 0, null);
	}

	/**
	 * 视频帧数据回调
	 * 
	 * @param width
	 * @param height
	 */
	@Override
	public void pushVideoData(int videoId, byte[] data, int compressedSize, int width, int height) {
		// The field is overwritten for each frame, and the message carries the Bitmap reference to
		// showBmpFrame.
		bitmap = BitmapUtils.createMyBitmap(data, width, height);
		sendMessage2Main(22, videoId, 0, bitmap);
	}

	/**************************************************************************************************************END---视频相关*/


	/**************************************************************************************************************START---音频相关*/
	/**
	 * 初始化音频对象
	 * 
	 * @param uid
	 * @return 小于0为教师, 大于等于0为其他角色
	 */
	@Override
	public int initAudioPcm(String uid) {
		// Same numbering as initVideoPlay, but the first sighting of a uid also starts the
		// matching audio player: audioPlayer0 for the teacher and audioPlayer1 for others.
		int audioId = -1;
		if (!audioInfoMap.containsKey(uid)) {
			// 如果是老师就返回-1
			if (sdk.getRoleByUid(uid) == 1) {
				audioPlayer0.startPlayer();
				audioId = -1;
				audioInfoMap.put(uid, audioId);
			} else {
				audioPlayer1.startPlayer();
				audioInfoMap.put(uid, audioHandler);
				audioId = audioHandler;
				audioHandler++;
			}
		} else {
			audioId = audioInfoMap.get(uid);
		}
		return audioId;
	}

	/**
	 * 获取播放PCM回调
	 * 
	 * @param audioId
	 * @param data
	 * @param datasize
	 */
	@Override
	public void pushPcmData(int audioId, byte[] data, int datasize) {
		long timemillis = System.currentTimeMillis();
		// Only ids -1 and 0 are played. Data for any higher id is discarded.
		if (audioId == -1) {
			if (audioPlayer0 != null) {
				audioPlayer0.addAudioData(data);
			}
		} else if (audioId == 0) {
			if (audioPlayer1 != null) {
				audioPlayer1.addAudioData(data);
			}
		}
	}

	/**
	 * 销毁音频预览资源
	 * 
	 * @param handler
	 */
	@Override
	public void destroyPcmPlayer(int handler) {
		// Stops both players and resets numbering, so the next initAudioPcm starts a player again
		// and hands out 0 first.
		audioInfoMap.clear();
		audioHandler = 0;
		if (audioPlayer0 != null) {
			audioPlayer0.stopPlayer();
		}
		if (audioPlayer1 != null) {
			audioPlayer1.stopPlayer();
		}
	}
	/**************************************************************************************************************END---音频相关*/



	/**************************************************************************************************************START---回放相关*/

	/**
	 * PPT滚动回调
	 * 
	 * @param scrollPercent
	 */
	@Override
	public void presentationSlideScroll(double scrollPercent) {
		sendMessage2Main(35, 0, 0, scrollPercent);
	}

	/**
	 * 视频总时间的回调
	 */
	@Override
	public void totalTimeCallBack(long totalTimeValue) {
		// Stored so durationCallBack and onStopTrackingTouch can convert between time and the
		// 0..500 scale.
		totalTime = totalTimeValue;
		sendMessage2Main(34, 0, 0, CommonUtils.long2TimeString(totalTimeValue));
	}

	/**
	 * 视频过程中改变时间的回调
	 */
	@Override
	public void durationCallBack(long currentTimevalue) {
		currentTime = currentTimevalue;
		// Multiplying before dividing keeps precision. For example, current 60000 with total
		// 240000 gives 60000*500/240000 = 125.
		progress = (int) (currentTime * 500 / totalTime);
		String currentTimeString = CommonUtils.long2TimeString(currentTimevalue);
		// 主线程设置播放进度
		sendMessage2Main(33, progress, 0, currentTimeString);
	}

	/**
	 * 播放结束回调
	 */
	@Override
	public void playEndCallBack() {
		sendMessage2Main(7, 0, 0, null);
	}

	/**************************************************************************************************************END---回放相关*/

	/***
	 * 释放资源
	 */
	public void release() {
		// The callback is detached before stopDBY so stopping produces no further callbacks, and
		// queued messages are then removed.
		if (sdk != null) {
			sdk.setCallback(null);
		}
		if (sdk != null) {
			sdk.stopDBY();
		}
		// 释放handler中的所有消息
		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * 屏幕旋转
	 * 
	 * @param newConfig
	 */
	public void onConfigChanged(Configuration newConfig) {
		// Rotation pauses playback first, then lets the presenter relayout for the new
		// configuration.
		pause();
		playbackPlayerPresenter.onConfigurationChanged(newConfig);
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the view. All UI and callback work below runs there, in the order posted.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23:
				// 踢人回调
				if (cb != null) {
					cb.kickoff();
				}
				break;
			case 7:
				// 回放完成
				sdk.stopDBY();
				playing = false;
				isPlayerStart = false;
				currentTime = 0;
				playbackPlayerPresenter.playFinish();
				break;
			case 24:
				int code = msg.arg1;
				System.out.println("code---->" + code);
				switch (code) {
				case -1:// 连接超时
					if (cb != null) {
						cb.connectTimeout();
					}
					break;
				case 1:// 未知错误，无法知道错误是什么
					if (cb != null) {
						cb.loadFail("unknown reason");
					}
					break;
				// After a first start currentTime is 0. After a reconnect it is the saved
				// position, so playback resumes where it was.
				case 0:// 成功
					// 处理开始回放逻辑
					if (cb != null) {
						playing = true;
						isPlayerStart = true;
						cb.loadFinish();
					}
					// 主动跳转到时间点
					seekTo((int) currentTime);
					break;
				case 100000:
					break;
				// 100010 and 100011 mirror messages 25 and 32: one shows loading with playback
				// paused, the other hides it and plays.
				case 100010:// 暂停并显示加载
					playbackPlayerPresenter.pause();
					cb.loadStart();
					break;
				case 100011:// 恢复播放
					playbackPlayerPresenter.play();
					cb.loadFinish();
					break;

				// Any other code is reported as a parse error, and the SDK is stopped and replaced
				// by reconnect.
				default:
					cb.loadFail("解析错误");
					sdk.stopDBY();
					reconnect();
					break;
				}
				break;
			case 25:
				playbackPlayerPresenter.pause();
				cb.loadStart();
				break;
			case 32:
				playbackPlayerPresenter.play();
				cb.loadFinish();
				break;

			// In mode 0 the image is fetched by the ImageLoader as uuid/slide-N.jpg. In mode 1 a
			// local file is used, for example path "/x/", room "r", uuid "u", page 3 giving
			// "/x/r/u/slide-3.jpg". Other modes only update uuid and currentPage.
			case 4:
				uuid = (String) msg.obj;
				currentPage = msg.arg2;
				StringBuffer sb = new StringBuffer();
				if (playbackBean.playMod == 0) {
					// 从图片服务器获取图片
					imageLoadCount = 1;
					shouldChangeCDN = false;
					ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), sb.append(uuid).append("/slide-").append(msg.arg2).append(".jpg").toString()).load();
					playbackPlayerPresenter.initPresentation(msg.arg2, msg.arg1);
				} else if (playbackBean.playMod == 1) {
					sb.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid).append(File.separator)
								.append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
					playbackPlayerPresenter.pptChanged(currentPage, sb.toString());
				}

				break;
			// Uses the uuid stored by the last message 4 to build the image path for the new page.
			case 3:
				currentPage = msg.arg1;
				StringBuffer bufer = new StringBuffer();
				if (playbackBean.playMod == 0) {
					// 从图片服务器获取图片
					imageLoadCount = 1;
					shouldChangeCDN = false;
					ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), bufer.append(uuid).append("/slide-").append(msg.arg1).append(".jpg").toString()).load();
					playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
				} else if (playbackBean.playMod == 1) {
					bufer.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid).append(File.separator)
								.append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
					playbackPlayerPresenter.slideChange(currentPage, bufer.toString());
				}

				break;
			case 2:
				playbackPlayerPresenter.presentationClean();
				break;
			case 18:
				playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
				break;
			case 17:
				Bundle lineInfo = msg.getData();
				int color = msg.arg1;
				if (lineInfo != null) {
					ArrayList pointDatas = lineInfo.getParcelableArrayList("drawLine");
					playbackPlayerPresenter.presentationDrawLine(pointDatas, color);
				}
				break;
			// Refreshes the chat list and the total and teacher message counts after chat is added
			// or cleared.
			case 64:
				adapter.notifyDataSetChanged();
				int totalChat = chatList.size();
				int teacherChat = teacherList.size();
				// 更新聊天数量
				playbackPlayerPresenter.updateChatCount(totalChat, teacherChat);
				break;
			case 40:
				int videoId = msg.arg1;
				playbackPlayerPresenter.hideBmpFrame(videoId);
				break;
			case 35:
				// presentationSlideScroll boxed the percent into a Double in obj.
				Double scrollPercent = (Double) msg.obj;
				playbackPlayerPresenter.pptScroll(scrollPercent);
				break;
			case 34:
				playbackPlayerPresenter.setTotalTime((String) msg.obj);
				break;
			case 33:
				playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
				break;
			// Resets the image-load counters and reports status 200004 to the callback.
			case 36:
				imageLoadCount = 1;
				shouldChangeCDN = false;
				cb.statusCode(200004);
				break;
			case 22:
				playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
				break;
			// A negative seek result is treated as a broken session: the SDK is stopped and
			// playback restarted.
			case 41:
				// 跳转失败,重新连接
				cb.loadFail("跳转失败");
				sdk.stopDBY();
				reconnect();
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// 返回
		if (v.getId() == R.id.portrait_back || v.getId() == R.id.landscape_back) {
			// cb is cast to Context and Activity elsewhere in this class, so the callback object
			// must be the hosting Activity.
			cb.exit();
		} else if (v.getId() == R.id.portrait_fullScreen) {
			changeScreen();
		} else if (v.getId() == R.id.portrait_playback_speed || v.getId() == R.id.landscape_playback_speed) {
			// 切换回放倍速
			isSpeed = !isSpeed;
			if (isSpeed) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						sdk.setPlaySpeed(1.5f);
					}
				}).start();
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						sdk.setPlaySpeed(1.0f);
					}
				}).start();
			}
			playbackPlayerPresenter.setPlaybackSpeed(isSpeed);
		} else if (v.getId() == R.id.landscape_control || v.getId() == R.id.portrait_control) {
			// Until a start has succeeded, the control button starts playback instead of pausing
			// it.
			if (!isPlayerStart) {
				startPlayback();
			} else {
				// When playing is true this pauses; otherwise it resumes. The flag is then flipped
				// either way.
				if (playing == true) {
					sdk.pausePBApi();
					playbackPlayerPresenter.pause();
				} else {
					recovery();
				}
				playing = !playing;
			}
		} else if (v.getId() == R.id.landscape_exit_fullscreen) {
			changeScreen();
		} else if (v.getId() == R.id.drawView) {
			playbackPlayerPresenter.switchControlLayout((Context) cb);
		}
	}

	/**
	 * 更改横竖屏
	 */
	public void changeScreen() {
		Activity activity = (Activity) cb;
		// A true orientation result switches to landscape and false to portrait.
		if (CommonUtils.getOrientation(activity) == true) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 播放滚动条拖动
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * 播放开始滚动
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The view pauses while the user drags so it does not fight the moving thumb.
		playbackPlayerPresenter.pauseView();
	}

	/**
	 * 播放停止滚动
	 */
	@Override
	@Instrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		VdsAgent.onStopTrackingTouch(this, seekBar);
		// Seeking is done only while playing. Otherwise the bar snaps back to 0.
		if (playing == true) {
			playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
			// Converts the 0..500 bar back to time. For example, 250 with total 240000 gives
			// 250*240000/500 = 120000.
			currentTime = seekBar.getProgress() * totalTime / 500;
			// 跳转到指定时间点
			seekTo((int) currentTime);
		} else {
			playbackPlayerPresenter.setSeekProgress(0);
		}
	}

	/**
	 * 主动跳转到时间点
	 * 
	 * @param position
	 */
	private void seekTo(final int position) {
		// Message 25 shows loading first, then the SDK seek runs on a worker thread. A
		// non-negative result posts 32 to resume and a negative one posts 41 to reconnect.
		sendMessage2Main(25, 0, 0, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				int lastTime = sdk.seekTo(position);
				if (lastTime >= 0) {
					sendMessage2Main(32, lastTime, 0, null);
				} else {
					sendMessage2Main(41, lastTime, 0, null);
				}
			}
		}).start();
	}

	/**
	 * Resumes a paused session in both the SDK and the view. The caller updates playing.
	 */
	public void recovery() {
		sdk.recoveryPBApi();
		playbackPlayerPresenter.play();
	}



	/**
	 * Every posted message reaches mhandler in posting order on its thread.
	 */
	private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mhandler.sendMessage(msg);
	}



	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
	}

	@Override
	public void initVideoRecord() {

	}

	@Override
	public void destoryVideoRecord() {

	}

	@Override
	public void initRecordPcm() {

	}

	@Override
	public void destroyRecordPcm() {

	}

	@Override
	public void clientBroadcast(HashMap<String, String> userInfo) {

	}

	@Override
	public void initRoomActivityPolicy(HashMap<String, String> policyInfo) {

	}

	/**
	 * Builds a fresh SDK instance with this class as callback and restarts. The resulting status 0
	 * seeks back to currentTime.
	 */
	private void reconnect() {
		sdk = new DBYSDK();
		sdk.setCallback(this);
		startPlayback();
	}
}
