/*
 * Builds the fixed card lists that several screens show, resolving each title string through the
 * given Context. Every public list method passes a table of {id, string, drawable} rows to list(),
 * so each call returns a new list of new cards in table order. Ids are grouped by screen (0–3
 * transfers, 10–15 account, 20–22 loan, 30–33 settings, 50–53 help, 60–67 notes, 70–76 help
 * operations), and the Shetab list reuses 12 and 21 from the account and loan lists. Colour and
 * availability fields can be changed after creation.
 */
package com.valdelix.models;

import android.content.Context;

import com.khalilAbadBeheshti.mobilebank.R;

import java.util.ArrayList;

/**
 * A service card shown by HelpMenuAdapter. Each screen has its own static list; the card id is what the
 * screen's click handler switches on. Colours are R.color ids, 0 = the row layout's default.
 */
public class ServiceCard {
    private final int id;
    private final String title;
    private final int iconRes;
    /**
     * No list method here sets these, so every new card starts with all five at 0.
     */
    private int textColor, secondaryTextColor, backgroundColor, borderColor, iconTint;
    /**
     * Defaults to true; getHelpCards is the only method here that clears it.
     */
    private boolean available = true;

    private ServiceCard(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    // each row: {id, title string, icon drawable}
    private static ArrayList<ServiceCard> list(Context context, int[][] cards) {
        // Each row needs at least three ints, or indexing throws ArrayIndexOutOfBoundsException;
        // card[1] is read with getString, so an unknown string id throws
        // Resources.NotFoundException.
        ArrayList<ServiceCard> list = new ArrayList<>(cards.length);
        for (int[] card : cards)
            list.add(new ServiceCard(card[0], context.getString(card[1]), card[2]));
        return list;
    }

    // AccountActivity
    public static ArrayList<ServiceCard> getServices(Context context) {
        // Account screen cards 10–15; 12 matches the Shetab settle card, and 15 shares its title
        // and icon with loan card 20.
        return list(context, new int[][]{
                {10, R.string.account_details, R.drawable.svg_info},
                {11, R.string.account_transfer, R.drawable.ic_transfer},
                {12, R.string.shetab_service_acc_settle, R.drawable.ic_shetab_operation},
                {13, R.string.account_recent_statements, R.drawable.ic_statement_32},
                {14, R.string.account_statements, R.drawable.ic_statement_32},
                {15, R.string.loan_ins_payment, R.drawable.ic_installment_32}});
    }

    // ServiceListFragment (help: notes on each page)
    public static ArrayList<ServiceCard> getNoteCards(Context context) {
        // Ids run 60 to 67 in list order, so position plus 60 gives the id while the table stays
        // as is.
        return list(context, new int[][]{
                {60, R.string.simple_note_frag_home, R.drawable.ic_accounts_32},
                {61, R.string.simple_note_frag_list, R.drawable.ic_help_32},
                {62, R.string.simple_note_frag_accounts, R.drawable.ic_accounts_32},
                {63, R.string.simple_note_frag_loans, R.drawable.ic_loans_32},
                {64, R.string.simple_note_frag_support, R.drawable.ic_support_32},
                {65, R.string.simple_note_frag_about, R.drawable.ic_about_32},
                {66, R.string.simple_note_frag_about_valdelix, R.drawable.ic_about_valdelix_gray},
                {67, R.string.simple_note_frag_notebook, R.drawable.ic_contact_32}});
    }

    // LoanActivity
    public static ArrayList<ServiceCard> getLoanCards(Context context) {
        // Loan cards 20–22; 21 has the same id and title as the Shetab installment card.
        return list(context, new int[][]{
                {20, R.string.loan_ins_payment, R.drawable.ic_installment_32},
                {21, R.string.shetab_service_ins_payment, R.drawable.ic_shetab_operation},
                {22, R.string.service_loan_transactions, R.drawable.ic_loans_32}});
    }

    // TransferServicesFragment -> AccountTransferDialogFragment
    public static ArrayList<ServiceCard> getServiceCards(Context context) {
        // Ids 0–3 equal the list positions here; the first three use the transfer icon and 3 uses
        // the Shetab icon.
        return list(context, new int[][]{
                {0, R.string.self_account_transfer, R.drawable.ic_transfer},
                {1, R.string.inter_branch_transfer, R.drawable.ic_transfer},
                {2, R.string.satna_paya_transfer, R.drawable.ic_transfer},
                {3, R.string.shetab_service_transfer_to_shetab_card, R.drawable.ic_shetab_operation}});
    }

    // ShetabServicesFragment: 12 = pay into an account, other = installment
    public static ArrayList<ServiceCard> getShetabCards(Context context) {
        // Reuses id 12 from getServices and 21 from getLoanCards, so a handler switching on id
        // sees the same values from either list.
        return list(context, new int[][]{
                {12, R.string.shetab_service_acc_settle, R.drawable.ic_shetab_operation},
                {21, R.string.shetab_service_ins_payment, R.drawable.ic_shetab_operation}});
    }

    // HelpMenuFragment (help: operations)
    public static ArrayList<ServiceCard> loadServices(Context context) {
        // Ids 70–76 at positions 0–6; 76 alone has the password icon, and 74 and 75 use the
        // installment icon.
        return list(context, new int[][]{
                {70, R.string.help_transfer_frag_self_account, R.drawable.ic_transfer},
                {71, R.string.help_transfer_frag_inter_branch, R.drawable.ic_transfer},
                {72, R.string.help_transfer_frag_satna, R.drawable.ic_transfer},
                {73, R.string.help_transfer_frag_card, R.drawable.ic_shetab_operation},
                {74, R.string.help_transfer_frag_self_loan, R.drawable.ic_installment_32},
                {75, R.string.help_transfer_frag_loan, R.drawable.ic_installment_32},
                {76, R.string.help_transfer_frag_change_password, R.drawable.ic_password_32}});
    }

    // SettingsActivity: index 3 must be the update card
    public static ArrayList<ServiceCard> getCards(Context context) {
        // Ids are not in order: 33 sits at index 2 and 32 at index 3, so code keyed by index and
        // code keyed by id see different orders.
        return list(context, new int[][]{
                {30, R.string.settings_service_general, R.drawable.ic_settings_32},
                {31, R.string.service_settings_change_password, R.drawable.ic_password_32},
                {33, R.string.service_settings_change_user_name, R.drawable.ic_contact_32},
                {32, R.string.login_update_title, R.drawable.ic_update_32}});
    }

    // HelpActivity: 52 has no screen yet
    public static ArrayList<ServiceCard> getHelpCards(Context context) {
        ArrayList<ServiceCard> list = list(context, new int[][]{
                {50, R.string.help_service_simple_notes, R.drawable.ic_help_32},
                {51, R.string.help_service_transfer, R.drawable.ic_help_32},
                {52, R.string.help_service_videos, R.drawable.ic_help_32},
                {53, R.string.help_service_release_notes, R.drawable.ic_about_32}});
        // Index 2 is id 52; moving rows in the table above would disable a different card.
        list.get(2).setAvailable(false);
        return list;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getIconTint() {
        return iconTint;
    }

    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
