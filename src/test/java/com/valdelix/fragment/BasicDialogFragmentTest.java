/*
 * Shows BasicDialogFragment twice on a LoginActivity. The first time, its content goes in as a
 * serializable "fragment" argument and its title is set before show. The second time, a
 * WarningFragment is given through setContentFragment. In both cases the content ends up in the
 * dialog's child fragment manager under BasicDialogFragment.TAG.
 */
package com.valdelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.SignInTestBase;
import com.valdelix.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's dialog frame: its content fragment and title, however they are given. */
public class BasicDialogFragmentTest extends SignInTestBase {

    @Test
    public void contentFromTheArgumentsTitleSetBeforeShowingAndAWarningWithItsDefaultImage() {
        seenBefore(false);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        BasicDialogFragment dialog = new BasicDialogFragment();
        Bundle args = new Bundle();
        // putSerializable accepts the fragment only because LostCardFragment is Serializable, so
        // the content travels inside the arguments bundle.
        args.putSerializable("fragment", new LostCardFragment());
        dialog.setArguments(args);
        // The title is set before the dialog has a view, so it must be kept until lblTitle exists.
        dialog.setTitle("کارت مفقودی");
        dialog.show(a.getSupportFragmentManager(), "lost");
        idle();
        assertTrue(dialog.getChildFragmentManager().findFragmentByTag(BasicDialogFragment.TAG) instanceof LostCardFragment);
        assertEquals("کارت مفقودی", ((TextView) dialog.getView().findViewById(R.id.lblTitle)).getText().toString());

        BasicDialogFragment warning = new BasicDialogFragment();
        WarningFragment content = new WarningFragment();
        Bundle data = new Bundle();
        data.putString("link", "<a href=\"http://127.0.0.1:18080/\">اینجا</a>"); // a link and no image of its own
        // The warning's arguments hold only a link, so any drawable on the image button must come
        // from the fragment's default image.
        content.setArguments(data);
        warning.setContentFragment(content);
        warning.show(a.getSupportFragmentManager(), "warning");
        idle();
        assertTrue(((ImageButton) content.getView().findViewById(R.id.image_button)).getDrawable() != null);
    }
}
