/*
 * Drives one download row on a settings screen: starting, pausing, continuing, upgrading and
 * deleting the chengyu package, plus moving the package folder to another storage. Taps reach
 * onClick, which checks the network type (confirming first on mobile data) and calls
 * ResourceManager. Progress returns as broadcasts: DownloadStatusReceiver stores a per-type step
 * value and calls refreshPackageView, which passes the shared row views to applyStateToViews. The
 * receiver lives from onCreate to onDestroy, and the first row state comes from ResourceManager
 * queries in getPackageViewState. A storage move runs in MovePackageTask, which checks free space,
 * moves the folder, saves the new path and broadcasts a restart.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.AppHolder;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.util.StorageUtil;
import com.kk.dict.view.ConfirmDialog;
import com.kk.dict.view.StorageSelectDialog;
import com.kk.dict.view.WaitDialog;

import java.io.File;
import java.util.List;

/**
 * The download activity.
 */
public class DownloadActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, StorageSelectDialog.OnPathSelectedListener {

    /**
     * Row states. getPackageViewState picks one when the screen opens; the receiver and
     * continuePackage pick one as broadcasts and taps arrive; applyStateToViews maps each to a set
     * of visible and clickable views. The numbers are only compared within this class, so any
     * distinct values work.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_DELETE_FAILED = 4;
    private static final int STATE_UNZIPPING = 6;
    private static final int STATE_UNZIP_FINISHED = 7;
    private static final int STATE_DELETING = 9;
    private static final int STATE_UPGRADE = 10;
    /**
     * Package type ids. They are passed as plain ints to ResourceManager and CommonUtils and
     * matched against the type extra of each status broadcast. The busy checks walk all nine,
     * while onClick and the long-press listener act only on TYPE_CHENGYU.
     */
    private static final int TYPE_BASIC = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_CIKU = 3;
    private static final int TYPE_MOVIE = 5;
    private static final int TYPE_SHUOWEN = 6;
    private static final int TYPE_KANGXI = 7;
    private static final int TYPE_CIKU_FULL = 8;
    private static final int TYPE_ZIYUANZIXING = 9;
    private static final int TYPE_CHENGYU = 10;

    /**
     * Header controls: back closes the screen, the toggle stores the auto-download setting, and
     * tapping the path layout opens storage selection.
     */
    private Button backButton;
    private ToggleButton autoDownloadToggle;
    private RelativeLayout downloadPathLayout;
    private TextView sdcardUsageText;
    private ImageView sdcardBottomLine;
    
    // Views of the chengyu package.
    private View cikuPackageView;
    /**
     * These row views are shared. updateCikuView and updateChengyuView both hand the same
     * instances to applyStateToViews, so a broadcast for either type redraws this one row.
     */
    private TextView cikuStatusText;
    private ImageView cikuDownloadImage;
    private ProgressBar cikuDownloadProgress;
    private TextView cikuStepText;
    private ProgressBar cikuDeleteProgress;
    private ImageView cikuContinueImage;
    private ImageView cikuUpgradeImage;
    
    /**
     * Kept so onDestroy can unregister the exact instance that onCreate registered.
     */
    private DownloadStatusReceiver statusReceiver;
    
    /**
     * Last progress value per package type, or -1 when none is known. The setters store the value
     * mapped by CommonUtils, not the raw step. applyStateToViews prints a non-negative step as a
     * percentage and a negative one as empty text.
     */
    private int basePackageStep = -1;
    private int voicePackageStep = -1;
    private int cikuPackageStep = -1;
    private int moviePackageStep = -1;
    private int kangxiPackageStep = -1;
    private int shuowenPackageStep = -1;
    private int cikuFullPackageStep = -1;
    private int ziyuanPackageStep = -1;
    private int chengyuPackageStep = -1;

