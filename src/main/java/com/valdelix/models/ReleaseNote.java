/*
 * Holds one version string and its list of notes, filled either from JSON by fromJSON or from a
 * Parcel by CREATOR. writeToParcel writes the version, the note count and then each note's title
 * and comment, and createFromParcel reads them back in exactly that order, so the two must change
 * together.
 */
package com.valdelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The notes of one app version (GetReleaseNote): {Version, Notes:[{Title, Comment}]}. */
public class ReleaseNote implements Parcelable {
    private String version;
    private final List<Note> notes = new ArrayList<>();

    public static final Creator<ReleaseNote> CREATOR = new Creator<ReleaseNote>() {
        @Override
        public ReleaseNote createFromParcel(Parcel in) {
            ReleaseNote releaseNote = new ReleaseNote();
            releaseNote.version = in.readString();
            // Counts down from the written size; reading the title before the comment matches the
            // write order.
            for (int i = in.readInt(); i > 0; i--)
                releaseNote.notes.add(new Note().setTitle(in.readString()).setComment(in.readString()));
            return releaseNote;
        }

        @Override
        public ReleaseNote[] newArray(int size) {
            return new ReleaseNote[size];
        }
    };

    public static ReleaseNote fromJSON(JSONObject jItem) {
        ReleaseNote releaseNote = new ReleaseNote();
        releaseNote.version = jItem.optString("Version");
        JSONArray array = jItem.optJSONArray("Notes");
        // A missing Notes array leaves the list empty; items for which Note.fromJson returns null
        // are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            Note note = Note.fromJson(array.optJSONObject(i));
            if (note != null)
                releaseNote.notes.add(note);
        }
        return releaseNote;
    }

    public String getVersion() {
        return version;
    }

    public List<Note> getNotes() {
        // Returns the live list, so a caller's changes alter this object.
        return notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(notes.size());
        for (Note note : notes) {
            dest.writeString(note.getTitle());
            dest.writeString(note.getComment());
        }
    }
}
