/*
 * Shows a list of bottom-navigation menu entries and reports taps on an entry's icon. Each entry
 * is inflated from one row layout and filled from its MenuItem in onBindViewHolder. A tap on the
 * icon goes through notifyItemClick to the listener given to setListener, which receives the
 * item's id rather than its list position. Entries marked not visible keep their place in the list
 * but are collapsed with GONE.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.MenuItem;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {

    /**
     * Callers get the MenuItem id, so the callback does not depend on where the item sits in the
     * list.
     */
    public static interface OnMenuItemClickListener{
        void onMenuItemClick(int id);
    }

    private List<MenuItem> menuItems;
    /**
     * Stays null until setListener is called, and taps before then are dropped by the null check
     * in notifyItemClick.
     */
    private OnMenuItemClickListener listener;
    private Context context;

    public BottomMenuAdapter(List<MenuItem> menuItems, Context context){
        this.menuItems = menuItems;
        this.context = context;
    }

    public class BottomMenuViewHolder extends RecyclerView.ViewHolder {

        public ImageButton iconButton;
        public TextView titleView;
        public LinearLayout containerView;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);
            this.iconButton = itemView.findViewById(R.id.btn_icon);
            this.titleView = itemView.findViewById(R.id.txt_title);
            this.containerView = itemView.findViewById(R.id.main_container);
        }
    }

    private void notifyItemClick(MenuItem item, View view){
        if (listener != null){
            listener.onMenuItemClick(item.getId());
        }
    }

    @Override
    public BottomMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_menu_bottom_items_layout, viewGroup, false);
        return new BottomMenuViewHolder(itemView);
    }

    public void setListener(OnMenuItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder and
        // menuItems.get is never reached on null.
        return menuItems != null ? menuItems.size() : 0 ;
    }

    @Override
    public void onBindViewHolder(BottomMenuViewHolder bottomMenuViewHolder, int i) {
        final MenuItem menuItem = menuItems.get(i);


        // Hidden items still take a position, so adapter positions keep matching menuItems
        // indexes.
        if (menuItem.isVisible()) {
            bottomMenuViewHolder.containerView.setVisibility(View.VISIBLE);
            bottomMenuViewHolder.titleView.setText(menuItem.getTitle());
            // The enabled flag is applied to the container only, while the tap handler is attached
            // to the icon button.
            bottomMenuViewHolder.containerView.setEnabled(menuItem.isEnabled());

            bottomMenuViewHolder.iconButton.setImageDrawable(context.getResources().getDrawable(menuItem.getIconRes()));
            bottomMenuViewHolder.iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyItemClick(menuItem, view);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so a hidden entry takes no space in the bar.
            bottomMenuViewHolder.containerView.setVisibility(View.GONE);
        }
    }

}
