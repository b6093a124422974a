/*
 * Shows one row per release: the version after a fixed prefix, then that release's notes joined
 * into a bulleted block. The list is read by position, and its size gives the row count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.Note;
import com.valdelix.models.ReleaseNote;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

/** Release notes: one row per version with its notes. */
public class ReleaseNoteAdapter extends RecyclerView.Adapter<ReleaseNoteAdapter.NoteViewHolder> {

    private List<ReleaseNote> releaseNotes;
    private Context context;

    public ReleaseNoteAdapter(Context context, List<ReleaseNote> releaseNotes) {
        this.context = context;
        this.releaseNotes = releaseNotes;
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public TextView versionView;
        public TextView notesView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            versionView = itemView.findViewById(R.id.lblVersion);
            notesView = itemView.findViewById(R.id.lblNotes);
        }
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_release_note, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        ReleaseNote releaseNote = releaseNotes.get(position);
        // The prefix is fixed text, and the version is appended as given.
        holder.versionView.setText("نسخه " + releaseNote.getVersion());
        StringBuilder text = new StringBuilder();
        // Each note becomes "• title: comment" on its own line; for notes A:x and B:y the text is
        // "• A: x\n• B: y\n" before trimming.
        for (Note note : releaseNote.getNotes())
            text.append("• ").append(note.getTitle()).append(": ").append(note.getComment()).append('\n');
        // trim drops the last newline, so the example shows as two lines; a release with no notes
        // gives an empty block.
        holder.notesView.setText(text.toString().trim());
    }

    @Override
    public int getItemCount() {
        return releaseNotes.size();
    }
}
