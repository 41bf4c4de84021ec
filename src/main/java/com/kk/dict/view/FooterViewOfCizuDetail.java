/*
 * Shows a footer on a detail page that offers to download or update the ChengyuPackage and then
 * reports that download's progress. updateState reads the package state, sets downloadType and
 * isUpdate, and picks a display mode. DownloadReceiver, registered by init and removed by release,
 * listens for download and unzip broadcasts that match downloadType, then rewrites the progress
 * text and switches modes. The download and update buttons go through startDownload, which checks
 * the network before calling ResourceManager; the search button is handed to a
 * FooterButtonClickListener. The prompt toggle, when checked, collapses the offer and forces
 * MODE_TOGGLE_ONLY wherever a mode is chosen.
 */
package com.kk.dict.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kk.dict.chengyu.R;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;

/**
 * A LinearLayout that inflates its children into itself and is the click listener for all of its
 * buttons; it starts GONE and only becomes visible once setDisplayMode runs.
 */
public class FooterViewOfCizuDetail extends LinearLayout implements View.OnClickListener {

    /**
     * Must be an Activity, because initViews and startDownload cast it; it is also used to
     * register the receiver and to show toasts.
     */
    private Context context;

    // Display modes used by setDisplayMode
    private static final int MODE_HIDDEN = 1;
    /**
     * Only the prompt toggle is shown and the offer content stays collapsed; this mode is chosen
     * wherever a mode is picked while promptCikuToggle is checked.
     */
    private static final int MODE_TOGGLE_ONLY = 2;
    /**
     * Offers a first download: the prompt text plus the download button.
     */
    private static final int MODE_DOWNLOAD = 3;
    /**
     * Offers an upgrade: the prompt text plus the update button.
     */
    private static final int MODE_UPDATE = 4;
    /**
     * Shows the progress text in place of either button, while a matching download or unzip is
     * running.
     */
    private static final int MODE_DOWNLOADING = 5;

    private Button baiduSearchButton;

    /**
     * Checking this toggle collapses promptCikuContentView through PromptToggleListener.
     */
    private ToggleButton promptCikuToggle;
    private View promptCikuContentView;
    private TextView promptCikuText;
    private Button downloadCikuButton;
    private Button updateCikuButton;
    private TextView downloadCikuStepText;

    /**
     * The full-package views are set to GONE in every case of setDisplayMode, and updateStepText
     * writes to downloadCikuFullStepText only in a branch guarded by downloadType == 10.
     */
    private ToggleButton promptCikuFullToggle;
    private View promptCikuFullContentView;
    private TextView promptCikuFullText;
    private Button downloadCikuFullButton;
    private Button updateCikuFullButton;
    private TextView downloadCikuFullStepText;

    /**
     * Package type that a broadcast's type extra must equal before the receiver reacts; it stays 0
     * until updateState or a successful unzip sets it to 10, so until then only broadcasts with
     * type 0 or no type extra match, and every mode for a type other than 10 is MODE_HIDDEN.
     */
    private int downloadType;
    /**
     * String ids for the confirmation message that startDownload shows on mobile data; onClick
     * picks one per button and they are set at the end of initViews.
     */
    private int downloadTextId;
    private int updateTextId;
    private int downloadFullTextId;
    private int updateFullTextId;

    /**
     * True when the pending offer is an upgrade; after a failed or paused transfer the receiver
     * uses it to restore MODE_UPDATE rather than MODE_DOWNLOAD.
     */
    private boolean isUpdate;

    /**
     * Null until registerReceivers runs; unregisterReceivers checks it before unregistering.
     */
    private DownloadReceiver downloadReceiver;

    private FooterButtonClickListener footerButtonClickListener;

    /**
     * Inflates the children at once, then hides the whole footer so nothing shows until a mode is
     * set.
     */
    public FooterViewOfCizuDetail(Context context) {
        super(context);
        this.context = context;
        initViews();
        this.setVisibility(View.GONE);
    }

