/*
 * Lists loans as cards and reports which one was tapped. onBindViewHolder fills each card from a
 * Loan, formatting the amounts as rial and showing the sub-level count only for group loans. A tap
 * calls notifyItemClick, which passes the key set through setKey and the bound position to the
 * listener. A touch handler lowers the card while it is pressed. It also forwards each event to
 * the card, so the normal click still fires.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;
import com.valdelix.views.AccStatusIndicator;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

  public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.LoanViewHolder> {

    public static interface OnLoanSelectedListener{
      void onLoanSelected (String key, int position);
    }
    /**
     * Package-private and null until setListener, so taps are ignored until a listener is
     * attached.
     */
    OnLoanSelectedListener listener;

    private List<Loan> loans;
    /**
     * Sent back unchanged as the key argument of onLoanSelected; it stays null if setKey is never
     * called.
     */
    private String callbackTag;
    /**
     * Static, so one value is shared by every card and every LoanAdapter instance; it holds the
     * elevation read at the last ACTION_DOWN.
     */
    private static float savedElevation;

    public LoanAdapter(List<Loan> loans, Context context) {
        super();
        this.loans = loans;
    }

    /**
     * The view argument is not passed on; the listener only gets the adapter's key and the
     * position.
     */
    private void notifyItemClick(int position, View v) {
        if (listener != null){
            listener.onLoanSelected(callbackTag, position);
        }
    }

    public class LoanViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView loanNoView;
        public TextView loanAmountView;
        public TextView remainView;
        public TextView typeView;
        public TextView subLevelView;
        public TextView insAmountView;
        public AccStatusIndicator statusIndicator;
        public LinearLayout subLevelLayout;

        public LoanViewHolder(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.loanNoView = itemView.findViewById(R.id.lblLoanNo);
            this.loanAmountView = itemView.findViewById(R.id.lblLoanAmount);
            this.remainView = itemView.findViewById(R.id.lblLoanRemain);
            this.typeView = itemView.findViewById(R.id.lblLoanType);
            this.insAmountView = itemView.findViewById(R.id.lbl_loan_ins_amount);
            this.statusIndicator = itemView.findViewById(R.id.acc_status_indicator);
            this.subLevelView = itemView.findViewById(R.id.lblLoanSubLevel);
            this.subLevelLayout = itemView.findViewById(R.id.layoutLoanSubLevel);
        }
    }

    @Override
    public void onBindViewHolder(LoanViewHolder loanViewHolder, final int i) {
        final Loan loan = loans.get(i);
        // settled loans are shown flat
        if (loan.getRemain() == 0)
            loanViewHolder.cardView.setCardElevation(0);
        else
            loanViewHolder.cardView.setCardElevation(loanViewHolder.cardView.getResources().getDimension(R.dimen.cardview_default_elevation));

        loanViewHolder.loanNoView.setText(loan.getFormattedLoanNo());
        loanViewHolder.loanAmountView.setText(AppUtils.formatRial(loan.getLoanAmount(), false));
        loanViewHolder.remainView.setText(AppUtils.formatRial(loan.getRemain(), false));
        loanViewHolder.insAmountView.setText(AppUtils.formatRial(loan.getInsAmount(), false));
        loanViewHolder.typeView.setText(loan.getLoanTypeText());
        // Gray when the loan has an adjust date, turquoise otherwise.
        loanViewHolder.statusIndicator.setColor(loan.hasAdjustDate() ? R.color.gray : R.color.turquoise);
        // sub level
        if (loan.isGroupLoan()){
            // For group loans the count goes through formatRial too, so for example 12 sub-levels
            // get the same digit formatting as the amounts.
            loanViewHolder.subLevelLayout.setVisibility(View.VISIBLE);
            loanViewHolder.subLevelView.setText(AppUtils.formatRial(loan.getSubLevelCount(), false));
        } else {
            // INVISIBLE keeps the row's space so card heights stay equal, and the text is reset to
            // a formatted zero so a recycled holder does not keep the previous loan's count.
            loanViewHolder.subLevelLayout.setVisibility(View.INVISIBLE);
            loanViewHolder.subLevelView.setText(AppUtils.formatRial(0L, false));
        }
        // click listener
        loanViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Reports the position this holder was bound at; the value is captured when
                 // onBindViewHolder runs.
                 notifyItemClick(i, v);
            }
        });
        // lower the card while it is pressed and restore its elevation on release
        loanViewHolder.cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A settled card is already at 0, so pressing and releasing it restores 0
                        // and it stays flat.
                        savedElevation = loanViewHolder.cardView.getCardElevation();
                        loanViewHolder.cardView.setCardElevation(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        loanViewHolder.cardView.setCardElevation(savedElevation);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Re-applied on every move so the card stays lowered while the finger is
                        // dragged.
                        loanViewHolder.cardView.setCardElevation(0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        loanViewHolder.cardView.setCardElevation(savedElevation);
                        break;
                }
                // Forwarding to the card's own onTouchEvent keeps its press state and its click
                // handling, so notifyItemClick still runs on release even though this handler
                // consumes the event by returning true.
                loanViewHolder.cardView.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_loan_layout, viewGroup, false);
        return new LoanViewHolder(itemView);
    }

    /**
     * Returns this so the adapter can be built and wired in one expression.
     */
    public LoanAdapter setListener(OnLoanSelectedListener listener){
        this.listener = listener;
        return this;
    }

    public void setKey(String key){
        this.callbackTag = key;
    }

    @Override
    public int getItemCount() {
        return loans.size();
    }

}
