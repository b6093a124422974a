/*
 * Wires the side drawer of an activity: six round image buttons that switch between the main
 * screens, and a grid of menu items built from the user's permissions. Button clicks (onClick) and
 * grid clicks (onMenuItemClick, called through BottomMenuAdapter) both close the drawer, open the
 * matching activity or dialog, and record the choice through setSelectedId. The selection, the
 * previous selection, the button map and the application context are static, so they outlive each
 * activity and are shared by every controller. updateButtonIcons uses them to reset the previously
 * selected button and highlight the current one. Build a controller only after the activity's
 * layout has been set.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BottomMenuAdapter;

import com.valdelix.activities.AboutActivity;
import com.valdelix.activities.AboutValdelixActivity;
import com.valdelix.activities.ContactsActivity;
import com.valdelix.activities.HelpActivity;
import com.valdelix.activities.LoginActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.activities.SettingsActivity;
import com.valdelix.activities.SupportActivity;
import com.valdelix.activities.TransferActivity;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.LoanServiceDialogFragment;
import com.valdelix.fragment.LostCardFragment;
import com.valdelix.fragment.ShetabServicesFragment;
import com.valdelix.models.MenuItem;
import com.valdelix.models.PermissionManager;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.ArrayList;

public class NavigationDrawerController implements View.OnClickListener, BottomMenuAdapter.OnMenuItemClickListener {
    public static final String TAG = NavigationDrawerController.class.getSimpleName();

    /**
     * Application context stored once for the static icon and string lookups, so it holds no
     * activity.
     */
    private static Context appContext;

    /**
     * Maps each button's view id to its ImageButton on the screen built most recently;
     * updateButtonIcons looks buttons up by the stored ids.
     */
    private static SparseArray<ImageButton> buttons;

    /**
     * Grid entries, rebuilt on each construction; their ids 5 to 11 select the branch in
     * onMenuItemClick.
     */
    private static ArrayList<MenuItem> menuItems;

    /**
     * Holds either a button view id or a menu id. With a menu id such as 7, no button is
     * highlighted, because buttons has no such key.
     */
    private static int selectedId;
    /**
     * The selection from before the last setSelectedId call; updateButtonIcons returns its button
     * to the plain look.
     */
    private static int previousId;
    private final AppCompatActivity activity;

    private DrawerLayout drawerLayout;

    /**
     * Replaces the button map on every construction, so only the latest screen's buttons receive
     * icon updates. The context must be an AppCompatActivity that contains both drawer_layout and
     * navigationView, otherwise an Exception is thrown before any view is wired.
     */
    public NavigationDrawerController(Context context) throws Exception {
        buttons = new SparseArray<>(6);
        // Taken from the first caller only; later controllers reuse it.
        if (appContext == null) appContext = context.getApplicationContext();
        this.activity = (AppCompatActivity) context;

        if (activity.findViewById(R.id.drawer_layout) == null) {
            Logger.error(TAG, activity.getLocalClassName() + " does not contain Drawer Layout");
            throw new Exception("Drawer Layout not found!");
        }
        if (activity.findViewById(R.id.navigationView) == null) {
            Logger.error(TAG, activity.getLocalClassName() + " does not contain navigationView");
            throw new Exception("Navigation view not found!");
        }

        buildMenuItems();
        setupViews(activity);
    }

    public static int getSelectedId() {
        return selectedId;
    }

    /**
     * Four entries are always present (transfer, tutorial, about, exit) and up to three more
     * depend on permissions, so the grid shows four to seven items in this order. Only the
     * installment entry is marked as highlighted.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>(7);

        MenuItem menuItem;

        menuItem = MenuItem.create();
        menuItem.setTitle(activity.getString(R.string.nav_transfer));
        menuItem.setId(5);
        menuItem.setIconResId(R.drawable.ic_transfer_32);
        menuItems.add(menuItem);

        if (PermissionManager.getInstance().hasPermission("ShetabServices")) {
            menuItem = MenuItem.create();
            menuItem.setTitle(activity.getString(R.string.nav_shetab_service));
            menuItem.setId(11);
            menuItem.setIconResId(R.drawable.ic_shetab_operation);
            menuItems.add(menuItem);
        }

        if (PermissionManager.getInstance().hasPermission("QuickLoanInsPayment")) {
            menuItem = MenuItem.create();
            menuItem.setTitle(activity.getString(R.string.nav_ins_payment));
            menuItem.setId(6);
            menuItem.setIconResId(R.drawable.ic_installment_32);
            menuItem.setHighlighted(true);
            menuItems.add(menuItem);
        }

        if (PermissionManager.getInstance().hasPermission("CardServices")) {
            menuItem = MenuItem.create();
            menuItem.setTitle(activity.getString(R.string.nav_lost_card));
            menuItem.setId(8);
            menuItem.setIconResId(R.drawable.ic_stolen_32);
            menuItems.add(menuItem);
        }

        menuItem = MenuItem.create();
        menuItem.setTitle(activity.getString(R.string.nav_tutorial));
        menuItem.setId(7);
        menuItem.setIconResId(R.drawable.ic_help_32);
        menuItems.add(menuItem);

        menuItem = MenuItem.create();
        menuItem.setTitle(activity.getString(R.string.nav_about_valdelix));
        menuItem.setId(9);
        menuItem.setIconResId(R.drawable.ic_about_valdelix_gray);
        menuItems.add(menuItem);

        menuItem = MenuItem.create();
        menuItem.setTitle(activity.getString(R.string.nav_exit));
        menuItem.setId(10);
        menuItem.setIconResId(R.drawable.ic_exit_32);
        menuItems.add(menuItem);

    }

    /**
     * Finds the drawer and the six buttons, fills the button map, attaches the grid adapter with
     * this controller as its listener, and registers this controller for every button click.
     */
    private void setupViews(Activity activity) {
        drawerLayout = activity.findViewById(R.id.drawer_layout);

        ImageButton btnAccount = activity.findViewById(R.id.btnAccount);
        ImageButton btnLoan = activity.findViewById(R.id.btnLoan);
        ImageButton btnSettings = activity.findViewById(R.id.btnSettings);
        ImageButton btnSupport = activity.findViewById(R.id.btnSupport);
        ImageButton btnSandugh = activity.findViewById(R.id.btnSandugh);
        ImageButton btnContacts = activity.findViewById(R.id.btnContacts);

        // Always true here, because the constructor has just created an empty map; append keeps
        // the keys in the order given.
        if (buttons.size() == 0) {
            buttons.append(R.id.btnAccount, btnAccount);
            buttons.append(R.id.btnLoan, btnLoan);
            buttons.append(R.id.btnSettings, btnSettings);
            buttons.append(R.id.btnContacts, btnContacts);
            buttons.append(R.id.btnSandugh, btnSandugh);
            buttons.append(R.id.btnSupport, btnSupport);
        }

        RecyclerView recyclerView = activity.findViewById(R.id.bottom_recycler);
        BottomMenuAdapter adapter = new BottomMenuAdapter(menuItems, activity);
        adapter.setListener(this);

        // Four columns, so seven items wrap into rows of four and three.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        btnAccount.setOnClickListener(this);
        btnLoan.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnContacts.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        btnSandugh.setOnClickListener(this);

        // this screen's buttons: the selected one marked, the others plain
        for (int i = 0; i < buttons.size(); i++) {
            // Setting previousId to each key in turn makes updateButtonIcons reset that button,
            // while the stored selectedId, if it names one of these buttons, is re-marked in the
            // same call.
            previousId = buttons.keyAt(i);
            updateButtonIcons();
        }
    }

    /**
     * Records the old selection first so updateButtonIcons can reset it. Example: with btnAccount
     * selected, setSelectedId(R.id.btnContacts) turns btnAccount plain with ic_accounts_32 and
     * marks btnContacts with ic_contact_n on the selected circle.
     */
    public static void setSelectedId(int id) {
        previousId = getSelectedId();
        selectedId = id;
        updateButtonIcons();
    }

    public static void updateButtonIcons() {
        // Returns early when no controller has been built yet, since this static method can be
        // called before that.
        if (buttons == null) return;
        ImageButton prevButton = buttons.get(previousId);
        ImageButton currentButton = buttons.get(getSelectedId());

        // Null when the previous id is a menu id or was never set; in that case nothing is reset.
        if (prevButton != null) {
            prevButton.setBackground(appContext.getResources().getDrawable(R.drawable.shape_circle));
            // The switch covers exactly the six keys of buttons, so a non-null prevButton always
            // gets one of these icons.
            int resId = 0;
            switch (previousId) {
                case R.id.btnAccount:
                    resId = R.drawable.ic_accounts_32;
                    break;
                case R.id.btnLoan:
                    resId = R.drawable.ic_loans_32;
                    break;
                case R.id.btnSettings:
                    resId = R.drawable.ic_settings_32;
                    break;
                case R.id.btnContacts:
                    resId = R.drawable.ic_contact_32;
                    break;
                case R.id.btnSupport:
                    resId = R.drawable.ic_support_32;
                    break;
                case R.id.btnSandugh:
                    resId = R.drawable.ic_about_32;
                    break;
            }
            prevButton.setImageResource(resId);
        }

        // Mirrors the reset above, but uses the selected background and the alternate icon set.
        if (currentButton != null) {
            currentButton.setBackground(appContext.getResources().getDrawable(R.drawable.shape_circle_selected));
            int resId = 0;
            switch (getSelectedId()) {
                case R.id.btnAccount:
                    resId = R.drawable.ic_accounts_n;
                    break;
                case R.id.btnLoan:
                    resId = R.drawable.ic_loans_n;
                    break;
                case R.id.btnSettings:
                    resId = R.drawable.ic_settings_n;
                    break;
                case R.id.btnContacts:
                    resId = R.drawable.ic_contact_n;
                    break;
                case R.id.btnSupport:
                    resId = R.drawable.ic_support_n;
                    break;
                case R.id.btnSandugh:
                    resId = R.drawable.ic_about_n;
                    break;
            }
            currentButton.setImageResource(resId);
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // The drawer closes for every item, even when the action below is skipped.
        drawerLayout.closeDrawer(GravityCompat.START);
        // One Bundle, shared by the dialog branches that pass arguments.
        Bundle args = new Bundle();
        Intent intent;
        switch (menuId) {
            case 5: // transfer
                // Tapping the item of the screen already recorded as selected again does nothing.
                if (selectedId != 5) {
                    intent = new Intent(activity, TransferActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(5);
                }
                break;
            case 8: // lost card
                // Permission is checked again at click time, not only when the grid was built; on
                // refusal the method returns without showing the dialog.
                if (!PermissionManager.getInstance().hasPermission("CardServices")) {
                    ToastHelper.showToast(activity, appContext.getString(R.string.error_no_permission), false);
                    return;
                }
                BasicDialogFragment lostCardDialog = new BasicDialogFragment();
                args.putString("dialog_title", activity.getString(R.string.nav_lost_card));
                lostCardDialog.setContentFragment(new LostCardFragment());
                lostCardDialog.setArguments(args);
                lostCardDialog.show(activity.getSupportFragmentManager(), BasicDialogFragment.TAG);
                break;
            case 6: // installment payment
                LoanServiceDialogFragment fragment = new LoanServiceDialogFragment();
                if (PermissionManager.getInstance().hasPermission("QuickLoanInsPayment")) {
                    args.putInt("loan_service", 0);
                    fragment.setArguments(args);
                    fragment.show(activity.getSupportFragmentManager(), LoanServiceDialogFragment.TAG);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_no_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            case 7: // tutorial
                if (selectedId != 7) {
                    intent = new Intent(activity, HelpActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(7);
                }
                break;
            case 9: // about
                if (selectedId != 9) {
                    intent = new Intent(activity, AboutValdelixActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(9);
                }
                break;
            case 10: // exit
                // Clears the whole task and starts the login screen in a new one, so back
                // navigation cannot return to earlier screens; selectedId is left unchanged.
                intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                break;
            case 11: // shetab services
                if (PermissionManager.getInstance().hasPermission("ShetabServices")) {
                    BasicDialogFragment dialogFragment = new BasicDialogFragment();
                    ShetabServicesFragment shetabFragment = new ShetabServicesFragment();
                    // This dialog's title is a fixed literal, not a string resource as in the lost
                    // card branch.
                    args.putString("dialog_title", "عملیات شتابی");
                    dialogFragment.setContentFragment(shetabFragment);
                    dialogFragment.setArguments(args);
                    dialogFragment.show(activity.getSupportFragmentManager(), BasicDialogFragment.TAG);
                } else
                    ToastHelper.showToast(activity, appContext.getString(R.string.error_no_permission), false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the drawer before handling any of the six buttons.
        drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent;
        switch (v.getId()) {
            case R.id.btnAccount:
            case R.id.btnLoan:
                // Account and loan are two pages of MainActivity. When either is already selected,
                // the activity is cast to MainActivity and only its page changes; from any other
                // screen the app is restarted instead.
                if (selectedId == R.id.btnAccount || selectedId == R.id.btnLoan) {
                    int pos = v.getId() == R.id.btnAccount ? 0 : 1; // if pos = 0, set Account Fragment, else set Loan fragment
                    ((MainActivity) activity).setPage(pos);
                } else {
                    AppUtils.restartApp(activity, false);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // Recorded in both branches, so the tapped button is highlighted even after a
                // restart.
                setSelectedId(v.getId());
                break;
            case R.id.btnContacts:
                // Each remaining button opens its activity only when it is not already selected,
                // and then records itself as selected.
                if (selectedId != R.id.btnContacts) {
                    intent = new Intent(activity, ContactsActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(R.id.btnContacts);
                }
                break;
            case R.id.btnSandugh:
                if (selectedId != R.id.btnSandugh) {
                    intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(R.id.btnSandugh);
                }
                break;
            case R.id.btnSettings:
                if (selectedId != R.id.btnSettings) {
                    intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(R.id.btnSettings);
                }
                break;
            case R.id.btnSupport:
                if (selectedId != R.id.btnSupport) {
                    intent = new Intent(activity, SupportActivity.class);
                    activity.startActivity(intent);
                    setSelectedId(R.id.btnSupport);
                }
                break;
        }
    }
}
