/*
 * Embeds a live classroom player in a layout. start() checks the network and the settings,
 * connect() opens the session on a worker thread, and the SDK then reports through the
 * ClientCallback and DBCallback methods. Most callbacks only pack their data into a Message under
 * a numeric what code and post it to mhandler. mhandler runs on the looper of the thread that
 * built the view and forwards the data to the presenter (slides, drawing, video frames) or to the
 * LiveMessageCallback. Remote users get audio and video handles from counters keyed by uid. When
 * isOne2More is false the view also publishes the local camera and microphone and feeds their
 * frames back to the SDK.
 */
package com.lanberio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lanberio.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.presenter.LivePlayerPresenter;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayer extends  RelativeLayout implements ClientCallback ,DBCallback ,AudioPublisher.AudioCallback ,VideoPublisher.FrameCallback  {
	private static final String TAG = "LivePlayer";
	
	private AudioPlayer audioPlayer0;
	private AudioPlayer audioPlayer1;
	/**
	 * -1 means no role was set, and start() treats it as a missing setting.
	 */
	private int role=-1;
	private String userId;
	private String roomId;
	private String appkey;
	private String pid;
	private String nickname;
	/**
	 * Milliseconds passed to both startDBY and startDBYURL.
	 */
	private int timeout=5000;
	private Bitmap bitmap=null;
	private int imageLoadCount=1;
	private boolean shouldChangeCDN=false;
	/**
	 * Set true on status 102 and false on status 0, so reconnectedSuccess fires on 100 only after
	 * a reconnect began.
	 */
	boolean isreconnect;
	/**
	 * Maps uid to a video handle: -1 for a user whose role is "1", otherwise a number counted up
	 * from 0 by videoHandler.
	 */
	private HashMap<String ,Integer> videoInfoMap=new HashMap<String ,Integer>();;
	private HashMap<String,Integer> audioInfoMap=new HashMap<String ,Integer>();;
	/**
	 * Next handle to hand out; destroyVideoPlayer, destroyPcmPlayer and clear() reset these to 0.
	 */
	private int videoHandler=0;
	private int audioHandler=0;
	private Context mContext;
	private VideoPublisher videoPublisher;
	private AudioPublisher audioPublisher;
	private LiveMessageCallback cb;
	private DBYSDK sdk;
	private RelativeLayout layout;
	private ReconnectionCallback reconnectcb;
	private boolean isOne2More=true;
	private String lessonUrl;
	/**
	 * Last count reported, so onlineUsers only posts when the number changes.
	 */
	private int currentOnlineStudentCount=0;
	private LivePlayerPresenter livePlayerPresenter;
	/**
	 * Running vote tally keyed "0" to "4", summed by processVoteInfo and emptied when a vote
	 * starts (case 35).
	 */
	private JSONObject voteResult=new JSONObject();
	private String clientDrawColor="#0F8CE8";
	/**
	 * Each entry holds one handle-to-player pair, added by initAudioPcm, so pushPcmData scans
	 * every entry for the handle it gets.
	 */
	private List<HashMap<Integer,AudioPlayer>> audioList=new ArrayList<HashMap<Integer,AudioPlayer>>();
	public LivePlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public void setAuth(String pid,String appkey){
		this.pid=pid;
		this.appkey=appkey;
	}
	
	/**
	 * @param lessonUrl 课程地址
	 * @param nickname 用户昵称
	 * @param isOne2More 是一对多
	 */
	public void setPlayInfo(String lessonUrl,String nickname,boolean isOne2More){
		this.lessonUrl=lessonUrl;
		this.nickname=nickname;
		this.isOne2More=isOne2More;
	}
	
	/**
	 * 设置与上层的消息推递
	 *
	 * @param callback
	 */
	public void setLiveMessageCallback(LiveMessageCallback callback) {
		this.cb = callback;
	}
	
	public void setReconnectionCallback(ReconnectionCallback cb){
		this.reconnectcb=cb;
	}
	
	public void setPlayInfo(String userId, String roomId, String nickname,
			int role,boolean isOne2More, LiveMessageCallback callback) {
		this.userId = userId;
		this.roomId = roomId;
		this.nickname = nickname;
		this.cb = callback;
		this.isOne2More=isOne2More;
		this.role = role;
	}
	
	/**
	 * 设置播放视频控件
	 */
	public void setVideoView(JYVideoView vv1, JYVideoView vv2) {
		livePlayerPresenter.setVideoView(vv1, vv2);
	}
	
	public void setSurfaceView(SurfaceView surfaceView){
		livePlayerPresenter.setSurfaceView(surfaceView);
	}

	/**
	 * Static, so all LivePlayer instances share one chat rate-limit clock.
	 */
	private static long lastChatTime;
	private static long currentChatTime;
	private int currentPage;
	
	private void init(Context context) {
		mContext = context;
		// Inflation, presenter and SDK setup happen once; only the device info below is refreshed
		// on every call.
		if(layout==null){
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, inflate attaches the layout's children to this view and returns
		// this view, so layout refers to the LivePlayer itself.
		layout = (RelativeLayout)inflater.inflate(R.layout.live_player, this);
		// setVideoView and setSurfaceView use the presenter directly, so they depend on this line
		// having run in the constructor.
		livePlayerPresenter=new LivePlayerPresenter(mContext, layout, this);
		sdk = new DBYSDK();
		/**
		 * 不使用UDP
		 */
		sdk.setUsingUdp(false);
		/**
		 * 设置回调
		 */
		sdk.setCallback(this);
		audioPlayer0=new AudioPlayer();
		audioPlayer1=new AudioPlayer();
		 /**
		  * 查看用的是发布环境还是测试环境
		  */
		LoggerManager.checkMode(mContext);
		}
		//设置设备信息
		DBYHelper.devInfo=CommonUtils.getDevInfo(context);
	}

	/**
	 * A non-empty lessonUrl wins on its own. Otherwise roomId, role, appkey, pid, userId and
	 * nickname must all be set; if any is missing, status 200000 goes to the callback instead of
	 * connecting.
	 */
	public void start() {
		/**
		 * 首先检查网络是否连接
		 */
		if(!ConnectUtils.CheckNetWork(mContext))
		{
			if(cb!=null){
				// With no network, the caller is told and no thread is started.
				cb.networkNotConnected();
			}
			return ;
		}
		if (!TextUtils.isEmpty(lessonUrl)) {
			connect();
		} else if (TextUtils.isEmpty(roomId)
				|| role == -1
				|| TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(pid)
				|| TextUtils.isEmpty(userId)
				|| TextUtils.isEmpty(nickname)) {
			
			if (cb == null) {				
				// Missing settings with no callback to report them to end in this exception.
				throw new RuntimeException("LiveMessageCallback不能为空");
			}
			cb.statusCode(200000);
		} else {
			connect();
		}

	}

	private void connect()
	{
		/**
		 * 请求加载
		 */
		if(cb!=null){
		cb.loading();
		}
		// The blocking start calls run off the calling thread; their result returns through what
		// 9, the same path as SDK status codes, so 0 means connected, -1 timeout and 1 failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if (sdk != null) {
					int result=-2;
					if(!TextUtils.isEmpty(lessonUrl)){
						result=sdk.startDBYURL(lessonUrl, timeout);
					}else{
					// The partner id and app key must be set before startDBY for the room path.
					sdk.initPartnerIdAndAppKey(pid, appkey);
					result=sdk.startDBY(userId, nickname, roomId, role,
							timeout);
					}
					sendMessage2Main(9,result, 0, null);
				}
			}
		}).start();
	}
	
	@Override
	public void teacherStatus(boolean isOnline,String teacherId) {
			// Online state travels as arg1 1 or 0, and case 1 of mhandler turns it into status
			// 200001 or 200002.
			sendMessage2Main(1, isOnline?1:0, 0, teacherId);
	}

	@Override
	public void onlineUsers(int onlineUserCount) {
		String denyOnlineNumber=RoomPolicyConfig.configMap.get("denyOnlineNumber");
		// Counts are posted only while the policy does not deny them and the value changes, e.g.
		// reports 5, 5, 6 post 5 and 6.
		if(denyOnlineNumber==null||denyOnlineNumber.equals("false")){
			if(currentOnlineStudentCount!=onlineUserCount){
				currentOnlineStudentCount=onlineUserCount;
			sendMessage2Main(2,onlineUserCount,0, null);
			}
		}
	}

	@Override
	public void showMessage(ArrayList<HashMap<String,String>> usermsg) {
		if(cb!=null){
			ArrayList<ChatBean> useMessage=new ArrayList<ChatBean>();
			for(HashMap<String,String> item:usermsg){
				String username=item.get("username");
				// role must be an integer string and timestamp a number string; longValue drops
				// the fraction, so "1500.9" becomes 1500.
				Integer role=Integer.parseInt(item.get("role"));
				String msg=item.get("msg");
				Double ts=Double.valueOf(item.get("timestamp"));
				long time=ts.longValue();
				useMessage.add(new ChatBean(username, role, msg, time));
			}
			// Unlike most callbacks, this one calls cb directly instead of going through mhandler.
			cb.handleContent(useMessage);
		}
	}
	

	@Override
	public void initPPT(String imgUrl,int page,int step) {
		// Page goes in arg1, step in arg2 and the image base path in obj.
		sendMessage2Main(4,page, step, imgUrl);
	}

	@Override
	public void drawLine(HashMap<String,String> pointList) {
		Bundle bundle=new Bundle();
		Message message=Message.obtain();
		message.what=5;
		// Works on a copy, so removing LINECOLOR leaves the caller's map untouched.
		HashMap<String, String> pointListcopy=(HashMap<String, String>) pointList.clone();
		String linecolor=pointListcopy.get("LINECOLOR");
		int color=Color.RED;
		if(linecolor!=null){
			try{
				// The color arrives without '#', e.g. "FF0000" becomes #FF0000; a value parseColor
				// rejects leaves the line red.
				color=Color.parseColor("#"+linecolor);
			}catch (IllegalArgumentException e){
				e.printStackTrace();
			}
			// Removed so only point entries reach getDrawPoints.
			pointListcopy.remove("LINECOLOR");
		}
		message.arg1=color;
		bundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(pointListcopy));
		message.setData(bundle);
		mhandler.sendMessage(message);
	}

	@Override
	public void presentationClean() {
		sendMessage2Main(7,0, 0, null);
	}

	@Override
	public void pptSlideChange(int page) {
		sendMessage2Main(6,page, 0, null);
	}

	@Override
	public void statusCode(int code) {
		/**
		 * 根据code可以判断是网络连接异常、网络位连接、网络超时等
		 */
		sendMessage2Main(9,code, 0, null);
	}

	@Override
	public void drawText(DrawTextBean drawText) {
		sendMessage2Main(8,0, 0, drawText);	
	}

	@Override
	public void initRoomActivityPolicy(HashMap<String, String> map) {
		// announceContent goes straight to the callback; every other key is stored in
		// RoomPolicyConfig, which onlineUsers, sendMessage and publicDrawLineMsg read.
		for(String key:map.keySet()){
			String value=map.get(key);
			if("announceContent".equals(key)){
				 if(cb!=null){
					 cb.handleAnnounceMessage(value);
				 }
			}else{
				RoomPolicyConfig.configMap.put(key, value);
			}
			// A true denyOnlineNumber also hides the count already shown (case 21).
			if("denyOnlineNumber".equals(key)&&value.equals("true")){
				sendMessage2Main(21,0, 0, null);
			}
		}
	}
	
	
	@Override
	public void clientkickOff() {
		sendMessage2Main(17,0, 0, null);
	}

	
	@Override
	public void pushVideoData(int ctx, byte[] rgb, int ts, int w, int h) {
		// A bitmap is built per frame; ctx in arg1 tells the presenter which video slot to draw.
		bitmap=BitmapUtils.createMyBitmap(rgb, w, h);
		sendMessage2Main(20,ctx, 0, bitmap);
	}

	@Override
	public void pushPcmData(int ctx, byte[] pcmData, int ts) {
		// PCM is routed by handle; the role "1" user's player is stored under -1.
		for(HashMap<Integer,AudioPlayer> playMap:audioList){
			AudioPlayer audioPlayer=playMap.get(ctx);
			if(audioPlayer!=null)
			audioPlayer.addAudioData(pcmData);
		}
	}
 
	@Override
	public int initVideoPlay(String uid) {	
		Log.d("ygs", ""+uid);
		int result;
			// The first call for a uid fixes its handle. For example, students A then B get 0 and
			// 1, a role "1" user gets -1 without using a number, and a repeat call for A returns
			// 0.
			if(!videoInfoMap.containsKey(uid)){
				HashMap<String, String> userInfo=(HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
				String teacher=userInfo.get("role");
				if(teacher!=null&&teacher.equals("1")){
					videoInfoMap.put(uid, -1);
					result=-1;
				}else{
					videoInfoMap.put(uid, videoHandler);
					++videoHandler;
					result=videoHandler-1;
			   }
				
			}else{
				result=videoInfoMap.get(uid);
			}
			
		return result;
		
	}

	@Override
	public int initAudioPcm(String uid) {
		int result;
		// Same numbering as initVideoPlay, but each new handle also gets a started AudioPlayer
		// registered in audioList so pushPcmData can find it.
		if(!audioInfoMap.containsKey(uid)){
			HashMap<String, String> userInfo=(HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
			String teacher=userInfo.get("role");
			if(teacher!=null&&teacher.equals("1")){
				AudioPlayer audioPlayer=new AudioPlayer();
				HashMap<Integer,AudioPlayer>audioPlayMap=new HashMap<Integer,AudioPlayer>();
				audioPlayMap.put(-1, audioPlayer);
				audioList.add(audioPlayMap);
				audioPlayer.startPlayer();
				audioInfoMap.put(uid, -1);
				result=-1;
			}else{
				audioInfoMap.put(uid, audioHandler);
			    ++audioHandler;
			    AudioPlayer audioPlayer=new AudioPlayer();
			    HashMap<Integer,AudioPlayer>audioPlayMap=new HashMap<Integer,AudioPlayer>();
				audioPlayMap.put(audioHandler-1, audioPlayer);
				audioList.add(audioPlayMap);
			    audioPlayer.startPlayer();
			    result=audioHandler-1;	
			}
			
		}else{
			result=(int) audioInfoMap.get(uid);
		}
		return result;
		
	}
	
	@Override
	public void destroyVideoPlayer(int ctx) {
		/**
		 * 注意，需要重置
		 */
		videoInfoMap.clear();
		videoHandler = 0;  
		sendMessage2Main(22,ctx, 0, null);
	}

	@Override
	public void destroyPcmPlayer(int ctx) {
		audioInfoMap.clear();
		audioHandler=0;;
		// Players are stopped but stay in audioList; release() empties the list afterwards.
		for(HashMap<Integer,AudioPlayer> audioPlayMap:audioList){
			for(Integer audioPlayUid:audioPlayMap.keySet()){
				AudioPlayer audioPlayer=audioPlayMap.get(audioPlayUid);
				if(audioPlayer!=null)
				audioPlayer.stopPlayer();
			}
		}
	}
	
	
	@Override
	public void clientCanChat(boolean canTalk) {
		canChat=canTalk;
	}

	private boolean canChat = true;

	@Override
	public void presentationSlideScroll(double steperY) {
		// The offset is boxed as a Double in obj, and case 32 unboxes it.
		sendMessage2Main(32,0, 0, steperY);
	}

	
	@Override
	public void clientBroadcast(HashMap<String, String> broadcastMap) {
		// The "t" entry chooses the vote message and "json" carries its payload.
		String jsonStr=broadcastMap.get("json");
		handleVoteType(broadcastMap.get("t"),jsonStr);
	}

	@Override
	public void myselfOnline() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only in one-to-one mode are the camera and microphone requested, on a worker
				// thread.
				if(!isOne2More){
				sdk.sendCamReq(true);
			     sdk.sendMicReq(true);
				}
			}
		}).start();

	}

	@Override
	public void initVideoRecord() {
		if(!isOne2More){
		// The publisher is created once and reused; starting it waits for case 40 on the handler
		// thread, which supplies the SurfaceView.
		if(videoPublisher==null){
			videoPublisher = new VideoPublisher(mContext);
		}
		sendMessage2Main(40, 0, 0, null);
	  }
	}
	
	@Override
	public void destoryVideoRecord() {
		if(!isOne2More){
		sendMessage2Main(41, 0, 0, null);
		}
	}
	
	@Override
	public void initRecordPcm() {
		if(!isOne2More){
		if(audioPublisher==null){
			// Created once and reused; case 48 attaches this view as its callback and starts it.
			audioPublisher = new AudioPublisher();
		}
		sendMessage2Main(48, 0, 0, null);
		}
	}

	@Override
	public void destroyRecordPcm() {
		if(!isOne2More){
		sendMessage2Main(49, 0, 0, null);	
		}
		
	}

	@Override
	public void totalTimeCallBack(long totalTime) {
			
	}

	@Override
	public void durationCallBack(long durationTime) {	
	}

	@Override
	public void playEndCallBack() {
		
	}

	@Override
	public void teacherOnline() {
		sendMessage2Main(65, 0, 0, true);
	}
	
	private void handleVoteType(String type,String jsonStr){
		int responseType;
		// Types not in voteMap map to 39, which is ignored; JSON that fails to parse is still
		// posted, with an empty obj.
		if(VoteType.voteMap.get(type)!=null){
			// The looked-up value becomes the message's what, so it only has an effect if mhandler
			// handles it, as with 35 to 38.
			responseType=VoteType.voteMap.get(type);
		}else{
			responseType=39;
		}
		if(responseType!=39){
			JSONObject json=null;
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				json=new JSONObject();
				e.printStackTrace();
			}
			sendMessage2Main(responseType, 0, 0, json);
		}
	}
	

	/**
	 * Null messages are ignored. If public chat is denied, status 200005 follows. Otherwise the
	 * gap since the last attempt must exceed sendChatRate seconds (default 1, also 1 when the
	 * value is not a number). For example, with rate 3 a message 2500 ms after the previous
	 * attempt gets 200003.
	 */
	public void sendMessage(String message) {
		 String denyPublicChat=RoomPolicyConfig.configMap.get("denyPublicChat");
		if (message != null) {
			if(denyPublicChat!=null&&denyPublicChat.equals("true")){
				Message msg=Message.obtain();
				msg.what=24;
				mhandler.sendMessage(msg);
			}else{
				currentChatTime = System.currentTimeMillis();
				String sendChatRate=RoomPolicyConfig.configMap.get("sendChatRate");
				try {
					 // rateTime is multiplied by 1000 below, so the policy value is in seconds.
					 rateTime=sendChatRate==null?1:Integer.parseInt(sendChatRate);
				} catch (NumberFormatException e) {
					rateTime=1;
				}	
			if (currentChatTime - lastChatTime > rateTime * 1000) {
				if(message.length()<256){
				}else{
					// At most 256 characters are sent.
					message=message.substring(0,256);
				}
				if (sdk != null&&sdk.sendTextMsg(message) == 0) {
					// The local echo is shown only when the SDK returns 0, with role 2 for the
					// sender's own message.
					cb.handleContent(new ChatBean(nickname, 2, message,
							System.currentTimeMillis()));
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 18;
				mhandler.sendMessage(msg);
			}
			// Updated for rejected attempts too, so sending again and again inside the window
			// keeps restarting the wait.
			lastChatTime = currentChatTime;
			}
		}
	}

	public void release() {
		if(sdk!=null){
		// The SDK is detached first so no callbacks reach this view while it is being torn down.
		sdk.setCallback(null);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(audioPlayer0!=null){
				    audioPlayer0.stopPlayer();
				}
				if(audioPlayer1!=null){
					audioPlayer1.stopPlayer();
				}
			}
		}).start();
		if(sdk!=null){
		   sdk.stopDBY();
		}
		// Stops the remote users' players and drops them.
		destroyPcmPlayer(0);
		audioList.clear();
		if(videoPublisher!=null){
			videoPublisher.stopPublishVideo();
		}
		if(audioPublisher!=null){
			audioPublisher.stopPublishAudio();
		}
		if(mhandler!=null){
			// Drops every queued message, so events posted before release do not run afterwards.
			mhandler.removeCallbacksAndMessages(null);
		}
		ImageLoader.getinstance().destoryImageLoader();
		Runtime.getRuntime().gc();
	}

	private int rateTime=1;
	public void vote(int option){
		if(sdk!=null){
			sdk.sendanswerbroadcast(option);	
		}
	}
	
	/**
	 * Each case handles one what code posted by sendMessage2Main or sendMessage.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 24:
				cb.statusCode(200005);
				break;
			case 18:
				cb.statusCode(200003);
		        break;
			case 25:
				imageLoadCount=1;
				shouldChangeCDN=false;
				cb.statusCode(200004);
				break;
			case 4:
				imageLoadCount=1;
				shouldChangeCDN=false;
				// Saved so later slide changes in case 6 can build their image URLs from it.
				uuid=(String) msg.obj;
				currentPage=msg.arg2;
				StringBuffer buffer=new StringBuffer();
				// arg2 here holds the step passed to initPPT, so base path "u" and step 3 load
				// "u/slide-3.jpg".
				buffer.append(uuid).append("/slide-"+(int)msg.arg2).append(".jpg");
				ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),buffer.toString()).load();
				livePlayerPresenter.initPresentation(msg.arg2,msg.arg1);
				if(cb!=null)
				  cb.pptMessage(msg.arg2, msg.arg1);
				break; 
			case 5:
				Bundle data = msg.getData();
				if(data!=null){
				ArrayList<DrawPointBean> drawLineList = data.getParcelableArrayList("drawLine");
				livePlayerPresenter.presentationDrawLine(drawLineList,msg.arg1);
				}
				break;	
				
			case 6:
				imageLoadCount=1;
				shouldChangeCDN=false;
				currentPage=msg.arg1;
				StringBuffer buffere=new StringBuffer();
				buffere.append(uuid).append("/slide-"+(int)msg.arg1).append(".jpg");
				ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),buffere.toString()).load();
				livePlayerPresenter.presentationSlideChanged(msg.arg1);
				break;
			case 7:
				livePlayerPresenter.presentationClean();
				break;
			case 9:
					final int statusCode=msg.arg1;
					Log.e("codess", ""+statusCode);
					switch (statusCode) {
					case 0:
						isreconnect=false;
						// On a successful connect the camera is requested at once.
						sdk.sendCamReq(true);
						if(cb!=null){
							cb.connected();
						}
						break;
					case 12:
						if(cb!=null){
							cb.handleClearChat();
						}
						livePlayerPresenter.presentationClean();
						break;
					case -1:
						if(cb!=null){
							cb.connectTimeout();
						}
						break;
					case 1:
						if(cb!=null){
							cb.connectFail("unknown reason");
						}
						break;
					case 102:
						isreconnect=true;
						if(reconnectcb!=null){
						reconnectcb.reconnecting();
						}
					    break;
					case 101:
						if(reconnectcb!=null){
							reconnectcb.reconnectError();
							}
						break;
					case 100:
						if(reconnectcb!=null&&isreconnect){
							reconnectcb.reconnectedSuccess();
							}
						break;
					default:
						// Codes not handled above go to the callback unchanged.
						if(cb!=null)
						cb.statusCode(statusCode);
						break;
					}
				break;	
			case 8:			
	            livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
				break;
			case 17:
				if(cb!=null){
				cb.kickoff();
				}
				break;
			case 40:
				SurfaceView suV=livePlayerPresenter.getSurfaceView();
				// Nothing is published until the presenter has a SurfaceView.
				if(suV!=null){
				videoPublisher.setSurfaceView(suV);
				videoPublisher.setFrameCallback(LivePlayer.this);
				videoPublisher.startPublishVideo();
				}
				break;	
			case 41:
				videoPublisher.stopPublishVideo();
				break;	
			case 48:
				audioPublisher.setAudioCallback(LivePlayer.this);
				audioPublisher.startPublishAudio();
				break;	
			case 49:
				audioPublisher.stopPublishAudio();
				break;	
			case 20:
				livePlayerPresenter.showBmpFrame(msg.arg1,(Bitmap)msg.obj);
				break;
			case 22:
				livePlayerPresenter.hideBmpFrame(msg.arg1);
				break;	
			case 32:
				livePlayerPresenter.pptScroll((Double)msg.obj);
				break;	
			case 35://开始投票
				voteResult=new JSONObject();
				JSONObject object=(JSONObject) msg.obj;
				int qt = object.optInt("qt");
				if(cb!=null){
				// The numeric qt is converted through QuestionType.questionMap before it is
				// reported.
				cb.voteStart(QuestionType.questionMap.get(qt));
				}
				break;	
			case 36://结束投票
				if(cb!=null){
				cb.voteEnd();
				}
				break;
			case 37://关闭投票
				if(cb!=null){
				cb.voteClose();
				}
				break;	
			case 38://投票结果
			    JSONObject resultObject=(JSONObject) msg.obj;
			    processVoteInfo(resultObject);
				break;		
			case 2:
				livePlayerPresenter.onlineUserCount(msg.arg1);
				if(cb!=null){
				cb.onlineUserCount(msg.arg1);
				}
				break;
			case 1:
				cb.statusCode(msg.arg1==1?200001:200002);
				break;
			case 21:
				livePlayerPresenter.hideOnlineUserCount();
				break;
			case 65:
				cb.teacherOnline();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Resets handles and counts without stopping any AudioPlayer, unlike destroyPcmPlayer.
	 */
	public void clear(){
		currentOnlineStudentCount=0;
		videoInfoMap.clear();
		videoHandler = 0;  
		audioInfoMap.clear();
		audioHandler=0;;
		livePlayerPresenter.clear();
	}

	public void pause() {
		/**
		 * 释放内存
		 */
		Runtime.getRuntime().gc();
		/**
		 * 通知暂停接口
		 */
		sdk.pauseApi();
	}

	public void recovery() {
		sdk.recoveryApi();
	}

	 /**
	  * Adds incoming counts to the stored tally and reports them as letters. For example, stored
	  * {"0":2} plus incoming {"0":1,"2":4} reports A=3, B=0, C=4, D=0, E=0 and stores those sums;
	  * missing keys count as 0.
	  */
	 private void processVoteInfo(JSONObject jsonObject){
		 JSONObject currentJSON=new JSONObject();
		 try{
			currentJSON.put("A", voteResult.optInt("0")+jsonObject.optInt("0"));
			currentJSON.put("B", voteResult.optInt("1")+jsonObject.optInt("1"));
			currentJSON.put("C", voteResult.optInt("2")+jsonObject.optInt("2"));
			currentJSON.put("D", voteResult.optInt("3")+jsonObject.optInt("3"));
			currentJSON.put("E", voteResult.optInt("4")+jsonObject.optInt("4"));
			voteResult=new JSONObject();
			voteResult.put("0",currentJSON.optInt("A"));
			voteResult.put("1",currentJSON.optInt("B"));
			voteResult.put("2",currentJSON.optInt("C"));
			voteResult.put("3",currentJSON.optInt("D"));
			voteResult.put("4",currentJSON.optInt("E"));
		}catch (JSONException e){
			e.printStackTrace();
		}
		 cb.voteInfo(currentJSON);
	 }

	@Override
	public void onPreviewFrame(byte[] data,int ts,int cameraId) {
		// Frames are sent with the publisher's current width and height.
		sdk.recordVideoData(data, ts,VideoPublisher.CURRENT_WIDTH,VideoPublisher.CURRENT_HEIGHT,cameraId);
	}

	@Override
	public void onGetPcmFrame(byte[] data,int ts) {
		if(sdk!=null)
		  sdk.recordAudioData(data, ts);
	}
	
	/**
	 * obj can be any type; each handler case casts it to what its sender posted.
	 */
	private void sendMessage2Main(int what,int arg1,int arg2,Object obj){
		Message msg=Message.obtain();
		msg.what=what;
		msg.arg1=arg1;
		msg.arg2=arg2;
		msg.obj=obj;
		mhandler.sendMessage(msg);
	}

	private String uuid;
	@Override
	public void publicDrawLineMsg(ArrayList<DrawPointBean> DrawPointList) {
		// Only in one-to-one mode, n points are flattened into 2n floats as x,y pairs. The line is
		// drawn locally in clientDrawColor unless denyDraw is "true".
		if (!isOne2More) {
			if (DrawPointList != null && DrawPointList.size() > 0) {
				final float[] pointStr = new float[DrawPointList.size() * 2];
				for (int i = 0; i < DrawPointList.size(); i++) {
					DrawPointBean bean = DrawPointList.get(i);
					pointStr[i * 2] =bean .drawX;
					pointStr[i * 2 + 1] = bean.drawY;
				}
				if (sdk != null) {
					String denyDraw=RoomPolicyConfig.configMap.get("denyDraw");
					if(denyDraw==null||denyDraw.equals("false")){
					livePlayerPresenter.presentationDrawLine(DrawPointList,Color.parseColor(clientDrawColor));
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
					}
				}
			}
		}
	}
	
	public void sendMicReq(final boolean onOff){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on a new thread.
				sdk.sendMicReq(onOff);
			}
		}).start();
	}

	@Override
	protected void onConfigurationChanged(Configuration config) {
		if(videoPublisher!=null){
		// Keeps the publisher's orientation in step with the screen.
		if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
			videoPublisher.isLand(true);
		}else{
			videoPublisher.isLand(false);
		}
		}
	}


	/**
	 *调整摄像头
	 *
	 */
	public void exchangeCamera(int cameraId){
		// Switching cameras needs one-to-one mode, a SurfaceView and a publisher that was already
		// created.
		if(!isOne2More&&livePlayerPresenter.getSurfaceView()!=null){
			if(videoPublisher!=null){
			videoPublisher.exchangeCamera(cameraId);
			}
		}
	}
	
}
