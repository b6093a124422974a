/*
 * Shows a loan statement as a mixed list of date headers and installment cards. The view type of
 * each ListItem decides which holder onCreateViewHolder builds and how onBindViewHolder fills it.
 * An installment card is colored by its delay days, shows the installment plus penalty, and
 * expands on tap to reveal a rotating share button. The share button collects the card's shown
 * texts, with the loan number and owner given to the constructor, into a receipt that AppUtils
 * renders and shares. The context must be an Activity for sharing, because it is cast when the
 * receipt is built.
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

import com.valdelix.models.DelayedLoan;
import com.valdelix.models.DateListItem;
import com.valdelix.models.ListItem;
import com.valdelix.models.LoanListItem;
import com.valdelix.utilities.KeyValuePair;
import com.valdelix.utilities.AppUtils;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoanStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ListItem> items;
    private Context context;
    /**
     * Built once from the context and reused for every share button's rotate animation.
     */
    private AnimationHelper animations;
    /**
     * Used only in the share receipt; they are the same for every row.
     */
    private String loanNo, loanOwner;

    public LoanStatementAdapter(List<ListItem> items, String loanNo, String loanOwner, Context context){
        this.items = items;
        this.context = context;
        this.animations = new AnimationHelper(context);
        this.loanNo = loanNo;
        this.loanOwner = loanOwner;
    }

    public class StatementLoanViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView titleView;
        public TextView amountView;
        public TextView timeView;
        public TextView dateView;
        public TextView sanadNoView;
        public TextView transactionTypeView;
        public TextView remainView;
        public TextView delayDaysView;
        public TextView time2View;
        public TextView commentView;
        public ImageButton shareButton;
        public ExpandableRelativeLayout expandableLayout;

        public StatementLoanViewHolder(View v) {
            super(v);
            this.cardView = v.findViewById(R.id.card_view);
            this.expandableLayout = v.findViewById(R.id.expandableLayout);
            this.amountView = v.findViewById(R.id.lblAmount);
            this.titleView = v.findViewById(R.id.lblTransactionTitle);
            this.timeView = v.findViewById(R.id.lblTime);
            this.dateView = v.findViewById(R.id.lblDate);
            this.time2View = v.findViewById(R.id.lblTime2);
            this.remainView = v.findViewById(R.id.lblRemain);
            this.delayDaysView = v.findViewById(R.id.lblDelayDays);
            this.sanadNoView = v.findViewById(R.id.lblSanadNo);
            this.transactionTypeView = v.findViewById(R.id.lblTransactionType);
            this.commentView = v.findViewById(R.id.lblComment);

            // animated share button
            this.shareButton = v.findViewById(R.id.btnShare);
            // The button starts hidden and only appears when the card is expanded.
            this.shareButton.setVisibility(View.INVISIBLE);

        }


    }

    public class StatementHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        public StatementHeaderViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.lblDate);
        }
    }

    /**
     * Any delay above zero counts as late: for example 3 days gives lightRed, while 0 or a
     * negative value gives lightGreen.
     */
    private void setCardColor(CardView cardView, int delay){
        int resColor = delay > 0 ? context.getResources().getColor(R.color.lightRed) : context.getResources().getColor(R.color.lightGreen);

        cardView.setCardBackgroundColor(resColor);
    }

    private void setStatusDrawable(TextView textView, int delay){
        // Uses the same threshold as setCardColor: ic_take for late installments, ic_settle for
        // on-time or early ones.
        Drawable drawable = delay > 0 ? context.getResources().getDrawable(R.drawable.ic_take) : context.getResources().getDrawable(R.drawable.ic_settle);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Late installments get peach amounts and all others turquoise, in line with the card color.
     */
    private void setAmountColor(TextView textView, int delay){
        int resColor = delay > 0 ? context.getResources().getColor(R.color.peach) : context.getResources().getColor(R.color.turquoise);
        textView.setTextColor(resColor);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in the item is what onCreateViewHolder receives as i, so holder and item
        // kinds stay paired.
        return items.get(position).getViewType();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ListItem item = items.get(position);
        // Type 1 items are cast to LoanListItem and any other type is bound as a date header.
        if (item.getViewType() == 1) { // if the item is a loan

            final DelayedLoan delayedLoan = ((LoanListItem) item).getDelayedLoan();
            final StatementLoanViewHolder loanHolder = (StatementLoanViewHolder) holder;

            // Holders are recycled, so each bind collapses the card and hides the share button;
            // otherwise a reused card could open already expanded for a different installment.
            loanHolder.expandableLayout.collapse();
            loanHolder.shareButton.clearAnimation();
            loanHolder.shareButton.setVisibility(View.INVISIBLE);

            // card background
            setCardColor(loanHolder.cardView, delayedLoan.getDelayDays());

            // amount and color
            long amount = delayedLoan.getInsAmount() + delayedLoan.getDelayAmount();
            // The amount shown is the installment plus its penalty: an installment of 1,000,000
            // with a delay amount of 50,000 shows 1,050,000.
            loanHolder.amountView.setText(AppUtils.formatRial(amount, true));
            setAmountColor(loanHolder.amountView, delayedLoan.getDelayDays());

            loanHolder.titleView.setText(delayedLoan.getTypeTitle());
            setStatusDrawable(loanHolder.titleView, delayedLoan.getDelayDays());
            loanHolder.dateView.setText(AppUtils.toPersianDateString(delayedLoan.getApplyDate()));
            loanHolder.timeView.setText(AppUtils.formatTime(delayedLoan.getApplyDate(), true));
            loanHolder.time2View.setText(AppUtils.formatTime(delayedLoan.getApplyDate(), true));
            loanHolder.transactionTypeView.setText(delayedLoan.getActionTitle());
            loanHolder.remainView.setText(String.format("%s%s", AppUtils.formatRial(delayedLoan.getRemain(), false), context.getResources().getString(R.string.rial)));
            // A positive delay shows the day count, for example "5". Exactly zero shows the
            // on-time text, and a negative value shows the early-payment text.
            String cellText = delayedLoan.getDelayDays() > 0 ? String.valueOf(delayedLoan.getDelayDays())
                                                            :
                              delayedLoan.getDelayDays() == 0 ? context.getString(R.string.loan_on_time) :   context.getString(R.string.loan_early_pay);

            loanHolder.delayDaysView.setText(cellText);
            loanHolder.sanadNoView.setText(String.valueOf(delayedLoan.getSanadNo()));
            // Every occurrence of the text "null" is removed, so a comment built from a null value
            // shows empty; the comment itself must not be null.
            loanHolder.commentView.setText(delayedLoan.getComment().replace("null", ""));

            // The tap toggles on the layout's current state, and the share button's visibility and
            // animation follow the expanded state.
            loanHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loanHolder.expandableLayout.isExpanded()) {
                        loanHolder.expandableLayout.collapse();
                        loanHolder.shareButton.clearAnimation();
                        loanHolder.shareButton.setVisibility(View.INVISIBLE);
                    } else {
                        loanHolder.expandableLayout.expand();
                        loanHolder.shareButton.setVisibility(View.VISIBLE);
                        // The rotation is cleared again on collapse and on rebind, so it runs only
                        // while the card is open.
                        loanHolder.shareButton.startAnimation(animations.getRotateAnimation());
                    }
                }
            });

            loanHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the already formatted texts back from the views, so the receipt
                    // matches what the card shows, including the on-time or early wording for the
                    // delay.
                    KeyValuePair headerKeyValuePair = new KeyValuePair<>(loanHolder.amountView.getText().toString(), delayedLoan.getTypeTitle());
                    List<KeyValuePair<String, String>> receiptItems = new ArrayList<>(7);
                    // Seven rows: the owner and loan number from the constructor, then the date,
                    // document number, delay, transaction type and comment shown on the card. Each
                    // pair holds the value followed by its label.
                    receiptItems.add(new KeyValuePair(loanOwner, "نام صاحب وام"));
                    receiptItems.add(new KeyValuePair(loanNo, "شماره وام"));
                    receiptItems.add(new KeyValuePair(loanHolder.dateView.getText().toString(), context.getString(R.string.date)));
                    receiptItems.add(new KeyValuePair(loanHolder.sanadNoView.getText().toString(), context.getString(R.string.sanadNo)));
                    receiptItems.add(new KeyValuePair(loanHolder.delayDaysView.getText().toString(), context.getString(R.string.loan_delay_days)));
                    receiptItems.add(new KeyValuePair(loanHolder.transactionTypeView.getText().toString(), context.getString(R.string.transaction_type)));
                    receiptItems.add(new KeyValuePair(loanHolder.commentView.getText().toString(), context.getString(R.string.comment)));

                    // The cast requires that the adapter was constructed with an Activity; any
                    // other context fails here when share is tapped.
                    View receiptView = AppUtils.createReceiptView((Activity) context, headerKeyValuePair, receiptItems);

                    AppUtils.showShareDialog((Activity) context, receiptView, headerKeyValuePair, receiptItems,"loan_reciept");
                }
            });

        } else { // we have a header
            DateListItem dateItem = ((DateListItem) item);
            Date date = dateItem.getDate();
            StatementHeaderViewHolder headerHolder = ((StatementHeaderViewHolder) holder);
            // Header text is the Persian weekday name followed by the Persian date string,
            // separated by a space.
            headerHolder.dateView.setText(String.format("%s %s", AppUtils.getPersianWeekdayName(date), AppUtils.toPersianDateString(date)));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;

        // Type 0 builds a date header and every other type builds an installment card.
        if (i == 0){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_statement_group_header_layout, viewGroup, false);
            return new StatementHeaderViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_statement_loan_layout, viewGroup, false);
            return new StatementLoanViewHolder(itemView);
        }

    }

}