    /**
     * Layout-inflation constructor; it does the same setup as the one above.
     */
    public FooterViewOfCizuDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        this.setVisibility(View.GONE);
    }

    /**
     * Decides the offer from the package state. A call with the full flag true but the plain flag
     * false is rejected through DebugUtil and changes nothing. Otherwise: with no package ever,
     * the prompt is hidden; with the package available and needing an upgrade, the upgrade is
     * offered; with the package available and no upgrade due, no mode is set and the footer keeps
     * its current visibility; with the package not available, a fresh download is offered.
     */
    public void updateState(boolean hasCiKuPackageEver, boolean hasFullCiKuPackageEver) {
        if(hasCiKuPackageEver == false && hasFullCiKuPackageEver == true) {
            DebugUtil.failIfDebuggable(" params error !!!");
        } else {
            // Both toggles are cleared first, so every fresh state starts expanded.
            promptCikuToggle.setChecked(false);
            promptCikuFullToggle.setChecked(false);
            if(hasCiKuPackageEver) {
                ChengyuPackage chengyuPackage = ChengyuPackage.getInstance();
                if(chengyuPackage.isAvailable()) {
                    if(chengyuPackage.needsUpgrade()) {
                        // Records the type and kind of offer before the mode is set, so that later
                        // broadcasts for type 10 are matched and a failure falls back to
                        // MODE_UPDATE.
                        downloadType = 10;
                        isUpdate = true;
					    if(promptCikuToggle.isChecked()) {
		                    setDisplayMode(MODE_TOGGLE_ONLY);
                        } else {
                            setDisplayMode(MODE_UPDATE);
                        }
                    }
                } else {
                    // The package was present at some point but is not available now, so a first
                    // download is offered and a failure later falls back to MODE_DOWNLOAD.
                    downloadType = 10;
                    isUpdate = false;
				    if(promptCikuToggle.isChecked()) {
				        setDisplayMode(MODE_TOGGLE_ONLY);
				    } else {
				        setDisplayMode(MODE_DOWNLOAD);
				    }
                }
            } else {
                setDisplayMode(MODE_HIDDEN);
            }
        }
    }

    /**
     * Registers the download receivers (paired with release) and applies the package state.
     */
    public void init(boolean hasCiKuPackageEver, boolean hasFullCiKuPackageEver) {
        // Receivers are registered before the state is applied, so broadcasts for the chosen type
        // are seen from this point on.
        registerReceivers();
        updateState(hasCiKuPackageEver, hasFullCiKuPackageEver);
    }

    /**
     * Stops the receiver from updating this view; call it once for each init.
     */
    public void release() {
        unregisterReceivers();
    }

    /**
     * Hides the footer while its page reloads; show() brings it back.
     */
    public void reset() {
        hide();
    }

    /**
     * Hides the whole footer; setDisplayMode makes it visible again with any mode.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void setFooterButtonClickListener(FooterButtonClickListener listener) {
        this.footerButtonClickListener = listener;
    }

    /**
     * Receives the search button tap; onClick calls it without a null check, so the listener must
     * be set before that button can be tapped.
     */
    public interface FooterButtonClickListener {
        public void onBaiduSearchClick();
    }

    /**
     * Subscribes one receiver to all seven download and unzip actions, using the view's context,
     * so its lifetime follows init and release.
     */
    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_start");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_step");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_pause");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_finished");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_start");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_step");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        downloadReceiver = new DownloadReceiver();
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    public void unregisterReceivers() {
        // Makes release before init a no-op.
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Every branch ignores broadcasts whose type differs from downloadType, and all but
     * unzip_finished also ignore broadcasts not explicitly marked as foreground. Each handled
     * broadcast ends the same way: the progress text first, then the mode.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.kk.dict.chengyu.action.broadcast_download_start")) {
                // The background extra defaults to true, so a broadcast without it leaves the
                // footer unchanged.
                boolean background = intent.getBooleanExtra("param_download_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if(type == downloadType) {
                        int mode = MODE_HIDDEN;
                        if(type == 10) {
                            mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOADING;
                        } else {
                            mode = MODE_HIDDEN;
                        }
                        // A new transfer starts the progress text at 0%.
                        updateStepText(0);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_step")) {
                boolean background = intent.getBooleanExtra("param_download_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if(type == downloadType) {
                        int step = intent.getIntExtra("param_download_step", 0);
                        // The raw step is converted by CommonUtils.getDownloadPercent for this
                        // type, and unzip steps go through getUnzipPercent, so both phases write
                        // one shared progress text.
                        step = CommonUtils.getDownloadPercent(downloadType, step);
                        int mode = MODE_HIDDEN;
                        if(type == 10) {
                            mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOADING;
                        } else {
                            mode = MODE_HIDDEN;
                        }
                        updateStepText(step);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_finished")) {
                boolean background = intent.getBooleanExtra("param_download_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if(type == downloadType) {
                        // A missing result extra counts as failure. On success the mode stays
                        // MODE_HIDDEN, so the prompt rows are hidden and the text shows the
                        // converted 100 until the unzip broadcasts take over.
                        boolean result = intent.getBooleanExtra("param_download_result", false);
                        int step = 0;
                        int mode = MODE_HIDDEN;
                        if (result) {
                            step = 100;
                            step = CommonUtils.getDownloadPercent(downloadType, step);
                        } else {
                            // On failure the offer comes back as whatever kind it was before,
                            // upgrade or first download, unless the toggle is checked.
                            if (isUpdate) {
                                if(type == 10) {
                                    mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_UPDATE;
                                } else {
                                    mode = MODE_HIDDEN;
                                }
                            } else {
                                if(type == 10) {
                                    mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOAD;
                                } else {
                                    mode = MODE_HIDDEN;
                                }
                            }
                        }
                        updateStepText(step);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_pause")) {
                boolean background = intent.getBooleanExtra("param_download_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_download_type", 0);
                    if(type == downloadType) {
                        // A pause puts the offer back and resets the progress text to 0%, so the
                        // user can restart from the button.
                        int mode = MODE_HIDDEN;
                        if (isUpdate) {
                            if(type == 10) {
                                mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_UPDATE;
                            } else {
                                mode = MODE_HIDDEN;
                            }
                        } else {
                            if(type == 10) {
                                mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOAD;
                            } else {
                                mode = MODE_HIDDEN;
                            }
                        }
                        updateStepText(0);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_start")) {
                // Unzip broadcasts carry their flags under the param_unzip_* keys, not under the
                // download keys.
                boolean background = intent.getBooleanExtra("param_unzip_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_unzip_type", 0);
                    if(type == downloadType) {
                        int step = 0;
                        // Converts step 0 for the start of the unzip phase, so the text begins at
                        // the unzip phase's converted starting value and not at 0%.
                        step = CommonUtils.getUnzipPercent(downloadType, step);
                        int mode = MODE_HIDDEN;
                        if(type == 10) {
                            mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOADING;
                        } else {
                            mode = MODE_HIDDEN;
                        }
                        updateStepText(step);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_step")) {
                boolean background = intent.getBooleanExtra("param_unzip_background", true);
                if (background == false) {
                    int type = intent.getIntExtra("param_unzip_type", 0);
                    if(type == downloadType) {
                        int step = intent.getIntExtra("param_unzip_step", 0);
                        step = CommonUtils.getUnzipPercent(downloadType, step);
                        int mode = MODE_HIDDEN;
                        if(type == 10) {
                            mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOADING;
                        } else {
                            mode = MODE_HIDDEN;
                        }
                        updateStepText(step);
                        setDisplayMode(mode);
                    }
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) {
                // Unlike the other branches, this one has no background check: any unzip_finished
                // broadcast whose type matches downloadType is applied.
                int type = intent.getIntExtra("param_unzip_type", 0);
                if(type == downloadType) {
                    boolean result = intent.getBooleanExtra("param_unzip_result", false);
                    int step = 0;
                    int mode = MODE_HIDDEN;
                    // On success the mode is recomputed from the package and ignores the toggle.
                    // If the package is present with no update pending, mode stays MODE_HIDDEN,
                    // and setDisplayMode still makes the footer itself visible.
                    if (result) {
                        step = 100;
                        step = CommonUtils.getUnzipPercent(downloadType, step);
                        if(type == 10) {
                            ChengyuPackage chengyuPackage = ChengyuPackage.getInstance();

                            if(chengyuPackage.isAvailable()) {
                                if(chengyuPackage.needsUpgrade()) {
                                    downloadType = 10;
                                    mode = MODE_UPDATE;
                                }
                            } else {
                                downloadType = 10;
                                mode = MODE_DOWNLOAD;
                            }
                        }
                    } else {
                        // A failed unzip falls back to the same offer as a failed download.
                        if (isUpdate) {
                            if(type == 10) {
                                mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_UPDATE;
                            } else {
                                mode = MODE_HIDDEN;
                            }
                        } else {
                            if(type == 10) {
                                mode = promptCikuToggle.isChecked() ? MODE_TOGGLE_ONLY : MODE_DOWNLOAD;
                            } else {
                                mode = MODE_HIDDEN;
                            }
                        }
                    }
                    updateStepText(step);
                    setDisplayMode(mode);
                }
            }
        }
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to the footer itself, and
        // the returned view is the footer, so each lookup below searches this view.
        LayoutInflater lif = ((Activity)context).getLayoutInflater();
        LinearLayout layout = (LinearLayout) lif.inflate(R.layout.footer_cizu_detail, this);

        baiduSearchButton = (Button) layout.findViewById(R.id.footer_cizu_detail_baidu_search_button_id);

        promptCikuToggle = (ToggleButton) layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_togglebutton_id);
        promptCikuFullToggle = (ToggleButton) layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_full_togglebutton_id);

        promptCikuContentView = layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_content_view_id);
        promptCikuText = (TextView) layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_text_id);
        downloadCikuButton = (Button) layout.findViewById(R.id.footer_cizu_detail_action_download_ciku_button_id);
        updateCikuButton = (Button) layout.findViewById(R.id.footer_cizu_detail_action_update_ciku_button_id);

        downloadCikuStepText = (TextView) layout.findViewById(R.id.footer_cizu_detail_download_ciku_step_text_id);

        promptCikuFullContentView = layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_full_content_view_id);
        promptCikuFullText = (TextView) layout.findViewById(R.id.footer_cizu_detail_prompt_ciku_full_text_id);
        downloadCikuFullButton = (Button) layout.findViewById(R.id.footer_cizu_detail_action_download_ciku_full_button_id);
        updateCikuFullButton = (Button) layout.findViewById(R.id.footer_cizu_detail_action_update_ciku_full_button_id);

        downloadCikuFullStepText = (TextView) layout.findViewById(R.id.footer_cizu_detail_download_ciku_full_step_text_id);

        // setPaintFlags replaces the existing flags, so these four buttons are drawn with only
        // underline and anti-aliasing.
        downloadCikuButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        updateCikuButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        downloadCikuFullButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        updateCikuFullButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // All five buttons share this view's onClick, which tells them apart by identity.
        baiduSearchButton.setOnClickListener(this);

        downloadCikuButton.setOnClickListener(this);
        updateCikuButton.setOnClickListener(this);

        downloadCikuFullButton.setOnClickListener(this);
        updateCikuFullButton.setOnClickListener(this);

        // Each toggle gets its own listener instance, but the listener acts on downloadType rather
        // than on which toggle changed.
        promptCikuToggle.setOnCheckedChangeListener(new PromptToggleListener());
        promptCikuFullToggle.setOnCheckedChangeListener(new PromptToggleListener());

        // Message ids that onClick passes to startDownload for the matching button.
        downloadTextId = R.string.mobiledata_download_ciku_package;
        updateTextId = R.string.mobiledata_upgrade_ciku_package;
        downloadFullTextId = R.string.mobiledata_download_ciku_full_package;
        updateFullTextId = R.string.mobiledata_upgrade_ciku_full_package;
    }

    private class PromptToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only collapses or expands the content view and does not change the mode; the next
            // state update or broadcast picks the mode from the toggle again.
            if(isChecked) {
				if(downloadType == 10) {
                    promptCikuContentView.setVisibility(View.GONE);
                } else if(downloadType == 10) {
                    promptCikuFullContentView.setVisibility(View.GONE);
                }
            } else {
				if(downloadType == 10) {
                    promptCikuContentView.setVisibility(View.VISIBLE);
                } else if(downloadType == 10) {
                    promptCikuFullContentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The button only chooses the confirmation message; the type downloaded is always the
        // current downloadType.
        if(v.equals(updateCikuButton)) {
            startDownload(updateTextId);
        } else if(v.equals(downloadCikuButton)) {
            startDownload(downloadTextId);
        } else if(v.equals(updateCikuFullButton)) {
            startDownload(updateFullTextId);
        } else if(v.equals(downloadCikuFullButton)) {
            startDownload(downloadFullTextId);
        } else if(v.equals(baiduSearchButton)) {
            // The search tap is forwarded as is, with no download logic involved.
            footerButtonClickListener.onBaiduSearchClick();
        }
    }

    /**
     * On mobile data it asks for confirmation; on other networks it starts at once; with no
     * network it only shows a toast. In each network case a download of this type that is already
     * running is brought to the foreground and not started again.
     */
    private void startDownload(int tipsStringId) {
        // On mobile data the user confirms first; otherwise the download starts directly
        if (NetworkUtil.isMobileData(context)) {
            // If a download of this type is already running, it is brought to the foreground and the
            // user is told a download is in progress. No new download is started.
            if (ResourceManager.isDownloading(downloadType)) {
                ResourceManager.bringToForeground(downloadType);
                Toast.makeText(context, R.string.package_downloading, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is final so that both button listeners can dismiss it.
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(tipsStringId);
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
                        // canDownload needs the Activity context. If it returns false, the
                        // dialog still closes and nothing starts.
                        if (CommonUtils.canDownload((Activity) context, downloadType)) {
                            // The third argument is false; the receiver only reacts to broadcasts
                            // whose background extra is false.
                            ResourceManager.startDownload(context, downloadType, false);
                            Toast.makeText(context, R.string.package_download_start, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            // This path is reached when the connection is not mobile data; a network is still
            // required, and there is no confirmation step.
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (ResourceManager.isDownloading(downloadType)) {
                    ResourceManager.bringToForeground(downloadType);
                    Toast.makeText(context, R.string.package_downloading, Toast.LENGTH_SHORT).show();
                } else {
                    // When canDownload returns false, nothing starts and no toast is shown.
                    if (CommonUtils.canDownload((Activity) context, downloadType)) {
                        ResourceManager.startDownload(context, downloadType, false);
                        Toast.makeText(context, R.string.package_download_start, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Reached when there is neither mobile data nor any other network.
                Toast.makeText(context, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the prompt prefix followed by the percent: a step of 45 gives the prefix and then
     * "45%", and a negative step gives the prefix alone. The text is written only when
     * downloadType is 10.
     */
    private void updateStepText(int step) {
        String text = getResources().getString(R.string.download_step_text_before_prompt);
        if (step >= 0) {
            text += (step + "%");
        }
		if(downloadType == 10) {
			downloadCikuStepText.setText(text);
		} else if(downloadType == 10) {
            downloadCikuFullStepText.setText(text);
        }
    }

    /**
     * Always makes the footer visible first, even for MODE_HIDDEN, so hidden here means only the
     * prompt rows are gone while the rest of the footer shows. Modes set only the views they list,
     * and the others keep their last visibility.
     */
    private void setDisplayMode(int mode) {
        this.setVisibility(View.VISIBLE);

        switch(mode) {
        // Removes both prompt rows.
        case MODE_HIDDEN:
                promptCikuToggle.setVisibility(View.GONE);
                promptCikuContentView.setVisibility(View.GONE);
                promptCikuFullToggle.setVisibility(View.GONE);
                promptCikuFullContentView.setVisibility(View.GONE);
                break;
        case MODE_TOGGLE_ONLY:
                promptCikuToggle.setVisibility(View.VISIBLE);
                promptCikuContentView.setVisibility(View.GONE);
                promptCikuFullToggle.setVisibility(View.GONE);
                promptCikuFullContentView.setVisibility(View.GONE);
                break;
        // Offers a first download: the download button is shown, while the update button and the
        // progress text are hidden.
        case MODE_DOWNLOAD:
                promptCikuToggle.setVisibility(View.VISIBLE);
                promptCikuContentView.setVisibility(View.VISIBLE);
                promptCikuText.setVisibility(View.VISIBLE);
                promptCikuText.setText(R.string.footer_cizu_operation_download_text);
                downloadCikuButton.setVisibility(View.VISIBLE);
                updateCikuButton.setVisibility(View.GONE);
                downloadCikuStepText.setVisibility(View.GONE);
                promptCikuFullToggle.setVisibility(View.GONE);
                promptCikuFullContentView.setVisibility(View.GONE);
                break;
        // Same layout as MODE_DOWNLOAD, with the update button shown in place of the download
        // button.
        case MODE_UPDATE:
                promptCikuToggle.setVisibility(View.VISIBLE);
                promptCikuContentView.setVisibility(View.VISIBLE);
                promptCikuText.setVisibility(View.VISIBLE);
                promptCikuText.setText(R.string.footer_cizu_operation_update_text);
                downloadCikuButton.setVisibility(View.GONE);
                updateCikuButton.setVisibility(View.VISIBLE);
                downloadCikuStepText.setVisibility(View.GONE);
                promptCikuFullToggle.setVisibility(View.GONE);
                promptCikuFullContentView.setVisibility(View.GONE);
                break;
        // Hides both action buttons and shows the progress text last written by updateStepText.
        case MODE_DOWNLOADING:
                promptCikuToggle.setVisibility(View.VISIBLE);
                promptCikuContentView.setVisibility(View.VISIBLE);
                promptCikuText.setVisibility(View.VISIBLE);
                promptCikuText.setText(R.string.footer_cizu_operation_text_downloading);
                downloadCikuButton.setVisibility(View.GONE);
                updateCikuButton.setVisibility(View.GONE);
                downloadCikuStepText.setVisibility(View.VISIBLE);
                promptCikuFullToggle.setVisibility(View.GONE);
                promptCikuFullContentView.setVisibility(View.GONE);
                break;
        // An unknown mode is reported through DebugUtil; only the footer's own visibility has
        // changed.
        default:
                DebugUtil.failIfDebuggable(mode);
                break;
        }
    }
}
