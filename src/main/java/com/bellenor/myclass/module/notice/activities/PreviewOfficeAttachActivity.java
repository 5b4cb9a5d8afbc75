/*
 * Shows one office-document attachment passed by Intent and manages its local copy. The attachment
 * URL and the "FileType" extra (1 to 5) determine a local cache file name and an icon. The stored
 * size is compared with any cached file to decide whether the main button offers to download or to
 * open. The button's label text is the state: download and retry start an OSS download whose
 * callbacks update the progress bar and relabel the button; open launches a viewer Intent built by
 * AttachConfig. An optional delete button returns the attachment id to the caller.
 */
package com.bellenor.myclass.module.notice.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.module.message.AttachConfig;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class PreviewOfficeAttachActivity extends BaseActivity {

    @InjectView(R.id.ll_content)
    LinearLayout llContent;

    @InjectView(R.id.iv_file_type)
    ImageView ivFileType;

    @InjectView(R.id.tv_link_error)
    TextView tvLinkError;

    @InjectView(R.id.tv_file_name)
    TextView tvFileName;

    @InjectView(R.id.pb_progress)
    ProgressBar pbProgress;

    @InjectView(R.id.tv_progress)
    TextView tvProgress;

    @InjectView(R.id.btn_open)
    Button btnOpen;

    @InjectView(R.id.btn_delete)
    Button btnDelete;

    @InjectExtra("Attach")
    OfficeAttach mAttach;

    /**
     * Values 1 to 5 map to docx, xlsx, pptx, txt and pdf; the default is 1 when the extra is
     * absent. Any other value leaves fileName and the icon unset.
     */
    private int fileType;

    /**
     * Local cache file name; initData, the open branch and the download task all build the same
     * path from it, so they must agree for a finished download to be found.
     */
    private String fileName;

    private String webFileName;

    /**
     * Expected size in bytes from the attachment; a cached file counts as complete only if its
     * length matches exactly.
     */
    private int fileLength;

    /**
     * A shared container instance that holds a single get callback, so registering here replaces
     * any earlier one and onDestroy clears it.
     */
    private OSSContainer mOssContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_attach);
        onBack();
        setHeadTitle("附件下载管理");
        initData();
        initListener();
    }

    private void initData() {
        mOssContainer = OSSContainer.getInstance(mApplication);
        fileType = getIntent().getIntExtra("FileType", 1);
        webFileName = mAttach.getAttachUrl();
        fileLength = mAttach.getFileSize();
        // With an empty URL nothing can be fetched, so the link-error text replaces the whole
        // content area.
        if (!TextUtils.isEmpty(webFileName)) {
            llContent.setVisibility(View.VISIBLE);
            tvLinkError.setVisibility(View.GONE);
            try {
                switch (fileType) {
                    case 1:
                        // The extension is added so the file on disk matches the type that the
                        // open Intent expects.
                        fileName = MD5Utils.parseUrlToFileName(webFileName) + ".docx";
                        ivFileType.setImageResource(R.drawable.icon_word);
                        break;
                    case 2:
                        fileName = MD5Utils.parseUrlToFileName(webFileName) + ".xlsx";
                        ivFileType.setImageResource(R.drawable.icon_excel);
                        break;
                    case 3:
                        fileName = MD5Utils.parseUrlToFileName(webFileName) + ".pptx";
                        ivFileType.setImageResource(R.drawable.icon_ppt);
                        break;
                    case 4:
                        fileName = MD5Utils.parseUrlToFileName(webFileName) + ".txt";
                        ivFileType.setImageResource(R.drawable.icon_txt);
                        break;
                    case 5:
                        fileName = MD5Utils.parseUrlToFileName(webFileName) + ".pdf";
                        ivFileType.setImageResource(R.drawable.icon_pdf);
                        break;
                }
                tvFileName.setText(mAttach.getFileName());
                File file = new File(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                // Bytes to kilobytes rounded to two places, e.g. 1536 bytes gives 1.5 and the
                // label "0.0/1.5K".
                double size = fileLength / 1024.0;
                size = convert(size);
                // A missing file, a non-regular file or a size mismatch (such as a partial
                // download) all put the screen into the not-yet-downloaded state.
                if (!file.exists() || !file.isFile() || fileLength != file.length()) {
                    file.deleteOnExit();
                    pbProgress.setProgress(0);
                    tvProgress.setText("0.0/" + size + "K");
                    btnOpen.setText("下载");
                } else {
                    pbProgress.setProgress(100);
                    tvProgress.setText(size + "/" + size + "K");
                    btnOpen.setText("打开");
                }
            } catch (Exception e) {
                // do nothing.
            }
        } else {
            llContent.setVisibility(View.GONE);
            tvLinkError.setVisibility(View.VISIBLE);
        }
        // The delete button appears only when the caller passes DoDelete=true.
        boolean isShow = getIntent().getBooleanExtra("DoDelete", false);
        if (isShow) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button label doubles as the state. "打开" opens the file, while "下载" and
                    // "重试" disable the button, relabel it "下载中" and start a download. The
                    // disabled, relabelled button ignores taps until a callback enables it again.
                    if ("打开".equals(btnOpen.getText())) {
                        Intent it = null;
                        switch (fileType) {
                            case 1:  // word
                                it = AttachConfig.getWordFileIntent(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                                break;
                            case 2:  // excel
                                it = AttachConfig.getExcelFileIntent(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                                break;
                            case 3: // ppt
                                it = AttachConfig.getPptFileIntent(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                                break;
                            case 4: // txt
                                it = AttachConfig.getTextFileIntent(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                                break;
                            case 5: //pdf
                                it = AttachConfig.getPdfFileIntent(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                                break;
                        }
                        // If no installed app handles the Intent, startActivity throws; the catch
                        // below turns that into a toast.
                        startActivity(it);
                    } else if ("下载".equals(btnOpen.getText())) {
                        btnOpen.setEnabled(false);
                        btnOpen.setText("下载中");
                        downloadOSSFile(webFileName);
                    } else if ("重试".equals(btnOpen.getText())) {
                        btnOpen.setEnabled(false);
                        btnOpen.setText("下载中");
                        downloadOSSFile(webFileName);
                    }
                } catch (Exception e) {
                    AppManager.toast_Short(mContext, "没有支持打开该格式的工具");
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Only the attachment id goes back with RESULT_OK; this screen deletes nothing
                // itself.
                data.putExtra("AttachId", mAttach.getAttachId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void downloadOSSFile(String webFileName) {
        // The object key is the part of the URL from the first "notice" onward, e.g.
        // "x/notice/a.pdf" gives "notice/a.pdf". Without "notice" no download starts and the
        // button goes straight to retry.
        int start = webFileName.indexOf("notice");
        if (start == -1) {
            btnOpen.setEnabled(true);
            btnOpen.setText("重试");
        } else {
            final String key = webFileName.substring(start);
            final File lFile = new File(AppConfig.file_download_cache_attach_url + File.separator + fileName);
            // The callback is registered before the task is queued, so the first progress events
            // already reach this screen.
            mOssContainer.setGetCallBack(new OSSContainer.GetFileCallBack() {
                @Override
                public void onSuccess() {
                    pbProgress.setProgress(100);
                    btnOpen.setEnabled(true);
                    btnOpen.setText("打开");
                }

                @Override
                public void onProgress(long byteCount, long totalSize) {
                    // For example, 512000 of 1024000 bytes shows "500.0/1000.0K" and 50%. The
                    // multiply by 100 is done in long arithmetic before dividing.
                    tvProgress.setText(convert(byteCount / 1024.0) + "/" + convert(totalSize / 1024.0) + "K");
                    pbProgress.setProgress((int) (byteCount * 100 / totalSize));
                }

                @Override
                public void onFailure(String errMsg) {
                    btnOpen.setEnabled(true);
                    btnOpen.setText("重试");
                }
            });
            // The download is queued on mApi's task runner as a single-item task list.
            mApi.execRunnableTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<OSSTask> mTaskList = new ArrayList<OSSTask>();
                    OSSTask mTask = new OSSTask();
                    // The target path repeats the one that initData checked, so the next visit
                    // finds the file and shows the open state.
                    mTask.setFilePath(AppConfig.file_download_cache_attach_url + File.separator + fileName);
                    mTask.setFileName(key);
                    mTask.setStatus(OSSStatus.PREPARE);
                    mTaskList.add(mTask);
                    mOssContainer.executeAysnDownloadMuti(mTaskList);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mOssContainer != null) {
            // Clearing the callback stops the shared container from calling into this activity's
            // views after it is gone.
            mOssContainer.setGetCallBack(null);
        }
        super.onDestroy();
    }

    /**
     * Rounds to two decimal places by scaling, rounding and scaling back, e.g. 1.2345 becomes 123
     * and then 1.23.
     */
    double convert(double value) {
        long l1 = Math.round(value * 100); //四舍五入
        double ret = l1 / 100.0; //注意：使用 100.0 而不是 100
        return ret;
    }
}
