/*
 * Shows a grid of 23 pinyin initials, each backed by a frame and a button, sorted into five groups
 * (a–e, f–k, l–p, q–w and everything else) that each own an ExpandButtonView. Clicking an initial
 * selects it, measures the on-screen top of each group layout, expands the matching group with the
 * syllables PinyinUtils.getMatchingPinyins returns for it and scrolls that group into place;
 * clicking the same initial again while a group is open collapses every group. The chosen initial
 * sits in a static field, so it outlives the activity instance: onStop clears it only when no
 * group is expanded, and onResume selects and expands it again. Clicks on a group view open
 * PinyinResultActivity with that view's tag, and the menu key toggles a sliding side menu.
 */
package com.kk.dict.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.PinyinUtils;
import com.kk.dict.view.ExpandButtonView;
import com.kk.dict.view.SlidingMenuFragment;

public class PinyinActivity extends SlidingFragmentActivity implements
        View.OnClickListener {

    /**
     * Tag text of the last clicked initial. Being static, it is shared by every instance and
     * survives the activity being destroyed and recreated; an empty or null value means onResume
     * has nothing to restore.
     */
    private static String selectedSyllable;

    private Button titleButton;
    private ScrollView scrollView;
    /**
     * One instance serves all 46 syllable views, frames and buttons alike.
     */
    private SyllableClickListener syllableClickListener;
    /**
     * One instance serves the five group views.
     */
    private ResultLaunchListener resultLaunchListener;

    /**
     * Parallel arrays of 23: frame i and button i belong to the same initial, carry the same tag,
     * and updateSelection keeps their selected states in step.
     */
    private FrameLayout[] syllableFrames;
    private Button[] syllableButtons;
    private ExpandButtonView abcdeView;
    private ExpandButtonView fghjkView;
    private ExpandButtonView lmnopView;
    private ExpandButtonView qrstwView;
    private ExpandButtonView xyzView;

    /**
     * Cached on-screen top of each group layout. 0 means not measured yet. Each instance measures
     * its own, so a new orientation measures again.
     */
    private int abcdeTop;
    private int fghjkTop;
    private int lmnopTop;
    private int qrstwTop;
    private int xyzTop;
    /**
     * Layouts whose screen tops are cached in the fields above; only their positions are read.
     */
    private LinearLayout abcdeLayout;
    private LinearLayout fghjkLayout;
    private LinearLayout lmnopLayout;
    private LinearLayout qrstwLayout;
    private LinearLayout xyzLayout;

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pinyin);

        // The listeners must exist before initSyllableViews runs, since it attaches them to every
        // view; created later, the views would get null listeners.
        resultLaunchListener = new ResultLaunchListener();
        syllableClickListener = new SyllableClickListener();
        titleButton = (Button) findViewById(R.id.button_title);
        scrollView = (ScrollView) findViewById(R.id.pinyin_syllable_scrollview_id);
        titleButton.setOnClickListener(this);
        initSyllableViews();

        initSlidingMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reselects the kept syllable and re-expands its group. The getter caches may still be 0
        // here if no syllable has been clicked since this activity was created.
        if (!TextUtils.isEmpty(selectedSyllable)) {
            // The index must be the same position at which initSyllableViews tagged button i with
            // syllableEntries.get(i).text, or a different button gets selected.
            int pos = PinyinUtils.syllableIndex.get(selectedSyllable);
            Button selectedButton = syllableButtons[pos];
            updateSelection(selectedButton);
            // Uses expandDeferred where a click uses expand, and reads the static
            // selectedSyllable, which the guard above has shown is non-empty.
            expandSyllableGroup(selectedButton);
        }
        Analytics.onResume(this);
        Analytics.onEvent(this, "pinyin_syllable_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // With a group still open the initial is kept, so coming back reopens it; with all groups
        // closed it is cleared and onResume restores nothing.
        if (!isAnyExpanded()) {
            selectedSyllable = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the menu key is handled here, and every key still reaches super.onKeyUp, so default
        // handling is kept.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            toggle();
            Analytics.onEvent(this, "pinyin_syllable_menu_click");
            break;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Looks up the 23 frames and buttons in alphabetical order without i, u and v, then the five
     * group views and their layouts, and wires listeners. The order of both arrays must match the
     * order of PinyinUtils.syllableEntries, because entry i supplies the text and tag for index i.
     */
    private void initSyllableViews() {
        syllableFrames = new FrameLayout[23];
        syllableFrames[0] = (FrameLayout) findViewById(R.id.frame_syllable_a);
        syllableFrames[1] = (FrameLayout) findViewById(R.id.frame_syllable_b);
        syllableFrames[2] = (FrameLayout) findViewById(R.id.frame_syllable_c);
        syllableFrames[3] = (FrameLayout) findViewById(R.id.frame_syllable_d);
        syllableFrames[4] = (FrameLayout) findViewById(R.id.frame_syllable_e);
        syllableFrames[5] = (FrameLayout) findViewById(R.id.frame_syllable_f);
        syllableFrames[6] = (FrameLayout) findViewById(R.id.frame_syllable_g);
        syllableFrames[7] = (FrameLayout) findViewById(R.id.frame_syllable_h);
        syllableFrames[8] = (FrameLayout) findViewById(R.id.frame_syllable_j);
        syllableFrames[9] = (FrameLayout) findViewById(R.id.frame_syllable_k);
        syllableFrames[10] = (FrameLayout) findViewById(R.id.frame_syllable_l);
        syllableFrames[11] = (FrameLayout) findViewById(R.id.frame_syllable_m);
        syllableFrames[12] = (FrameLayout) findViewById(R.id.frame_syllable_n);
        syllableFrames[13] = (FrameLayout) findViewById(R.id.frame_syllable_o);
        syllableFrames[14] = (FrameLayout) findViewById(R.id.frame_syllable_p);
        syllableFrames[15] = (FrameLayout) findViewById(R.id.frame_syllable_q);
        syllableFrames[16] = (FrameLayout) findViewById(R.id.frame_syllable_r);
        syllableFrames[17] = (FrameLayout) findViewById(R.id.frame_syllable_s);
        syllableFrames[18] = (FrameLayout) findViewById(R.id.frame_syllable_t);
        syllableFrames[19] = (FrameLayout) findViewById(R.id.frame_syllable_w);
        syllableFrames[20] = (FrameLayout) findViewById(R.id.frame_syllable_x);
        syllableFrames[21] = (FrameLayout) findViewById(R.id.frame_syllable_y);
        syllableFrames[22] = (FrameLayout) findViewById(R.id.frame_syllable_z);
        
        syllableButtons = new Button[23];
        syllableButtons[0] = (Button) findViewById(R.id.button_syllable_a);
        syllableButtons[1] = (Button) findViewById(R.id.button_syllable_b);
        syllableButtons[2] = (Button) findViewById(R.id.button_syllable_c);
        syllableButtons[3] = (Button) findViewById(R.id.button_syllable_d);
        syllableButtons[4] = (Button) findViewById(R.id.button_syllable_e);
        syllableButtons[5] = (Button) findViewById(R.id.button_syllable_f);
        syllableButtons[6] = (Button) findViewById(R.id.button_syllable_g);
        syllableButtons[7] = (Button) findViewById(R.id.button_syllable_h);
        syllableButtons[8] = (Button) findViewById(R.id.button_syllable_j);
        syllableButtons[9] = (Button) findViewById(R.id.button_syllable_k);
        syllableButtons[10] = (Button) findViewById(R.id.button_syllable_l);
        syllableButtons[11] = (Button) findViewById(R.id.button_syllable_m);
        syllableButtons[12] = (Button) findViewById(R.id.button_syllable_n);
        syllableButtons[13] = (Button) findViewById(R.id.button_syllable_o);
        syllableButtons[14] = (Button) findViewById(R.id.button_syllable_p);
        syllableButtons[15] = (Button) findViewById(R.id.button_syllable_q);
        syllableButtons[16] = (Button) findViewById(R.id.button_syllable_r);
        syllableButtons[17] = (Button) findViewById(R.id.button_syllable_s);
        syllableButtons[18] = (Button) findViewById(R.id.button_syllable_t);
        syllableButtons[19] = (Button) findViewById(R.id.button_syllable_w);
        syllableButtons[20] = (Button) findViewById(R.id.button_syllable_x);
        syllableButtons[21] = (Button) findViewById(R.id.button_syllable_y);
        syllableButtons[22] = (Button) findViewById(R.id.button_syllable_z);

        abcdeView = (ExpandButtonView) findViewById(R.id.expand_view_abcde);
        fghjkView = (ExpandButtonView) findViewById(R.id.expand_view_fghjk);
        lmnopView = (ExpandButtonView) findViewById(R.id.expand_view_lmnop);
        qrstwView = (ExpandButtonView) findViewById(R.id.expand_view_qrstw);
        xyzView = (ExpandButtonView) findViewById(R.id.expand_view_xyz);
        abcdeLayout = (LinearLayout) findViewById(R.id.pinyin_syllable_linearlayout_abcde);
        fghjkLayout = (LinearLayout) findViewById(R.id.pinyin_syllable_linearlayout_fghjk);
        lmnopLayout = (LinearLayout) findViewById(R.id.pinyin_syllable_linearlayout_lmnop);
        qrstwLayout = (LinearLayout) findViewById(R.id.pinyin_syllable_linearlayout_qrstw);
        xyzLayout = (LinearLayout) findViewById(R.id.pinyin_syllable_linearlayout_xyz);
        
        // The fixed 23 requires syllableEntries to hold at least 23 entries. Frame and button get
        // the same tag, so a click on either yields the same syllable in SyllableClickListener.
        for (int i = 0; i < 23; i++) {
            FrameLayout frame = syllableFrames[i];
            frame.setTag(PinyinUtils.syllableEntries.get(i).text);
            frame.setOnClickListener(syllableClickListener);

            Button button = syllableButtons[i];
            button.setText(PinyinUtils.syllableEntries.get(i).text);
            button.setTag(PinyinUtils.syllableEntries.get(i).text);
            button.setOnClickListener(syllableClickListener);
        }
        // Group views go to the result listener, not the syllable listener, so clicking inside an
        // expanded group leaves this screen.
        abcdeView.setOnClickListener(resultLaunchListener);
        fghjkView.setOnClickListener(resultLaunchListener);
        lmnopView.setOnClickListener(resultLaunchListener);
        qrstwView.setOnClickListener(resultLaunchListener);
        xyzView.setOnClickListener(resultLaunchListener);
    }
    
    /**
     * Puts a SlidingMenuFragment into the behind view and styles the menu; it is opened and closed
     * through toggle from onKeyUp.
     */
    private void initSlidingMenu() {
        setBehindContentView(R.layout.menu_frame);

        // set the Behind View Fragment
        SlidingMenuFragment sf = new SlidingMenuFragment();
        // The fragment is placed with replace into the menu_frame container that
        // setBehindContentView has just inflated, so that call has to come first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, sf).commit();

        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_margin_left);
        slidingMenu.setFadeDegree(0.35f);
    }

    /**
     * Views that are neither a Button nor a FrameLayout are ignored. Otherwise exactly the pair at
     * the matching index is selected and every other pair cleared; a view found in neither array
     * clears all 23 pairs.
     */
    private void updateSelection(View currentButton) {
        if (currentButton instanceof Button
                || currentButton instanceof FrameLayout) {
            for (int i = 0; i < syllableFrames.length; i++) {
                if (syllableFrames[i].equals(currentButton)
                        || syllableButtons[i].equals(currentButton)) {
                    syllableFrames[i].setSelected(true);
                    syllableButtons[i].setSelected(true);
                } else {
                    syllableFrames[i].setSelected(false);
                    syllableButtons[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Shared by onStop and the click toggle to decide whether an open group exists.
     */
    private boolean isAnyExpanded() {
        return abcdeView.isExpanded() || fghjkView.isExpanded()
                || lmnopView.isExpanded() || qrstwView.isExpanded()
                || xyzView.isExpanded();
    }

    /**
     * A null argument collapses all five groups; otherwise the given group is left untouched,
     * neither collapsed nor expanded.
     */
    private void collapseOthers(ExpandButtonView eb) {
        if (eb == null) {
            abcdeView.collapse();
            fghjkView.collapse();
            lmnopView.collapse();
            qrstwView.collapse();
            xyzView.collapse();
        } else {
            if (!abcdeView.equals(eb))
                abcdeView.collapse();
            if (!fghjkView.equals(eb))
                fghjkView.collapse();
            if (!lmnopView.equals(eb))
                lmnopView.collapse();
            if (!qrstwView.equals(eb))
                qrstwView.collapse();
            if (!xyzView.equals(eb))
                xyzView.collapse();
        }

    }

    /**
     * Scrolls so that a group's layout lands where the first group's layout sits at scroll 0, but
     * only if the group view's bottom is below the status bar.
     */
    private void scrollToExpandedView(final ExpandButtonView view,
            final int target) {
        // Posting to the scroll view delays the work until after the current message, so the
        // location read inside sees the state left by the expand call.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Bottom edge of the view measured from just below the status bar; zero or less
                // means the view is hidden above it.
                int bottom = location[1] + view.getHeight()
                        - CommonUtils.getStatusBarHeight(PinyinActivity.this);
                // Distance of the target group's top from the first group's top, e.g. abcdeTop 200
                // and fghjkTop 560 give a scroll to 360. For the a–e group this is always 0, and
                // when both tops are still 0 it is 0 too.
                int offset = target - abcdeTop;
                if (bottom > 0) {
                    scrollView.smoothScrollTo(0, offset);
                }
            }
        });
    }

    /**
     * Measures once; any nonzero result is kept for the life of this activity. A layout whose top
     * reads 0 is measured again on the next call.
     */
    private int getAbcdeTop() {
        if (abcdeTop == 0) {
            int[] location = new int[2];
            abcdeLayout.getLocationOnScreen(location);
            abcdeTop = location[1];
        }
        return abcdeTop;
    }

    /**
     * Same measure-once rule as getAbcdeTop, applied to the f–k layout.
     */
    private int getFghjkTop() {
        if (fghjkTop == 0) {
            int[] location = new int[2];
            fghjkLayout.getLocationOnScreen(location);
            fghjkTop = location[1];
        }
        return fghjkTop;
    }

    private int getLmnopTop() {
        if (lmnopTop == 0) {
            int[] location = new int[2];
            lmnopLayout.getLocationOnScreen(location);
            lmnopTop = location[1];
        }
        return lmnopTop;
    }

    private int getQrstwTop() {
        if (qrstwTop == 0) {
            int[] location = new int[2];
            qrstwLayout.getLocationOnScreen(location);
            qrstwTop = location[1];
        }
        return qrstwTop;
    }

    private int getXyzTop() {
        if (xyzTop == 0) {
            int[] location = new int[2];
            xyzLayout.getLocationOnScreen(location);
            xyzTop = location[1];
        }
        return xyzTop;
    }

    /**
     * Restores the group for selectedSyllable after onResume; mirrors the branch choice in
     * SyllableClickListener but expands deferred and leaves the selection to the caller.
     */
    private void expandSyllableGroup(View selectedButton) {
        String[] groupSyllables = PinyinUtils
                .getMatchingPinyins(selectedSyllable);
        // selectedSyllable must be non-empty here, or charAt(0) throws.
        char initial = selectedSyllable.charAt(0);
        ExpandButtonView expandButton = abcdeView;
        // Uses the cached tops as they stand rather than the getters, so nothing is measured here.
        int movetoTop = abcdeTop;
        // Groups are chosen by character range: "sh" starts with 's', which lies in q–w, so the
        // qrstw group opens. Letters without a button (i, u, v) still fall inside a range.
        if (initial >= 'a' && initial <= 'e') {
            collapseOthers(abcdeView);
            abcdeView.expandDeferred(selectedButton, groupSyllables);
        } else if (initial >= 'f' && initial <= 'k') {
            collapseOthers(fghjkView);
            fghjkView.expandDeferred(selectedButton, groupSyllables);
            expandButton = fghjkView;
            movetoTop = fghjkTop;
        } else if (initial >= 'l' && initial <= 'p') {
            collapseOthers(lmnopView);
            lmnopView.expandDeferred(selectedButton, groupSyllables);
            expandButton = lmnopView;
            movetoTop = lmnopTop;
        } else if (initial >= 'q' && initial <= 'w') {
            collapseOthers(qrstwView);
            qrstwView.expandDeferred(selectedButton, groupSyllables);
            expandButton = qrstwView;
            movetoTop = qrstwTop;
        } else {
            // Reached for x, y and z and for any first character outside a to w.
            collapseOthers(xyzView);
            xyzView.expandDeferred(selectedButton, groupSyllables);
            expandButton = xyzView;
            movetoTop = xyzTop;
        }

        scrollToExpandedView(expandButton, movetoTop);
    }

    /**
     * Handles clicks on the 23 initials: either closes everything when the open initial is clicked
     * again, or opens the group for a new initial.
     */
    private class SyllableClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selection is updated before the toggle test, so the clicked pair is selected first
            // and possibly cleared just below.
            updateSelection(v);
            String syllable = (String) v.getTag();
            // Toggle-off applies only when a group is open and the tag equals the stored initial;
            // with everything collapsed, the same initial opens its group again.
            if (isAnyExpanded() && syllable.equals(selectedSyllable)) {
                if (v instanceof Button) {
                    for (Button tempButton : syllableButtons) {
                        if (tempButton.equals(v)) {
                            tempButton.setSelected(false);
                        }
                    }
                }
                if (v instanceof FrameLayout) {
                    for (FrameLayout tempFrame : syllableFrames) {
                        if (tempFrame.equals(v)) {
                            tempFrame.setSelected(false);
                        }
                    }
                }
                // selectedSyllable stays set here, so onStop is what clears it once every group is
                // closed.
                collapseOthers(null);
            } else {
                // Stored before the tops are measured and the group chosen, since the branch below
                // reads this static field.
                selectedSyllable = syllable;
                scrollView.smoothScrollTo(0, 0);

                // Each getter measures on its first call and reuses the cached value
                // afterwards. Later layout changes are not picked up.
                abcdeTop = getAbcdeTop();
                fghjkTop = getFghjkTop();
                lmnopTop = getLmnopTop();
                qrstwTop = getQrstwTop();
                xyzTop = getXyzTop();

                // Defaults cover the a–e branch, which sets nothing else.
                ExpandButtonView expandButton = abcdeView;
                int movetoTop = abcdeTop;
                String[] groupSyllables = PinyinUtils
                        .getMatchingPinyins(selectedSyllable);
                char initial = selectedSyllable.charAt(0);
                if (initial >= 'a' && initial <= 'e') {
                    collapseOthers(abcdeView);
                    // The clicked view is passed as it came, whether frame or button.
                    abcdeView.expand(v, groupSyllables);
                } else if (initial >= 'f' && initial <= 'k') {
                    collapseOthers(fghjkView);
                    fghjkView.expand(v, groupSyllables);
                    expandButton = fghjkView;
                    movetoTop = fghjkTop;
                } else if (initial >= 'l' && initial <= 'p') {
                    collapseOthers(lmnopView);
                    lmnopView.expand(v, groupSyllables);
                    expandButton = lmnopView;
                    movetoTop = lmnopTop;
                } else if (initial >= 'q' && initial <= 'w') {
                    collapseOthers(qrstwView);
                    qrstwView.expand(v, groupSyllables);
                    expandButton = qrstwView;
                    movetoTop = qrstwTop;
                } else {
                    collapseOthers(xyzView);
                    xyzView.expand(v, groupSyllables);
                    expandButton = xyzView;
                    movetoTop = xyzTop;
                }

                // movetoTop was taken from the freshly measured tops above, so the offset uses
                // this instance's values.
                scrollToExpandedView(expandButton, movetoTop);

                Analytics.onEvent(PinyinActivity.this,
                        "pinyin_syllable_click");
            }
        }
    }

    /**
     * Opens the result screen for the clicked group view. Only EXTRA_PY is set, so the result list
     * opens without a highlighted reading.
     */
    private class ResultLaunchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Whatever tag the clicked view carries becomes the syllable; PinyinResultActivity
            // finishes at once if it is empty.
            String syllable = (String) v.getTag();
            Intent intent = new Intent(PinyinActivity.this,
                    PinyinResultActivity.class);
            intent.putExtra(PinyinResultActivity.EXTRA_PY, syllable);
            startActivity(intent);
        }
    }
}
