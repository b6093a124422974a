/*
 * Binds a list of service cards to item_help_menu rows: each row shows the card's title and icon,
 * applies whichever colours the card sets, and dims and disables unavailable cards. Taps are
 * reported as the card id to one optional listener. The list and context come in through the
 * constructor and the listener through its setter. The adapter reads the list by position and
 * never changes it, so a caller that edits the list must notify the adapter itself.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ServiceCard;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

/** Service/menu cards (icon + title in the card's colours); a click delivers the card id. */
public class HelpMenuAdapter extends RecyclerView.Adapter<HelpMenuAdapter.CardViewHolder> {

    /**
     * Receives the id of the tapped card, taken from the card bound to that row.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClicked(int id);
    }

    private List<ServiceCard> cards;
    private Context context;
    private OnMenuItemClickListener listener;

    public HelpMenuAdapter(Context context, List<ServiceCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public CardViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgIcon);
            titleView = itemView.findViewById(R.id.lblTitle);
        }
    }

    /**
     * Turns a colour resource id into a colour value through the adapter's context.
     */
    private int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_menu, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final ServiceCard card = cards.get(position);
        holder.titleView.setText(card.getTitle());
        holder.iconView.setImageResource(card.getIconRes());
        // 0 = not set: keep the layout's default
        if (card.getTextColor() != 0)
            holder.titleView.setTextColor(color(card.getTextColor()));
        if (card.getIconTint() != 0)
            holder.iconView.setColorFilter(color(card.getIconTint()));
        // A background drawable is built only when a fill or a border is set; the radius of 16 and
        // the stroke width of 2 are in pixels, not dp.
        if (card.getBackgroundColor() != 0 || card.getBorderColor() != 0) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16);
            if (card.getBackgroundColor() != 0)
                background.setColor(color(card.getBackgroundColor()));
            if (card.getBorderColor() != 0)
                background.setStroke(2, color(card.getBorderColor()));
            holder.itemView.setBackground(background);
        }
        // A disabled row does not fire its click listener, so unavailable cards never reach the
        // listener, and 0.4 alpha shows them greyed out.
        holder.itemView.setEnabled(card.isAvailable());
        holder.itemView.setAlpha(card.isAvailable() ? 1f : 0.4f);
        // The listener is read at tap time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onMenuItemClicked(card.getId());
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
