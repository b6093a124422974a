/*
 * Shows a list of help topics inside a BasicDialogFragment and, when one is tapped, swaps in a
 * HelpContainerFragment that holds that topic's pages. onCreateView registers this fragment as the
 * dialog's back listener, then builds a RecyclerView whose HelpMenuAdapter reports taps to
 * onMenuItemClicked. That method picks a page builder by card number, sets the dialog title,
 * replaces the dialog's fragment container in a back-stacked transaction and records the visit
 * with HelpStats. onBack sets the dialog title to the fixed help_service_simple_notes string,
 * replacing whatever section title a tap set. Each path casts getParentFragment() to
 * BasicDialogFragment, so this fragment works only when nested in that dialog.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ServiceCard;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.HelpStats;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.HelpMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays two callback roles: the adapter calls it back on a menu tap, and the parent dialog calls
 * it back on back navigation.
 */
public class ServiceListFragment
        extends Fragment
        implements HelpMenuAdapter.OnMenuItemClickListener, BasicDialogFragment.BackListener {

    /**
     * Precondition: the parent fragment must be a BasicDialogFragment; any other parent throws
     * ClassCastException, and with no parent the cast yields null and the call throws
     * NullPointerException.
     */
    private void attachToParentDialog() {
        ((BasicDialogFragment)getParentFragment()).setBackListener(this);
    }

    /**
     * Expects the inflated layout to contain R.id.recyclerView; the adapter and layout manager are
     * set here on each view creation, so a recreated view gets a fresh list.
     */
    private void setupRecyclerView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // The cards are loaded from the context each time, so colour changes made below affect
        // only this list's copies as returned by getNoteCards.
        ArrayList<ServiceCard> services = ServiceCard.getNoteCards(getContext());
        // The colours passed are resource ids from R.color, not resolved colour values; the
        // adapter receives ids and must resolve them itself.
        AppUtils.forEachSafe(services, service -> {
            service.setTextColor(R.color.white);
            service.setSecondaryTextColor(R.color.milky_70);
            service.setBackgroundColor(R.color.colorPrimaryDark);
        });
        HelpMenuAdapter adapter = new HelpMenuAdapter(getContext(), services);
        // Routing taps to this fragment is what lets onMenuItemClicked open a section; without it
        // the list would render but do nothing on tap.
        adapter.setOnMenuItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager built with only a context lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Called through the listener registered in attachToParentDialog, so it only fires if
     * onCreateView has run at least once.
     */
    @Override
    public void onBack() {
        ((BasicDialogFragment)getParentFragment()).setTitle(
                getString(R.string.help_service_simple_notes));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Registered before inflation so the dialog already has this listener by the time any
        // child transaction from a tap can be popped.
        attachToParentDialog();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself; true would add it twice.
        View root = inflater.inflate(R.layout.fragment_simple_notes, container, false);
        setupRecyclerView(root);
        return root;
    }

    /**
     * Builds the five home-screen pages in display order; each pairs a string resource with a raw
     * image resource, and list order is the order the container shows them.
     */
    private List<Fragment> homePages() {
        List<Fragment> pages = new ArrayList<>(5);
        // Account page
        RawHelpPageFragment p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_home_page_1));
        p1.setImageResId(R.raw.main_page_account);
        pages.add(p1);

        // Account tab
        RawHelpPageFragment p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_home_page_2));
        p2.setImageResId(R.raw.main_page_account_top_section_selected);
        pages.add(p2);

        // Account bottom section
        RawHelpPageFragment p3 = new RawHelpPageFragment();
        p3.setText(getString(R.string.help_home_page_3));
        p3.setImageResId(R.raw.main_page_account_bottom_selected);
        pages.add(p3);

        // Loan page
        RawHelpPageFragment p4 = new RawHelpPageFragment();
        p4.setText(getString(R.string.help_home_page_4));
        p4.setImageResId(R.raw.main_page_loan);
        pages.add(p4);

        // Loan bottom section
        RawHelpPageFragment p5 = new RawHelpPageFragment();
        p5.setText(getString(R.string.help_home_page_5));
        p5.setImageResId(R.raw.main_page_loan_bottom_selected);
        pages.add(p5);

        return pages;
    }

    /**
     * Builds three navigation-drawer pages; the initial capacity of 2 only sizes the backing
     * array, and the list grows to hold all three.
     */
    private List<Fragment> navigationPages() {
        List<Fragment> pages = new ArrayList<>(2);
        RawHelpPageFragment p1, p2, p3;

        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_navigation_page_1));
        p1.setImageResId(R.raw.navigation_drawer);
        pages.add(p1);

        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_navigation_page_2));
        p2.setImageResId(R.raw.navigation_drawer_top_selected);
        pages.add(p2);

        p3 = new RawHelpPageFragment();
        p3.setText(getString(R.string.help_navigation_page_3));
        p3.setImageResId(R.raw.navigation_drawer_bottom_selected);
        pages.add(p3);

        return pages;
    }

    /**
     * Builds nine account pages; the comments above each block name the screen its image shows.
     */
    private List<Fragment> accountPages() {
        List<Fragment> pages = new ArrayList<>(9);
        RawHelpPageFragment p1, p2, p3, p4, p5, p6, p7, p8, p9;

        // Account page
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_account_page_1));
        p1.setImageResId(R.raw.account_page);
        pages.add(p1);

        // Tap on account card
        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_account_page_2));
        p2.setImageResId(R.raw.account_page_top_selected);
        pages.add(p2);

        // AccountList Info
        p3 = new RawHelpPageFragment();
        p3.setText(getString(R.string.help_account_page_3));
        p3.setImageResId(R.raw.account_details);
        pages.add(p3);

        // AccountList Info details
        p4 = new RawHelpPageFragment();
        p4.setText(getString(R.string.help_account_page_4));
        p4.setImageResId(R.raw.account_details_2);
        pages.add(p4);

        // AccountList Transfer
        p5 = new RawHelpPageFragment();
        p5.setText(getString(R.string.help_account_page_5));
        p5.setImageResId(R.raw.account_transfer);
        pages.add(p5);

        // Recent statement
        p6 = new RawHelpPageFragment();
        p6.setText(getString(R.string.help_account_page_6));
        p6.setImageResId(R.raw.recent_statement);
        pages.add(p6);

        // AccountList Statement
        p7 = new RawHelpPageFragment();
        p7.setText(getString(R.string.help_account_page_7));
        p7.setImageResId(R.raw.account_statement);
        pages.add(p7);

        // Statement filter
        p8 = new RawHelpPageFragment();
        p8.setText(getString(R.string.help_account_page_8));
        p8.setImageResId(R.raw.statement_filter);
        pages.add(p8);

        // AccountList payment
        p9 = new RawHelpPageFragment();
        p9.setText(getString(R.string.help_account_page_9));
        p9.setImageResId(R.raw.account_ins_pay);
        pages.add(p9);

        return pages;
    }

    /**
     * Builds six loan pages; the third page carries an image but no text.
     */
    private List<Fragment> loanPages() {
        List<Fragment> pages = new ArrayList<>(6);
        RawHelpPageFragment p1, p2, p3, p4, p5, p6;

        // Loan page
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_loan_page_1));
        p1.setImageResId(R.raw.loan_page);
        pages.add(p1);

        // Tap on loan card
        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_loan_page_2));
        p2.setImageResId(R.raw.loan_page_top_selectd);
        pages.add(p2);

        // Loan info, shown without text
        p3 = new RawHelpPageFragment();
        // Passing null rather than an empty string is how this page is left without text;
        // RawHelpPageFragment must accept null here.
        p3.setText(null);
        p3.setImageResId(R.raw.loan_details);
        pages.add(p3);

        // Loan payment
        p4 = new RawHelpPageFragment();
        p4.setText(getString(R.string.help_loan_page_4));
        p4.setImageResId(R.raw.loan_ins_pay);
        pages.add(p4);

        // Loan transactions
        p5 = new RawHelpPageFragment();
        p5.setText(getString(R.string.help_loan_page_5));
        p5.setImageResId(R.raw.loan_transaction);
        pages.add(p5);

        // Loan Statement
        p6 = new RawHelpPageFragment();
        p6.setText(getString(R.string.help_loan_page_6));
        p6.setImageResId(R.raw.loan_statement);
        pages.add(p6);

        return pages;
    }

    /**
     * Builds the two support pages.
     */
    private List<Fragment> supportPages() {
        List<Fragment> pages = new ArrayList<>(2);
        RawHelpPageFragment p1, p2;

        // Support page
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_support_page_1));
        p1.setImageResId(R.raw.support_page);
        pages.add(p1);

        // Tap on any of the support cards
        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_support_page_2));
        p2.setImageResId(R.raw.support_top_selected);
        pages.add(p2);

        return pages;
    }

    /**
     * Builds a one-page list for the about screen.
     */
    private List<Fragment> aboutPages() {
        List<Fragment> pages = new ArrayList<>(1);
        RawHelpPageFragment p1;

        // About page
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_about_page));
        p1.setImageResId(R.raw.about_page);
        pages.add(p1);

        return pages;
    }

    /**
     * Builds three pages; the initial capacity of 1 is only a sizing hint, so the returned list
     * still holds all three.
     */
    private List<Fragment> aboutCompanyPages() {
        List<Fragment> pages = new ArrayList<>(1);
        RawHelpPageFragment p1, p2, p3;

        // Navigation item
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_about_valdelix_page_1));
        p1.setImageResId(R.raw.navigation_valdelix_focus);
        pages.add(p1);

        // Company page
        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_about_valdelix_page_2));
        p2.setImageResId(R.raw.about_valdelix_page);
        pages.add(p2);

        // Rating
        p3 = new RawHelpPageFragment();
        p3.setText(getString(R.string.help_about_valdelix_page_3));
        p3.setImageResId(R.raw.about_valdelix_rating_focus);
        pages.add(p3);

        return pages;
    }

    /**
     * Builds six notebook pages; the capacity of 4 grows to fit them.
     */
    private List<Fragment> notebookPages() {
        List<Fragment> pages = new ArrayList<>(4);
        RawHelpPageFragment p1, p2, p3, p4, p5, p6;

        // Notebook page
        p1 = new RawHelpPageFragment();
        p1.setText(getString(R.string.help_notebook_page_1));
        p1.setImageResId(R.raw.notebook);
        pages.add(p1);

        // Notebook search
        p2 = new RawHelpPageFragment();
        p2.setText(getString(R.string.help_notebook_page_2));
        p2.setImageResId(R.raw.notebook_search);
        pages.add(p2);

        // Add contact
        p3 = new RawHelpPageFragment();
        p3.setText(getString(R.string.help_notebook_page_3));
        p3.setImageResId(R.raw.notebook_new_contact);
        pages.add(p3);

        // Contact info page
        p4 = new RawHelpPageFragment();
        p4.setText(getString(R.string.help_notebook_page_4));
        p4.setImageResId(R.raw.notebook_info_contact);
        pages.add(p4);

        // Edit contact info
        p5 = new RawHelpPageFragment();
        p5.setText(getString(R.string.help_notebook_page_5));
        p5.setImageResId(R.raw.notebook_edit_contact);
        pages.add(p5);

        // Add info to contact
        p6 = new RawHelpPageFragment();
        p6.setText(getString(R.string.help_notebook_page_6));
        p6.setImageResId(R.raw.notebook_add_info_contact);
        pages.add(p6);

        return pages;
    }

    /**
     * Each recognised card value, 60 through 67, follows the same five steps with its own page
     * builder, title string and visit number; any other value matches no case, so no page is
     * shown, no title changes and no visit is recorded.
     */
    @Override
    public void onMenuItemClicked(int card) {
        BasicDialogFragment dialog = (BasicDialogFragment)getParentFragment();
        // A new container is created on each tap, so every visit to a section starts with freshly
        // built page fragments.
        HelpContainerFragment containerFragment = new HelpContainerFragment();
        // Pages go into the parent dialog's own fragment container
        FragmentManager fm = getParentFragment().getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Example: card 63 fills the container with the six loan pages, titles the dialog with
        // simple_note_frag_loans, shows the container and passes 8 to HelpStats.markVisited.
        switch (card) {
            case 60:
                // The pages are handed over before commit so the container already holds them when
                // the transaction makes it run.
                containerFragment.setFragments(homePages());
                dialog.setTitle(getString(R.string.simple_note_frag_home));
                transaction.replace(R.id.fragment_container, containerFragment);
                // Adding to the back stack lets a back press pop the container and show this list
                // again instead of closing the dialog.
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                // The visit number is fixed per case: 1, 2, 4, 8, 32, 48, 48 and 16 for cards 60
                // to 67 in order.
                HelpStats.markVisited(getContext(), 1);
                break;
            case 61:
                containerFragment.setFragments(navigationPages());
                dialog.setTitle(getString(R.string.simple_note_frag_list));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 2);
                break;
            case 62:
                containerFragment.setFragments(accountPages());
                dialog.setTitle(getString(R.string.simple_note_frag_accounts));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 4);
                break;
            case 63:
                containerFragment.setFragments(loanPages());
                dialog.setTitle(getString(R.string.simple_note_frag_loans));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 8);
                break;
            case 64:
                containerFragment.setFragments(supportPages());
                dialog.setTitle(getString(R.string.simple_note_frag_support));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 32);
                break;
            case 65:
                containerFragment.setFragments(aboutPages());
                dialog.setTitle(getString(R.string.simple_note_frag_about));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                // Cards 65 and 66 pass the same number, 48, so HelpStats receives the same value
                // for either section.
                HelpStats.markVisited(getContext(), 48);
                break;
            case 66:
                containerFragment.setFragments(aboutCompanyPages());
                dialog.setTitle(getString(R.string.simple_note_frag_about_valdelix));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 48);
                break;
            case 67:
                containerFragment.setFragments(notebookPages());
                dialog.setTitle(getString(R.string.simple_note_frag_notebook));
                transaction.replace(R.id.fragment_container, containerFragment);
                transaction.addToBackStack(HelpContainerFragment.TAG);
                transaction.commit();
                HelpStats.markVisited(getContext(), 16);
                break;
        }
    }
}
