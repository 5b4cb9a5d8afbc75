/*
 * Runs a list of upload tasks one after another, or starts a download, through an OSS client and
 * reports results through callbacks. One lazily created instance holds the task queue, the current
 * index and a per-run task id. Each execute call resets the index, makes a new id and starts the
 * first task. The client posts messages back to mTaskHandler, which drops results whose id is not
 * the current run's, marks task status and calls nextTask until the last task. After the last
 * upload succeeds, the run reports the comma-joined file names. A failed upload halts the run
 * until retry() is called.
 */
package com.bellenor.myclass.oss;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellenor.myclass.oss.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class OSSContainer {

    private static OSSContainer mContainer;
    private Application mApp;
    private OSS mOss;
    private CallBack mCallBack;
    private GetFileCallBack mGetCallBack;
    /**
     * Zero-based position of the task in flight; reset at each run start and read by the handler
     * and retry().
     */
    private int currentIndex = 0;
    private Random rand = new Random();
    /**
     * Replaced by the caller's list at each run, so status and file-name changes land on the
     * caller's own OSSTask objects.
     */
    private ArrayList<OSSTask> mTaskQueue = new ArrayList<OSSTask>(9); // 上传任务队列
    /**
     * Identifies the current run; a message whose FileInfo carries another id comes from an
     * earlier run and is ignored.
     */
    private String taskId;

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static OSSContainer getInstance(Application mApplicationContext) {
        if (mContainer == null) {
            mContainer = new OSSContainer(mApplicationContext);
        }
        return mContainer;
    }

    private OSSContainer(Application mApplicationContext) {
        mOss = OSS.getInstance(mApplicationContext);
        mApp = mApplicationContext;
    }

    private void clearQueue() {
        synchronized (mTaskQueue) {
            mTaskQueue.clear();
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * container, so getInstance must first run on a thread with a looper.
     */
    private Handler mTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OSSType.UPLOAD_FILE.value()) {
                FileInfo mInfo = (FileInfo) msg.obj;
                if (TextUtils.equals(mInfo.getTaskId(), taskId)) {
                    try {
                        // An exception while starting the upload is reported through onFailure,
                        // not onFailureEnRetry, so no retry is offered.
                        mOss.upload(mInfo, mTaskHandler);
                    } catch (Exception e) {
                        if (mCallBack != null)
                            mCallBack.onFailure("你要上传的文件已被删除");
                    }
                }
            } else if (msg.what == OSSType.UPLOAD_DATA.value()) {
            } else if (msg.what == OSSType.UPLOAD_ERROR.value()) {
                if (mCallBack != null)
                    mCallBack.onFailureEnRetry(currentIndex);
            } else if (msg.what == OSSType.UPLOAD_FILE_SUCCESS.value()) {
                FileInfo mInfo = (FileInfo) msg.obj;
                if (TextUtils.equals(mInfo.getTaskId(), taskId)) {
                    int size = mTaskQueue.size();
                    mTaskQueue.get(currentIndex).setStatus(OSSStatus.SUCCESS);
                    if (mCallBack != null)
                        mCallBack.onProgress(currentIndex + 1);
                    // With 3 tasks, success at index 1 advances to index 2; success at index 2 is
                    // the last, so onSuccess gets the joined names.
                    if (currentIndex < (size - 1)) {
                        currentIndex++;
                        nextTask(currentIndex);
                    } else {
                        String ids = "";
                        if (mCallBack != null) {
                            ids = getIds(mTaskQueue);
                            mCallBack.onSuccess(ids);
                        }
                    }
                }
            } else if (msg.what == OSSType.NEXT_TASK.value()) {
                // Carries no task id, so it is not checked against taskId; it is posted for tasks
                // already marked SUCCESS.
                if (mCallBack != null)
                    mCallBack.onProgress(currentIndex + 1);
                int size = mTaskQueue.size();
                if (currentIndex < (size - 1)) {
                    currentIndex++;
                    nextTask(currentIndex);
                } else {
                    String ids = "";
                    if (mCallBack != null) {
                        ids = getIds(mTaskQueue);
                        mCallBack.onSuccess(ids);
                    }
                }
            } else if (msg.what == OSSType.UPLOAD_FILE_FAILED.value()) {
                FileInfo mInfo = (FileInfo) msg.obj;
                if (TextUtils.equals(mInfo.getTaskId(), taskId)) {
                    // currentIndex is not advanced, so the run waits here until retry() re-uploads
                    // this task.
                    mTaskQueue.get(currentIndex).setStatus(OSSStatus.FAILED);
                    if (mCallBack != null)
                        mCallBack.onFailureEnRetry(currentIndex);
                }
            } else if (msg.what == OSSType.DOWNLOAD_FILE.value()) { // 下载准备
                FileInfo mInfo = (FileInfo) msg.obj;
                if (TextUtils.equals(mInfo.getTaskId(), taskId)) {
                    try {
                        mOss.download(mInfo, mTaskHandler);
                    } catch (Exception e) {
                        if (mGetCallBack != null)
                            mGetCallBack.onFailure("SDCard打开失败");
                    }
                }
            } else if (msg.what == OSSType.DOWNLOAD_DATA.value()) {
            } else if (msg.what == OSSType.DOWNLOAD_ERROR.value()) {
                if (mGetCallBack != null)
                    mGetCallBack.onFailure("下载失败");
            } else if (msg.what == OSSType.DOWNLOAD_SUCCESS.value()) {
                FileInfo mInfo = (FileInfo) msg.obj;
                if (TextUtils.equals(mInfo.getTaskId(), taskId)) {
                    // Download success does not advance currentIndex or start another download.
                    mTaskQueue.get(currentIndex).setStatus(OSSStatus.SUCCESS);
                    if (mGetCallBack != null)
                        mGetCallBack.onSuccess();
                }
            } else if (msg.what == OSSType.DOWNLOAD_PROGRESS.value()) {
                // Progress messages are passed on without the task id check.
                FileInfo mInfo = (FileInfo) msg.obj;
                if (mGetCallBack != null) {
                    mGetCallBack.onProgress(mInfo.getByteCount(), mInfo.getTotalSize());
                }
            }
        }
    };

    private String generateTaskId() {
        // Produces a five-digit number from 10000 to 99998 followed by epoch seconds, e.g. 23456
        // and 1600000000 give "234561600000000".
        int randomNum = randNum(89999) + 10000;
        return "" + randomNum + (System.currentTimeMillis() / 1000);
    }

    public int randNum(int randomNum) {
        // Returns 0 to randomNum - 1.
        return rand.nextInt(randomNum);
    }

    /**
     * Builds key/yyyyMMdd/HH/<epoch millis><five random digits><extension>; Calendar.MONTH is
     * zero-based, hence the +1.
     */
    private String generateToFileName(OSSTask mTask) {
        int randNum = randNum(89999) + 10000;
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        String month = appendZero((mCalendar.get(Calendar.MONTH) + 1));
        String day = appendZero(mCalendar.get(Calendar.DAY_OF_MONTH));
        String hour = appendZero(mCalendar.get(Calendar.HOUR_OF_DAY));
        long timestamp = System.currentTimeMillis();
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(mTask.getKey()).append("/").append(year).append(month).append(day).append("/").append(hour).append("/").append(timestamp).append(randNum).append(mTask.getExtension());
        return mBuffer.toString();
    }

    private String appendZero(int i) {
        // Pads single digits, e.g. 7 becomes "07" and 12 stays "12".
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * Joins file names with commas and no trailing comma, e.g. ["a", "b"] gives "a,b"; an empty
     * list gives "".
     */
    private String getIds(ArrayList<OSSTask> mTaskList) {
        StringBuffer mBuffer = new StringBuffer();
        synchronized (mTaskList) {
            for (int i = 0; i < mTaskList.size(); i++) {
                String fileName = mTaskList.get(i).getFileName();
                if (i != mTaskList.size() - 1) {
                    mBuffer.append(fileName + ",");
                } else {
                    mBuffer.append(fileName);
                }
            }
        }
        return mBuffer.toString();
    }

    /**
     * The parameter shadows the field; the caller has already advanced the field to the same
     * value.
     */
    private void nextTask(int currentIndex) {
        OSSTask mOssTask = mTaskQueue.get(currentIndex);
        // PREPARE and FAILED tasks are uploaded; SUCCESS tasks post NEXT_TASK so the handler moves
        // on without uploading.
        if (mOssTask.getStatus() == OSSStatus.PREPARE || mOssTask.getStatus() == OSSStatus.FAILED) {
            // A new name is made on every attempt, so a re-upload of a FAILED task goes under a
            // different name.
            String fileName = generateToFileName(mOssTask);
            mOssTask.setFileName(fileName);
            // Stays 1 for ".wav" and for any extension that is not an image, so only the three
            // image extensions send 2.
            int type = 1;
            if (TextUtils.equals(".wav", mOssTask.getExtension())) { // 音频类型
                type = 1;
            } else if (TextUtils.equals(".jpg", mOssTask.getExtension())
                    || TextUtils.equals(".jpeg", mOssTask.getExtension())
                    || TextUtils.equals(".png", mOssTask.getExtension())) {
                type = 2;
            }
            mOss.upLoadFile(mApp, "yxt-file", mOssTask.getFilePath(), mOssTask.getFileName(), mTaskHandler, taskId, type);
        } else if (mOssTask.getStatus() == OSSStatus.SUCCESS) {
            mTaskHandler.sendEmptyMessage(OSSType.NEXT_TASK.value());
        }
    }

    /**
     * 执行单个上传
     *
     * @param mOssTask
     */
    public void executeSingle(OSSTask mOssTask) {
        ArrayList<OSSTask> mOssTasks = new ArrayList<OSSTask>();
        mOssTasks.add(mOssTask);
        executeAysnMuti(mOssTasks);
    }

    public void executeAysnMuti(ArrayList<OSSTask> mOssTasks) {
        // Reset happens even for a null or empty list, which otherwise starts nothing and calls no
        // callback.
        currentIndex = 0;
        if (mOssTasks == null || mOssTasks.size() <= 0) {

        } else {
            taskId = generateTaskId();
            // Must run before mTaskQueue is replaced, because it compares the new tasks with the
            // previous run's queue.
            checkHasUpload(mOssTasks);
            mTaskQueue = mOssTasks;

            OSSTask mOssTask = mTaskQueue.get(currentIndex);
            if (mOssTask.getStatus() == OSSStatus.PREPARE || mOssTask.getStatus() == OSSStatus.FAILED) {
                String fileName = generateToFileName(mOssTask);
                mOssTask.setFileName(fileName);
                int type = 1;
                if (TextUtils.equals(".wav", mOssTask.getExtension())) { // 音频类型
                    type = 1;
                } else if (TextUtils.equals(".jpg", mOssTask.getExtension())
                        || TextUtils.equals(".jpeg", mOssTask.getExtension())
                        || TextUtils.equals(".png", mOssTask.getExtension())) {
                    type = 2;
                }
                mOss.upLoadFile(mApp, "yxt-file", mOssTask.getFilePath(), mOssTask.getFileName(), mTaskHandler, taskId, type);
            } else if (mOssTask.getStatus() == OSSStatus.SUCCESS) {
                mTaskHandler.sendEmptyMessage(OSSType.NEXT_TASK.value());
            }
        }
    }

    /**
     * 检测是否上传过
     *
     * @param currentExecTasks
     */
    private void checkHasUpload(ArrayList<OSSTask> currentExecTasks) {
        // For each new task equal to a task that succeeded in the previous queue, this copies
        // status, name and key. nextTask then skips it with NEXT_TASK, and getIds still reports
        // its earlier name.
        if (mTaskQueue != null && mTaskQueue.size() > 0) {
            if (currentExecTasks != null && currentExecTasks.size() > 0) {
                for (int i = 0; i < currentExecTasks.size(); i++) {
                    OSSTask currentTask = currentExecTasks.get(i);
                    for (int j = 0; j < mTaskQueue.size(); j++) {
                        OSSTask ossTask = mTaskQueue.get(j);
                        if (currentTask.equals(ossTask)) {
                            if (ossTask.getStatus() == OSSStatus.SUCCESS) {
                                currentTask.setStatus(OSSStatus.SUCCESS);
                                currentTask.setFileName(ossTask.getFileName());
                                currentTask.setKey(ossTask.getKey());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the queue like an upload run but starts a download of the first task only.
     */
    public void executeAysnDownloadMuti(ArrayList<OSSTask> mOssTasks) {
        currentIndex = 0;
        if (mOssTasks == null || mOssTasks.size() <= 0) {

        } else {
            taskId = generateTaskId();
            mTaskQueue = mOssTasks;
            OSSTask mOssTask = mTaskQueue.get(currentIndex);
            mOss.downloadFile(mApp, "yxt-file", mOssTask.getFilePath(), mOssTask.getFileName(), mTaskHandler, taskId);
        }
    }

    public void executeSingleDownload(OSSTask mOssTask) {
        ArrayList<OSSTask> mOssTasks = new ArrayList<OSSTask>();
        mOssTasks.add(mOssTask);
        executeAysnDownloadMuti(mOssTasks);
    }

    /**
     * 重试
     */
    public void retry() {
        // Re-uploads the task at currentIndex with a new name, whatever its status, under the same
        // taskId, so its result messages are still accepted.
        OSSTask mOssTask = mTaskQueue.get(currentIndex);
        String fileName = generateToFileName(mOssTask);
        mOssTask.setFileName(fileName);
        int type = 1;
        if (TextUtils.equals(".wav", mOssTask.getExtension())) { // 音频类型
            type = 1;
        } else if (TextUtils.equals(".jpg", mOssTask.getExtension())
                || TextUtils.equals(".jpeg", mOssTask.getExtension())
                || TextUtils.equals(".png", mOssTask.getExtension())) {
            type = 2;
        }
        mOss.upLoadFile(mApp, "yxt-file", mOssTask.getFilePath(), mOssTask.getFileName(), mTaskHandler, taskId, type);
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public GetFileCallBack getGetCallBack() {
        return mGetCallBack;
    }

    public void setGetCallBack(GetFileCallBack mGetCallBack) {
        this.mGetCallBack = mGetCallBack;
    }

    /**
     * Download callbacks; onProgress receives the byte count and total size read from the
     * message's FileInfo.
     */
    public interface GetFileCallBack {
        void onSuccess();

        void onProgress(long current, long count);

        void onFailure(String msg);
    }

    public interface CallBack {
        void onSuccess(String ids); // 文件名以逗号间隔

        /**
         * Receives currentIndex + 1, the one-based count of tasks finished or skipped so far.
         */
        void onProgress(int currentExecNum);

        /**
         * Receives the zero-based index of the task that failed.
         */
        void onFailureEnRetry(int errorNum);

        void onFailure(String msg);
    }
}
