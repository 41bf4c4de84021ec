/*
 * Shows a footer under cizu results that offers to download or upgrade the chengyu package,
 * reports download and unzip progress, and offers a search button. refreshState asks
 * ChengyuPackage whether the package is present and current and picks a state, and showState then
 * toggles the prompt, buttons and progress text for that state. Once registerDownloadReceiver has
 * run, broadcasts whose type matches packageType move the footer into downloading and then back to
 * the offered action or to the empty state. Download and update taps go through
 * showDownloadDialog, and search taps go to the OnFooterButtonClickListener; the context must be
 * an Activity, since inflation and the download checks cast it.
 */
package com.kk.dict.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.activity.CizuOnlineResultActivity;
import com.kk.dict.activity.CizuResultActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;

public class FooterViewOfCizu extends LinearLayout implements View.OnClickListener {
    /***************************
     * 状态定义 *
     ***************************/
    private static final int STATE_IDLE = 0;
    /**
     * Also used when the package is present and current: the footer stays visible, but every
     * prompt and action button is hidden.
     */
    private static final int STATE_EMPTY = 1; // 内容为空
    private static final int STATE_DOWNLOAD = 2; // 下载
    private static final int STATE_UPDATE = 3; // 更新
    /**
     * Entered only from broadcasts, never from refreshState.
     */
    private static final int STATE_DOWNLOADING = 4; // 正在下载
    /**
     * Set only by refreshState's download and update branches and compared with the type extra of
     * each broadcast. Until one of those branches runs it is 0, the same value getIntExtra returns
     * when a broadcast has no type extra.
     */
    private int packageType;
    /**
     * Decides where a failed or paused download returns: the update prompt when true, the download
     * prompt when false.
     */
    private boolean hasUpdate; // 是否为更新操作

    /***************************
     * Views *
     ***************************/
    private LinearLayout operateLayout;
    private TextView promptText; // 提示文字
    private TextView downloadStepText; // 下载或升级进度
    private Button downloadButton; // 下载按钮
    private Button updateButton; // 更新按钮
    private Button baiduSearchButton; // baidu搜索按钮

    /***************************
     * 变量 *
     ***************************/
    private int downloadPromptRes;
    /**
     * Together with downloadPromptRes, this is the message of the mobile-data confirmation dialog
     * for each action.
     */
    private int updatePromptRes;

    /**
     * Null until registerDownloadReceiver runs; unregisterDownloadReceiver does nothing while it
     * is null.
     */
    private DownloadReceiver receiver; // 下载进度接收
    private Context context;

    // 更多搜索点击事件
    private OnFooterButtonClickListener footerButtonListener;

    /**
     * Must be set before the search button can be tapped, because onClick calls this listener
     * without a null check.
     */
    public void setFooterButtonClickListener(
            OnFooterButtonClickListener searchCallback) {
        this.footerButtonListener = searchCallback;
    }

    /**
     * Lets the host handle the search button; the footer does nothing else on that tap.
     */
    public interface OnFooterButtonClickListener {
        /**
         * baidu搜索事件
         */
        void onSearchClick();

    }

    public FooterViewOfCizu(Context context) {
        super(context);
        this.context = context;
        initViews();
        // The footer starts hidden; refreshState or show makes it visible.
        this.setVisibility(View.GONE);
    }

