/*
 * Uploads a list of files one at a time, collecting the path each reply returns and reporting
 * progress, percent, failures and final success to an OnUploadCallback. Starting a task cancels
 * any running one and tags the new one with a random id. nextFile then prepares the current file's
 * params through Api.execRunnableTask and posts message 1, whose handler sends the POST. Each good
 * reply stores a path and moves to the next index; after the last index, onSuccess gets the paths
 * in upload order. A failed upload leaves the task paused at its index until retry() or
 * cancelCurrentTask() is called.
 */
package com.bellenor.myclass.module.rongbo.helper.uploader;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.ApiConfig;
import com.bellenor.myclass.module.rongbo.helper.uploader.model.FileInfo;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.util.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

public class RongboUploader {
    /**
     * Only Upload lets replies advance the task; a reply with a matching tag in any other state is
     * reported as a failure.
     */
    enum Status {
        Init,
        Upload,
        Cancel,
        Ok,
        Error
    }

    private OnUploadCallback callback;
    /**
     * Id of the running task; empty means none. Replies whose request tag differs from it are
     * ignored, which is how a replaced or cancelled task's replies are dropped.
     */
    private String tag = "";
    private Status status;
    private ArrayList<FileInfo> fileUrls = new ArrayList<>();
    /**
     * One params object for the whole task: the caller's fields go out with every file, and the
     * "file" entry is set again for each one.
     */
    private RequestParams requestParams = new RequestParams();

    /**
     * Starts at -1 after reset, so the first nextFile makes it 0.
     */
    private int currentPosition; // 当前
    private ArrayList<String> imgRspUrls = new ArrayList<>(); // 图片的相对地址
    private AsyncHttpClient client;
    private Application mContext;
    private Random rand = new Random();

    /**
     * true selects the plain-text reply parser and posts to uploadAddress; false selects the JSON
     * parser and a fixed address.
     */
    private boolean dirToRongbo=false;
    private String uploadAddress=ApiConfig.SERVER_URL+"/rongbo/uploadFile";
    /**
     * Shares the HTTP client from Api, so cancelRequestsByTAG reaches the requests made here.
     */
    public RongboUploader(Application context) {
        this.client = Api.getInstance(context).getClient();
        this.mContext = context;
        reset();
    }

    public void execMutiRequest(@Nullable RequestParams mRequestParams, @Nullable ArrayList<FileInfo> files,String url) {
        startMutiRequest(mRequestParams, files, url, true);
    }

    public void execMutiRequest(@Nullable RequestParams mRequestParams, @Nullable ArrayList<FileInfo> files) {
        startMutiRequest(mRequestParams, files, ApiConfig.SERVER_URL+"/rongbo/uploadFile", false);
    }

    /**
     * An empty list does nothing and makes no callback. Cancelling while tag still names the old
     * task aborts that task's requests before the new tag replaces it.
     */
    private void startMutiRequest(RequestParams mRequestParams, ArrayList<FileInfo> files, String url, boolean direct) {
        if (files.size() > 0) {
            if (!TextUtils.isEmpty(tag)) {
                cancelCurrentTask();
            }
            tag = generateTaskId();
            uploadAddress=url;
            dirToRongbo=direct;
            requestParams = mRequestParams != null ? mRequestParams : new RequestParams();
            fileUrls = files;

            // reset comes after the new settings so the index and path list start fresh. status
            // must be Upload before nextFile, or replies will not advance.
            reset();
            status = Status.Upload;
            nextFile();
        }
    }

    private void reset() {
        status = Status.Init;
        currentPosition = -1;
        imgRspUrls = new ArrayList<>();
    }

    /**
     * Aborts the requests under the current tag and empties tag and fileUrls. A build still
     * pending then indexes the empty list, and nextFile swallows the resulting
     * IndexOutOfBoundsException.
     */
    public void cancelCurrentTask() {
        status = Status.Cancel;
        client.cancelRequestsByTAG(tag, true);
        tag = "";

        imgRspUrls.clear();
        fileUrls = new ArrayList<>();
    }

    private String generateTaskId() {
        // randNum(89999) returns 0 to 89998, so the prefix is always five digits, from 10000 to
        // 99998. For example, 52341 followed by the epoch seconds forms the id.
        int randomNum = randNum(89999) + 10000;
        return randomNum + "" + System.currentTimeMillis() / 1000;
    }

    private int randNum(int randomNum) {
        return rand.nextInt(randomNum);
    }

