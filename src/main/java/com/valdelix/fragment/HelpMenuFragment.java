/*
 * Shows a list of help topics inside a BasicDialogFragment and, when a topic is tapped, swaps in a
 * paged help viewer for that topic. onCreateView first registers this fragment as the parent
 * dialog's back listener, then fills a RecyclerView with the service cards, restyled for the help
 * menu. onMenuItemClicked maps the tapped item id to one of the page builders. Each builder
 * returns RawHelpPageFragment pages that pair a string resource with a raw image. The pages go
 * into a HelpContainerFragment, the dialog is retitled, and that container is pushed onto the
 * parent's back stack. onBack later restores the menu title.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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
 * Must be hosted as a child of BasicDialogFragment, because attachToParent, onBack and
 * onMenuItemClicked all cast getParentFragment() to it. Any other host throws ClassCastException,
 * and having no parent fragment ends in a NullPointerException on the first call through the null
 * result.
 */
public class HelpMenuFragment extends Fragment implements BasicDialogFragment.BackListener, HelpMenuAdapter.OnMenuItemClickListener {
    /**
     * Builds the five card-transfer pages in display order. Each page pairs one text resource with
     * one raw image id, and the fifth ends the guide on the shared error-page image.
     */
    private List<Fragment> createCardTransferPages() {
        List<Fragment> fragments = new ArrayList<>(5);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_card_transfer_page_1));
        fragment.setImageResId(R.raw.card_menu);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_card_transfer_page_2));
        fragment.setImageResId(R.raw.card_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_card_transfer_page_3));
        fragment.setImageResId(R.raw.card_more_info);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_card_transfer_page_4));
        fragment.setImageResId(R.raw.card_confirm);

        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_card_transfer_page_5));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Builds the two change-password pages; text and image are paired by page number, page 1 with
     * help_settings and page 2 with help_change_password.
     */
    private List<Fragment> createChangePasswordPages() {
        List<Fragment> fragments = new ArrayList<>(2);
        RawHelpPageFragment rawHelpPageFragment = new RawHelpPageFragment();
        rawHelpPageFragment.setText(getString(R.string.help_change_password_page_1));
        rawHelpPageFragment.setImageResId(R.raw.help_settings);
        fragments.add(rawHelpPageFragment);
        rawHelpPageFragment = new RawHelpPageFragment();
        rawHelpPageFragment.setText(getString(R.string.help_change_password_page_2));
        rawHelpPageFragment.setImageResId(R.raw.help_change_password);
        fragments.add(rawHelpPageFragment);
        return fragments;
    }

    /**
     * Builds six inter-branch pages ending on the shared error-page image. The first two images
     * are the same ones the SATNA and self-account builders start with, so replacing those raw
     * files changes all three guides at once.
     */
    private List<Fragment> createInterBranchPages() {
        List<Fragment> fragments = new ArrayList<>(9);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_1));
        fragment.setImageResId(R.raw.account_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_2));
        fragment.setImageResId(R.raw.transfer_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_3));
        fragment.setImageResId(R.raw.interbranch_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_4));
        fragment.setImageResId(R.raw.interbranch_comment);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_5));
        fragment.setImageResId(R.raw.interbranch_summary);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_inter_branch_transfer_page_6));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Builds six loan-instalment pages. Page five reuses the receipt image of createSelfLoanPages,
     * and page six is the shared error page.
     */
    private List<Fragment> createLoanPages() {
        List<Fragment> fragments = new ArrayList<>(2);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_1));
        fragment.setImageResId(R.raw.navigation_drawer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_2));
        fragment.setImageResId(R.raw.account_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_3));
        fragment.setImageResId(R.raw.loan_ins_pay_quick);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_4));
        fragment.setImageResId(R.raw.account_ins_pay);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_5));
        fragment.setImageResId(R.raw.loan_ins_pay_receipt);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_loan_ins_pay_page_6));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Builds six SATNA pages whose images match createInterBranchPages one for one; only the text
     * resources differ, so the two guides show the same screenshots in the same order.
     */
    private List<Fragment> createSatnaPages() {
        List<Fragment> fragments = new ArrayList<>(6);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_1));
        fragment.setImageResId(R.raw.account_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_2));
        fragment.setImageResId(R.raw.transfer_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_3));
        fragment.setImageResId(R.raw.interbranch_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_4));
        fragment.setImageResId(R.raw.interbranch_comment);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_5));
        fragment.setImageResId(R.raw.interbranch_summary);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_satna_transfer_page_6));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Builds six self-account pages. Pages three to five use images of their own, while the first
     * two and the last are shared with the other transfer guides.
     */
    private List<Fragment> createSelfAccountPages() {
        List<Fragment> fragments = new ArrayList<>(6);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_1));
        fragment.setImageResId(R.raw.account_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_2));
        fragment.setImageResId(R.raw.transfer_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_3));
        fragment.setImageResId(R.raw.self_account_transfer);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_4));
        fragment.setImageResId(R.raw.self_account_transfer_comment);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_5));
        fragment.setImageResId(R.raw.self_account_transfer_summary);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_account_transfer_page_6));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Builds six self-loan pages, kept in the order added; the constructor argument only sizes the
     * initial backing array, so it does not limit how many pages the list holds.
     */
    private List<Fragment> createSelfLoanPages() {
        List<Fragment> fragments = new ArrayList<>(1);
        RawHelpPageFragment fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_1));
        fragment.setImageResId(R.raw.loan_page);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_2));
        fragment.setImageResId(R.raw.loan_ins_pay);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_3));
        fragment.setImageResId(R.raw.loan_ins_pay_comment);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_4));
        fragment.setImageResId(R.raw.loan_ins_pay_summary);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_5));
        fragment.setImageResId(R.raw.loan_ins_pay_receipt);
        fragments.add(fragment);

        fragment = new RawHelpPageFragment();
        fragment.setText(getString(R.string.help_self_loan_ins_pay_page_6));
        fragment.setImageResId(R.raw.error_page);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * Registers this fragment as the parent dialog's BackListener, which is what lets onBack
     * restore the menu title. It runs on every onCreateView, so a recreated view registers itself
     * again.
     */
    private void attachToParent() {
        ((BasicDialogFragment) getParentFragment()).setBackListener(this);
    }

    /**
     * Loads the service cards and restyles every card before the adapter is built, so the adapter
     * receives the already restyled list. It then wires this fragment as the click listener and
     * gives the RecyclerView a vertical LinearLayoutManager, without which the list would lay out
     * no items.
     */
    private void setupRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // get menu items
        ArrayList<ServiceCard> services = ServiceCard.loadServices(getContext());
        // The values set here are R.color resource ids, not resolved colour ints: white text,
        // milky_70 background and colorPrimaryDark border for every card.
        AppUtils.forEachSafe(services,innerService->{
            innerService.setTextColor(R.color.white);
            innerService.setBackgroundColor(R.color.milky_70);
            innerService.setBorderColor(R.color.colorPrimaryDark);
        });

        // now that we have the menu items, we can initialize and setup the
        // adapter
        HelpMenuAdapter adapter = new HelpMenuAdapter(getContext(), services);
        // Taps on menu rows reach onMenuItemClicked through this registration, carrying the row's
        // item id.
        adapter.setOnMenuItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * attachToParent runs before inflation so the back listener is in place by the time the menu
     * appears. The view is inflated with attachToRoot false because the fragment framework
     * attaches it to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        attachToParent();
        View view = inflater.inflate(R.layout.fragment_simple_notes, container, false);
        setupRecycler(view);
        return view;
    }

    /**
     * Resets the dialog title to the help menu's own title, undoing the topic title set in
     * onMenuItemClicked.
     */
    @Override
    public void onBack() {
        ((BasicDialogFragment) getParentFragment()).setTitle(getString(R.string.help_service_transfer));
    }

    /**
     * Each recognised id from 70 to 76 builds that topic's pages and sets the matching dialog
     * title. It then replaces the parent's fragment_container and adds the step to the back stack
     * under HelpContainerFragment.TAG, so back navigation returns to the previous content. An id
     * that matches no case leaves the new container and the transaction uncommitted, and nothing
     * changes. Only ids 70, 71, 72 and 73 also record a help view with HelpStats.
     */
    @Override
    public void onMenuItemClicked(int itemId) {
        BasicDialogFragment dialogFragment = (BasicDialogFragment) getParentFragment();
        HelpContainerFragment fragment = new HelpContainerFragment();
        // The transaction uses the parent's child FragmentManager because fragment_container is
        // looked up in the parent's view hierarchy, not in this fragment's own layout.
        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        // Example: tapping the row with id 73 passes five card-transfer pages to the container,
        // titles the dialog with help_transfer_frag_card, commits the replacement, then records
        // 512 with HelpStats.
        switch (itemId) {
            case 75: // loan
                fragment.setFragments(createLoanPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_loan));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                break;
            case 71: // Transfer between branches
                fragment.setFragments(createInterBranchPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_inter_branch));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                // Each recording topic passes its own constant: 128 here, 256 for SATNA, 64 for
                // self-account and 512 for card transfer. Because commit is asynchronous, the stat
                // is stored before the help pages actually appear.
                HelpStats.recordHelpView(getContext(),128);
                break;
            case 72: // Satna
                fragment.setFragments(createSatnaPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_satna));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                HelpStats.recordHelpView(getContext(),256);
                break;
            case 70: // account to account
                fragment.setFragments(createSelfAccountPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_self_account));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                HelpStats.recordHelpView(getContext(),64);
                break;
            case 74: // self loan
                fragment.setFragments(createSelfLoanPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_self_loan));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                break;
            case 73: // card transfer
                fragment.setFragments(createCardTransferPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_card));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                HelpStats.recordHelpView(getContext(),512);
                break;
            case 76: // Change password help
                fragment.setFragments(createChangePasswordPages());
                dialogFragment.setTitle(getString(R.string.help_transfer_frag_change_password));
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(HelpContainerFragment.TAG);
                ft.commit();
                break;
        }
    }
}
