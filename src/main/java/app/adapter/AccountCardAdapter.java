/*
 * Shows a list of BankAccount objects as cards in a RecyclerView. Each card shows the account
 * number, the formatted debit and take amounts, the account type title and a status colour.
 * Inactive accounts are drawn flat and active ones are raised. A touch handler flattens the
 * pressed card and then passes the event back to the card, so the click listener still fires. The
 * click listener reports the bound position to the optional OnCardClickListener set through
 * setListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.BankAccount;
import com.valdelix.utilities.AppUtils;
import com.valdelix.views.AccStatusIndicator;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

public class AccountCardAdapter extends RecyclerView.Adapter<AccountCardAdapter.AccountViewHolder> {
    private List<BankAccount> accounts;
    private OnCardClickListener listener;
    /**
     * One field serves every card. It holds the elevation captured at the last ACTION_DOWN, so the
     * release restores the value of whichever card was pressed most recently.
     */
    private float savedElevation;


    public AccountCardAdapter(List<BankAccount> accounts, Context context) {
        this.accounts = accounts;
    }

    /**
     * A click does nothing until setListener has supplied a listener.
     */
    private void notifyCardClick(int pos, View v) {
        if (listener != null) {
            listener.onCardClick(pos);
        }
    }

    // Flattens the card while it is pressed and restores its elevation on release or cancel
    private boolean onCardTouch(AccountViewHolder holder, View v, MotionEvent event) {
        // The raw getAction value is compared, so only these four actions change the elevation.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                savedElevation = holder.cardView.getCardElevation();
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.cardView.setCardElevation(savedElevation);
                break;
            // Keeps the card flat while the finger moves, even if something else changed the
            // elevation after the press.
            case MotionEvent.ACTION_MOVE:
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_UP:
                holder.cardView.setCardElevation(savedElevation);
        }
        // Returning true from an OnTouchListener stops the view's own onTouchEvent from running,
        // so it is called here by hand to keep the pressed state and the OnClickListener working.
        holder.cardView.onTouchEvent(event);
        return true;
    }
    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {


        BankAccount account = accounts.get(position);
        // Sets the resting elevation on each bind. A recycled card therefore loses the previous
        // account's state: 0 if inactive, 10 if active, and savedElevation later restores this
        // value.
        if (!account.isActive()) {
            holder.cardView.setCardElevation(0);
        } else {
            holder.cardView.setCardElevation(10);
        }
        holder.statusIndicator.setColor(account.getStatusColor());


        holder.accountNoText.setText(accounts.get(position).getFormattedAccNo());
        holder.debitText.setText(AppUtils.formatRial(accounts.get(position).getDebit(), false));
        holder.accountTypeText.setText(accounts.get(position).getAccTypeTitle());
        holder.takeAmountText.setText(AppUtils.formatRial(accounts.get(position).getAmountForTake(), false));


        // The position is captured when the row is bound and is passed unchanged to the listener.
        holder.cardView.setOnClickListener((v) -> {
            notifyCardClick(position, v);
        });

        // The listener is installed again on each bind so that it refers to the current holder.
        holder.cardView.setOnTouchListener((v, event) -> onCardTouch(holder, v, event));
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_account_layout, parent, false);
        AccountViewHolder holder = new AccountViewHolder(view);
        return holder;
    }

    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView accountNoText;
        public TextView debitText;
        public TextView accountTypeText;
        public TextView takeAmountText;
        public AccStatusIndicator statusIndicator;

        public AccountViewHolder(View view) {
            super(view);
            // The root of card_account_layout must itself be a CardView, or this cast throws.
            cardView = (CardView) view;
            accountNoText = view.findViewById(R.id.txtAccNo);
            debitText = view.findViewById(R.id.txtDebit);
            accountTypeText = view.findViewById(R.id.txtAccType);
            takeAmountText = view.findViewById(R.id.txtTakeAmount);
            statusIndicator = view.findViewById(R.id.acc_status_indicator);
        }
    }

    /**
     * Receives the adapter position of the card that was clicked.
     */
    public interface OnCardClickListener {
        void onCardClick(int pos);
    }
}
