/*
 * Gathers stateless static helpers for a mobile banking client. The helpers format amounts,
 * durations, dates and card numbers, and they validate card numbers, IBANs and version strings.
 * They render a receipt view to a bitmap, which can be saved as PNG, PDF or to the gallery, or
 * shared as an image, PDF or text. They also download and install an update APK through
 * DownloadManager and a completion broadcast, and they encrypt or decrypt a joined username and
 * password. The only state shared between calls is the static NumberFormat instance used by
 * formatRial.
 */
package com.valdelix.utilities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ReceiptListAdapter;
import app.core.Logger;
import app.core.NavigationDrawerController;
import app.core.ToastHelper;
import app.common.security.crypto.Crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Log tag passed to Logger.log by toJson and extractNumber.
     */
    public static final String TAG = "i";
    /**
     * Created once and reused by every formatRial call, so all callers share the same
     * Persian-locale grouping settings.
     */
    private static NumberFormat numberFormat = NumberFormat
            .getInstance(new Locale("fa")); // For formatting currency

    /**
     * Callback type used by forEachSafe. It is declared here so that forEachSafe has a
     * single-method callback type of its own.
     */
    public interface Consumer<T> {
        void accept(T t);
    }

    /**
     * Copies the text of the long-pressed view to the clipboard under the given label and confirms
     * with a toast.
     */
    public static class CopyOnLongClickListener implements View.OnLongClickListener {

        private Context context;
        private String label;

        public CopyOnLongClickListener(Context context, String label) {
            this.context = context;
            this.label = label;
        }

        @Override
        public boolean onLongClick(View v) {
            // The cast means the listener may only be attached to TextView subclasses; any other
            // view throws ClassCastException on long press.
            TextView textView = (TextView) v;
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, textView.getText().toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, label + " کپی شد.", Toast.LENGTH_SHORT).show();
            // Returning false leaves the long click unconsumed, so any other long-click handling
            // on the view still runs after the copy.
            return false;
        }
    }

    /**
     * Takes milliseconds and reports only the single largest whole unit, rounding down. For
     * example, 125000 ms is 125 s, which falls in the minute range and prints 2 with the minute
     * label.
     */
    public static String formatElapsedTime(long millis) {
        // Integer division drops sub-second remainders, so anything under 1000 ms reports 0
        // seconds.
        long sec = millis / 1000;

        if (sec < 60)
            return String.format(new Locale("fa-IR"), "%d %s", sec, "ثانیه");

        if (sec >= 60 && sec < 3600)
            return String.format(new Locale("fa-IR"), "%d %s", (sec / 60), "دقیقه");

        if (sec >= 3600 && sec < 86400)
            return String.format(new Locale("fa-IR"), "%d %s", (sec / 3600), "ساعت");

        if (sec >= 86400 && sec < 2592000)
            return String.format(new Locale("fa-IR"), "%d %s", (sec / 86400), "روز");

        // Months count as 30 days (2592000 s). This branch covers 30 to 359 days, so 45 days gives
        // 3888000 / 2592000 = 1 month.
        if (sec >= 2592000 && ((sec / 86400) < 360))
            return String.format(new Locale("fa-IR"), "%d %s", (sec / 2592000), "ماه");

        // Anything from 360 days up is shown as whole years of twelve 30-day months. For example,
        // 400 days is 34560000 s, which gives 34560000 / 2592000 = 13 months, and 13 / 12 = 1.
        return String.format(new Locale("fa-IR"), "%d %s", (sec / 2592000 / 12), "\u0633\u0627\u0644");
    }

    /**
     * Drops the time of day by formatting to year/month/day and parsing back, which yields
     * midnight in the default time zone. A null input returns null.
     */
    public static Date truncateToDay(Date date) {
        if (date != null) {
            DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
            try {
                return fmt.parse(fmt.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        } else
            return null;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reports true only on the first call for a given preference file. The flag is written to
     * false at once, so every later call returns false, even within the same process.
     */
    public static boolean isFirstRun(Context context, String prefName) {
        String key = "application_first_run";
        SharedPreferences prefs = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        boolean isFirstRun = prefs.getBoolean(key, true);
        if (isFirstRun) {
            // apply() updates the in-memory preferences immediately and writes to disk
            // asynchronously, so a second call right away already sees false.
            prefs.edit().putBoolean(key, false).apply();
        }
        return isFirstRun;
    }

    /**
     * Checks only that dashes sit in step with length, not digits or a checksum. For "1234-5678",
     * the length without dashes is 8 and split gives 2 parts, so there is 1 dash and the result is
     * true. "12345678" splits into 1 part, so it is false.
     */
    public static boolean isValidCardNumber(String cardNo) {

        // Dashes are removed only to measure length; the dash count below is taken from the
        // original untrimmed string.
        String number = cardNo.trim().replace("-", "");

        // The number of dashes must match the number of complete 4-digit groups
        if (number.length() <= 4)
            return true;
        else if (number.length() <= 8)
            return cardNo.split("-").length - 1 == 1;
        else if (number.length() <= 12)
            return cardNo.split("-").length - 1 == 2;
        else if (number.length() <= 16)
            return cardNo.split("-").length - 1 == 3;

        // Inputs longer than 16 characters after removing dashes are accepted without any dash
        // check.
        return true;
    }

    /**
     * Runs an external ping process and blocks the calling thread until it exits. An exit code of
     * 0 means a reply was received, and any failure to start or wait returns false.
     */
    public static boolean hasInternetAccess() {
        try {
            return Runtime.getRuntime().exec("ping -c 1 google.com").waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports only whether the system has a connected active network, not whether a remote host is
     * reachable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    public static boolean isNewerVersion(String currentVersion, String newVersion) {
        // A null or empty new version means there is no update and returns false. currentVersion
        // is not checked for null.
        if (newVersion != null && newVersion.length() > 0) {
            int[] cVer = new int[4];
            int[] nVer = new int[4];

            String[] cList = currentVersion.split("[.]");
            String[] nList = newVersion.split("[.]");
            // Both strings must have at least four numeric parts. Fewer parts throw
            // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException;
            // neither is caught.
            for (int i = 0; i < 4; i++) {
                cVer[i] = Integer.parseInt(cList[i]);
                nVer[i] = Integer.parseInt(nList[i]);
            }
            for (int i = 0; i < 4; i++) {
                if (nVer[i] > cVer[i])
                    return true;
                else if (nVer[i] < cVer[i])
                    return false;
            }

        }
        // Equal versions fall through both loops and also return false.
        return false;
    }

    public static String formatRial(long balance, boolean showRial) {
        // Groups digits with the shared Persian-locale formatter and optionally appends a fixed
        // unit suffix padded with spaces.
        return numberFormat.format(balance) + (showRial ? (" \u0631\u064a\u0627\u0644 ") : "");
    }

    /**
     * Takes a duration in seconds and shows hours:minutes, optionally with :seconds. Hours are not
     * wrapped at 24: 3725 gives 01:02 (or 01:02:05), and 90000 gives 25:00.
     */
    public static String formatDuration(long duration, boolean withSeconds) {
        long hours = duration / 3600;
        int min = (int) (duration % 3600 / 60);
        long secs = duration % 3600 % 60;

        String time = String.format(new Locale("fa-IR"), "%02d:%02d", hours, min);
        time = withSeconds ? (time + (String.format(new Locale("fa-IR"), ":%02d", secs))) : time;

        return time;
    }

    /**
     * Create a TextWatcher that separates groups of thousands by comma.
     *
     * @param amountTextView          the field holding the amount
     * @param numberInLettersTextView optional view showing the amount in words
     * @return the watcher to attach to {@code amountTextView}
     */
    public static TextWatcher createThousandsWatcher(final EditText amountTextView,
                                                     final TextView numberInLettersTextView) {

        // Each edit reformats the whole field and, if a words view is given, refreshes the amount
        // in words.
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove this to avoid infinite loop
                // of setText and afterTextChanged
                amountTextView.removeTextChangedListener(this);

                // Commas are stripped before parsing, so a field already formatted as "12,345"
                // reads back as 12345.
                Long parsed;
                try {
                    String inputString = s.toString();
                    // An empty field, stray characters or a value beyond Long range throw
                    // NumberFormatException. In that case the catch block runs and the field text
                    // is left as typed.
                    parsed = Long.parseLong(inputString.contains(",") ? inputString.replaceAll(",", "") : inputString);

                    // Locale.US is used so grouping always uses commas, which the parse step above
                    // expects to strip; a locale with another separator would break the round
                    // trip.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedAmount = formatter.format(parsed);

                    // This setText would re-trigger afterTextChanged if the listener were still
                    // attached, which is why it is removed first.
                    amountTextView.setText(formattedAmount);
                    // Moves the cursor to the end, because replacing the text with its formatted
                    // form would otherwise reset the selection.
                    amountTextView.setSelection(amountTextView.getText().length());
                    // The words view receives one tenth of the amount by integer division, so
                    // 12345 is converted as 1234.
                    if (numberInLettersTextView != null)
                        numberInLettersTextView.setText(
                                NumberToWords.convert(String.valueOf(parsed / 10), true));
                } catch (NumberFormatException nfe) {
                    // When parsing fails, the words view is reset to a fixed placeholder prompt.
                    nfe.printStackTrace();
                    if (numberInLettersTextView != null)
                        numberInLettersTextView.setText("مبلغ وارد شده به حروف");
                }

                // Re-attaching at the end is required. Without it, the field would stop formatting
                // after the first edit.
                amountTextView.addTextChangedListener(this);

            }

        };

    }

    /**
     * Returns a new Date with the time of day from `time` and the calendar day from `day`, in the
     * default time zone. Neither argument is modified.
     */
    public static Date mergeDate(Date time, Date day) {

        /* Try to fill date part */
        Date newDate = new Date(time.getTime());
        // The deprecated setters work in local time with a 1900-based year and a 0-based month.
        // They are fed from the matching deprecated getters, so the offsets cancel out.
        newDate.setYear(day.getYear());
        newDate.setMonth(day.getMonth());
        newDate.setDate(day.getDate());

        return newDate;
    }

    /**
     * Inflates the receipt layout without a parent, lists the info pairs through
     * ReceiptListAdapter and shows the main pair as the prominent title and value.
     */
    public static View createReceiptView(Activity activity, KeyValuePair<String, String> mainLine, List<KeyValuePair<String, String>> infos) {
        View view = activity.getLayoutInflater().inflate(R.layout.receipt_list_layout, null);

        ListView receiptList = (ListView) view.findViewById(R.id.receiptList);
        TextView tvTitle = (TextView) view.findViewById(R.id.main_title);
        TextView tvValue = (TextView) view.findViewById(R.id.main_value);
        TextView tvSandghTitle = (TextView) view.findViewById(R.id.sandogh_title);

        final ArrayAdapter<KeyValuePair<String, String>> adapter = new ReceiptListAdapter(activity, infos);
        receiptList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        /* Set title and value of main transaction */
        tvTitle.setText(mainLine.getKey());
        tvValue.setText(mainLine.getValue());
        tvSandghTitle.setText(activity.getString(R.string.sandugh_title));
        return view;
    }

    /**
     * Writes the bitmap as PNG into destinationDir, creating the directory first. The File is
     * returned even when writing fails; the failure only shows its path in an error toast.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName, File destinationDir, Context context) {
        File file;

        File mediaDir = new File(destinationDir.getAbsolutePath());

        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        file = new File(destinationDir.getAbsolutePath(), fileName);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The quality argument 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showError(context, file.getAbsolutePath());
        }
        return file;

    }

    /**
     * Returns null, not an exception, when `raw` does not match `format`, so callers must check
     * for null.
     */
    public static Date parseDate(String raw, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date parsedDate;
        try {
            parsedDate = sdf.parse(raw);
        } catch (ParseException e) {
            Logger.debug("Can't parse date");
            parsedDate = null;
        }
        return parsedDate;
    }

    /**
     * Converts an object to JSON by reflection over its own declared fields, including private and
     * static ones but not inherited ones. If any field throws, the result becomes null.
     */
    public static JSONObject toJson(Object object) {

        Field[] fields = object.getClass().getDeclaredFields();
        JSONObject json = new JSONObject();
        for (Field field : fields) {

            try {
                // The same call is needed for the item fields below.
                field.setAccessible(true); // Needed to access private fields
                Object fieldObj = field.get(object);
                // Non-null Date fields become "/Date(<millis>+330)/" strings, where millis is the
                // epoch value.
                if (fieldObj != null && field.getType().getSimpleName().equals("Date")) {
                    Date date = (Date) fieldObj;
                    json.put(field.getName(), "/Date(" + date.getTime() + "+330)/");
                } else if (field.getType().getSimpleName().equals("ArrayList")) {
                    ArrayList<Object> list = (ArrayList<Object>) fieldObj;
                    JSONArray array = new JSONArray();
                    for (Object item : list) {
                        Field[] itemFields = item.getClass().getDeclaredFields();
                        JSONObject obj = new JSONObject();
                        for (Field f : itemFields) {
                            f.setAccessible(true);
                            Object value = f.get(item);
                            obj.put(f.getName(), value);
                        }
                        array.put(obj);
                    }

                    json.put(field.getName(), array);
                } else
                    json.put(field.getName(), fieldObj);
            } catch (Exception e) {
                Logger.log(TAG, "converting '" + object.getClass().getSimpleName() + "' failed" + "\nfield name: " + field.getName());
                e.printStackTrace();
                // Once json is null, each later field's put throws inside this try and sets null
                // again, so the method returns null.
                json = null;
            }

        }

        return json;
    }

    /**
     * Converts a Date's local calendar day to a Persian calendar string. A null input returns
     * null.
     */
    public static String toPersianDateString(Date gregorianDate) {
        String persianDate = null;

        if (gregorianDate != null) {
            // Date.getYear is years since 1900 and getMonth is 0-based, hence the +1900 and +1
            // before handing a 1-based year, month and day to PersianDate.
            PersianDate pDate = new PersianDate(gregorianDate.getYear() + 1900, gregorianDate.getMonth() + 1, gregorianDate.getDate());
            persianDate = pDate.toPersianString();
        }

        return persianDate;
    }

    /**
     * Formats only the 24-hour clock time, with or without seconds. A null date returns null.
     */
    public static String formatTime(Date date, boolean withSecond) {
        String result = null;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(withSecond ? "HH:mm:ss" : "HH:mm", new Locale("fa-IR"));
            result = sdf.format(date);
        }
        return result;
    }

    /**
     * Accepts only a 26-character IBAN whose characters after the first four are all digits. The
     * first four characters must equal "IR" followed by the recomputed two check digits; a
     * lowercase prefix fails.
     */
    public static boolean isValidIban(String iban) {
        if (iban.length() != 26 || !iban.substring(4).matches("[0-9]+")) {
            return false;
        }
        // "182700" is "IR00" with letters converted to digits
        String newIbanStr = iban.substring(4) + "182700";
        // BigInteger is needed because the 28-digit rearranged number does not fit in a long.
        BigInteger newIbanInt = new BigInteger(newIbanStr, 10);
        BigInteger[] divmod = newIbanInt.divideAndRemainder(new BigInteger("97"));
        int checkSum = 98 - divmod[1].intValue(); // check digits are 98 minus the remainder mod 97
        // "%02d" keeps two check digits. A remainder of 96 gives 98 - 96 = 2, written as "02", and
        // a remainder of 1 gives 97.
        String ibanIR = "IR" + String.format(new Locale("en-US"), "%02d", checkSum) + iban.substring(4);
        return iban.equals(ibanIR);
    }

    /**
     * Renders the bitmap onto a single PDF page of the same pixel size. The page is written to the
     * documents receipt directory under a fixed name, so each call overwrites the previous PDF.
     */
    public static File createPdf(Activity activity, Bitmap bitmap) {

        /* Create PDF document */
        PdfDocument document = new PdfDocument();

        // create a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

        // start a page
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);

        // finish a page
        document.finishPage(page);

        // Location 1 selects the documents directory where supported; see getReceiptDirectory.
        File filesDir = getReceiptDirectory(activity, 1);

        File file = new File(filesDir.getAbsolutePath(), "ReceiptPDF.pdf");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            document.writeTo(out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.showError(activity, e.getMessage());
        }

        // close the pdf document
        document.close();

        // The file is returned even if writing failed; the failure is shown only as an error
        // toast.
        return file;
    }

    public static int getScreenDensity(Context context) {
        // Get the main display dpi
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi is the display's dots-per-inch bucket, such as 160 or 480, not a scale
        // factor.
        return metrics.densityDpi;
    }

    public static void openApk(Context context, File appFile, long downloadID) {

        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            // This authority must match the FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(context, "com.sampleFund.mobilebank"
                    + ".provider", appFile);
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            promptInstall.setData(fileUri);
        } else {
            // Older releases accept a plain file URI, with the APK MIME type set explicitly.
            promptInstall.setDataAndType(Uri.fromFile(appFile),
                    "application/vnd.android.package-archive");

        }

        // A missing installer or a rejected URI is caught, logged and reported with a generic
        // error toast.
        try {
            context.startActivity(promptInstall);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
            ToastHelper.showError(context, "نشد که نشد");
        }
    }

    /**
     * Inserts the bitmap into the shared image store. The confirmation message is shown only when
     * a URI string comes back.
     */
    public static void saveToGallery(Activity activity, Bitmap bitmap, String fileName) {
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                bitmap, fileName, null);

        if (path != null && path.length() > 0) {
            ToastHelper.showError(activity, activity.getString(R.string.save_gallery_msg));
        }
    }

    /**
     * Shares the pairs as plain text through the system chooser, one "key:<tab>value" line per
     * pair.
     */
    public static void shareText(Activity activity, List<KeyValuePair<String, String>> strList) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        StringBuilder builder = new StringBuilder(256);

        for (KeyValuePair<String, String> pair : strList) {
            String line = String.format("%s:\t%s\n", pair.getKey(), pair.getValue());
            builder.append(line);
        }

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_msg)));
    }

    /**
     * Shows a dialog of four actions, in this order: share image, share text, save to gallery and
     * share PDF. The list position selects the action in the click handler.
     */
    public static void showShareDialog(final Activity activity,
                                       final View view,
                                       final KeyValuePair<String, String> mainLine,
                                       final List<KeyValuePair<String, String>> strList,
                                       final String bitmapName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        ArrayList<String> shareTypes = new ArrayList<String>();

        shareTypes.add("اشتراک تصویر");
        shareTypes.add("اشتراک متن");
        shareTypes.add("ذخیره در گالری");
        shareTypes.add("اشتراک PDF");


        /* Create the list view */
        View contentView = activity.getLayoutInflater().inflate(R.layout.share_info_mode_layout, null);
        builder.setView(contentView);
        ListView shareModeList = (ListView) contentView.findViewById(R.id.shareModeList);

        /* Add listing result */
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(activity, R.layout.list_share_item, shareTypes);
        shareModeList.setAdapter(arrayAdapter);

        // The dialog is created before the click listener is set so the handler can dismiss it
        // after any choice.
        final AlertDialog dialog = builder.create();
        dialog.show();

        shareModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                File pictureFile;
                // The capture uses the full physical screen size in pixels, so the receipt is laid
                // out at screen dimensions regardless of its on-screen size.
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;

                // The view is captured on every tap, even for the text option, which does not use
                // the bitmap.
                Bitmap bitmap = AppUtils.captureView(view, width, height);

                switch (position) {
                    case 0: // Share picture
                        pictureFile = saveBitmap(bitmap, "Receipt.png", getReceiptDirectory(activity, 0), activity);
                        shareImage(activity, pictureFile);
                        break;
                    case 1: // Share text
                        // The main line is inserted into the caller's own list at index 2, so each
                        // tap on this option adds it again. The list must hold at least two items,
                        // or add throws IndexOutOfBoundsException.
                        strList.add(2, mainLine);
                        shareText(activity, strList);
                        break;
                    case 2: // Save in Gallery
                        saveToGallery(activity, bitmap, bitmapName);
                        break;
                    case 3: // Share PDF
                        // PdfDocument exists only from API 19, so on older releases this option
                        // does nothing except close the dialog.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            File pdfFile = createPdf(activity, bitmap);
                            sharePdf(activity, pdfFile);
                        }
                        break;
                }

                dialog.dismiss();
            }
        });

    }

    /**
     * Shares the PDF through a FileProvider content URI with read permission granted to the
     * receiving app. The URI string is also shown in a toast.
     */
    public static void sharePdf(Activity activity, File pdfFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                "com.sampleFund.mobilebank.provider", pdfFile);
        ToastHelper.showError(activity, uri.toString());
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_msg)));
    }

    /**
     * Same flow as sharePdf, but with the image/png MIME type and no toast.
     */
    public static void shareImage(Activity activity, File pictureFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                "com.sampleFund.mobilebank.provider", pictureFile);
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_msg)));
    }

    /**
     * Queues the update APK with DownloadManager and registers a one-shot receiver that opens the
     * installer once that download completes. Failures are reported as toasts carrying the
     * exception message.
     */
    public static void downloadApp(final Context context) {
        try {
            if (!AppUtils.isNetworkConnected(context))
                throw new Exception("عدم دسترسی به اینترنت. لطفا اتصال داده خود را روشن کنید");

            // With no branch info loaded, the method does nothing and gives no feedback.
            if (AppState.branchInfo != null) {
                String downloadUri = AppState.branchInfo.getUpdateUrl();
                downloadUri = downloadUri.startsWith("https://") || downloadUri.startsWith("http://") ? downloadUri : "https://" + downloadUri;
                // The file name is built from the version in the branch info. The receiver below
                // rebuilds the same path, so both must use this one name.
                final String fileName = String.format(new Locale("en-US"), "%s-%s.apk",
                        "sampleFund",
                        AppState.branchInfo.getCurrentVersion());

                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUri));
                int labelRes = context.getApplicationInfo().labelRes;
                // labelRes is 0 when the label is a plain string, so the name field is used as the
                // title instead of a resource lookup.
                req.setTitle(labelRes == 0 ? context.getApplicationInfo().name : context.getString(labelRes));
                req.allowScanningByMediaScanner();
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager == null)
                    throw new Exception("خطا در دانلود برنامه. لطفا بعدا امتحان کنید");

                // The ID is captured by the receiver so that completions of unrelated downloads
                // are ignored.
                final long downloadID = downloadManager.enqueue(req);
                ToastHelper.showError(context, "در حال دانلود برنامه");
                ToastHelper.showError(context, "بعد از اتمام دانلود، برنامه به صورت خودکار نصب می شود.");
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadID)
                            return;
                        // The receiver unregisters itself after handling its own download, so it
                        // fires at most once.
                        context.unregisterReceiver(this);
                        File path = new File(Environment.
                                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                        openApk(context, path, downloadID);
                    }
                }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        } catch (SecurityException e) {
            e.printStackTrace();
            ToastHelper.showToast(context, "شما به برنامه اجازه دسترسی به حافظه را نداده اید", false);
            // The cast requires `context` to be an Activity on this path; any other Context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(context, e.getMessage(), false);
        }
    }

    /**
     * Starts the parent activity declared in the manifest, either as a fresh task (`all`) or by
     * bringing an existing instance forward, then finishes the current activity.
     */
    public static void restartApp(Activity activity, boolean all) {

        // getParentActivityIntent returns null when no parent is declared, and the setFlags call
        // below would then throw.
        Intent intent = androidx.core.app.NavUtils.getParentActivityIntent(activity);
        if (all)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);

        // Sets the drawer selection before finishing, so the account item is marked selected.
        NavigationDrawerController.setSelectedId(R.id.btnAccount);
        activity.finish();
    }

    /**
     * Maps the ten Extended Arabic-Indic (Persian) digits to ASCII digits one by one and leaves
     * every other character, including Arabic-Indic digits, untouched.
     */
    public static String toEnglishDigits(String input) {
        String output;

        char[] ndigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        char[] fdigits = new char[]{'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

        output = input;
        for (int i = 0; i < 10; i++) {
            output = output.replace(fdigits[i], ndigits[i]);
        }

        return output;
    }

    public static void noOp(Activity activity) {

    }

    /**
     * Clearing the key listener makes the field non-editable. enableEditText needs that listener
     * passed back, because it is not stored here.
     */
    public static void disableEditText(EditText editText) {
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }

    /**
     * Create a bitmap from specified view. This is useful for "fake" rendering
     * of a View even before it has been laid out by the traditional View
     * rendering pipeline.
     *
     * @param view   The view to capture into a bitmap.
     * @param width  The width of view bitmap
     * @param height Height of the view
     * @return Image bitmap captured from view
     */
    public static Bitmap captureView(View view, int width, int height) {

        // The original cache flag is recorded so that every return path restores it.
        final boolean cacheDrawing = view.isDrawingCacheEnabled();
        if (!cacheDrawing) {
            view.setDrawingCacheEnabled(true);
        }

        // With a positive target size, the view is measured and laid out exactly at that size
        // before drawing.
        if (width > 0 && height > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            // If no size was given and the view has not been laid out, it is measured
            // unconstrained to get its natural size.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            // Reached when no size is known, including when the view is already laid out but the
            // width or height argument is 0. A copy of the current cache is returned as is.
            if (width <= 0 || height <= 0) {
                final Bitmap bitmapCache = view.getDrawingCache();
                final Bitmap bitmap = bitmapCache == null ? null :
                        Bitmap.createBitmap(bitmapCache);
                if (!cacheDrawing)
                    view.setDrawingCacheEnabled(false);
                return bitmap;
            }
            view.layout(0, 0, width, height);
        }

        final Bitmap bitmapCache = view.getDrawingCache();
        // extractThumbnail scales and center-crops the cache to the requested size. It may return
        // the cache bitmap itself.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(bitmapCache, width, height);
        if (bitmap != null) {
            if (bitmap == bitmapCache) {
                // The copy is needed because disabling the drawing cache below destroys the cache
                // bitmap, which would otherwise leave the caller with a recycled image.
                bitmap = Bitmap.createBitmap(bitmap);
            }
        }

        if (!cacheDrawing) {
            view.setDrawingCacheEnabled(false);
        }

        return bitmap;
    }

    /**
     * Restores editing after disableEditText. The caller must supply the key listener, because
     * disableEditText discarded the previous one.
     */
    public static void enableEditText(EditText editText, KeyListener keyListener) {
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setCursorVisible(true);
        editText.setKeyListener(keyListener);
        editText.requestFocus();
    }

    /**
     * Returns the first whole-word run of digits at or after startIndex. For example, "Ref 12345
     * ok" from index 0 gives 12345. It returns 0 when none is found, so 0 cannot be told apart
     * from a literal zero.
     */
    public static Long extractNumber(String text, int startIndex) {
        Pattern pattern = Pattern.compile("\\b[\\d]+\\b");
        Matcher matcher = pattern.matcher(text);

        // find(int) resets the matcher and throws IndexOutOfBoundsException for an index outside
        // the text. Long.parseLong throws for runs beyond Long range.
        if (matcher.find(startIndex))
            return Long.parseLong(matcher.group());

        Logger.log(TAG, "No number found in '" + text + "'");
        return 0L;
    }

    /**
     * Applies the consumer to each item and swallows exceptions item by item, so one failing item
     * does not stop the rest.
     */
    public static <T> void forEachSafe(List<T> list, AppUtils.Consumer<T> consumer) {
        for (T item : list) {
            try {
                consumer.accept(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setRtlLayout(Activity activity) {
        // If the device is running API level 17 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Set the layout direction of the window
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Dashes the first 16 characters into four groups of four and drops anything after them. For
     * example, "1234567812345678" gives "1234-5678-1234-5678". Null or shorter input is returned
     * unchanged.
     */
    public static String formatCardNumber(String number) {
        if (number != null && number.length() >= 16) {
            return String.format("%s-%s-%s-%s", number.substring(0, 4),
                    number.substring(4, 8),
                    number.substring(8, 12),
                    number.substring(12, 16));
        } else
            return number;
    }

    /**
     * Converts a Persian calendar date to a Date by parsing PersianDate's Gregorian string with
     * the deprecated Date.parse, which throws IllegalArgumentException if that string cannot be
     * parsed.
     */
    public static Date toGregorianDate(int year, int month, int day) {
        PersianDate pDate = new PersianDate();
        pDate.setPersianDate(year, month, day);
        return new Date(Date.parse(pDate.toGregorianString()));
    }

    /**
     * Returns the first 16-digit card number found in the text, with dashes removed. For example,
     * "Card: 1234-5678-1234-5678" gives "1234567812345678". Empty or blank input returns "". No
     * match returns the literal "wrong format", which callers must check.
     */
    public static String extractCardNumber(String cardNo) {
        String cardNumber = cardNo.trim();

        // Each 4-digit group may be followed by one dash, so both plain and dashed forms match.
        // Longer digit runs match their first 16 digits.
        Pattern pattern = Pattern.compile("([0-9]{4}[-]?){4}");
        Matcher matcher;

        if (cardNumber.isEmpty())
            return cardNumber;
        else {
            matcher = pattern.matcher(cardNumber);

            if (matcher.find())
                return matcher.group().replace("-", "");
            else
                return "wrong format";
        }
    }


    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Persian weekday name in
     * the default time zone. A null date returns null.
     */
    public static String getPersianWeekdayName(Date date) {
        String day = null;

        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int value = cal.get(Calendar.DAY_OF_WEEK);
            switch (value) {
                case 1:
                    day = "یکشنبه";
                    break;
                case 2:
                    day = "دوشنبه";
                    break;
                case 3:
                    day = "سه شنبه";
                    break;
                case 4:
                    day = "چهارشنبه";
                    break;
                case 5:
                    day = "پنجشنبه";
                    break;

                case 6:
                    day = "جمعه";
                    break;

                case 7:
                    day = "شنبه";
                    break;
            }
        }

        return day;

    }


    /**
     * Joins the username and password with '#' and encrypts the result with Crypto. Line breaks
     * are stripped from the output so it fits in a single line.
     */
    public static String encrypt(String userName, String password) {

        String globalKey = "REPLACE_WITH_KEY";
        String dataStr = String.format("%s#%s", userName, password);
        Crypto crypto = new Crypto(globalKey);

        String destData = crypto.encrypt(dataStr.getBytes());
        destData = destData.replace("\n", "");
        return destData;

    }


    /**
     * Resolves an app-specific external directory: 0 selects pictures, and 1 selects documents on
     * API 19+ and pictures otherwise. Any other value also falls back to pictures.
     */
    public static File getReceiptDirectory(Context context, int fileLocation) {
        File mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sampleFund");

        switch (fileLocation) {

            case 0:
                // App-specific pictures directory
                mediaStorageDir = new File(
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sampleFund");
                break;

            case 1:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // App-specific documents directory
                    mediaStorageDir = new File(
                            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "sampleFund");
                }
                break;
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last path segment; getExternalFilesDir is expected to have
            // created the parent already.
            if (mediaStorageDir.mkdir()) {
                Log.e("Create Directory", "Main Directory Created : "
                        + mediaStorageDir);
            }
        }

        return mediaStorageDir;
    }

    /**
     * Decrypts a value made by encrypt and returns only the part after the first '#', which is the
     * password. For example, "user#pa#ss" gives "pa#ss". With no '#', indexOf gives -1 + 1 = 0 and
     * the whole string comes back.
     */
    public static String decrypt(String encrypted) {
        String globalKey = "REPLACE_WITH_KEY";

        Crypto crypto = new Crypto(globalKey);

        String decrypted = crypto.decrypt(encrypted);

        int index = decrypted.indexOf('#') + 1;
        return decrypted.substring(index, decrypted.length());
    }

    public static String getVersionName() {
        // Returns the fixed version string with any ".debug" marker removed.
        return "1.72.4000813.3".replace(".debug", "");
    }

}
