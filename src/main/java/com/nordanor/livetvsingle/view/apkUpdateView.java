/*
 * Offers and performs an app update described by an OS_Update_Bean. The constructor posts a
 * message to a main-looper handler, which shows a dialog with the local and new versions and the
 * change text. Confirming opens a progress dialog, removes any old file at apkPath and starts a
 * ThreadPoolService task that downloads the URL into that file. The task reports begin, progress,
 * completion or error back through the handler, and on completion the file is made readable and
 * handed to the package installer.
 */
package com.nordanor.livetvsingle.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.ThreadPoolService;
import com.nordanor.livetvsingle.net.bean.OS_Update_Bean;
import com.nordanor.livetvsingle.utils.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class apkUpdateView {
    private static String data;

	private static String TAG = "Vendor_apkUpdate";
  /**
   * These statics are filled by isNeedUpdate and read by the download task; being static, they are
   * shared by all instances.
   */
  private static String version="";  //apk版本信息
  private static String info;  //apk描述信息
  private static String update_url;  //apk下载地址
  private static String local_version;
  private Context context;
  private long fileSize;
  private ProgressDialog mpDialog;
  private String apkPath = Environment.getExternalStorageDirectory()+File.separator + "OSD.apk";
  private long downLoadFileSize;
  OS_Update_Bean mDataApk;

  /**
   * Codes carried in msg.what; a normal run is NEED_UPDATE, BEGIN, UPDATEING per chunk, then
   * COMPLETE, or ERROR on failure.
   */
  private final int MSG_ERROR=-1;
  private final int MSG_BEGIN=0;
  private final int MSG_UPDATEING=1;
  private final int MSG_COMPLETE=2;
  private final int MSG_NEED_UPDATE=3;

  public apkUpdateView(Context ctx, OS_Update_Bean _mDataApk, String local_version_in){
    context = ctx;
    mDataApk = _mDataApk;
    // String concatenation turns a null argument into the text "null" rather than failing.
    local_version = "" + local_version_in;
    // Posting instead of calling isNeedUpdate directly builds the dialog on the main thread,
    // whatever thread constructs this object.
    sendMsg(MSG_NEED_UPDATE);
  }

  /**
   * No version comparison happens here; the prompt is shown whenever the message arrives, and
   * failures while showing it are printed.
   */
  private void isNeedUpdate()
  {

        version = mDataApk.getData().getVer();
        info = mDataApk.getData().getContent();
        update_url = mDataApk.getData().getUrl();
        ILog.d("isNeedUpdate" + update_url);
        try {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.local_ver) + local_version + "\n\n"
                            + context.getResources().getString(R.string.have_new_ver) + version + "\n\n"
                            + context.getResources().getString(R.string.update_content) + "\n" + info)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mpDialog exists only after confirmation; the handler's download
                            // cases dereference it, so they must follow this.
                            mpDialog = new ProgressDialog(context);
                            mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mpDialog.setIndeterminate(false);
                            mpDialog.setCancelable(true);
                            mpDialog.setProgress(0);
                            mpDialog.incrementProgressBy(1);
                            mpDialog.show();
                            File file = new File(apkPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            downLoadFile();
                        }

                    })
                    .setNeutralButton(R.string.later, null).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

  }

  /**
   * Bound to the main looper so the worker thread's sendMsg calls update the dialogs on the UI
   * thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()){
    @Override
    public void handleMessage(Message msg) {
      if (!Thread.currentThread().isInterrupted()){
        switch(msg.what){
          case MSG_BEGIN:
            mpDialog.setMax(100);
            break;
          case MSG_UPDATEING:
            if (fileSize > 0) {
              // Multiplying in long before dividing keeps precision, e.g. 512000*100/2048000 = 25;
              // an unknown length of -1 leaves the bar unchanged.
              int result = (int)(downLoadFileSize*100/fileSize);
              mpDialog.setProgress(result);
            }
            break;
          case MSG_ERROR:
            String error = msg.getData().getString("error");
            mpDialog.setMessage(error);
            break;
          case MSG_COMPLETE:
            openFile();
            mpDialog.cancel();
            break;
          case MSG_NEED_UPDATE:
            isNeedUpdate();
            break;
          default:
            break;
        }
      }
      super.handleMessage(msg);
    }
  };

  //向Handler发送消息
  private void sendMsg(int flag){
    Message msg = new Message();
    msg.what = flag;
    handler.sendMessage(msg);
  }

  //打开下载完成的apk文件
  private void openFile() {
    chmod("644", apkPath);
    File file = new File(apkPath);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets the install screen start even when context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  public static void chmod(String permission, String path){
    try{
      // Mode 644 gives other users read access, so the installer process can read the file.
      String command = "chmod " + permission + " " + path;
      Runtime runtime = Runtime.getRuntime();
      runtime.exec(command);
    }catch(IOException e){
      e.printStackTrace();
    }
  }


  private void downLoadFile(){
    ThreadPoolService.getInstance().addTask(new Runnable(){
      @Override
      public void run() {
        HttpURLConnection con = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
          URL url = new URL(update_url);
          con = (HttpURLConnection)url.openConnection();
          in = con.getInputStream();
          // getContentLength returns -1 when the server sends no length.
          fileSize = con.getContentLength();
          File fileOut = new File(apkPath);
          out = new FileOutputStream(fileOut);
          byte[] bytes = new byte[1024];
          int c = -1;
          downLoadFileSize=0;
          sendMsg(MSG_BEGIN);
          // Reads 1024-byte chunks and posts a progress message after each one.
          while((c = in.read(bytes)) != -1){
            out.write(bytes, 0, c);
            downLoadFileSize += c;
            sendMsg(MSG_UPDATEING);
          }
          // Closing before COMPLETE ensures the file is fully written when openFile hands it to
          // the installer.
          out.close();
          sendMsg(MSG_COMPLETE);
        }catch (Exception e) {
          e.printStackTrace();

          Log.e(TAG, "downLoadFile error!\n" + e.toString());
          // The exception text travels under the "error" key and becomes the progress dialog's
          // message; the dialog stays open.
          Message msg = handler.obtainMessage(MSG_ERROR);
          msg.getData().putString("error", e.toString());
          handler.sendMessage(msg);
        } finally {
          try {
            if (in != null) in.close();
            if (out != null) out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          if (con != null) con.disconnect();
        }
      }
    });
  }


}