    /**
     * Order matters here. bindViews fills the fields that setListeners and the update methods
     * dereference. The receiver is registered before the first state read, so a change after that
     * read still arrives as a broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById in bindViews searches this layout, so it has to be set first.
        setContentView(R.layout.download);
        
        bindViews();
        setListeners();
        registerStatusReceiver();
        
        initPathAndStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics.onResume and onPause are paired across the two lifecycle callbacks, and each
        // resume also counts a page event.
        Analytics.onResume(this);
        Analytics.onEvent(this, "download_page_resume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate and removed here, not in onPause, so status
        // broadcasts keep updating the row while the screen is in the background.
        unregisterStatusReceiver();
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on view identity. Only views given this listener in setListeners can arrive
        // here, and any other view falls through with no action.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(downloadPathLayout)) {
            // Storage selection is offered only from API level 14; older systems get a toast
            // instead.
            if (Build.VERSION.SDK_INT < 14) {
                Toast.makeText(this, R.string.sdcard_system_too_old, Toast.LENGTH_SHORT).show();
            } else {
                List<StorageUtil.StorageVolume> storageList = StorageUtil.getStorageVolumes(this);
                // With zero or one volume there is nothing to choose, so the dialog is shown only
                // for two or more. Its choice comes back through onPathSelected.
                if (storageList.size() <= 1) {
                    Toast.makeText(this, R.string.sdcard_only_one_prompt, Toast.LENGTH_SHORT).show();
                } else {
                    StorageSelectDialog dialog = new StorageSelectDialog(this, storageList);
                    dialog.setOnPathSelectedListener(this);
                    dialog.show();
                }
            }
        } else if (v.equals(cikuDownloadImage)) {
            downloadPackage(TYPE_CHENGYU);
            Analytics.onEvent(this, "download_page_chengyu");
        } else if (v.equals(cikuContinueImage)) {
            continuePackage(TYPE_CHENGYU);
            Analytics.onEvent(this, "download_page_chengyu_continue");
        } else if (v.equals(cikuDownloadProgress) || v.equals(cikuStepText)) {
            ResourceManager.pauseDownload(this, TYPE_CHENGYU);
            Analytics.onEvent(this, "download_page_chengyu_pause");
        } else if (v.equals(cikuUpgradeImage)) {
            upgradePackage(TYPE_CHENGYU);
            Analytics.onEvent(this, "download_page_chengyu_upgrade");
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check keeps the setting store to the toggle, but the analytics event below is logged
        // for any button routed here. Calling setChecked with the value it already holds does not
        // fire this listener again.
        if (buttonView.equals(autoDownloadToggle)) {
            autoDownloadToggle.setChecked(isChecked);
            AppSettings.setAutoDownload(this, isChecked);
        }
        Analytics.onEvent(this, "download_page_wifi_auto");
    }
    
    /**
     * Each cast assumes the view type that R.layout.download declares at that id; a mismatch fails
     * here with ClassCastException.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.button_title);
        autoDownloadToggle = (ToggleButton) findViewById(R.id.toggle_download_auto);
        downloadPathLayout = (RelativeLayout) findViewById(R.id.relative_download_path);
        sdcardUsageText = (TextView) findViewById(R.id.text_sdcard_usage);
        sdcardBottomLine = (ImageView) findViewById(R.id.image_sdcard_bottom_line);
        
        cikuPackageView = findViewById(R.id.package_ciku);
        cikuStatusText = (TextView) findViewById(R.id.text_download_status_ciku);
        cikuDownloadImage = (ImageView) findViewById(R.id.image_download_ciku);
        cikuDownloadProgress = (ProgressBar) findViewById(R.id.progress_download_ciku);
        cikuStepText = (TextView) findViewById(R.id.text_download_step_ciku);
        cikuDeleteProgress = (ProgressBar) findViewById(R.id.progress_delete_ciku);
        cikuContinueImage = (ImageView) findViewById(R.id.image_continue_ciku);
        cikuUpgradeImage = (ImageView) findViewById(R.id.image_upgrade_ciku);
    }

    /**
     * A long press on the row goes to DeleteLongClickListener. It only fires while
     * applyStateToViews has made the row long-clickable, which happens in the finished and upgrade
     * states. Taps on the row's images and progress views all go to onClick.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        autoDownloadToggle.setOnCheckedChangeListener(this);
        downloadPathLayout.setOnClickListener(this);
        cikuPackageView.setOnLongClickListener(new DeleteLongClickListener());
        cikuDownloadImage.setOnClickListener(this);
        cikuContinueImage.setOnClickListener(this);
        cikuUpgradeImage.setOnClickListener(this);
        cikuDownloadProgress.setOnClickListener(this);
        cikuStepText.setOnClickListener(this);
    }
    
    /**
     * Only these nine actions reach DownloadStatusReceiver.onReceive, which tests each one by
     * exact string match. An action is handled only if it is listed both here and there.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kk.dict.chengyu.action.broadcast_download_start");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_download_step");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_download_finished");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_start");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_step");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_delete_start");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_delete_finished");
        filter.addAction("com.kk.dict.chengyu.action.broadcast_download_pause");
        statusReceiver = new DownloadStatusReceiver();
        registerReceiver(statusReceiver, filter);
    }
    
    private void unregisterStatusReceiver() {
        // The guard skips unregistering when no receiver object was created.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }
    
    /**
     * Restores the saved toggle value, the path text and the row state. setListeners has already
     * attached onCheckedChanged, so setting the toggle here runs that listener whenever the stored
     * value differs from the toggle's current state. The listener then writes the same value back
     * and logs the toggle event.
     */
    private void initPathAndStates() {
        // Init data
        autoDownloadToggle.setChecked(AppSettings.isAutoDownload(this));
        updatePathText();
        // The first row state comes from ResourceManager queries; later changes arrive only
        // through broadcasts and the continue tap. chengyuPackageStep is still -1 here, so a
        // package already downloading shows an empty percentage until the next step broadcast.
        updateChengyuView(getPackageViewState(TYPE_CHENGYU));
    }
    
