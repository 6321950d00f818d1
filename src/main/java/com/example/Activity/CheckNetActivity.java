/*
 * Shows the device's current connection type and lets the user ping two hosts from four buttons,
 * reporting whether each one answered. Each ping button starts a background thread through
 * pingInBackground, which runs the system ping command via pingHost and collects its output. The
 * output and result text are handed back to the main thread through setTextOnUiThread for the log
 * and result views. statusHandler turns messages into text appended to the shared resultBuffer and
 * shown in msgView, while PingThread posts single-ping results as messages to whatever Handler it
 * is given.
 */
package com.example.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanberio.common.BaseActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xutils.common.util.LogUtil;

public class CheckNetActivity extends BaseActivity implements View.OnClickListener {
	private TextView checkNetView,netStatusView,pingBaiduButton,pingServerButton;
	private TextView pingBaiduSecondButton,pingServerSecondButton;
	private TextView serverLogView,baiduLogView,serverLogSecondView,baiduLogSecondView;
	private TextView serverResultView,baiduResultView,serverSecondResultView,baiduSecondResultView;
	private TextView msgView;
	private String networkStatus;
	private Button backButton;
	/**
	 * Never cleared, so each message statusHandler handles adds to the text already shown in
	 * msgView.
	 */
	private StringBuffer resultBuffer = new StringBuffer();
	private final int pingRetries = 4;
	private final int pingCount = 3;
	private final String baseUrl = "http://new.examprep.example/";
	public final static int NET_NORMAL = 1;
	
	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to the main
	 * looper and may change views directly.
	 */
	private Handler statusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message refreshes the connection label first, whatever its what value; only
			// NET_NORMAL and -1 also add text to msgView.
			networkStatus = getNetworkStatus();
			netStatusView.setText(networkStatus);
			switch (msg.what) {
			case NET_NORMAL:
				resultBuffer.append("<br><br><big>网络正常</big>");
				msgView.setText(resultBuffer);
				// Overwrites the plain text set just above, so the buffer's tags are rendered as
				// formatting instead of shown literally.
				msgView.setText(Html.fromHtml(resultBuffer.toString()));
				break;
			case -1:
				resultBuffer.append("<br><br><big>网络不正常</big>");
				msgView.setText(resultBuffer);
				msgView.setText(Html.fromHtml(resultBuffer.toString()));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_checknet);
		// The status is read before initViews because initViews writes it into netStatusView;
		// setContentView must come first since initViews looks every view up in that layout.
		networkStatus = getNetworkStatus();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {
		msgView = (TextView) findViewById(R.id.tv_msg);
		checkNetView = (TextView)findViewById(R.id.cheak_net);
		netStatusView = (TextView)findViewById(R.id.tv_net);
		pingServerButton = (TextView)findViewById(R.id.cheak_netB);
		pingBaiduButton = (TextView)findViewById(R.id.cheak_neto);
		pingServerSecondButton = (TextView)findViewById(R.id.cheak_netBs);
		pingBaiduSecondButton = (TextView)findViewById(R.id.cheak_netos);
		serverLogView = (TextView)findViewById(R.id.sshow_msg_bao);
		baiduLogView = (TextView)findViewById(R.id.sshow_msg);
		serverLogSecondView = (TextView)findViewById(R.id.sshow_msg_baos);
		baiduLogSecondView = (TextView)findViewById(R.id.sshow_msgs);
		serverResultView = (TextView)findViewById(R.id.show_msg_bao);
		baiduResultView = (TextView)findViewById(R.id.show_msg);
		serverSecondResultView = (TextView)findViewById(R.id.show_msg_baos);
		baiduSecondResultView = (TextView)findViewById(R.id.show_msgs);

		netStatusView.setText(networkStatus);
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		// A View keeps only one click listener, so the anonymous listener set next replaces this
		// one; the activity's onClick therefore handles only the back button.
		pingServerButton.setOnClickListener(this);
		pingServerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// pingHost waits for all 3 echoes or the process exit, so it runs on its own thread
				// and the screen stays responsive. A false result leaves the result view unchanged.
				pingInBackground("ping.examprep.example", serverResultView);
			}
		});
		pingBaiduButton.setOnClickListener(this);
		pingBaiduButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				pingInBackground("www.baidu.com", baiduResultView);
			}
		});
		pingServerSecondButton.setOnClickListener(this);
		pingServerSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Runs the same ping as the first server button; only the result view differs, and
				// pingHost still writes the log into serverLogView.
				pingInBackground("ping.examprep.example", serverSecondResultView);
			}
		});
		pingBaiduSecondButton.setOnClickListener(this);
		pingBaiduSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				pingInBackground("www.baidu.com", baiduSecondResultView);
			}
		});
		
		msgView.setText("");
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns an empty string when a network is available but is neither WiFi, Ethernet nor
	 * mobile; a missing or unavailable network gives the disconnected text.
	 */
	public String getNetworkStatus() {
		ConnectivityManager connectivityManager;
		NetworkInfo netInfo;
		String status;
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = connectivityManager.getActiveNetworkInfo();
		status = "";
		if (netInfo != null && netInfo.isAvailable()) {
			String name = netInfo.getTypeName();
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				status = "WiFi网络" + name;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				status = "有线网络" + name;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				status = "3g网络" + name;
			}
		} else {
			status = "网络断开";
		}
		return status;
	}
	
	public boolean pingHost(String host, int pingCount, StringBuffer buffer) {
		// With pingCount 3 and host ping.examprep.example this builds "ping -c 3
		// ping.examprep.example".
		String command = "ping -c " + pingCount + " " + host;
		Process process = null;
		BufferedReader reader = null;
		boolean valid = false;

		try {
			process = Runtime.getRuntime().exec(command);
			if (process == null) {
				LogUtil.e("ping fail:process is null.");
				appendLine(buffer, "ping fail:process is null.");
				return false;
			}
			// Output is read to end of stream before waitFor, so the process is not left blocked
			// on a full output pipe while this thread waits for it to exit.
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				LogUtil.i(line);
				appendLine(buffer, line);
			}

			// Exit status 0 counts as success; any other status, and either exception below,
			// leaves valid false.
			int status = process.waitFor();

			if (status == 0) {
				LogUtil.i("exec cmd success:" + command);
				appendLine(buffer, "exec cmd success:" + command);
				valid = true;
			} else {
				LogUtil.e("exec cmd fail.");
				appendLine(buffer, "exec cmd fail.");
			}
			LogUtil.i("exec finished.");
			appendLine(buffer, "exec finished.");

		} catch (IOException e) {
			// Exceptions are only logged, not added to the buffer, so the log view shows just the
			// lines read before the failure.
			LogUtil.e(e.toString());
		} catch (InterruptedException e) {
			LogUtil.e(e.toString());
		} finally {
			// Runs even after the early return above. Hosts are matched by substring, so the
			// second buttons' logs land in the same views as the first ones, and a host containing
			// neither word is shown nowhere.
			if (host.contains("examprep")) {
				setTextOnUiThread(serverLogView, buffer.toString());
			}
			if (host.contains("baidu")) {
				setTextOnUiThread(baiduLogView, buffer.toString());
			}

			LogUtil.i("ping exit.");
			// The process and reader are released only after the log text has been copied out of
			// the buffer.
			if (process != null) {
				process.destroy();
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.e(e.toString());
				}
			}

		}
		return valid;
	}
	
	/**
	 * 报告网络状态
	 */
	class PingThread extends Thread {
		/**
		 * Messages built by this thread are delivered on the thread that owns this handler.
		 */
		private final Handler handler;
		private final String host;
		
		public PingThread(Handler handler, String host) {
			this.handler = handler;
			this.host = host;
		}

		@Override
		public void run() {
			super.run();
			sendPingResult(handler);
		}

		private void sendPingResult(Handler handler){
			try {
				// Passed as ping's -w deadline so the single-echo ping ends even when no reply
				// arrives.
				int timeout = 100;
				Process process = Runtime.getRuntime().exec("ping -c 1 -w "+timeout+" " + host);
				int status = process.waitFor();
				Message msg = Message.obtain();
				// The what values are 3 for the server host either way, 4 for a baidu success, and
				// 0 from Message.obtain for a baidu failure or for any other host, which also
				// carries no obj.
				if (status == 0) {
					if (host.contains("ping.examprep.example")) {
						msg.obj = "题库网络正常";
						msg.what = 3;
					} else if (host.contains("www.baidu.com")) {
						msg.obj = "网络正常";
						msg.what = 4;
					}
					handler.sendMessage(msg);
				} else {
					if (host.contains("ping.examprep.example")) {
						msg.obj = "题库网络不正常";
						msg.what = 3;
					} else if (host.contains("www.baidu.com")) {
						msg.obj = "网络不正常";
					}
					handler.sendMessage(msg);
				}
				
			} catch (IOException e) {
				// the message is obtained only after the ping finished, so a new one is needed here
				Message msg = Message.obtain();
				// Both exception paths send what 0 with the same error text.
				msg.obj = "网络异常";
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (InterruptedException e) {
				Message msg = Message.obtain();
				msg.obj = "网络异常";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * A fresh StringBuffer per call keeps concurrent pings from mixing output; each click starts a
	 * new thread, so repeated clicks run pings in parallel.
	 */
	private void pingInBackground(final String host, final TextView resultView) {
		new Thread() {
			@Override
			public void run() {
				if (pingHost(host, pingCount, new StringBuffer())) {
					setTextOnUiThread(resultView, host + "  PING 通");
				}
			}
		}.start();
	}

	/**
	 * pingHost and the threads started here run off the main thread, and views may only be changed
	 * on the main thread, so updates are posted through runOnUiThread.
	 */
	private void setTextOnUiThread(final TextView view, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setText(text);
			}
		});
	}

	private static void appendLine(StringBuffer buffer, String line) {
		// A null buffer means the output is only logged, not collected.
		if (buffer != null) {
			buffer.append(line + "\n");
		}
	}
}
