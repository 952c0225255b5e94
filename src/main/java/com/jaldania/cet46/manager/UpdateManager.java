/*
 * Offers and performs an in-app update from the remote version info. notifyAppUpdate builds the
 * dialog text and the target file path, then shows a notice dialog. Accepting opens a progress
 * dialog and starts a background download thread, which reports through mHandler; the handler
 * moves the progress bar and, at the end, launches the package installer. The static isDialogOpen
 * flag is shared by all instances and stops a second prompt from appearing while one is showing.
 */
package com.jaldania.cet46.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.cet46.R;
import com.jaldania.cet46.data.RemoteVersionInfo;
import com.jaldania.cet46.dialog.DialogPublic;
import com.jaldania.cet46.utils.FileUtils;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	
	private static final String TAG = "UpdateManager";

	private Context mContext;
	
	//版本更新的基本信息
	private String updateTitle;
	private String updateContent;
	
	//私有数据，关于更新
	String updateUrl;
	/**
	 * The directory is concatenated directly with the file name, with no separator inserted
	 * between them.
	 */
	static final String savePath = FileUtils.getDownloadDir();
	/**
	 * Set by notifyAppUpdate before any dialog appears; both the download thread and installApk
	 * read it afterwards.
	 */
	static String savePathName; //完整的保存路径（含文件名）
	private static final String DEFAULT_NAME_FORMAT = "cet46_update_%s.apk";
	static boolean isDialogOpen = false;
	
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;
	
	/**
	 * Percentage written by the download thread and read by the handler, e.g. 512000 of 1024000
	 * bytes gives (int)(0.5 * 100) = 50.
	 */
	int progress; //正在下载的进度
	/**
	 * Volatile so that a cancel tap on the UI thread is seen by the download loop at its next
	 * check.
	 */
	volatile boolean interceptFlag = false; //下载过程中的对话框，是否被取消
	
	Dialog downloadDialog;  
	ProgressBar mProgress;  

	
	/**
	 * The Handler binds to the Looper of the thread that constructs UpdateManager, so construct it
	 * on the UI thread; dialog and toast work then runs there, not on the download thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				// The dialog closes as soon as 100% is reached; installation still waits for
				// DOWN_OVER, which follows once the stream ends.
				if (progress == 100) {
					Trace.d(TAG, "progress 100, download OK!");
					if (null != downloadDialog) {
						downloadDialog.dismiss();
						isDialogOpen = false;
					}
				}
				break;
			case DOWN_OVER:
				if (null != downloadDialog) {
					downloadDialog.dismiss();
					isDialogOpen = false;
				}
				installApk();
				break;
			case DOWN_FAILED:
				UIUtils.showToastSafe("下载失败！");
				if (null != downloadDialog) {
					downloadDialog.dismiss();
					isDialogOpen = false;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 下载apk文件
	 */
	private void downloadApk(){
		// Each call starts a fresh thread; the previous one is neither reused nor stopped.
		downLoadThread = new Thread(mDownloadRunnable);
		downLoadThread.start();
	}
	
	private Thread downLoadThread;
	
	/**
	 * 下载文件的代码逻辑，主要是采用线程/输入输出流
	 */
	private Runnable mDownloadRunnable = new Runnable(){
		@Override
		public void run(){
			try {
				Trace.d(TAG, "download thread : BEGIN");
				URL url = new URL(updateUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				// The content length is the denominator for progress.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
		
				File file = new File(savePath);
				if(!file.exists()){
					// mkdir creates only the last directory level, not missing parents.
					file.mkdir();
				}
		
				File ApkFile = new File(savePathName);
				FileOutputStream fos = new FileOutputStream(ApkFile);
		
				int count = 0;
				byte Buffer[] = new byte[1024];
				
				// Each pass reads a chunk and posts a progress update. A read of zero or fewer
				// bytes posts DOWN_OVER and leaves the loop. A cancel ends the loop after the
				// current write without posting DOWN_OVER, so nothing is installed.
				do{
					int numRead = is.read(Buffer);
					count += numRead;
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if(numRead <= 0){
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(Buffer, 0, numRead);
				} while(!interceptFlag);		
				Trace.d(TAG, "download thread : END");
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILED);
			}
		}
	};

	/**
	 * 下载完成后，自动安装apk
	 */
	final void installApk(){
		File apkfile = new File(savePathName);
		// If the file is missing, the method returns without any message.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 下载版本更新apk文件
	 */
	final void showDownloadDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// Both fields are reset before the new download so that an earlier cancel or old progress
		// does not affect it.
		interceptFlag = false;
		progress = 0;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar)v.findViewById(R.id.progress);
		
		TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
		builder.setView(v);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				Trace.d(TAG, "progress " + progress + ", download CANCEL!");
				// The download thread sees this flag only after its current chunk, so one more
				// write may happen after the dialog closes.
				interceptFlag = true;
				isDialogOpen = false;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false); //点其他地方，不要关闭对话框
        downloadDialog.show();
	    downloadApk();
	}
	
	/**
	 * 通知有新版本，提示下载
	 */
    private void showNoticeDialog(){
    	
    	// Set before the dialog is shown, so repeated notifyAppUpdate calls are ignored until a
    	// dismiss path clears it.
    	isDialogOpen = true;
    	final DialogPublic dialog = new DialogPublic(mContext, updateTitle, updateContent);
    	dialog.show();
    	dialog.setOKButtonTitle("立即升级", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
    	dialog.setCancelButtonTitle("以后再说", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isDialogOpen = false;
			}
		});
    }
    
	/**
	 * 构造函数
	 * @param context
	 */
	public UpdateManager(Context context) {
		mContext = context;
	}
	
	public void notifyAppUpdate() {
		// All work is skipped while any instance's update dialog is open.
		if (!isDialogOpen) {
			String updateVersion = RemoteVersionInfo.getAppVersion();
			updateTitle = "升级新版本";
			// A non-empty version string becomes its own first line, e.g. "2.1" and "Fixes" give
			// "2.1\nFixes".
			updateContent = (updateVersion.length() == 0 ? "" : updateVersion + ("\n")) + RemoteVersionInfo.getAppDescription();
			updateUrl = RemoteVersionInfo.getAppDownloadUrl();
			if (null != updateContent && null != updateUrl && updateContent.length() != 0 && updateUrl.length() != 0) {
				// The saved file name is the text after the URL's last slash, e.g. ".../cet46.apk"
				// gives "cet46.apk"; the seconds-since-boot name is used only when the URL has no
				// slash.
				int pos = updateUrl.lastIndexOf("/");
				String newFN = String.format(DEFAULT_NAME_FORMAT, SystemClock.elapsedRealtime() / 1000);
				if (pos >= 0) {
					newFN = updateUrl.substring(pos + 1);
				}
				savePathName = savePath + newFN;
				Trace.d(TAG, "apk save path = " + savePathName);
				showNoticeDialog();
			} else {
				Trace.d(TAG, "ERROR - invalid update info");
			}
		}		
	}
}
