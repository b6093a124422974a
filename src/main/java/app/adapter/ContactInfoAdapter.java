/*
 * Lists one contact's detail entries, each a JSON string whose "Value" is shown in an EditText.
 * The mode field, an ordinal of ContactDetailFragment.ContactMode set through setMode, decides
 * whether delete buttons appear and how a confirmed delete is handled. In Edit mode the entry's ID
 * goes to the OnDeleteListener and the local list is not touched. In any other mode the entry is
 * removed from infoItems directly. Dialogs are built with the stored context.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.fragment.ContactDetailFragment;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoAdapter.InfoViewHolder> {

    private List<String> infoItems;
    private Context context;
    /**
     * Holds a ContactMode ordinal and is 0 until setMode is called.
     */
    private int mode;
    private ContactInfoAdapter.OnDeleteListener deleteListener;

    public ContactInfoAdapter(List<String> infoItems, Context context) {
        this.infoItems = infoItems;
        this.context = context;
    }

    /**
     * position is the index captured when the row was bound, and is used only after the user
     * confirms.
     */
    private void showDeleteDialog(final int position, View v) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
        deleteDialog
                .setMessage(R.string.delete_contact_info_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // In Edit mode the ID is only reported. infoItems changes only if the
                            // listener changes it, and deleteListener must be set before this
                            // runs.
                            if (mode == ContactDetailFragment.ContactMode.Edit.ordinal()) {
                                JSONObject removedItem = new JSONObject(infoItems.get(position));

                                long infoId = removedItem.getLong("ID");
                                deleteListener.onDelete(infoId);
                            } else {
                                // A full refresh rebinds every row. This matters because each
                                // delete button captured its position at bind time, and the
                                // removal shifts all later indexes.
                                infoItems.remove(position);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing the dialog leaves the list unchanged.
                        dialog.cancel();
                    }
                });
        deleteDialog.show();
    }
    @Override
    public void onBindViewHolder(final ContactInfoAdapter.InfoViewHolder holder, final int position) {
        String infoItem = infoItems.get(position);

        try {
            JSONObject info = new JSONObject(infoItem);
            holder.infoText.setText(info.getString("Value"));

            // Every mode except View shows the delete button.
            if (mode != ContactDetailFragment.ContactMode.View.ordinal()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.deleteButton.setOnClickListener((v) -> {
                showDeleteDialog(position, v);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so it is applied even when the JSON fails to parse.
        AppUtils.disableEditText(holder.infoText);
    }

    @Override
    public ContactInfoAdapter.InfoViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_list_item_layout, parent, false);
        ContactInfoAdapter.InfoViewHolder holder = new ContactInfoAdapter.InfoViewHolder(itemView);

        return holder;
    }

    public void setDeleteListener(ContactInfoAdapter.OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Rebinds all rows so the delete buttons follow the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return infoItems.size();
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public EditText infoText;
        public ImageButton deleteButton;

        public InfoViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.card_view);
            this.infoText = view.findViewById(R.id.lblContactInfoText);
            this.deleteButton = view.findViewById(R.id.btnDelete);
        }
    }

    /**
     * Receives the "ID" of the entry the user confirmed for deletion in Edit mode.
     */
    public interface OnDeleteListener {
        void onDelete(long detailId);
    }
 }
