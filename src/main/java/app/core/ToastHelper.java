/*
 * Shows short toasts with a custom card layout. Each call inflates toast_error_layout, points the
 * two static view fields at its message and card, sets the text and colour, and shows it.
 * showError always uses a dark card; showToast tints the card only for success.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.valdelix.models.ApiResponse;
import com.khalilAbadBeheshti.mobilebank.R;

public class ToastHelper {

    /**
     * These point at the views of the most recently inflated layout; each show method re-binds
     * them through createToastView before using them.
     */
    private static TextView messageView;
    private static CardView cardView;

    public static void showError(Context context, String message) {
        if (context == null) return;
        View layout = createToastView(context);
        messageView.setText(message);
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.coolBlack_trans_70));
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private static View createToastView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, because the view is handed to the Toast rather than added to
        // a hierarchy.
        View layout = inflater.inflate(R.layout.toast_error_layout, null);

        bindViews(layout);

        return layout;
    }

    private static void bindViews(View layout) {
        messageView = layout.findViewById(R.id.toast_message);
        cardView = layout.findViewById(R.id.card_view);
    }

    public static void showResult(Context context, ApiResponse response) {
        // The response must not be null; its success flag chooses the card colour.
        showToast(context, response.getUserMessage(), response.isSuccess());
    }

    public static void showToast(Context context, String message, boolean isSuccess) {
        if (context == null) return;
        View layout = createToastView(context);
        messageView.setText(message);
        // On failure no colour is set, so the layout's own background stays.
        if (isSuccess)
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.turquoise_trans_70));
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