    /**
     * Returning true consumes the long press, so no click is delivered for the same gesture. Only
     * the row view opens the delete prompt.
     */
    private class DeleteLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            if (view.equals(cikuPackageView)) {
                showDeleteConfirm(R.string.delete_cidian_prompt, TYPE_CHENGYU);
            }
            return true;
        }
    }
    
    /**
     * Moves the downloaded package folder between storages off the UI thread. It uses the raw
     * AsyncTask type, so doInBackground returns an Object that onPostExecute casts back to
     * Integer.
     */
    private class MovePackageTask extends AsyncTask {
        /**
         * Outcome codes produced by doInBackground and mapped to toasts in onPostExecute.
         */
        private static final int RESULT_STORAGE_FULL = 1;
        private static final int RESULT_FAILED = 2;
        private static final int RESULT_SUCCESS = 3;

        private WaitDialog progressDialog;
        private Context context;
        private String sourceDir;
        private String targetDir;

        public MovePackageTask(Context context, String sourceDir, String targetDir) {
            this.context = context;
            this.sourceDir = sourceDir;
            this.targetDir = targetDir;
        }
        
        /**
         * Runs on the UI thread before the background work. The wait dialog cannot be cancelled,
         * so it stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new WaitDialog(context);
            progressDialog.setTitle(R.string.package_move_prompt);
            progressDialog.setMessage(R.string.package_moving);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        
        /**
         * Runs on a worker thread and only handles files and sizes. Space check example: if the
         * package folder holds 100 MB, the target needs more than 100 MB plus the 64 MB margin.
         * Exactly 164 MB free counts as storage full, because the comparison is <=.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            Integer result = null;
            // Source and target both use the kkdict_chengyu subdirectory, the same one
            // updatePathText shows. Only that folder is measured, cleared and moved.
            String sourcePath = sourceDir + "/kkdict_chengyu/";
            long useSpace = CommonUtils.getDirSize(new File(sourcePath));
            long availableSpace = CommonUtils.getAvailableSize(targetDir);
            // Keep 64 MB free on the target storage.
            if (availableSpace <= useSpace + AppConstants.SIZE_64MB) {
                result = RESULT_STORAGE_FULL;
            } else {
                // Clean the old downloaded files.
                String targetPath = targetDir + "/kkdict_chengyu/";
                // This clearing runs before the move is attempted, so whatever was in the target
                // folder is gone even when moveDirectory then fails.
                CommonUtils.clearDirectory(new File(targetPath));
                
                // Move packages dir to new path.
                if (CommonUtils.moveDirectory(sourcePath, targetPath)) {
                    // The source folder is cleared only on this success path; after a failed move
                    // it is left in place.
                    result = RESULT_SUCCESS;
                    // Clear the source dir when success.
                    CommonUtils.clearDirectory(new File(sourcePath));
                } else {
                    result = RESULT_FAILED;
                }
            }
            // Every branch above assigns one of the three codes, so the Integer cast in
            // onPostExecute never gets null from this method.
            return result;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the UI thread: it closes the wait dialog, then reports the outcome as a
            // toast.
            progressDialog.dismiss();
            switch ((Integer) result) {
                case RESULT_STORAGE_FULL:
                    Toast.makeText(context, R.string.move_target_storage_not_enough, 
                            Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_FAILED:
                    Toast.makeText(context, R.string.move_package_failed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RESULT_SUCCESS:
                    Toast.makeText(context, R.string.move_package_successful, Toast.LENGTH_SHORT)
                            .show();
                    // Save download path.
                    AppSettings.setDownloadPath(context, targetDir);
                    // AppHolder (and StoragePaths.basePath) follow the stored setting, so code in this
                    // process sees the new path before the restart broadcast takes effect.
                    AppHolder.init(context);
                    // The path is saved and AppHolder reinitialised before this call, so
                    // updatePathText, which reads AppSettings, shows the new folder. The call goes
                    // to the enclosing activity, not to context.
                    updatePathText();
                    
                    // Restart app using new data dir.
                    Intent intent = new Intent("com.kk.dict.chengyu.action.broadcast_self_restart");
                    // Only the success case sends the restart broadcast, and it is sent after the
                    // new path is stored, so the app starts again on the new data directory.
                    context.sendBroadcast(intent);
                    break;
                default:
                    // Not reached with the codes doInBackground returns.
                    DebugUtil.failIfDebuggable();
                    break;
            }
        }
    }
    
    @Override
    public void onPathSelected(final String sourcePath, final String targetPath) {
        // Choosing the current storage does nothing. A move is refused while any of the nine
        // package types is downloading or deleting; otherwise it starts only after the user
        // confirms.
        if (sourcePath.equals(targetPath)) {
            // Do nothing if they are same.
            return;
        }
        // Can not change path when there are jobs on downloading or removing.
        if (hasDownloadingPackage() || hasDeletingPackage()) {
            Toast.makeText(this, R.string.move_in_downloading_deleting_prompt, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        
        // Move the package to new path.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.move_package_prompt);
        confirmDialog.setNegativeText(R.string.no);
        confirmDialog.setPositiveText(R.string.yes);
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed before the task starts, and the task's own wait
                // dialog takes its place.
                confirmDialog.dismiss();
                
                // Move the packages in the background.
                MovePackageTask moveTask = new MovePackageTask(DownloadActivity.this, 
                        sourcePath, targetPath);
                // From API 11, AsyncTask.execute() queues tasks on one shared serial executor, so
                // the thread pool is used to keep the move from waiting behind other tasks. On
                // older versions execute() already runs tasks in parallel.
                if (Build.VERSION.SDK_INT > 10) {
                    moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    moveTask.execute();
                }
            }
        });
        confirmDialog.show();
    }
    
    /**
     * Checks if there are packages on downloading.
     * 
     * @return True if there are, otherwise, false.
     */
    public boolean hasDownloadingPackage() {
        // Asks ResourceManager about each of the nine types in turn and stops at the first one
        // reported as downloading; false means none is.
        boolean isDownloading = false;
        int[] types = {
                TYPE_BASIC, TYPE_VOICE, TYPE_CIKU, TYPE_MOVIE,
                TYPE_SHUOWEN, TYPE_KANGXI, TYPE_CIKU_FULL, TYPE_ZIYUANZIXING, TYPE_CHENGYU
        };
        for (int type : types) {
            if (ResourceManager.isDownloading(type)) {
                isDownloading = true;
                break;
            }
        }
        return isDownloading;
    }
    
    /**
     * Checks if there are packages on deleting.
     * 
     * @return True if there are, otherwise, false.
     */
    public boolean hasDeletingPackage() {
        // Same walk as hasDownloadingPackage, but it asks ResourceManager.isDeleting and stops at
        // the first type being deleted.
        boolean isDeleting = false;
        int[] types = {
                TYPE_BASIC, TYPE_VOICE, TYPE_CIKU, TYPE_MOVIE,
                TYPE_SHUOWEN, TYPE_KANGXI, TYPE_CIKU_FULL, TYPE_ZIYUANZIXING, TYPE_CHENGYU
        };
        for (int type : types) {
            if (ResourceManager.isDeleting(type)) {
                isDeleting = true;
                break;
            }
        }
        return isDeleting;
    }
    
    /**
     * Starts downloading the package.
     * */
    public void downloadPackage(final int packageType) {
        // Chooses by network, and mobile data is checked first. On mobile data a confirmation with
        // a type-specific message appears and the download starts only on yes. On Wi-Fi it starts
        // at once. With neither, a toast says a network is needed.
        if (NetworkUtil.isMobileData(this)) {
            final ConfirmDialog confirmDlg = new ConfirmDialog(this);
            confirmDlg.setMessage(getDownloadDetailResId(packageType));
            confirmDlg.setNegativeText(R.string.no);
            confirmDlg.setPositiveText(R.string.yes);
            confirmDlg.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The busy and canDownload checks run when yes is tapped, not when the dialog
                    // opens, so a download that began meanwhile is not started again. The dialog
                    // closes whether or not the download starts.
                    if (!ResourceManager.isDownloading(packageType) &&
                            CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                        ResourceManager.startDownload(DownloadActivity.this, packageType, false);
                    }
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.show();
        } else if (NetworkUtil.isWifi(this)) {
            // Same guard as in the dialog. When it blocks, nothing is shown and the row stays as
            // it is.
            if (!ResourceManager.isDownloading(packageType) &&
                    CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                ResourceManager.startDownload(this, packageType, false);
            }
        } else {
            Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Starts upgrading the package.
     * */
    public void upgradePackage(final int packageType) {
        // Follows the same network flow as downloadPackage and calls startDownload with the same
        // arguments. Only the mobile-data message differs; it comes from getUpgradeDetailResId.
        if (NetworkUtil.isMobileData(this)) {
            final ConfirmDialog confirmDlg = new ConfirmDialog(this);
            confirmDlg.setMessage(getUpgradeDetailResId(packageType));
            confirmDlg.setNegativeText(R.string.no);
            confirmDlg.setPositiveText(R.string.yes);
            confirmDlg.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ResourceManager.isDownloading(packageType) &&
                            CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                        ResourceManager.startDownload(DownloadActivity.this, packageType, false);
                    }
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.show();
        } else if (NetworkUtil.isWifi(this)) {
            if (!ResourceManager.isDownloading(packageType) &&
                    CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                ResourceManager.startDownload(this, packageType, false);
            }
        } else {
            Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Starts continuing to download package.
     * */
    public void continuePackage(final int packageType) {
        // Same network flow again, but after starting it moves the row straight to
        // STATE_DOWNLOADING instead of waiting for the start broadcast. That redraw uses the
        // stored step. After a failed download the step was reset to -1, so the percentage stays
        // empty until a step arrives.
        if (NetworkUtil.isMobileData(this)) {
            final ConfirmDialog confirmDlg = new ConfirmDialog(this);
            confirmDlg.setMessage(getContinueDetailResId(packageType));
            confirmDlg.setNegativeText(R.string.no);
            confirmDlg.setPositiveText(R.string.yes);
            confirmDlg.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ResourceManager.isDownloading(packageType) &&
                            CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                        ResourceManager.startDownload(DownloadActivity.this, packageType, false);
                        refreshPackageView(packageType, STATE_DOWNLOADING);
                    }
                    confirmDlg.dismiss();
                }
            });
            confirmDlg.show();
        } else if (NetworkUtil.isWifi(this)) {
            if (!ResourceManager.isDownloading(packageType) &&
                    CommonUtils.canDownload(DownloadActivity.this, packageType)) {
                ResourceManager.startDownload(this, packageType, false);
                refreshPackageView(packageType, STATE_DOWNLOADING);
            }
        } else {
            Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Picks the mobile-data confirmation text for a download. TYPE_BASIC keeps the initial value.
     * An unlisted type reaches failIfDebuggable and, if that returns, also gets the initial value.
     */
    private int getDownloadDetailResId(int packageType) {
        int resId = R.string.mobiledata_download_detail_package;
        switch (packageType) {
            case TYPE_BASIC:
                break;
            case TYPE_VOICE:
                resId = R.string.mobiledata_download_voice_package;
                break;
            case TYPE_CIKU:
                resId = R.string.mobiledata_download_ciku_package;
                break;
            case TYPE_MOVIE:
                resId = R.string.mobiledata_download_movie_package;
                break;
            case TYPE_SHUOWEN:
                resId = R.string.mobiledata_download_shuowen_package;
                break;
            case TYPE_KANGXI:
                resId = R.string.mobiledata_download_kangxi_package;
                break;
            case TYPE_CIKU_FULL:
                resId = R.string.mobiledata_download_ciku_full_package;
                break;
            case TYPE_ZIYUANZIXING:
                resId = R.string.mobiledata_download_ziyuanzixing_package;
                break;
            case TYPE_CHENGYU:
                resId = R.string.mobiledata_download_chengyu_package;
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
        return resId;
    }
    
    /**
     * Picks the mobile-data text for an upgrade, with the same default handling as
     * getDownloadDetailResId.
     */
    private int getUpgradeDetailResId(int packageType) {
        int resId = R.string.mobiledata_upgrade_xiangjie_package;
        switch (packageType) {
            case TYPE_BASIC:
                break;
            case TYPE_VOICE:
                resId = R.string.mobiledata_upgrade_voice_package;
                break;
            case TYPE_CIKU:
                resId = R.string.mobiledata_upgrade_ciku_package;
                break;
            case TYPE_MOVIE:
                resId = R.string.mobiledata_upgrade_movie_package;
                break;
            case TYPE_SHUOWEN:
                resId = R.string.mobiledata_upgrade_shuowen_package;
                break;
            case TYPE_KANGXI:
                resId = R.string.mobiledata_upgrade_kangxi_package;
                break;
            case TYPE_CIKU_FULL:
                resId = R.string.mobiledata_upgrade_ciku_full_package;
                break;
            case TYPE_ZIYUANZIXING:
                resId = R.string.mobiledata_upgrade_ziyuanzixing_package;
                break;
            case TYPE_CHENGYU:
                resId = R.string.mobiledata_upgrade_chengyu_package;
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
        return resId;
    }
    
    /**
     * Picks the mobile-data text for continuing a paused download, with the same default handling
     * as the two methods above.
     */
    private int getContinueDetailResId(int packageType) {
        int resId = R.string.mobiledata_download_xiangjie_package_continue;
        switch (packageType) {
            case TYPE_BASIC:
                break;
            case TYPE_VOICE:
                resId = R.string.mobiledata_download_voice_package_continue;
                break;
            case TYPE_CIKU:
                resId = R.string.mobiledata_download_ciku_package_continue;
                break;
            case TYPE_MOVIE:
                resId = R.string.mobiledata_download_movie_package_continue;
                break;
            case TYPE_SHUOWEN:
                resId = R.string.mobiledata_download_shuowen_package_continue;
                break;
            case TYPE_KANGXI:
                resId = R.string.mobiledata_download_kangxi_package_continue;
                break;
            case TYPE_CIKU_FULL:
                resId = R.string.mobiledata_download_ciku_full_package_continue;
                break;
            case TYPE_ZIYUANZIXING:
                resId = R.string.mobiledata_download_ziyuanzixing_package_continue;
                break;
            case TYPE_CHENGYU:
                resId = R.string.mobiledata_download_chengyu_package_continue;
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
        return resId;
    }
    
    /**
     * Sets package state while downloading.
     * @param packageType 
     * @param step
     */
    private void setPackageState(int packageType, int step) {
        // The value stored is the result of getDownloadPercent, not the raw percentage.
        // updateChengyuView later passes it to the view as the step.
        switch (packageType) {
            // Each case stores into its own field. An unlisted type reaches failIfDebuggable and
            // leaves every field unchanged. Type 0, which a broadcast yields when its type extra
            // is missing, takes that path.
            case TYPE_BASIC:
                basePackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_VOICE:
                voicePackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_CIKU:
                cikuPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_MOVIE:
                moviePackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_SHUOWEN:
                shuowenPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_KANGXI:
                kangxiPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_CIKU_FULL:
                cikuFullPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_ZIYUANZIXING:
                ziyuanPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            case TYPE_CHENGYU:
                chengyuPackageStep = CommonUtils.getDownloadPercent(packageType, step);
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
    }
    
    /**
     * Resets the package state when downloading failed.
     * @param packageType
     */
    private void resetPackageState(int packageType) {
        // Sets the type's field back to -1, so the next redraw of that row shows an empty
        // percentage. The receiver calls it when a download reports failure.
        switch (packageType) {
            case TYPE_BASIC:
                basePackageStep = -1;
                break;
            case TYPE_VOICE:
                voicePackageStep = -1;
                break;
            case TYPE_CIKU:
                cikuPackageStep = -1;
                break;
            case TYPE_MOVIE:
                moviePackageStep = -1;
                break;
            case TYPE_SHUOWEN:
                shuowenPackageStep = -1;
                break;
            case TYPE_KANGXI:
                kangxiPackageStep = -1;
                break;
            case TYPE_CIKU_FULL:
                cikuFullPackageStep = -1;
                break;
            case TYPE_ZIYUANZIXING:
                ziyuanPackageStep = -1;
                break;
            case TYPE_CHENGYU:
                chengyuPackageStep = -1;
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
    }
    
    /**
     * Updates package state while unzipping.
     * 
     * @param packageType
     * @param step
     */
    private void updatePackageState(int packageType, int step) {
        // Writes unzip progress into the same field that download progress used. While unzipping,
        // the row's percentage follows CommonUtils.getUnzipPercent instead of the download
        // mapping.
        switch (packageType) {
            case TYPE_BASIC:
                basePackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_VOICE:
                voicePackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_CIKU:
                cikuPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_MOVIE:
                moviePackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_SHUOWEN:
                shuowenPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_KANGXI:
                kangxiPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_CIKU_FULL:
                cikuFullPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_ZIYUANZIXING:
                ziyuanPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            case TYPE_CHENGYU:
                chengyuPackageStep = CommonUtils.getUnzipPercent(packageType, step);
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
    }
    
    /**
     * Resets package state when unzipping failed.
     * 
     * @param packageType
     */
    private void resetPackageStateOnFailure(int packageType) {
        // Same reset as resetPackageState, reached from a failed unzip instead of a failed
        // download.
        switch (packageType) {
            case TYPE_BASIC:
                basePackageStep = -1;
                break;
            case TYPE_VOICE:
                voicePackageStep = -1;
                break;
            case TYPE_CIKU:
                cikuPackageStep = -1;
                break;
            case TYPE_MOVIE:
                moviePackageStep = -1;
                break;
            case TYPE_SHUOWEN:
                shuowenPackageStep = -1;
                break;
            case TYPE_KANGXI:
                kangxiPackageStep = -1;
                break;
            case TYPE_CIKU_FULL:
                cikuFullPackageStep = -1;
                break;
            case TYPE_ZIYUANZIXING:
                ziyuanPackageStep = -1;
                break;
            case TYPE_CHENGYU:
                chengyuPackageStep = -1;
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
    }
    
    /**
     * Refreshes the state of package view.
     * Called when getting the broadcast of state changed.
     * @param packageType
     * @param state
     */
    private void refreshPackageView(int packageType, int state) {
        // Only two types redraw the row: TYPE_CIKU through updateCikuView and TYPE_CHENGYU through
        // updateChengyuView. TYPE_CIKU_FULL is accepted and ignored. Any other type, including the
        // 0 from a missing extra, goes to failIfDebuggable and the row is left unchanged. Example:
        // a step broadcast with type 10 redraws the row with chengyuPackageStep.
        switch (packageType) {
            case TYPE_CIKU:
                updateCikuView(state);
                break;
            case TYPE_CIKU_FULL:
                break;
            case TYPE_CHENGYU:
                updateChengyuView(state);
                break;
            default:
                DebugUtil.failIfDebuggable(packageType);
                break;
        }
    }
    
    // Update package view.
    private void applyStateToViews(int state, final View packageView, final TextView statusText,
            final ImageView downloadBtn, final ImageView updateBtn, final ImageView continueBtn,
            final ProgressBar downProgress, final ProgressBar delProgress, final TextView stepTxt,
            int step) {
        // Sets every view of one row for the given state. The parameter order puts updateBtn
        // before continueBtn, and both callers pass the upgrade image and then the continue image
        // to match. Long-clicking, and so the delete prompt, is turned on only in
        // STATE_UNZIP_FINISHED and STATE_UPGRADE.
        switch (state) {
            case STATE_IDLE:
                packageView.setLongClickable(false);
                statusText.setText(R.string.setting_download_no_text);
                downloadBtn.setVisibility(View.VISIBLE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.GONE);
                downProgress.setClickable(false);
                delProgress.setVisibility(View.GONE);
                stepTxt.setVisibility(View.GONE);
                stepTxt.setClickable(false);
                stepTxt.setText("");
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            case STATE_DOWNLOADING:
                packageView.setLongClickable(false);
                statusText.setText(R.string.setting_download_downloading_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.VISIBLE);
                downProgress.setClickable(true);
                delProgress.setVisibility(View.GONE);
                stepTxt.setVisibility(View.VISIBLE);
                stepTxt.setClickable(true);
                // A step of 42 shows "42%"; the -1 reset value shows empty text.
                stepTxt.setText(step >= 0 ? step + "%" : "");
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            case STATE_PAUSED:
                packageView.setLongClickable(false);
                statusText.setText(R.string.setting_download_pause_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.VISIBLE);
                downProgress.setVisibility(View.GONE);
                downProgress.setClickable(false);
                delProgress.setVisibility(View.GONE);
                // The step text is hidden but keeps its last text, which reappears if the row goes
                // back to downloading before a new step is stored.
                stepTxt.setVisibility(View.GONE);
                stepTxt.setClickable(false);
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            case STATE_UNZIPPING:
                packageView.setLongClickable(false);
                statusText.setText(R.string.setting_download_downloading_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.VISIBLE);
                // Unlike STATE_DOWNLOADING, the bar and step text are not clickable while
                // unzipping, so onClick cannot reach the pause branch during this step.
                downProgress.setClickable(false);
                delProgress.setVisibility(View.GONE);
                stepTxt.setVisibility(View.VISIBLE);
                stepTxt.setClickable(false);
                stepTxt.setText(step >= 0 ? step + "%" : "");
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            case STATE_UNZIP_FINISHED:
                packageView.setLongClickable(true);
                statusText.setText(R.string.setting_download_ok_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.GONE);
                downProgress.setClickable(false);
                delProgress.setVisibility(View.GONE);
                stepTxt.setVisibility(View.GONE);
                stepTxt.setClickable(false);
                stepTxt.setText("");
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            // Only the delete spinner is shown. Long-click is off, so a second delete cannot be
            // requested from the row.
            case STATE_DELETING:
                packageView.setLongClickable(false);
                statusText.setText(R.string.setting_download_deleteing_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.GONE);
                downProgress.setClickable(false);
                delProgress.setVisibility(View.VISIBLE);
                stepTxt.setVisibility(View.GONE);
                stepTxt.setClickable(false);
                stepTxt.setText("");
                updateBtn.setVisibility(View.GONE);
                updateBtn.setClickable(false);
                break;
            case STATE_DELETE_FAILED:
                // A failed delete leaves every view as the previous state set it.
                break;
            case STATE_UPGRADE:
                // The upgrade image is the only tappable action in this state, and long-click
                // stays on so the package can still be deleted.
                packageView.setLongClickable(true);
                statusText.setText(R.string.setting_download_upgrade_text);
                downloadBtn.setVisibility(View.GONE);
                continueBtn.setVisibility(View.GONE);
                downProgress.setVisibility(View.GONE);
                downProgress.setClickable(false);
                delProgress.setVisibility(View.GONE);
                stepTxt.setVisibility(View.GONE);
                stepTxt.setClickable(false);
                stepTxt.setText("");
                updateBtn.setVisibility(View.VISIBLE);
                updateBtn.setClickable(true);
                break;
            default:
                // An unknown state leaves the views untouched once failIfDebuggable returns.
                DebugUtil.failIfDebuggable(state);
                break;
        }
    }
    
    // Update SD card info.
    private void updatePathText() {
        // Reads the stored base path and appends the package subdirectory used by MovePackageTask.
        // For a base of /storage/sdcard1, the sdcard_current_path format receives
        // /storage/sdcard1/kkdict_chengyu/.
        String downloadPath = AppSettings.getDownloadPath(this);
        String usePathHtml = String.format(getResources().getString(R.string.sdcard_current_path), 
                downloadPath + "/kkdict_chengyu/");
        sdcardUsageText.setText(usePathHtml);
    }
    
    /**
     * Turns status broadcasts into step updates and redraws. It is registered without a handler,
     * so onReceive runs on the main thread and can change views directly. Each action reads its
     * own type extra; a missing extra yields 0, which no state method accepts.
     */
    private class DownloadStatusReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.kk.dict.chengyu.action.broadcast_download_start")) {
                int downloadType = intent.getIntExtra("param_download_type", 0);
                // A new download starts from the mapped value of step 0, which replaces any step
                // left from an earlier run.
                setPackageState(downloadType, 0);
                refreshPackageView(downloadType, STATE_DOWNLOADING);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_step")) {
                int downloadType = intent.getIntExtra("param_download_type", 0);
                int step = intent.getIntExtra("param_download_step", 0);
                setPackageState(downloadType, step);
                refreshPackageView(downloadType, STATE_DOWNLOADING);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_finished")) {
                int downloadType = intent.getIntExtra("param_download_type", 0);
                boolean isSuccess = intent.getBooleanExtra("param_download_result", 
                        false);
                // On success the row stays in STATE_DOWNLOADING, showing the mapped value of 100
                // until unzip broadcasts take over. On failure the step is reset and the row shows
                // the paused state with its continue action.
                int state = STATE_DOWNLOADING;
                if (isSuccess) {
                    setPackageState(downloadType, 100);
                } else {
                    state = STATE_PAUSED;
                    resetPackageState(downloadType);
                }
                refreshPackageView(downloadType, state);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_start")) {
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                updatePackageState(unzipType, 0);
                refreshPackageView(unzipType, STATE_UNZIPPING);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_step")) {
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                int step = intent.getIntExtra("param_unzip_step", 0);
                updatePackageState(unzipType, step);
                refreshPackageView(unzipType, STATE_UNZIPPING);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) {
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                boolean isSuccess = intent.getBooleanExtra("param_unzip_result", false);
                // Success marks the row finished and stores the mapped value of 100. Failure
                // resets the step and falls back to the paused state with its continue action.
                int state = STATE_UNZIP_FINISHED;
                if (isSuccess) {
                    updatePackageState(unzipType, 100);
                } else {
                    state = STATE_PAUSED;
                    resetPackageStateOnFailure(unzipType);
                }
                refreshPackageView(unzipType, state);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_delete_start")) {
                int deleteType = intent.getIntExtra("param_delete_type", 0);
                refreshPackageView(deleteType, STATE_DELETING);
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_delete_finished")) {
                int deleteType = intent.getIntExtra("param_delete_type", 0);
                boolean isSuccess = intent.getBooleanExtra("param_delete_result", false);
                // After a successful delete the row returns to idle and shows the download action.
                // A failure maps to STATE_DELETE_FAILED, which leaves the row as it was.
                if (isSuccess) {
                    refreshPackageView(deleteType, STATE_IDLE);
                } else {
                    refreshPackageView(deleteType, STATE_DELETE_FAILED);
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_pause")) {
                int downloadType = intent.getIntExtra("param_download_type", 0);
                // A pause keeps the stored step, and the paused state hides it.
                refreshPackageView(downloadType, STATE_PAUSED);
            }
        }
    }
    
    private void updateCikuView(int packageState) {
        // The step comes from cikuPackageStep, not from the state argument.
        applyStateToViews(packageState, cikuPackageView, cikuStatusText, cikuDownloadImage, 
                cikuUpgradeImage, cikuContinueImage, cikuDownloadProgress, cikuDeleteProgress, 
                cikuStepText, cikuPackageStep);
    }

    private void updateChengyuView(int packageState) {
        // This uses the same row views as updateCikuView. The only difference is that
        // chengyuPackageStep supplies the step shown.
        applyStateToViews(packageState, cikuPackageView, cikuStatusText, cikuDownloadImage, 
                cikuUpgradeImage, cikuContinueImage, cikuDownloadProgress, cikuDeleteProgress, 
                cikuStepText, chengyuPackageStep);
    }
    
    // Gets the view state of a package.
    private int getPackageViewState(int packageType) {
        // Decides the row's state when the screen opens, in priority order: downloading, then
        // deleting, then downloaded, then paused when isDownloadComplete is true, else idle. A
        // downloaded package maps to upgrade if an upgrade is needed or an update exists,
        // otherwise to finished. Example: downloaded with hasUpdate true gives STATE_UPGRADE and
        // shows the upgrade image.
        int packageState = STATE_IDLE;
        if (ResourceManager.isDownloading(packageType)) {
            packageState = STATE_DOWNLOADING;
        } else if (ResourceManager.isDeleting(packageType)) {
            packageState = STATE_DELETING;
        } else if (ResourceManager.isDownloaded(packageType)) {
            // Shows update view as update available.
            // Shows complete view as no update available.
            if (ResourceManager.isUpgradeNeeded(this, packageType) 
                    || ResourceManager.hasUpdate(this, packageType)) {
                packageState = STATE_UPGRADE;
            } else {
                packageState = STATE_UNZIP_FINISHED;
            }
        } else {
            if (ResourceManager.isDownloadComplete(this, packageType)) {
                packageState = STATE_PAUSED;
            } else {
                packageState = STATE_IDLE;
            }
        }
        return packageState;
    }

    /**
     * Asks before deleting. On yes, a delete starts only if none is already running for that type.
     * The database record removal and delete-flag update run every time, on the UI thread, right
     * after startDelete is called; they do not wait for the delete to finish.
     */
    private void showDeleteConfirm(int message, final int packageType) {
        final ConfirmDialog confirmDlg = new ConfirmDialog(this);
        confirmDlg.setMessage(message);
        confirmDlg.setNegativeText(R.string.no);
        confirmDlg.setPositiveText(R.string.yes);
        confirmDlg.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDlg.dismiss();
            }
        });
        confirmDlg.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ResourceManager.isDeleting(packageType)) {
                    ResourceManager.startDelete(DownloadActivity.this, packageType);
                }
                // The package's resource name keys its record in ChengyuPackageDb.
                String tableName = CommonUtils.getResourceName(packageType);
                ChengyuPackageDb.deleteRecords(DownloadActivity.this, tableName, 0);
                ChengyuPackageDb.updateDeleteFlag(DownloadActivity.this, tableName, false);
                confirmDlg.dismiss();
            }
        });
        confirmDlg.show();
    }
}
