/*
 * Lists release notes in a RecyclerView, either all of them sorted newest version first, or only
 * the note whose version equals the installed version name. Notes come from the "release_notes"
 * argument or, when that is absent, from a ReleaseNotesTask that reports through onReleaseNotes.
 * When there is nothing to show, the BasicDialogFragment that hosts the list is found in the
 * activity by tag and dismissed.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ReleaseNote;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ReleaseNoteAdapter;
import app.core.AsyncTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReleaseNotesFragment extends Fragment implements AsyncTasks.ReleaseNotesListener {
    private RecyclerView recyclerView;
    private ArrayList<ReleaseNote> releaseNotes;
    /**
     * Set by captureCurrentNote; if several notes match, the last one visited wins.
     */
    private ReleaseNote currentNote;

    private boolean showThisVersion;

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            showThisVersion = bundle.getBoolean("show_this_version", false);
            // Null when the argument is absent, which makes onCreateView fetch the notes instead.
            releaseNotes = bundle.getParcelableArrayList("release_notes");
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void showReleaseNotes() {
        if (showThisVersion) {
            AppUtils.forEachSafe(releaseNotes, note -> captureCurrentNote(note));

            // With no note for the installed version, the hosting dialog is closed instead of
            // showing an empty list.
            if (currentNote == null) {
                dismissDialog();
                return;
            }
            // The list is emptied and refilled in place, so it holds just the current version's
            // note.
            releaseNotes.clear();
            releaseNotes.add(currentNote);
        } else {
            // Newest version first
            Collections.sort(releaseNotes, (note1, note2) -> note2.getVersion().compareTo(note1.getVersion()));
        }
        ReleaseNoteAdapter adapter = new ReleaseNoteAdapter(getContext(), releaseNotes);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void dismissDialog() {
        // The dialog is looked up in the activity's manager by its TAG; if none is found, nothing
        // happens.
        BasicDialogFragment dialogFragment = (BasicDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    private void captureCurrentNote(ReleaseNote note) {
        // Requires an exact match with the installed version name.
        if (note.getVersion().equals(AppUtils.getVersionName())) {
            currentNote = note;
        }
    }

    private void loadReleaseNotes() {
        new AsyncTasks.ReleaseNotesTask(this).execute();
    }

    @Override
    public void onReleaseNotes(List<ReleaseNote> notes) {
        // A null or empty result closes the dialog rather than showing an empty list.
        if (notes == null || notes.size() == 0) {
            dismissDialog();
            return;
        }
        // A copy is taken, since showReleaseNotes may clear or sort it.
        releaseNotes = new ArrayList<>(notes);

        showReleaseNotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_release_note, container, false);
        bindViews(view);
        // Notes passed as an argument are shown at once; otherwise the fetch reports later through
        // onReleaseNotes.
        if (releaseNotes == null) loadReleaseNotes();
        else showReleaseNotes();
        return view;
    }
}
