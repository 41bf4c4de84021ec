/*
 * Draws the footer of a package-gated detail section from three inputs: the state set by the page,
 * the prompt string ids, and the show mode with its search keyword. Every setter stores its value
 * and then calls updateViews, which recomputes the text and visibility of all four child views, so
 * the setters may come in any order. A click on the action button runs startDownload. It either
 * points the user to a download already running, asks for confirmation on mobile data, downloads
 * directly on another network, or reports that there is no network. The search line opens a web
 * search for the keyword.
 */
package com.kk.dict.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.chengyu.R;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;

/**
 * Footer of a package-gated section: the download or upgrade prompt of the package, the progress
 * of its download, or the text shown when the section has no content. The page drives the
 * states through setState; the button starts the download (after a confirm on mobile data).
 */
public class FooterViewOfDetail extends LinearLayout implements View.OnClickListener {

    /**
     * The state values are sparse; updateViews handles only the ones listed here and passes any
     * other value to DebugUtil.failIfDebuggable.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_DOWNLOAD = 3;
    /** The same prompt on the second section of a package that another footer also offers. */
    public static final int STATE_DOWNLOAD_SECONDARY = 4;
    public static final int STATE_UPGRADE = 6;
    public static final int STATE_UPGRADE_SECONDARY = 7;
    public static final int STATE_NULL_CONTENT = 9;
    public static final int STATE_PROGRESS = 11;
    /** Progress on the second section: the text without the percentage. */
    public static final int STATE_PROGRESS_SECONDARY = 12;

    /** Show mode that adds the search line under the footer. */
    public static final int SHOW_MODE_SEARCH = 3;

    private TextView promptText;
    private Button actionButton;
    private TextView stepText;
    private TextView searchText;

    /**
     * The page sets these before use. Until then they are 0, and a text id of 0 keeps the matching
     * prompt or button hidden.
     */
    private int packageType;
    private int mobileDownloadTextId;
    private int mobileUpgradeTextId;
    private int functionPromptTextId;
    private int downloadTextId;
    private int upgradeTextId;
    private int nullContentTextId;

    /**
     * The footer starts in STATE_NORMAL, so it shows nothing until the page sets a state.
     */
    private int state = STATE_NORMAL;
    private int progress;
    private int showMode;
    private String searchKeyword;

    public FooterViewOfDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.footer_detail, this);
        promptText = (TextView) findViewById(R.id.footer_detail_prompt_text_id);
        actionButton = (Button) findViewById(R.id.footer_detail_action_button_id);
        stepText = (TextView) findViewById(R.id.footer_detail_step_text_id);
        searchText = (TextView) findViewById(R.id.footer_detail_search_text_id);
        actionButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // Runs once at construction so every optional part starts hidden, since all text ids are
        // still 0 and the state is normal.
        updateViews();
    }

    /**
     * The package the buttons download (ResourceManager type).
     */
    public void setNeedDownloadFunctionPackageType(int type) {
        packageType = type;
    }

    /**
     * The string ids of the prompts; 0 leaves that prompt out.
     */
    public void setPromptTexts(int mobileDownload, int mobileUpgrade, int functionPrompt,
            int downloadPrompt, int upgradePrompt, int nullContent) {
        mobileDownloadTextId = mobileDownload;
        mobileUpgradeTextId = mobileUpgrade;
        functionPromptTextId = functionPrompt;
        downloadTextId = downloadPrompt;
        upgradeTextId = upgradePrompt;
        nullContentTextId = nullContent;
        updateViews();
    }

    public void setState(int state) {
        this.state = state;
        updateViews();
    }

    /**
     * The progress, in percent, shown in the progress states.
     */
    public void setProgress(int percent) {
        progress = percent;
        updateViews();
    }

    public void setShowMode(int mode) {
        showMode = mode;
        updateViews();
    }

    /**
     * The search line of SHOW_MODE_SEARCH: its label and the word searched for.
     */
    public void setSearchContent(String label, String keyword) {
        searchText.setText(label);
        searchKeyword = keyword;
        updateViews();
    }

    private void updateViews() {
        // prompt and action stay 0 unless the state picks a text id, and a 0 then hides the
        // matching view in the visibility lines below.
        int prompt = 0;
        int action = 0;
        boolean showStep = false;
        switch (state) {
            case STATE_NORMAL:
                break;
            case STATE_DOWNLOAD:
            case STATE_DOWNLOAD_SECONDARY:
                prompt = functionPromptTextId;
                action = downloadTextId;
                break;
            case STATE_UPGRADE:
            case STATE_UPGRADE_SECONDARY:
                prompt = functionPromptTextId;
                action = upgradeTextId;
                break;
            case STATE_NULL_CONTENT:
                prompt = nullContentTextId;
                break;
            case STATE_PROGRESS:
                // Example: with progress 42 the step line reads the
                // download_step_text_before_prompt string followed by 42%.
                stepText.setText(getResources().getString(R.string.download_step_text_before_prompt) + progress + "%");
                showStep = true;
                break;
            case STATE_PROGRESS_SECONDARY:
                stepText.setText(R.string.footer_detail_downloading);
                showStep = true;
                break;
            default:
                // An unknown state leaves prompt, button and step line hidden; only the search
                // line can still show.
                DebugUtil.failIfDebuggable(state);
                break;
        }
        // setText is skipped for 0 because 0 is no resource id; the view is hidden instead.
        if (prompt != 0) {
            promptText.setText(prompt);
        }
        promptText.setVisibility(prompt != 0 ? View.VISIBLE : View.GONE);
        if (action != 0) {
            actionButton.setText(action);
        }
        actionButton.setVisibility(action != 0 ? View.VISIBLE : View.GONE);
        stepText.setVisibility(showStep ? View.VISIBLE : View.GONE);
        // The search line needs both SHOW_MODE_SEARCH and a keyword from setSearchContent; either
        // one alone keeps it hidden.
        searchText.setVisibility(showMode == SHOW_MODE_SEARCH && searchKeyword != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(actionButton)) {
            // Both upgrade states confirm with the upgrade text; every other state that shows the
            // button confirms with the download text.
            boolean upgrade = state == STATE_UPGRADE || state == STATE_UPGRADE_SECONDARY;
            startDownload(upgrade ? mobileUpgradeTextId : mobileDownloadTextId);
        } else if (v.equals(searchText)) {
            CommonUtils.openUrl(getContext(), "http://m.baidu.com/s?word=" + searchKeyword);
        }
    }

    private void startDownload(int mobileTextId) {
        final Context context = getContext();
        // A package already downloading is not started a second time; its progress is shown
        // instead.
        if (ResourceManager.isDownloading(packageType)) {
            ResourceManager.showDownloadProgress(packageType);
            Toast.makeText(context, R.string.package_downloading, Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isMobileData(context)) {
            // On mobile data the download starts only after the user confirms.
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(mobileTextId);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(context);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (NetworkUtil.isNetworkAvailable(context)) {
            download(context);
        } else {
            Toast.makeText(context, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
        }
    }

    private void download(Context context) {
        // The cast requires the footer to sit in an Activity context. CommonUtils.canDownload
        // decides whether the download may begin, and the toast appears only when it does.
        if (CommonUtils.canDownload((Activity) context, packageType)) {
            ResourceManager.startDownload(context, packageType, false);
            Toast.makeText(context, R.string.package_download_start, Toast.LENGTH_SHORT).show();
        }
    }
}