    private void nextFile() {
        // Incremented before the build, so onProgress and the build both see the index of the file
        // about to be sent.
        currentPosition++;
        if (callback != null) {
            callback.onProgress(currentPosition);
        }
        Api.getInstance(mContext).execRunnableTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // 准备好当前文件后通知发送
                    buildFileRequestParams(currentPosition);
                    // The POST is issued from handleMessage, on the thread that owns mHandler.
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e1) {
                    // FileNotFoundException from the build also lands here with its message.
                    // status stays Upload and the index is unchanged, so retry() rebuilds the same
                    // file.
                    Message msg = Message.obtain();
                    msg.what = -1;
                    msg.obj = e1.getMessage();
                    mHandler.sendMessage(msg);
                } catch (NoSuchAlgorithmException e1) {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    msg.obj = "图片处理失败";
                    mHandler.sendMessage(msg);
                } catch (IndexOutOfBoundsException e1) {
                    // 任务已取消
                }
            }
        });
    }

    private void buildFileRequestParams(int i) throws NoSuchAlgorithmException, IOException {
        FileInfo fileInfo = fileUrls.get(i);
        File file = new File(fileInfo.getPath());
        if (file.isDirectory() || !file.exists()) {
            throw new FileNotFoundException("文件已被删除");
        }

        // 开始准备发送的文件
        FileInfo.FileType type = fileInfo.getType();
        if (type == FileInfo.FileType.IMG) {
            // The temp name is derived from the source path, so the same image always maps to the
            // same temp jpg path.
            String outFileName = MD5Utils.parseUrlToFileName(file.getPath());
            String outPath = AppConfig.file_upload_temp + File.separator + outFileName + ".jpg";
            BitmapUtils.ratioAndGenThumb(file.getPath(), outPath, AppConfig.UPLOAD_WIDTH, AppConfig.UPLOAD_HEIGHT, 500,
                    true, false);
            File uploadFile = new File(outPath);
            // The compressed copy must exist; otherwise the upload stops with the same not-found
            // message as a missing source file.
            if (uploadFile.isDirectory() || !uploadFile.exists()) {
                throw new FileNotFoundException("文件已被删除");
            }
            requestParams.put("file", uploadFile, "image/jpeg");
        } else if (type == FileInfo.FileType.VOICE) {
            requestParams.put("file", file, "voice/mp3");
        } else if (type == FileInfo.FileType.VIDEO) {
            requestParams.put("file", file, "video/mp4");
        } else if (type == FileInfo.FileType.FILE) {
            // Any other type value leaves the params as they are.
            requestParams.put("file", file, "*");
        }
    }

    public void setCallback(OnUploadCallback callback) {
        this.callback = callback;
    }

    public interface OnUploadCallback {
        void onFileNoExist();

        void onSuccess(ArrayList<String> imgRspUrls);

        void onFailure(String msg);

        void onProgress(int position);

        void onPercent(int position, int percent);

        void onFailureRetry(int position);
    }

    /**
     * Undoes the increment that nextFile makes next. A failure at index 2 goes to 1, then nextFile
     * returns to 2, rebuilds and resends that file and reports onProgress(2) again.
     */
    public void retry() {
        currentPosition--;
        nextFile();
    }

    /**
     * what 1 means the current file is in requestParams and ready to post; what -1 carries an
     * error text from the build.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if(dirToRongbo) {
                    RequestHandle handle = client.post(mContext, uploadAddress,
                            requestParams, new AsyncHttpResponseHandler() {
                                long percent = 0;

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String tag = (String) getTag();
                                    if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                        String rsp = "";
                                        try {
                                            rsp = new String(responseBody, "UTF-8");
                                            if (status == Status.Upload) {
                                                // The next file is started only inside this callback
                                                // check, so a callback must be set before a task
                                                // begins.
                                                if (callback != null) {
                                                    // Only text starting with "true" counts as success.
                                                    // Any other text calls onFailure with a null error,
                                                    // which asks for a retry while status is Upload.
                                                    try {
                                                        // 成功
                                                        if (!TextUtils.isEmpty(rsp) && rsp.length() >= 4 && rsp.substring(0, 4).equals("true")) {
                                                            // For example, "true:a/b.jpg" splits into "true" and
                                                            // "a/b.jpg" and stores "a/b.jpg"; a bare "true"
                                                            // stores an empty string.
                                                            String[] result = rsp.split(":");
                                                            String imgUrl = "";
                                                            if (result.length > 1) {
                                                                imgUrl = result[1];
                                                            }
                                                            imgRspUrls.add(imgUrl);

                                                            // do next
                                                            if (currentPosition >= fileUrls.size() - 1) {
                                                                // 上传完成，用handler调
                                                                status = Status.Ok;
                                                                // Reached when the last index succeeds, e.g. with
                                                                // three files currentPosition 2 >= 2. reset assigns
                                                                // a new list, so the list passed here is not cleared
                                                                // later.
                                                                callback.onSuccess(imgRspUrls);
                                                                reset();
                                                            } else {
                                                                nextFile();
                                                                if (callback != null) {
                                                                    callback.onProgress(currentPosition);
                                                                }
                                                            }
                                                        } else {
                                                            // 失败
                                                            onFailure(statusCode, headers, responseBody, null);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        callback.onFailure("解码出错");
                                                    }
                                                }
                                            } else {
                                                if (callback != null) {
                                                    // A reply with a matching tag that arrives after the
                                                    // task has left Upload, e.g. once it has finished,
                                                    // is reported as an error and not stored.
                                                    callback.onFailure("未知错误");
                                                }
                                            }

                                        } catch (Exception e) {
                                            if (callback != null) {
                                                callback.onFailure("解码出错");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                                    String tag = (String) getTag();
                                    if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                        // While uploading, a failure only offers a retry for
                                        // currentPosition; nothing moves until retry() or a new
                                        // start.
                                        if (status != Status.Upload) {
                                            // 上传失败，发消息
                                            if (callback != null) {
                                                callback.onFailure("上传失败");
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFailureRetry(currentPosition);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(long bytesWritten, long totalSize) {
                                    if (percent < 100) {
                                        // percent belongs to this request: 512 of 2048 bytes gives
                                        // 25, and once it reaches 100 no further reports are made.
                                        percent = (bytesWritten * 100) / totalSize;
                                        String tag = (String) getTag();
                                        if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                            if (callback != null) {
                                                callback.onPercent(currentPosition, (int) percent);
                                            }
                                        }
                                    }
                                }
                            });
                    // Tags the request with the task id that cancelRequestsByTAG and each getTag
                    // check rely on.
                    handle.setTag(tag);
                }else{
                    // JSON mode ignores uploadAddress and always posts to the fixed upload path.
                    RequestHandle handle = client.post(mContext,
                            ApiConfig.SERVER_URL+"/rongbo/uploadFile",
                            requestParams, new JsonHttpResponseHandler() {
                                long percent = 0;

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    String tag = (String) getTag();
                                    if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                        if (status == Status.Upload) {
                                            if (callback != null) {
                                                try {
                                                    // 成功
                                                    if (response.getInt("code") == 1) {
                                                        String imgUrl = response.getString("data");
                                                        imgRspUrls.add(imgUrl);
                                                        // do next
                                                        if (currentPosition >= fileUrls.size() - 1) {
                                                            // 上传完成，用handler调
                                                            status = Status.Ok;
                                                            callback.onSuccess(imgRspUrls);
                                                            reset();
                                                        } else {
                                                            nextFile();
                                                        }
                                                    } else {
                                                        // 失败
                                                        onFailure(statusCode, headers, null, (JSONObject) null);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // A missing code or data key throws JSONException
                                                    // and reports a decode failure instead of a retry
                                                    // prompt. status stays Upload, so retry() still
                                                    // works.
                                                    callback.onFailure("解码出错");
                                                }
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFailure("未知错误");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                      JSONObject errorResponse) {
                                    String tag = (String) getTag();
                                    if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                        if (status != Status.Upload) {
                                            // 上传失败，发消息
                                            if (callback != null) {
                                                callback.onFailure("上传失败");
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFailureRetry(currentPosition);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(long bytesWritten, long totalSize) {
                                    if (percent < 100) {
                                        percent = (bytesWritten * 100) / totalSize;
                                        String tag = (String) getTag();
                                        if (TextUtils.equals(tag, RongboUploader.this.tag)) {
                                            if (callback != null) {
                                                callback.onPercent(currentPosition, (int) percent);
                                            }
                                        }
                                    }
                                }
                            });
                    handle.setTag(tag);

                }
            } else if (msg.what == -1) {
                if (callback != null) {
                    // Build errors: the missing-file text, the image-processing text, or an
                    // IOException's own message.
                    callback.onFailure((String) msg.obj);
                }
            }
        }
    };
}
