/*
 * Shows the help screen: a menu of help topics, the seconds spent in help dialogs, a tutorial
 * count and a five-star progress display. loadUsageStats reads the stored seconds and progress
 * before initViews draws them, so onCreate calls them in that order. Choosing a topic opens one
 * BasicDialogFragment with a content fragment and starts a one-second timer on the shared handler.
 * onDismissed stops the timer and refreshes the labels and stars. onDestroy writes the counted
 * seconds back under the same preferences key that loadUsageStats reads.
 */
package com.valdelix.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.components.StarView;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.HelpMenuFragment;
import com.valdelix.fragment.ReleaseNotesFragment;
import com.valdelix.fragment.ServiceListFragment;
import com.valdelix.models.ServiceCard;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.HelpStats;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.HelpMenuAdapter;
import app.core.NavigationDrawerController;

public class HelpActivity extends BaseActivity implements View.OnClickListener, HelpMenuAdapter.OnMenuItemClickListener, BasicDialogFragment.DismissListener {

    /**
     * Seconds counted while a help dialog is open, kept across launches through the time_spent
     * preference.
     */
    private long timeSpent;
    /**
     * Help progress from HelpStats, drawn by updateStars at 20 points per star.
     */
    private int progress;
    private Handler handler;
    private TextView timeLabel, tutorialCountLabel;
    private StarView starView1, starView2, starView3, starView4, starView5;
    private DrawerLayout drawerLayout;
    /**
     * Each run adds one second and reposts itself, so counting goes on until onDismissed removes
     * it from the handler.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            timeSpent++;
            handler.postDelayed(this, 1000);
        }
    };

    // Each star stands for 20 points of progress; the remainder partly fills the next star.
    private void updateStars() {
        final StarView[] stars = new StarView[]{starView1, starView2, starView3, starView4, starView5};
        // Worked example: progress 47 fills stars 1 and 2 and leaves 7, so the third star gets 7 /
        // 20 * 100 = 35; progress 100 fills all five and leaves 0.
        int remaining = progress, star = 0;

        while (remaining >= 20) {
            stars[star].setValue(100);
            remaining -= 20;
            star++;
        }

        // Skipped on an exact multiple of 20, so no partial star is set. The double division keeps
        // the fraction, where integer division would give 0.
        if (remaining > 0)
            stars[star].setValue((int) ((remaining / (double) 20) * 100));
    }

    /**
     * Must run before initViews, which shows timeSpent and progress. Handler() binds to the
     * calling thread's looper, here the main thread, since onCreate calls this.
     */
    private void loadUsageStats() {
        try {
            new NavigationDrawerController(this);
            // The file name and key must match those written in onDestroy. A missing key gives 0
            // seconds.
            SharedPreferences preferences = getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
            timeSpent = preferences.getLong("time_spent", 0);
            progress = HelpStats.getProgress(this);
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        final TextView title = findViewById(R.id.toolbarTitle);
        final ImageButton actionBack = findViewById(R.id.action_back);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);

        timeLabel = findViewById(R.id.lbl_help_time);
        tutorialCountLabel = findViewById(R.id.lbl_tutorial_count);
        drawerLayout = findViewById(R.id.drawer_layout);

        starView1 = findViewById(R.id.star_view_1);
        starView2 = findViewById(R.id.star_view_2);
        starView3 = findViewById(R.id.star_view_3);
        starView4 = findViewById(R.id.star_view_4);
        starView5 = findViewById(R.id.star_view_5);

        title.setText(getString(R.string.title_activity_help));

        actionBack.setOnClickListener(this);

        // The adapter reports taps back to onMenuItemClicked with the item id.
        final HelpMenuAdapter adapter = new HelpMenuAdapter(this, ServiceCard.getHelpCards(this));
        adapter.setOnMenuItemClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        timeLabel.setText(AppUtils.formatDuration(timeSpent, true));
        // Appending to an empty string makes the count text, because setText with a bare int would
        // look it up as a resource id.
        tutorialCountLabel.setText("" + HelpStats.getTutorialCount(this));
        updateStars();
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        // Only one help dialog at a time. A tap while one is shown under this tag is ignored,
        // which also stops timerTask from being posted twice.
        if (getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG) != null)
            return;
        Fragment content = null;
        final BasicDialogFragment dialog = new BasicDialogFragment();
        Bundle args = new Bundle();
        dialog.setDismissListener(this);

        // Ids 50, 51 and 53 pick a title and a content fragment. Id 52 returns before any dialog
        // opens or the timer starts.
        switch (itemId) {
            case 53:
                args.putString("dialog_title", getString(R.string.help_service_release_notes));
                content = new ReleaseNotesFragment();
                break;
            case 52:
                return;
            case 50:
                args.putString("dialog_title", getString(R.string.help_service_simple_notes));
                content = new ServiceListFragment();
                break;
            case 51:
                args.putString("dialog_title", getString(R.string.help_service_transfer));
                content = new HelpMenuFragment();
                break;
        }

        dialog.setContentFragment(content);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);
        // The timer starts with the dialog, and its first tick comes one second later.
        handler.postDelayed(timerTask, 1000);
    }

    @Override
    public void onDismissed() {
        // When the base class reports a timeout, handling passes to BaseActivity.onDismissed and
        // the local refresh is skipped.
        if (super.isTimedOut()) {
            super.onDismissed();
        } else {
            // Counting stops here. Progress and tutorial count are read again so that changes made
            // while the dialog was open are shown.
            handler.removeCallbacks(timerTask);
            timeLabel.setText(AppUtils.formatDuration(timeSpent, true));
            progress = HelpStats.getProgress(this);
            tutorialCountLabel.setText("" + HelpStats.getTutorialCount(this));
            updateStars();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise back leaves through AppUtils.restartApp rather
        // than finish, with a left slide animation.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            AppUtils.restartApp(this, false);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The toolbar back button toggles the drawer instead of leaving the screen.
        if (id == R.id.action_back) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_help);
        loadUsageStats();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences preferences = getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
        // The total is saved only when the activity is destroyed. apply updates memory at once and
        // writes to disk in the background.
        preferences.edit().putLong("time_spent", timeSpent).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.noOp(this);
    }

}
