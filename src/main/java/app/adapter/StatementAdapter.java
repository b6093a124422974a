/*
 * Renders an account statement as a RecyclerView that mixes date header rows, transaction rows and
 * an empty placeholder. Each ListItem's getViewType picks the layout in onCreateViewHolder and the
 * casts in onBindViewHolder: 0 is a header, 1 is a transaction, and any other value is the
 * placeholder. Each transaction card takes its background, amount colour and icon from the
 * transaction type and paid flag. Tapping the card toggles its expandable details and swaps the
 * compact time for an animated share button. Sharing builds a receipt from the row's displayed
 * texts plus the account number, which requires the context to be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.DateListItem;
import com.valdelix.models.ListItem;
import com.valdelix.models.LoanListItem;
import com.valdelix.models.TransactionRecord;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListItem> items;
    private AnimationHelper animationHelper;
    private Context context;
    /**
     * Added to every shared receipt as the account number entry.
     */
    private String accountNumber;

    public StatementAdapter(List<ListItem> items, Context context, String accountNumber) {
        this.items = items;
        this.context = context;
        // One helper serves every row; each expansion asks it for the share button animation.
        this.animationHelper = new AnimationHelper(context);
        this.accountNumber = accountNumber;
    }

    /**
     * Type 0 gives lightGreen when paid and lightRed when unpaid. Type 1 reverses this, so type 1
     * unpaid is lightGreen. Type 2 is lightOrange whatever the paid flag. Any other type falls
     * back to milky.
     */
    private void setCardColor(CardView cardView, int type, boolean isPaid) {
        int color = context.getResources().getColor(R.color.milky);
        switch (type) {
            case 0:
                color = isPaid ? context.getResources().getColor(R.color.lightGreen) : context.getResources().getColor(R.color.lightRed);
                break;
            case 1:
                color = isPaid ? context.getResources().getColor(R.color.lightRed) : context.getResources().getColor(R.color.lightGreen);
                break;
            case 2:
                color = context.getResources().getColor(R.color.lightOrange);
                break;
        }
        cardView.setCardBackgroundColor(color);
    }

    /**
     * Uses the same type and paid rule as setCardColor. Type 0 paid gives ic_settle, type 0 unpaid
     * gives ic_take, type 1 is reversed, and type 2 gives ic_transfer. For any other type the icon
     * stays null.
     */
    private void setAmountIcon(TextView textView, int type, boolean isPaid) {

        Drawable icon = null;
        switch (type) {
            case 0:
                icon = isPaid ? context.getResources().getDrawable(R.drawable.ic_settle) : context.getResources().getDrawable(R.drawable.ic_take);
                break;
            case 1:
                icon = isPaid ? context.getResources().getDrawable(R.drawable.ic_take) : context.getResources().getDrawable(R.drawable.ic_settle);
                break;
            case 2:
                icon = context.getResources().getDrawable(R.drawable.ic_transfer);
                break;
        }

        // The icon goes in the right-hand slot. A null icon clears one left by a recycled row.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }



    /**
     * Follows the card colour pattern. Type 0 paid is turquoise and unpaid is peach, type 1 is
     * reversed, type 2 is orange, and anything else is milky. For example, a paid type 0 row gets
     * a lightGreen card with turquoise text.
     */
    private void setAmountTextColor(TextView textView, int type, boolean isPaid) {
        int textColor = context.getResources().getColor(R.color.milky);
        switch (type) {
            case 0:
                textColor = isPaid ? context.getResources().getColor(R.color.turquoise) : context.getResources().getColor(R.color.peach);
                break;
            case 1:
                textColor = isPaid ? context.getResources().getColor(R.color.peach) : context.getResources().getColor(R.color.turquoise);
                break;
            case 2:
                textColor = context.getResources().getColor(R.color.orange);
                break;
        }

        textView.setTextColor(textColor);

    }
    /**
     * Reads the holder's displayed texts rather than the record, so the receipt shows values
     * exactly as formatted on screen. The holder must still be bound to this record.
     */
    private void shareReceipt(StatementViewHolder holder, TransactionRecord record, View sourceView) {
        // The title pair puts the formatted amount in the key and the transaction type title in
        // the value.
        final KeyValuePair<String, String> titleVal = new KeyValuePair<>(holder.amountText.getText().toString()
                , record.getTypeTitle());

        final List<KeyValuePair<String, String>> customerInfo = new ArrayList<>(8);
        // In every pair the key is the value and the value is the label. The first two labels are
        // fixed Persian strings and the rest come from string resources.
        customerInfo.add(new KeyValuePair<>(AppState.getInstance().getFullName(), "نام صاحب حساب"));
        customerInfo.add(new KeyValuePair<>(accountNumber, "شماره حساب"));
        customerInfo.add(new KeyValuePair<>(holder.dateText.getText().toString(), context.getString(R.string.date)));
        customerInfo.add(new KeyValuePair<>(holder.timeText.getText().toString(), context.getString(R.string.time)));
        customerInfo.add(new KeyValuePair<>(holder.serialNoText.getText().toString(), context.getString(R.string.serialNo)));
        customerInfo.add(new KeyValuePair<>(holder.sanadNoText.getText().toString(), context.getString(R.string.sanadNo)));
        customerInfo.add(new KeyValuePair<>(holder.environmentText.getText().toString(), context.getString(R.string.environment)));
        customerInfo.add(new KeyValuePair<>(holder.transactionTypeText.getText().toString(), context.getString(R.string.transaction_type)));
        customerInfo.add(new KeyValuePair<>(holder.commentText.getText().toString(), context.getString(R.string.comment)));


        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        final View receipt = AppUtils.createReceiptView((Activity) this.context, titleVal, customerInfo);
        AppUtils.showShareDialog((Activity) this.context, receipt, titleVal, customerInfo, "account_reciept");
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value selects the holder built in onCreateViewHolder and the branch taken in
        // onBindViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ListItem listItem = items.get(position);
        int type = listItem.getViewType();

        // A type 1 item must be a LoanListItem bound to a StatementViewHolder, and a type 0 item a
        // DateListItem bound to a HeaderViewHolder. Other types get nothing bound.
        if (type == 1) {
            final TransactionRecord record = ((LoanListItem) listItem).getLoan();
            final StatementViewHolder statementHolder = ((StatementViewHolder) holder);
            // The card is collapsed and the share button hidden on every bind, because a recycled
            // holder may still be expanded from another record.
            statementHolder.expandableLayout.collapse();
            statementHolder.timeText.setVisibility(View.VISIBLE);
            statementHolder.shareButton.clearAnimation();
            statementHolder.shareButton.setVisibility(View.INVISIBLE);

            setCardColor(statementHolder.cardView, record.getTransactionType(), record.isPaid());
            // Shows the sum of debit and credit. For example, debit 0 and credit 50000 display as
            // 50000 formatted.
            statementHolder.amountText.setText(AppUtils.formatRial(record.getDebit() + record.getCredit(), true));
            setAmountTextColor(statementHolder.amountText, record.getTransactionType(), record.isPaid());

            // A serial number of "0", compared without regard to case, is replaced by a fixed
            // Persian label. Any other serial is shown as it is, and getSerialNo must not be null.
            statementHolder.serialNoText.setText(record.getSerialNo().equalsIgnoreCase("0")
                    ? "تراکنش داخلی"
                    : record.getSerialNo());

            statementHolder.sanadNoText.setText(String.valueOf(record.getSanadNo()));
            statementHolder.transactionTitleText.setText(record.getTypeTitle());
            setAmountIcon(statementHolder.transactionTitleText, record.getTransactionType(), record.isPaid());

            statementHolder.dateText.setText(AppUtils.toPersianDateString(record.getTransDate()));
            // The same time goes into two views. timeText is hidden while the card is expanded,
            // and time2Text is never toggled.
            statementHolder.timeText.setText(AppUtils.formatTime(record.getTransDate(), true));
            statementHolder.time2Text.setText(AppUtils.formatTime(record.getTransDate(), true));

            statementHolder.transactionTypeText.setText(record.getActionTitle());
            // The rial suffix is appended from resources after formatting with the flag false,
            // while the amount above uses true.
            statementHolder.remainText.setText(AppUtils.formatRial(record.getRemain(), false) + context.getResources().getString(R.string.rial));
            statementHolder.environmentText.setText(record.getMediaTitle());
            statementHolder.commentText.setText(record.getComment());

            statementHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout's own expanded state decides the direction, so each tap reverses
                    // the last one.
                    if (statementHolder.expandableLayout.isExpanded()) {
                        statementHolder.expandableLayout.collapse();
                        statementHolder.timeText.setVisibility(View.VISIBLE);
                        statementHolder.shareButton.clearAnimation();
                        statementHolder.shareButton.setVisibility(View.INVISIBLE);
                    } else {
                        statementHolder.expandableLayout.expand();
                        statementHolder.timeText.setVisibility(View.INVISIBLE);
                        statementHolder.shareButton.setVisibility(View.VISIBLE);
                        // The animation restarts on every expansion and is cleared on collapse and
                        // on rebind.
                        statementHolder.shareButton.startAnimation(animationHelper.getAnimation());
                    }
                }
            });

            // The lambda captures this bind's holder and record, so the receipt matches the row
            // that was tapped.
            statementHolder.shareButton.setOnClickListener((view) -> {
                shareReceipt(statementHolder, record, view);
            });
        } else if (type == 0) {
            // The header text is the Persian weekday name, a space, then the Persian date.
            Date date = ((DateListItem) listItem).getDate();
            ((HeaderViewHolder) holder).dateText.setText(AppUtils.getPersianWeekdayName(date) + " " + AppUtils.toPersianDateString(date));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Any viewType other than 0 or 1 gets the empty statement layout, which is how a
        // placeholder item is shown.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_statement_group_header_layout, parent, false);
            HeaderViewHolder holder = new HeaderViewHolder(headerView);

            return holder;
        }
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_statement_layout, parent, false);
            StatementViewHolder holder = new StatementViewHolder(itemView);

            return holder;
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty_statement, parent, false);

            EmptyViewHolder holder = new EmptyViewHolder(itemView);

            return holder;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
            TextView emptyText = view.findViewById(R.id.lblemptyList);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        public HeaderViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.lblDate);
        }
    }

    public class StatementViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ExpandableRelativeLayout expandableLayout;
        TextView amountText;
        TextView serialNoText;
        TextView sanadNoText;
        TextView transactionTitleText;
        TextView timeText;
        TextView dateText;
        TextView time2Text;
        TextView remainText;
        TextView environmentText;
        TextView transactionTypeText;
        TextView commentText;
        public ImageButton shareButton;

        StatementViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            expandableLayout = view.findViewById(R.id.expandableLayout);

            amountText = view.findViewById(R.id.lblAmount);
            serialNoText = view.findViewById(R.id.lblSerialNo);
            sanadNoText = view.findViewById(R.id.lblSanadNo);
            transactionTitleText = view.findViewById(R.id.lblTransactionTitle);
            timeText = view.findViewById(R.id.lblTime);
            dateText = view.findViewById(R.id.lblDate);
            time2Text = view.findViewById(R.id.lblTime2);
            remainText = view.findViewById(R.id.lblRemain);
            environmentText = view.findViewById(R.id.lblEnvironment);
            transactionTypeText = view.findViewById(R.id.lblTransactionType);
            commentText = view.findViewById(R.id.lblComment);
            shareButton = view.findViewById(R.id.btnShare);
            // The share button starts INVISIBLE, keeping its space, until an expansion shows it.
            shareButton.setVisibility(View.INVISIBLE);
        }
    }
}