    public FooterViewOfCizu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        this.setVisibility(View.GONE);
    }

    /**
     * Picks the state in a fixed order: downloads not allowed gives EMPTY, a missing package gives
     * DOWNLOAD, an outdated package gives UPDATE, and a present, current package gives EMPTY.
     */
    public void refreshState(boolean canDownload, boolean fullOperation) {
        // Full operation without permission to download is a caller error: debug builds fail here,
        // and other builds return with the footer unchanged.
        if (!canDownload && fullOperation) {
            DebugUtil.failIfDebuggable(" params error !!!");
            return;
        }

        // With downloads not allowed, the footer shows only the empty state, even when the package
        // is missing.
        if (!canDownload) {
            showState(STATE_EMPTY);
            return;
        }

        // 词库存在否
        if (!ChengyuPackage.getInstance().isAvailable()) {
            // Every download and update branch assigns this same type, so later broadcasts and
            // download calls refer to this package.
            packageType = 10;
            promptText.setText(R.string.footer_cizu_operation_download_text);

            hasUpdate = false;
            // showState sets the prompt text for the state it shows, so its text is the one the
            // user ends up seeing.
            showState(STATE_DOWNLOAD);

            return;
        }
        // 当前词库有否更新
        if (ChengyuPackage.getInstance().needsUpgrade()) {
            packageType = 10;
            promptText.setText(R.string.footer_cizu_operation_update_text);

            hasUpdate = true;
            showState(STATE_UPDATE);

            return;
        }

        // 是否为下载完全部词句词库的升级包
        if (!fullOperation) {
            // 当前存在，无更新
            showState(STATE_EMPTY);
        } else {
            if (!ChengyuPackage.getInstance().isAvailable()) {
                // 全部词典不存在，下载
                packageType = 10;
                promptText
                        .setText(R.string.footer_cizu_full_operation_download_text);

                hasUpdate = false;
                showState(STATE_DOWNLOAD);

                return;
            }
            // 当前词库有否更新
            if (ChengyuPackage.getInstance().needsUpgrade()) {
                packageType = 10;
                promptText
                        .setText(R.string.footer_cizu_full_operation_update_text);

                hasUpdate = true;
                showState(STATE_UPDATE);

                return;
            }

            // 全部词典存在，无更新
            showState(STATE_EMPTY);
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void registerDownloadReceiver() {
        // Each action below is one of the strings DownloadReceiver compares against; an action
        // added here needs a branch there, and the other way round.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_start");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_step");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_pause");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_finished");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_start");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_step");
        iFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        receiver = new DownloadReceiver();
        // Each call makes a new receiver and overwrites the field, so only the latest one can
        // later be unregistered; register and unregister must come in pairs.
        context.registerReceiver(receiver, iFilter);
    }

    public void unregisterDownloadReceiver() {
        if (receiver != null) {
            // The field still holds the receiver after this call, so this method must run only
            // once per registerDownloadReceiver.
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Turns download and unzip broadcasts into footer states. Every branch ignores broadcasts
     * whose type differs from packageType, and all but unzip completion also ignore broadcasts
     * whose background extra is true or missing, since that extra defaults to true.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.kk.dict.chengyu.action.broadcast_download_start")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_download_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if (type == packageType) {
                        // A start shows 0% until the first step arrives.
                        updateDownloadStep(0);
                        showState(STATE_DOWNLOADING);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_step")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_download_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if (type == packageType) {
                        int downloadStep = intent.getIntExtra(
                                "param_download_step", 0);
                        // The raw step is mapped through getDownloadPercent for the package type
                        // before it is displayed.
                        downloadStep = CommonUtils.getDownloadPercent(packageType,
                                downloadStep);
                        updateDownloadStep(downloadStep);
                        showState(STATE_DOWNLOADING);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_finished")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_download_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if (type == packageType) {
                        boolean res = intent.getBooleanExtra(
                                "param_download_result", false);
                        int finalStep = 0;
                        int finalState = STATE_DOWNLOADING;
                        // On success the footer stays in the downloading state, with the step at
                        // getDownloadPercent(packageType, 100); only a successful unzip_finished
                        // moves it to STATE_EMPTY. On failure the step resets to 0 and the footer
                        // returns to the prompt chosen by hasUpdate.
                        if (res) {
                            finalStep = CommonUtils.getDownloadPercent(packageType, 100);
                        } else {
                            // 下载失败
                            if (hasUpdate) {
                                finalState = STATE_UPDATE;
                                finalStep = 0;
                            } else {
                                finalState = STATE_DOWNLOAD;
                                finalStep = 0;
                            }
                        }
                        updateDownloadStep(finalStep);
                        showState(finalState);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_pause")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_download_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if (type == packageType) {
                        int backStep = 0;
                        // A pause drops the progress and offers the same action again, update or
                        // download according to hasUpdate.
                        int backState = hasUpdate ? STATE_UPDATE
                                : STATE_DOWNLOAD;
                        updateDownloadStep(backStep);
                        showState(backState);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_start")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_unzip_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_unzip_type", 0);
                    if (type == packageType) {
                        // Unzip progress is mapped through getUnzipPercent and shares the
                        // download's step text, starting from its value for 0.
                        int downloadStep = CommonUtils.getUnzipPercent(packageType,
                                0);
                        updateDownloadStep(downloadStep);
                        showState(STATE_DOWNLOADING);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_step")) {
                boolean isBackGround = intent.getBooleanExtra(
                        "param_unzip_background", true);
                if (!isBackGround) {
                    int type = intent.getIntExtra("param_unzip_type", 0);
                    if (type == packageType) {
                        int downloadStep = intent.getIntExtra(
                                "param_unzip_step", 0);
                        downloadStep = CommonUtils.getUnzipPercent(packageType,
                                downloadStep);
                        updateDownloadStep(downloadStep);
                        showState(STATE_DOWNLOADING);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) {
                // Unlike the other branches, this one has no background check, so a background
                // unzip of the same package type also updates the footer.
                int type = intent.getIntExtra("param_unzip_type", 0);
                if (type == packageType) {
                    boolean res = intent.getBooleanExtra(
                            "param_unzip_result", false);
                    int finalStep = 0;
                    int finalState = STATE_UPDATE;
                    // Success shows the empty state; failure returns to the update or download
                    // prompt according to hasUpdate.
                    if (res) {
                        finalStep = CommonUtils.getUnzipPercent(packageType, 100);
                        finalState = STATE_EMPTY;
                    } else {
                        finalState = hasUpdate ? STATE_UPDATE : STATE_DOWNLOAD;
                        finalStep = 0;
                    }
                    updateDownloadStep(finalStep);
                    showState(finalState);
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, which is why the result can be cast to LinearLayout. Casting the context throws
        // ClassCastException when it is not an Activity.
        LinearLayout pinyinFooterLayout = (LinearLayout) ((Activity) context)
                .getLayoutInflater().inflate(R.layout.footer_cizu, this);
        operateLayout = (LinearLayout) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_prompt_operate_linearlayout_id);
        promptText = (TextView) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_prompt_textview_id);
        downloadStepText = (TextView) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_download_step_text_id);
        downloadButton = (Button) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_action_download_button_id);
        updateButton = (Button) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_action_update_button_id);
        baiduSearchButton = (Button) pinyinFooterLayout
                .findViewById(R.id.footer_cizu_baidu_search_button_id);

        // Underlining makes the three buttons read as text links.
        downloadButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        updateButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        baiduSearchButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        downloadButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        baiduSearchButton.setOnClickListener(this);
        // Both prompts are used only by the confirmation dialog shown on mobile data.
        downloadPromptRes = R.string.mobiledata_download_ciku_package;
        updatePromptRes = R.string.mobiledata_upgrade_ciku_package;
    }

    /**
     * 下载或更新处理，移动网络下先弹出确认对话框
     */
    private void showDownloadDialog(int promptRes) {
        // On mobile data the download starts only after the user confirms. On other connections it
        // starts at once, and with no network only a toast is shown. In either connected case, a
        // download already running for this package is brought to the foreground and a toast shows
        // instead.
        if (NetworkUtil.isMobileData(context)) {
            if (ResourceManager.isDownloading(packageType)) {
                ResourceManager.bringToForeground(packageType);
                Toast.makeText(context, R.string.package_downloading,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(promptRes);
            // 取消下载
            dialog.setNegativeText(R.string.no);
            // 下载
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canDownload is checked when the user confirms rather than when the dialog
                    // opens, so it reflects the state at the moment of the tap; the dialog is
                    // dismissed whatever the result.
                    if (CommonUtils.canDownload((Activity) context, packageType)) {
                        ResourceManager.startDownload(context, packageType,
                                false);
                        Toast.makeText(context, R.string.package_download_start,
                                Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (NetworkUtil.isNetworkAvailable(context)) {
            if (ResourceManager.isDownloading(packageType)) {
                ResourceManager.bringToForeground(packageType);
                Toast.makeText(context, R.string.package_downloading,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtils.canDownload((Activity) context, packageType)) {
                ResourceManager.startDownload(context, packageType, false);
                Toast.makeText(context, R.string.package_download_start,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.without_network_to_download,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新下载进度
     */
    private void updateDownloadStep(int downloadStep) {
        String downloadStepString = getResources().getString(
                R.string.download_step_text_before_prompt);
        // For example, step 45 gives the prefix followed by "45%", while a negative step shows the
        // prefix alone.
        if (downloadStep >= 0) {
            downloadStepString = downloadStepString + downloadStep
                    + "%";
        }
        downloadStepText.setText(downloadStepString);
    }

    /**
     * 显示状态
     */
    private void showState(int state) {
        // Every state, IDLE and EMPTY included, leaves the footer itself visible; within this
        // class only hide and the constructors make it GONE.
        this.setVisibility(View.VISIBLE);
        switch (state) {
        // IDLE and EMPTY hide the same views and clear the prompt. No state changes the search
        // button, so its visibility comes from the layout.
        case STATE_IDLE:
            operateLayout.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            promptText.setText("");
            downloadButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            downloadStepText.setVisibility(View.GONE);
            break;
        case STATE_EMPTY:
            operateLayout.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            promptText.setText("");
            downloadButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            downloadStepText.setVisibility(View.GONE);
            break;
        case STATE_DOWNLOAD:
            operateLayout.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            promptText
                    .setText(R.string.footer_cizu_operation_download_text);
            downloadButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            downloadStepText.setVisibility(View.GONE);
            break;
        case STATE_UPDATE:
            operateLayout.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(R.string.footer_cizu_operation_update_text);
            downloadButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            downloadStepText.setVisibility(View.GONE);
            break;
        case STATE_DOWNLOADING:
            operateLayout.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            promptText
                    .setText(R.string.footer_cizu_operation_text_downloading);
            downloadButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            downloadStepText.setVisibility(View.VISIBLE);
            break;
        default:
            // An unknown state fails in debug builds; in other builds the footer is shown with its
            // child views left as they were.
            DebugUtil.failIfDebuggable(state);
            break;
        }
    }

    /**
     * 下载、更新、baidu搜索处理
     */
    @Override
    public void onClick(View v) {
        // Update and download both open showDownloadDialog and differ only in its prompt, then log
        // an analytics event chosen by the exact class of the context. A subclass of either
        // activity matches neither comparison, so nothing is logged for it.
        if (v.equals(updateButton)) {
            showDownloadDialog(updatePromptRes);
            if (context.getClass().equals(CizuResultActivity.class)) {
                Analytics.onEvent(context, "cizu_result_upgrade_db");
            } else if (context.getClass().equals(
                    CizuOnlineResultActivity.class)) {
                Analytics.onEvent(context, "ciyu_online_result_upgrade_db");
            }
        } else if (v.equals(downloadButton)) {
            showDownloadDialog(downloadPromptRes);
            if (context.getClass().equals(CizuResultActivity.class)) {
                Analytics.onEvent(context, "cizu_result_download_db");
            } else if (context.getClass().equals(
                    CizuOnlineResultActivity.class)) {
                Analytics.onEvent(context, "ciyu_online_result_download_db");
            }
        } else if (v.equals(baiduSearchButton)) {
            footerButtonListener.onSearchClick();
        }
    }
}
