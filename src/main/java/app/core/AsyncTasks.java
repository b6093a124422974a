/*
 * Holds the app's server calls as AsyncTask subclasses, one per operation, each paired with a
 * listener interface declared near the end. Each task runs on the same path: onPreExecute may ask
 * the listener to show a loading state on the UI thread, and doInBackground builds a JSON body
 * (GET calls send none). It sends that body through an HttpClient to a ServiceUrls address and
 * parses the reply with org.json into ApiResponse and model objects. onPostExecute then hands the
 * typed result, and in many tasks the status, to the listener. Failures are folded into the
 * delivered values rather than thrown: a missing body or a JSONException becomes a null or empty
 * result and, where a status is kept, an unsuccessful ApiResponse carrying either a fixed Persian
 * error text or the raw reply. cancelTask acts only on the tasks implementing Cancelable, which
 * abort their own held HttpClient.
 */
package app.core;

import android.os.AsyncTask;

import com.valdelix.models.ActivityLog;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.BankAccount;
import com.valdelix.models.BranchInfo;
import com.valdelix.models.ClientInfo;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.ContactInsert;
import com.valdelix.models.CustomerInfo;
import com.valdelix.models.ClientProfile;
import com.valdelix.models.DelayedLoan;
import com.valdelix.models.FeaturePermission;
import com.valdelix.models.InstallmentSummary;
import com.valdelix.models.KeyValueItem;
import com.valdelix.models.Loan;
import com.valdelix.models.ReleaseNote;
import com.valdelix.models.ShebaInfo;
import com.valdelix.models.ShetabData;
import com.valdelix.models.StartPayment;
import com.valdelix.models.TransactionRecord;
import com.valdelix.models.TransactionResponse;
import com.valdelix.models.TransferRequest;
import com.valdelix.models.UpdateContact;
import com.valdelix.models.User;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs no instance of its own; it groups the static cancelTask helper, the nested task classes
 * and their listener interfaces, so a caller builds a task such as new
 * AsyncTasks.LoginTask(listener, user) and starts it with AsyncTask.execute. Each task object
 * carries one request, since an AsyncTask instance can be executed only once.
 */
public class AsyncTasks {
    /**
     * Used by cancelTask's debug line; ContactUpdateTask and ContactInfoListTask declare no TAG,
     * so their unqualified TAG references resolve to this one.
     */
    public static final String TAG = AsyncTasks.class.getSimpleName();

    /**
     * Asks a running task to stop early. Only LoanRemainTask, AccountsRemainTask and
     * AccountOwnersTask implement Cancelable, so for every other task the call does nothing. A
     * null argument also does nothing, because instanceof is false for null.
     */
    public static void cancelTask(AsyncTask task) {
        // A FINISHED task has already delivered its result through onPostExecute, so there is
        // nothing left to stop; PENDING and RUNNING tasks pass this check.
        if (task instanceof Cancelable && task.getStatus() != AsyncTask.Status.FINISHED) {
            ((Cancelable) task).cancel();
            // The three Cancelable tasks override toString to return their TAG, so the log line
            // names the task class.
            Logger.debug(TAG, "Service " + task.toString() + " Canceled");
        }
    }

    /**
     * Implemented by tasks that keep their HttpClient in a field, so the request in flight can be
     * reached from outside doInBackground; cancelTask is the caller that checks for this
     * interface.
     */
    public interface Cancelable {
        void cancel();
    }

    /**
     * Fetches release notes with a GET and no request body. The listener receives only the list
     * and never a status object, so a failed request and a server with no notes both arrive as an
     * empty list.
     */
    public static class ReleaseNotesTask extends AsyncTask<Void, Void, List<ReleaseNote>> {
        private static final String TAG = ReleaseNotesTask.class.getSimpleName();
        /**
         * Optional: when null the request still runs, and onPostExecute simply drops the result.
         */
        private ReleaseNotesListener listener;

        public ReleaseNotesTask(ReleaseNotesListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<ReleaseNote> doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Created before the request so the list given to the listener is never null. It stays
            // empty when the body is missing or the reply is not a success.
            List<ReleaseNote> contentList = new ArrayList<>();
            String response = httpClient.get(ServiceUrls.getReleaseNoteUrl());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    ApiResponse result = ApiResponse.fromJson(jsonObj);
                    // The DTOList array is read only when the server marks the call successful.
                    // Items are appended one by one inside the try, so a JSONException on a later
                    // element keeps the earlier notes, and those are still delivered.
                    if (result != null && result.isSuccess()) {
                        JSONArray releases = jsonObj.getJSONArray("DTOList");
                        for (int i = 0; i < releases.length(); i++) {
                            JSONObject release = (JSONObject) releases.get(i);
                            contentList.add(ReleaseNote.fromJSON(release));
                        }
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
            }
            return contentList;
        }

        @Override
        protected void onPostExecute(List<ReleaseNote> contents) {
            super.onPostExecute(contents);
            if (listener != null) {
                // Runs on the UI thread after doInBackground, with the very list built there.
                listener.onReleaseNotes(contents);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Loads configuration key/value pairs with a GET. It passes both the parsed ApiResponse and
     * the list, so the listener can tell a failed call (null list with a failed status) from a
     * successful one.
     */
    public static class ConfigListTask extends AsyncTask<Void, Void, List<KeyValueItem>> {
        public static final String TAG = ConfigListTask.class.getSimpleName();
        /**
         * Written in doInBackground and read in onPostExecute. The AsyncTask result slot carries
         * only the list, so the status reaches the listener through this field.
         */
        private ApiResponse mResponse;
        private ConfigListListener listener;

        /**
         * Package-private, unlike the public constructors of the other tasks, so only code in the
         * app.core package can create this task.
         */
        ConfigListTask(ConfigListListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<KeyValueItem> doInBackground(Void... voids) {
            // Stays null unless the reply parses and reports success. A successful reply with an
            // empty DTOList gives an empty, non-null list.
            List<KeyValueItem> contentList = null;
            HttpClient httpClient = new HttpClient();
            // Pre-made so both failure branches below have an object to mark even when no reply
            // was parsed; a readable body replaces it with the server's own status.
            mResponse = new ApiResponse();
            String response = httpClient.get(ServiceUrls.getConfigsUrl());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    mResponse = ApiResponse.fromJson(jsonObj);
                    if (mResponse != null && mResponse.isSuccess()) {
                        JSONArray dtos = jsonObj.getJSONArray("DTOList");
                        // Sized to the array length so the list does not grow while it is filled.
                        contentList = new ArrayList<>(dtos.length());
                        for (int i = 0; i < dtos.length(); i++) {
                            JSONObject dto = dtos.getJSONObject(i);
                            contentList.add(KeyValueItem.fromJson(dto));
                        }
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    // The raw body is stored with setMessage, not with setUserMessage as most
                    // later tasks do. The listener has to read that field to see the text.
                    mResponse.setSuccess(false);
                    mResponse.setMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                mResponse.setSuccess(false);
                // The fixed Persian error text for a missing body is also stored through
                // setMessage.
                mResponse.setMessage("خطای نامشخص در ارسال درخواست");
            }
            return contentList;
        }

        @Override
        protected void onPostExecute(List<KeyValueItem> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onConfigs(mResponse, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Loads branch-level feature permissions with a GET. It never builds an ApiResponse: any valid
     * JSON body with a DTOList array is accepted whatever the server's success flag says, and the
     * listener gets only the list.
     */
    public static class BranchPermissionTask extends AsyncTask<Void, Void, List<FeaturePermission>> {
        public static final String TAG = BranchPermissionTask.class.getSimpleName();
        private BranchPermissionListener listener;

        public BranchPermissionTask(BranchPermissionListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<FeaturePermission> doInBackground(Void... voids) {
            List<FeaturePermission> contentList = null;
            HttpClient httpClient = new HttpClient();
            String response = httpClient.get(ServiceUrls.getBranchPermissionUrl());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // org.json's getJSONArray throws JSONException when the key is absent or holds
                    // a non-array value, so such replies end in the catch below and leave the list
                    // null.
                    JSONArray dtos = jsonObj.getJSONArray("DTOList");
                    contentList = new ArrayList<>(dtos.length());
                    for (int i = 0; i < dtos.length(); i++) {
                        JSONObject dto = dtos.getJSONObject(i);
                        contentList.add(FeaturePermission.fromJson(dto));
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
            }
            // null signals a missing or unreadable body; a non-null list may still be empty.
            return contentList;
        }

        @Override
        protected void onPostExecute(List<FeaturePermission> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onList(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the listener can
            // show progress that onList later replaces.
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Loads the branch details with a GET and returns them together with the parsed status held in
     * mResponse.
     */
    public static class BranchInfoTask extends AsyncTask<Void, Void, BranchInfo> {
        public static final String TAG = BranchInfoTask.class.getSimpleName();
        private ApiResponse mResponse;
        private BranchInfoListener listener;

        public BranchInfoTask(BranchInfoListener listener) {
            this.listener = listener;
        }

        @Override
        protected BranchInfo doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Fresh object for the failure branches, replaced by the server's status once the body
            // parses.
            mResponse = new ApiResponse();
            String response = httpClient.get(ServiceUrls.getBranchInfoUrl());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The DTO is read without consulting the parsed success flag. A reply that
                    // reports failure but still carries a DTO therefore yields both a BranchInfo
                    // and that failed status.
                    mResponse = ApiResponse.fromJson(jsonObj);
                    // A missing or non-object DTO throws here. The catch then marks the status
                    // already parsed from the reply as failed and stores the raw body as its user
                    // message.
                    JSONObject dto = jsonObj.getJSONObject("DTO");
                    return BranchInfo.fromJson(dto);
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    mResponse.setSuccess(false);
                    mResponse.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                mResponse.setSuccess(false);
                mResponse.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            // Reached only on the two failure paths, because the success path returns from inside
            // the try.
            return null;
        }

        @Override
        protected void onPostExecute(BranchInfo result) {
            super.onPostExecute(result);
            if (listener != null) {
                // result is null on every failure, so the listener should read mResponse before
                // using it.
                listener.onBranchInfo(mResponse, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the bank list with a GET and parses it into ShebaInfo items. Like
     * BranchPermissionTask it ignores the server's success flag and passes only the list, which is
     * null for a missing or unreadable body.
     */
    public static class BankListTask extends AsyncTask<Void, Void, List<ShebaInfo>> {
        public static final String TAG = BankListTask.class.getSimpleName();
        private BankListListener listener;

        public BankListTask(BankListListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<ShebaInfo> doInBackground(Void... voids) {
            List<ShebaInfo> contentList = null;
            HttpClient httpClient = new HttpClient();
            String response = httpClient.get(ServiceUrls.getBanksUrl());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A body without a DTOList array throws and is handled as a parse error.
                    JSONArray dtos = jsonObj.getJSONArray("DTOList");
                    contentList = new ArrayList<>(dtos.length());
                    for (int i = 0; i < dtos.length(); i++) {
                        JSONObject dto = dtos.getJSONObject(i);
                        contentList.add(ShebaInfo.fromJson(dto));
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
            }
            return contentList;
        }

        @Override
        protected void onPostExecute(List<ShebaInfo> result) {
            super.onPostExecute(result);
            if (listener != null) {
                // A null list here means the request or the parse failed; an empty one means the
                // server sent no banks.
                listener.onBanks(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Deletes one contact by posting {"id": id} and passes the parsed ApiResponse to onDeleted.
     */
    public static class ContactDeleteTask extends AsyncTask<Void, Void, ApiResponse> {
        private ContactDeleteListener listener;
        private long id;

        public ContactDeleteTask(ContactDeleteListener listener, long id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Stays null when no body arrives, so onDeleted can receive null and must handle it
            // apart from a failed response.
            ApiResponse result = null;
            String responseJson = "";
            HttpClient httpClient = new HttpClient();
            try {
                // JSONObject.put returns the same object, which is what allows the body to be
                // built in one chained expression.
                JSONObject request = new JSONObject().
                        put("id", id);
                responseJson = httpClient.post(ServiceUrls.getContactDeleteUrl(), request.toString());
                Logger.log("", "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } else {
                    Logger.log("", "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log("", "Json parsing error: " + e.getMessage());
                // On an unreadable body the caller gets a synthetic response with result id -1 and
                // the raw body as its message instead of null.
                result = new ApiResponse();
                result.setResultId(-1);
                result.setMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                // Receives null, a parsed server response, or the synthetic result-id -1 response,
                // depending on which branch ran.
                listener.onDeleted(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Same request shape and failure handling as ContactDeleteTask but against a different URL. It
     * reports through ContactInfoChangeListener, the interface ContactInsertTask also uses, so one
     * listener can refresh after either an insert or a delete.
     */
    public static class ContactInfoDeleteTask extends AsyncTask<Void, Void, ApiResponse> {
        private static final String TAG = ContactInfoDeleteTask.class.getSimpleName();
        private ContactInfoChangeListener listener;
        private long id;

        public ContactInfoDeleteTask(ContactInfoChangeListener listener, long id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // null when the body is missing; an ApiResponse with result id -1 and the raw body
            // when it cannot be parsed.
            ApiResponse result = null;
            String responseJson = "";
            HttpClient httpClient = new HttpClient();
            try {
                JSONObject request = new JSONObject().
                        put("id", id);
                responseJson = httpClient.post(ServiceUrls.getDeleteContactUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                result = new ApiResponse();
                result.setResultId(-1);
                result.setMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                // Runs on the UI thread; result can be null, as described above.
                listener.onContactInfoChanged(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Sends a whole Contact, serialized by AppUtils.toJson, to the full-set URL and reports the
     * parsed ApiResponse through onSaved.
     */
    public static class ContactSaveTask extends AsyncTask<Void, Void, ApiResponse> {
        private ContactSaveListener listener;
        private Contact request;
        /**
         * Holds the same object doInBackground returns. onPostExecute's parameter of the same name
         * hides this field, but both refer to one response.
         */
        private ApiResponse result;

        public ContactSaveTask(ContactSaveListener listener, Contact request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Reset at the start, so null is what survives when the body is missing.
            result = null;
            String responseJson = "";
            try {
                // The local request hides the field of the same name, which is why the right-hand
                // side says this.request.
                JSONObject request = AppUtils.toJson(this.request);
                responseJson = httpClient.post(ServiceUrls.getContactFullSetUrl(), request.toString());
                Logger.log("", "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } else {
                    Logger.log("", "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log("", "Json parsing error: " + e.getMessage());
                result = new ApiResponse();
                result.setResultId(-1);
                // As in the delete tasks, an unreadable body becomes result id -1 with the raw
                // text as message.
                result.setMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onSaved(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Posts an UpdateContact to the update URL and passes the outcome to onUpdated. Unlike the
     * delete and save tasks, a missing body does not leave the result null: it becomes a failed
     * ApiResponse with the fixed Persian user message. A parse error gives result id -1 with the
     * raw body as message.
     */
    public static class ContactUpdateTask extends AsyncTask<Void, Void, ApiResponse> {
        private ContactUpdateListener listener;
        private UpdateContact request;
        private ApiResponse result;

        public ContactUpdateTask(ContactUpdateListener listener, UpdateContact request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            result = null;
            String responseJson = "";
            try {
                JSONObject request = AppUtils.toJson(this.request);
                responseJson = httpClient.post(ServiceUrls.getContactUpdateUrl(), request.toString());
                // TAG here resolves to AsyncTasks.TAG, because this class declares none.
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    // The failure is recorded through setSuccess and setUserMessage, while the
                    // parse-error branch below uses setResultId and setMessage. A listener sees
                    // different fields set depending on which failure occurred.
                    result = new ApiResponse();
                    result.setSuccess(false);
                    result.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                result = new ApiResponse();
                result.setResultId(-1);
                result.setMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onUpdated(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return AsyncTasks.TAG;
        }
    }

    /**
     * Loads the detail entries of one contact by posting {"id": id} and reads them from the
     * ContactInfoList array rather than DTOList. It always delivers a non-null list, empty on any
     * failure, with the status kept in the result field.
     */
    public static class ContactInfoListTask extends AsyncTask<Void, Void, ArrayList<ContactInfo>> {
        private long id;
        private ApiResponse result;
        private ContactInfoListener listener;

        public ContactInfoListTask(ContactInfoListener listener, long id) {
            this.id = id;
            this.listener = listener;
        }

        @Override
        protected ArrayList<ContactInfo> doInBackground(Void... voids) {
            // Non-null from the start, so the listener never has to check the list for null.
            ArrayList<ContactInfo> contents = new ArrayList<>();
            HttpClient httpClient = new HttpClient();
            // Pre-made status; the parsed reply replaces it when the body is readable.
            result = new ApiResponse();
            String responseJson = "";
            try {
                JSONObject request = new JSONObject().put("id", id);
                responseJson = httpClient.post(ServiceUrls.getContactInfoListUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                    // Entries are parsed only for a successful reply; any other reply leaves
                    // contents empty.
                    if (result != null && result.isSuccess()) {
                        JSONArray jsonArray = jsonObj.getJSONArray("ContactInfoList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            contents.add(ContactInfo.FromJSON(jsonObject));
                        }
                    } else {
                        // For a reply the server marks unsuccessful, success is set to false and
                        // the server's message is replaced by the fixed Persian error text.
                        Logger.log(TAG, "Couldn't get json from server.");
                        result.setSuccess(false);
                        result.setUserMessage("خطای نامشخص در ارسال درخواست");
                    }
                } else {
                    // A missing body is only logged; result stays the ApiResponse constructed at
                    // the top of the method.
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                // On a parse error the raw body becomes the user message, and any entries parsed
                // before the failing one stay in contents.
                result.setSuccess(false);
                result.setUserMessage(responseJson);
            }
            return contents;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactInfo> contents) {
            super.onPostExecute(contents);
            if (listener != null) {
                // Receives the status first and then the list.
                listener.onContactInfos(result, contents);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return AsyncTasks.TAG;
        }
    }

    /**
     * Posts a ContactInsert, serialized by AppUtils.toJson, to the set-contact URL and reports
     * through onContactInfoChanged. The result is null when no body came back, and result id -1
     * with the raw body when the body could not be parsed.
     */
    public static class ContactInsertTask extends AsyncTask<Void, Void, ApiResponse> {
        private static final String TAG = ContactInsertTask.class.getSimpleName();
        private ContactInfoChangeListener listener;
        private ContactInsert request;

        public ContactInsertTask(ContactInfoChangeListener listener, ContactInsert request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiResponse result = null;
            String responseJson = "";
            HttpClient httpClient = new HttpClient();
            try {
                // Named requestJson so it does not hide the request field, which is why request
                // needs no this qualifier here.
                JSONObject requestJson = AppUtils.toJson(request);
                responseJson = httpClient.post(ServiceUrls.getSetContactUrl(), requestJson.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                result = new ApiResponse();
                result.setResultId(-1);
                result.setMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onContactInfoChanged(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Lists the contacts of one client by posting {"clientId": clientId}. Only the list reaches
     * the listener, with no status, so a client with no contacts and any failure both arrive as an
     * empty list.
     */
    public static class ContactListTask extends AsyncTask<Void, Void, List<Contact>> {
        private static final String TAG = ContactListTask.class.getSimpleName();
        private ContactListListener listener;
        private long clientId;

        public ContactListTask(ContactListListener listener, long clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected List<Contact> doInBackground(Void... voids) {
            // Left unassigned because it is read only after post assigns it inside the try.
            String responseJson;
            HttpClient httpClient = new HttpClient();
            List<Contact> contents = new ArrayList<>();
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getContactListUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    ApiResponse result = ApiResponse.fromJson(jsonObj);
                    // A failed or null parse result skips the loop, leaving the list empty.
                    if (result != null && result.isSuccess()) {
                        JSONArray jsonArray = jsonObj.getJSONArray("DTOList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            contents.add(Contact.FromJSON(jsonObject));
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                // Parse errors are only logged; any contacts added before the error are still
                // delivered.
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
            }
            return contents;
        }

        @Override
        protected void onPostExecute(List<Contact> contents) {
            super.onPostExecute(contents);
            if (listener != null) {
                listener.onContacts(contents);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Looks up the account holder for a Sheba number by posting {"shebaNo": sheba}. It delivers
     * the CustomerInfo built from the reply's DTO, or null if the body is missing, the reply
     * reports failure, or parsing fails.
     */
    public static class ShebaLookupTask extends AsyncTask<Void, Void, CustomerInfo> {
        private static final String TAG = ShebaLookupTask.class.getSimpleName();
        private ShebaListener listener;
        private String sheba;
        /**
         * Set only on success. doInBackground returns this field, and onPostExecute reads the
         * field rather than its parameter; both hold the same value.
         */
        private CustomerInfo result;

        public ShebaLookupTask(ShebaListener listener, String sheba) {
            this.listener = listener;
            this.sheba = sheba;
        }

        @Override
        protected CustomerInfo doInBackground(Void... voids) {
            String response = "";
            HttpClient httpClient = new HttpClient();
            JSONObject request = new JSONObject();
            try {
                // A failure to build the body is only printed, and the code still goes on to log
                // and parse whatever response holds.
                request.put("shebaNo", sheba);
                response = httpClient.post(ServiceUrls.getShebaInfoUrl(), request.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    ApiResponse mResponse = ApiResponse.fromJson(jsonObj);
                    // The DTO is read only when the server marks the call successful, so an
                    // unsuccessful reply returns null without touching DTO.
                    if (mResponse != null && mResponse.isSuccess()) {
                        JSONObject dto = jsonObj.getJSONObject("DTO");
                        result = CustomerInfo.fromJSON(dto);
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(CustomerInfo result) {
            super.onPostExecute(this.result);
            if (listener != null) {
                listener.onSheba(this.result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the bill of one loan by posting {"loanNo": loanNo} and groups the returned records
     * by day in a TreeMap, so the listener can walk them in ascending date order. The parsed
     * status is kept in mResponse and passed alongside.
     */
    public static class LoanScheduleTask extends AsyncTask<Void, Void, TreeMap<Date, List<DelayedLoan>>> {
        public static final String TAG = LoanScheduleTask.class.getSimpleName();
        private LoanScheduleListener listener;
        private ApiResponse mResponse;
        private String loanNo;

        public LoanScheduleTask(LoanScheduleListener listener, String loanNo) {
            this.loanNo = loanNo;
            this.listener = listener;
        }

        @Override
        protected TreeMap<Date, List<DelayedLoan>> doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Pre-made for the failure branches and overwritten by the server's status once the
            // body parses.
            mResponse = new ApiResponse();
            JSONObject request = new JSONObject();
            String response = "";
            try {
                request.put("loanNo", loanNo);
                response = httpClient.post(ServiceUrls.getLoanBillUrl(), request.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    mResponse = ApiResponse.fromJson(jsonObj);
                    if (mResponse != null && mResponse.isSuccess()) {
                        JSONArray dtos = jsonObj.getJSONArray("DTOList");
                        // TreeMap keeps its Date keys sorted, so iteration is chronological
                        // whatever the order of DTOList.
                        TreeMap<Date, List<DelayedLoan>> delayedTreeMap = new TreeMap<>();
                        for (int i = 0; i < dtos.length(); i++) {
                            JSONObject dto = dtos.getJSONObject(i);
                            TransactionRecord result = DelayedLoan.fromJson(dto);
                            // Records whose getSanadNo() is 0 are left out. Every kept record is
                            // flagged paid, whereas AccountStatementTask flags its records unpaid.
                            if (result != null && result.getSanadNo() != 0) {
                                result.setPaid(true);
                                // Records are grouped by the day key that AppUtils.truncateToDay
                                // derives from their transaction date. For example, three kept
                                // records where two share a day give two keys: one mapped to a
                                // list of two and one to a list of one.
                                Date date = AppUtils.truncateToDay(result.getTransDate());
                                // A day's list is created on its first record; later records on
                                // that day are appended to it, keeping DTOList order within the
                                // day.
                                if (!delayedTreeMap.containsKey(date))
                                    delayedTreeMap.put(date, new ArrayList<DelayedLoan>());
                                // The raw List type is what allows the record, held as a
                                // TransactionRecord, to be added to a list declared for
                                // DelayedLoan elements.
                                List delayedList = delayedTreeMap.get(date);
                                delayedList.add(result);
                            }
                        }
                        // A successful reply whose records were all filtered out still returns an
                        // empty, non-null map.
                        return delayedTreeMap;
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    mResponse.setSuccess(false);
                    mResponse.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                mResponse.setSuccess(false);
                mResponse.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            // null covers a missing body, a parse error and a reply the server marks unsuccessful;
            // in the last case mResponse carries the server's own status.
            return null;
        }

        @Override
        protected void onPostExecute(TreeMap<Date, List<DelayedLoan>> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onSchedule(mResponse, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike onPostExecute this has no null check, so this task needs a non-null listener.
            listener.showLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches an account statement, either between two dates or by a number of entries, depending
     * on which constructor was used. It groups the records by day in a TreeMap for chronological
     * order, and the parsed status travels in mResponse.
     */
    public static class AccountStatementTask extends AsyncTask<Void, Void, TreeMap<Date, List<TransactionRecord>>> {
        public static final String TAG = AccountStatementTask.class.getSimpleName();
        private StatementListener listener;
        private ApiResponse mResponse;
        private String accNo;
        private int number;
        private String fromDate;
        private String toDate;
        /**
         * Defaults to date mode. Only the count constructor turns it off, so the date constructor
         * need not set it.
         */
        private boolean byDate = true;

        /**
         * Date mode: fromDate and toDate are sent exactly as given, with no checks or formatting
         * here.
         */
        public AccountStatementTask(StatementListener listener, String accNo, String fromDate, String toDate) {
            this.accNo = accNo;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.listener = listener;
        }

        /**
         * Count mode: fromDate and toDate stay null and are never sent.
         */
        public AccountStatementTask(StatementListener listener, String accNo, int number) {
            this.accNo = accNo;
            this.number = number;
            this.byDate = false;
            this.listener = listener;
        }

        @Override
        protected TreeMap<Date, List<TransactionRecord>> doInBackground(Void... voids) {
            String response = "";
            HttpClient httpClient = new HttpClient();
            mResponse = new ApiResponse();
            JSONObject request = new JSONObject();
            try {
                // The mode picks both the body fields and the URL. Date mode sends accNo, fromDate
                // and toDate to the by-date URL; count mode sends accNo and number to the
                // by-number URL.
                if (byDate) {
                    request.put("accNo", accNo);
                    request.put("fromDate", fromDate);
                    request.put("toDate", toDate);
                    response = httpClient.post(ServiceUrls.getAccountBillByDateUrl(), request.toString());
                } else {
                    request.put("accNo", accNo);
                    request.put("number", number);
                    response = httpClient.post(ServiceUrls.getAccountBillByNumberUrl(), request.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // From here on the flow matches LoanScheduleTask: entries are parsed only for
                    // a successful status, and failure paths mark mResponse.
                    mResponse = ApiResponse.fromJson(jsonObj);
                    if (mResponse != null && mResponse.isSuccess()) {
                        JSONArray dtos = jsonObj.getJSONArray("DTOList");
                        TreeMap<Date, List<TransactionRecord>> transactionTreeMap = new TreeMap<>();
                        for (int i = 0; i < dtos.length(); i++) {
                            JSONObject dto = dtos.getJSONObject(i);
                            TransactionRecord result = TransactionRecord.fromJSON(dto);
                            if (result != null) {
                                // Every statement record is flagged unpaid, and no record is
                                // filtered out apart from a null parse result.
                                result.setPaid(false);
                                // Same day grouping as LoanScheduleTask: records on one day share
                                // a list, which keeps their DTOList order.
                                Date date = AppUtils.truncateToDay(result.getTransDate());
                                if (!transactionTreeMap.containsKey(date))
                                    transactionTreeMap.put(date, new ArrayList<TransactionRecord>());
                                List<TransactionRecord> transactionList = transactionTreeMap.get(date);
                                transactionList.add(result);
                            }
                        }
                        // An empty, non-null map means the call succeeded with no records; null
                        // means it failed.
                        return transactionTreeMap;
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    mResponse.setSuccess(false);
                    mResponse.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                mResponse.setSuccess(false);
                mResponse.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return null;
        }

        @Override
        protected void onPostExecute(TreeMap<Date, List<TransactionRecord>> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onStatement(mResponse, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called without a null check, so a listener is required.
            listener.showLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts a ClientInfo, serialized by AppUtils.toJson, to the rating URL and hands the parsed
     * ApiResponse to onRated.
     */
    public static class RatingTask extends AsyncTask<Void, Void, ApiResponse> {
        private final String TAG = RatingTask.class.getSimpleName();
        private RatingListener listener;
        private ClientInfo request;

        public RatingTask(RatingListener listener, ClientInfo request) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            String response = null;
            ApiResponse mResponse = null;

            final HttpClient httpClient = new HttpClient();
            JSONObject requestJson = AppUtils.toJson(request);
            // No try is needed around these calls, because neither throws the checked
            // JSONException; only the parse below does.
            response = httpClient.post(ServiceUrls.getSetRatingUrl(), requestJson.toString());

            if (response != null) {
                // Logged only for a non-null body, whereas most tasks log before the null check.
                Logger.log(TAG, "Response from url: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mResponse = ApiResponse.fromJson(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                // onRated receives null both here and after a parse error, since mResponse is set
                // only by a completed ApiResponse.fromJson.
                return null;
            }
            return mResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onRated(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches a client's maximum online transfer amount by posting {"clientId": clientId} and
     * passes it as a Long to onTotal.
     */
    public static class OnlineTransferLimitTask extends AsyncTask<Void, Void, Long> {
        private final String TAG = OnlineTransferLimitTask.class.getSimpleName();
        private OnlineTransferLimitListener listener;
        private int clientId;

        public OnlineTransferLimitTask(OnlineTransferLimitListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected Long doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            // 0 is what the listener receives on any failure. No status object is passed, so this
            // cannot be told apart from a real zero limit.
            long result = 0;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                String response = httpClient.post(ServiceUrls.getOnlineTransferMaxAmountUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + response);
                if (response != null) {
                    JSONObject jsonObj = new JSONObject(response);
                    ApiResponse apiResponse = ApiResponse.fromJson(jsonObj);
                    if (apiResponse != null && apiResponse.isSuccess()) {
                        // Read only when the server marks the call successful; a missing MaxAmount
                        // key throws, and the value stays 0.
                        result = jsonObj.getLong("MaxAmount");
                    }
                    Logger.info(TAG, "total onlineTransfer fetched successfully");
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The primitive result from doInBackground arrives boxed and is never null here.
                listener.onTotal(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Same flow as OnlineTransferLimitTask, but against the total-online-transfer URL and reading
     * TotalTransfer instead of MaxAmount; failure again yields 0. The response body is not logged.
     */
    public static class TotalTransferTask extends AsyncTask<Void, Void, Long> {
        private final String TAG = TotalTransferTask.class.getSimpleName();
        private TotalTransferListener listener;
        private int clientId;

        public TotalTransferTask(TotalTransferListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected Long doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            long result = 0;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                String response = httpClient.post(ServiceUrls.getTotalOnlineTransferUrl(), request.toString());
                if (response != null) {
                    JSONObject jsonObj = new JSONObject(response);
                    ApiResponse apiResponse = ApiResponse.fromJson(jsonObj);
                    if (apiResponse != null && apiResponse.isSuccess()) {
                        // A successful reply without a TotalTransfer key throws and leaves the
                        // result at 0.
                        result = jsonObj.getLong("TotalTransfer");
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onTotal(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the remaining loan totals of a client as a map from date to amount. It implements
     * Cancelable, so cancelTask can abort its request through the held HttpClient.
     */
    public static class LoanRemainTask extends AsyncTask<Void, Void, Map<Date, Long>> implements Cancelable {
        public static final String TAG = LoanRemainTask.class.getSimpleName();
        private LoanRemainListener listener;
        /**
         * Set only by ApiResponse.fromJson. If no body arrives, or parsing fails before that call,
         * the field stays null and the listener receives null.
         */
        private ApiResponse response;
        private int clientId;
        /**
         * Created in the constructor and kept, so cancel() and the post() in doInBackground act on
         * the same client object.
         */
        private HttpClient helper;

        public LoanRemainTask(LoanRemainListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
            this.helper = new HttpClient();
        }

        @Override
        public void cancel() {
            helper.cancel();
        }

        @Override
        protected Map<Date, Long> doInBackground(Void... voids) {
            // null unless the reply parses as a success.
            Map<Date, Long> contents = null;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                String responseJson = helper.post(ServiceUrls.getLoansTotalRemainReportUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        contents = new HashMap<>();
                        // A JSON null or an absent report counts as success with no data, and an
                        // empty, non-null map is returned.
                        if (jsonObj.isNull("LoanTotalRemainReport"))
                            return contents;
                        JSONArray jsonArray = jsonObj.getJSONArray("LoanTotalRemainReport");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // org.json's getString gives the text null for a JSON null value, so
                            // this comparison skips entries whose Key is null.
                            if (!jsonObject.getString("Key").equals("null")) {
                                // Keys are parsed with the pattern yyyy-MM-dd'T'HH:mm. A key that
                                // parseDate cannot read comes back null, and its entry is dropped.
                                Date date = AppUtils.parseDate(jsonObject.getString("Key"), "yyyy-MM-dd'T'HH:mm");
                                // HashMap keeps no order, and when two entries' keys parse to the
                                // same Date only the later Value is kept.
                                if (date != null)
                                    contents.put(date, jsonObject.getLong("Value"));
                            }
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
            }
            return contents;
        }

        @Override
        protected void onPostExecute(Map<Date, Long> result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The map is null on failure and empty when the server had no report; response may
                // be null, as noted at its field.
                listener.onRemain(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the remaining balances of a client's accounts as a date-to-amount map. Like
     * LoanRemainTask it holds its HttpClient so cancelTask can abort the request. It differs in
     * requiring the report array and in starting from a status object that the failure branches
     * mark.
     */
    public static class AccountsRemainTask extends AsyncTask<Void, Void, Map<Date, Long>> implements Cancelable {
        public static final String TAG = AccountsRemainTask.class.getSimpleName();
        private AccountsRemainListener listener;
        private ApiResponse response;
        private int clientId;
        private HttpClient helper;

        public AccountsRemainTask(AccountsRemainListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
            this.helper = new HttpClient();
        }

        @Override
        public void cancel() {
            helper.cancel();
        }

        @Override
        protected Map<Date, Long> doInBackground(Void... voids) {
            // Pre-made so the failure branches below can mark it.
            response = new ApiResponse();
            Map<Date, Long> result = null;
            // Starts as the fixed Persian error text, which becomes the user message if a
            // JSONException occurs before post returns.
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = helper.post(ServiceUrls.getAccountsTotalRemainReportUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        // Unlike LoanRemainTask, a missing or null report throws here and is
                        // handled as a parse error.
                        JSONArray jsonArray = jsonObj.getJSONArray("AccountsTotalRemainReport");
                        result = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Same key pattern as LoanRemainTask. Unreadable keys are skipped, and
                            // a repeated Date keeps the last Value.
                            Date date = AppUtils.parseDate(jsonObject.getString("Key"), "yyyy-MM-dd'T'HH:mm");
                            if (date != null)
                                result.put(date, jsonObject.getLong("Value"));
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                // The raw body becomes the message. responseJson cannot be null here: the steps
                // that throw run only after the null check, and a throw before post returns leaves
                // the initial text.
                response.setUserMessage(responseJson);
                // When that text contains one fixed Persian word, status is also set to -999, on
                // top of the failed flag.
                if (responseJson.contains("لغو"))
                    response.setStatus(-999);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<Date, Long> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onRemain(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the client's last transaction by posting {"clientId": clientId}. It passes the
     * TransactionRecord parsed from DTO together with the status.
     */
    public static class LastTransactionTask extends AsyncTask<Void, Void, TransactionRecord> {
        private final String TAG = LastTransactionTask.class.getSimpleName();
        private LastTransactionListener listener;
        private ApiResponse response;
        private int clientId;

        public LastTransactionTask(LastTransactionListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected TransactionRecord doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            // A longer form of the fixed Persian error text; it becomes the user message if an
            // exception occurs before post returns.
            String responseJson = "خطای نامشخص در ارسال درخواست برای دریافت تاریخ آخرین تراکنش";
            TransactionRecord result = null;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getLastTransactionDateUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    // DTO is read only on success; a successful reply without a DTO object throws
                    // and is reported as a parse error carrying the raw body.
                    if (response != null && response.isSuccess()) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        result = TransactionRecord.fromJSON(DTO);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TransactionRecord result) {
            super.onPostExecute(result);
            if (listener != null) {
                // result is null on every failure path and whenever the reply is unsuccessful.
                listener.onResult(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Asks for the remaining amount of a given number of installments of one loan. It passes the
     * InstallmentSummary parsed from DTO with the status, and has no loading callback.
     */
    public static class InstallmentTask extends AsyncTask<Void, Void, InstallmentSummary> {
        private final String TAG = InstallmentTask.class.getSimpleName();
        private InstallmentListener listener;
        private ApiResponse response;
        private String loanNo;
        private int count;

        public InstallmentTask(InstallmentListener listener, String loanNo, int count) {
            this.listener = listener;
            this.loanNo = loanNo;
            this.count = count;
        }

        @Override
        protected InstallmentSummary doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            InstallmentSummary result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                // The chained puts send loanNo and installmentCount in one body; count is sent as
                // given.
                JSONObject request = new JSONObject().put("loanNo", loanNo).put("installmentCount", count);
                responseJson = httpClient.post(ServiceUrls.getLoanInstallmentRemainAmountUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    // The summary is parsed only for a successful status; otherwise the result
                    // stays null and the server's status is passed on unchanged.
                    if (response != null && response.isSuccess()) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        result = InstallmentSummary.fromJson(DTO);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(InstallmentSummary result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches one loan's details by loanNo, parsed from DTO into a Loan, together with the status.
     * Failures give a null Loan and a failed status carrying either the fixed Persian text or the
     * raw body.
     */
    public static class LoanDetailTask extends AsyncTask<Void, Void, Loan> {
        private final String TAG = LoanDetailTask.class.getSimpleName();
        private LoanDetailListener listener;
        private ApiResponse response;
        private String loanNo;

        public LoanDetailTask(LoanDetailListener listener, String loanNo) {
            this.listener = listener;
            this.loanNo = loanNo;
        }

        @Override
        protected Loan doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            Loan result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("loanNo", loanNo);
                responseJson = httpClient.post(ServiceUrls.getLoanInfoUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        // A successful reply without a DTO object throws, and the catch reports it
                        // with the raw body.
                        result = Loan.fromJson(DTO);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Loan result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Lists a client's loans by posting {"clientId": clientId}; the list and the status go to
     * onList.
     */
    public static class LoanListTask extends AsyncTask<Void, Void, List<Loan>> {
        public static final String TAG = LoanListTask.class.getSimpleName();
        private LoanListListener listener;
        private ApiResponse response;
        private long clientId;

        public LoanListTask(LoanListListener listener, long clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected List<Loan> doInBackground(Void... voids) {
            String responseJson = "خطای نامشخص در ارسال درخواست";
            HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            List<Loan> result = null;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getUserLoansUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        // Created as soon as the reply is a success, so a success with a null or
                        // absent DTOList yields an empty, non-null list, while failures leave
                        // null.
                        result = new ArrayList<>();
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case skips parsing.
                        if (!jsonObj.isNull("DTOList")) {
                            JSONArray DTOList = jsonObj.getJSONArray("DTOList");
                            for (int i = 0; i < DTOList.length(); i++) {
                                JSONObject DTO = DTOList.getJSONObject(i);
                                Loan loan = Loan.fromJson(DTO);
                                result.add(loan);
                            }
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Loan> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onList(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches the client's last login record and passes it with the status. A successful reply can
     * come with a null ActivityLog when the server sends no DTO.
     */
    public static class LastLoginTask extends AsyncTask<Void, Void, ActivityLog> {
        private final String TAG = LastLoginTask.class.getSimpleName();
        private LastLoginListener listener;
        private ApiResponse response;
        private int clientId;

        public LastLoginTask(LastLoginListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected ActivityLog doInBackground(Void... params) {
            String responseJson = "خطای نامشخص در ارسال درخواست";
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            ActivityLog result = null;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getUserLastLoginUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    // The isNull check turns a missing or null DTO into a null result under a
                    // successful status, instead of a parse error.
                    if (response != null && response.isSuccess() && !jsonObj.isNull("DTO")) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        result = ActivityLog.fromJson(DTO);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ActivityLog result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onLastLogin(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                // Has its own method name, so a class implementing several listeners here can show
                // a separate indicator for each. Listeners sharing a showLoading() signature would
                // be served by one method.
                listener.showLastLoginLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Starts a Shetab transfer by posting the ShetabData, serialized with AppUtils.toJson. It
     * passes the StartPayment read from the reply's StartPayment object, together with the status.
     */
    public static class PaymentStartTask extends AsyncTask<Void, Void, StartPayment> {
        public static final String TAG = PaymentStartTask.class.getSimpleName();
        private PaymentListener listener;
        private ApiResponse response;
        private ShetabData request;

        public PaymentStartTask(PaymentListener listener, ShetabData request) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        protected StartPayment doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Assigns the field before the local String named response is declared; after that
            // declaration the field can only be reached as this.response.
            response = new ApiResponse();

            JSONObject request = AppUtils.toJson(this.request);
            // This local String hides the ApiResponse field for the rest of the method, which is
            // why every status write below goes through this.response.
            String response = httpClient.post(ServiceUrls.getStartShetabTransferUrl(), request.toString());
            Logger.log(TAG, "Response from url: " + response);
            StartPayment result = null;
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    this.response = ApiResponse.fromJson(jsonObj);
                    if (this.response != null && this.response.isSuccess()) {
                        // The payload sits under StartPayment rather than DTO and is read only for
                        // a successful status.
                        JSONObject dto = jsonObj.getJSONObject("StartPayment");
                        result = StartPayment.fromJSON(dto);
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    this.response.setSuccess(false);
                    this.response.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                this.response.setSuccess(false);
                this.response.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(StartPayment result) {
            super.onPostExecute(result);
            if (listener != null) {
                // Passes the field, not the local reply text; the local is out of scope here
                // anyway.
                listener.onPayment(this.response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Submits a TransferRequest to the inter-branch transfer URL. The only result is the
     * ApiResponse, which goes to onResult.
     */
    public static class InterBranchTransferTask extends AsyncTask<Void, Void, ApiResponse> {
        public static final String TAG = InterBranchTransferTask.class.getSimpleName();
        private InterBranchTransferListener listener;
        private TransferRequest request;

        public InterBranchTransferTask(InterBranchTransferListener listener, TransferRequest request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Pre-made so both failure branches can mark and return it; a readable reply replaces
            // it with the server's own status.
            ApiResponse result = new ApiResponse();
            HttpClient httpClient = new HttpClient();

            JSONObject request = AppUtils.toJson(this.request);
            String response = httpClient.post(ServiceUrls.getInterBranchTransferUrl(), request.toString());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    result = ApiResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    result.setSuccess(false);
                    // The raw body becomes the user message, so a non-JSON error page from the
                    // server is shown as text.
                    result.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                result.setSuccess(false);
                result.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts a TransferRequest to the online-transfer-request URL and parses the whole reply into a
     * TransactionResponse. That object carries its own success flag and user message, and failures
     * are reported on it as well.
     */
    public static class OnlineTransferRequestTask extends AsyncTask<Void, Void, TransactionResponse> {
        private final String TAG = OnlineTransferRequestTask.class.getSimpleName();
        private OnlineTransferRequestListener listener;
        private TransferRequest request;

        public OnlineTransferRequestTask(OnlineTransferRequestListener listener, TransferRequest request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected TransactionResponse doInBackground(Void... voids) {
            // Pre-made so both failure branches have an object to mark;
            // TransactionResponse.fromJson replaces it when the body is readable.
            TransactionResponse result = new TransactionResponse();
            HttpClient httpClient = new HttpClient();
            JSONObject request = AppUtils.toJson(this.request);
            String response = httpClient.post(ServiceUrls.getOnlineTransferRequestUrl(), request.toString());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    result = TransactionResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    result.setSuccess(false);
                    result.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                result.setSuccess(false);
                result.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(TransactionResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Same flow and failure handling as OnlineTransferRequestTask, with the same TransferRequest
     * type, but against the online-transfer URL and reporting through OnlineTransferListener.
     */
    public static class OnlineTransferTask extends AsyncTask<Void, Void, TransactionResponse> {
        private final String TAG = OnlineTransferTask.class.getSimpleName();
        private OnlineTransferListener listener;
        private TransferRequest request;

        public OnlineTransferTask(OnlineTransferListener listener, TransferRequest request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected TransactionResponse doInBackground(Void... voids) {
            TransactionResponse result = new TransactionResponse();
            HttpClient httpClient = new HttpClient();
            JSONObject request = AppUtils.toJson(this.request);
            String response = httpClient.post(ServiceUrls.getOnlineTransferUrl(), request.toString());
            Logger.log(TAG, "Response from url: " + response);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The whole reply object is parsed, not a nested DTO, so any transaction
                    // fields sit at the top level of the body.
                    result = TransactionResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    result.setSuccess(false);
                    result.setUserMessage(response);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                result.setSuccess(false);
                result.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(TransactionResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches a user's feature permissions for a client id and passes the list with the parsed
     * status, unlike BranchPermissionTask, which passes the list alone.
     */
    public static class UserPermissionsTask extends AsyncTask<Void, Void, List<FeaturePermission>> {
        public static final String TAG = UserPermissionsTask.class.getSimpleName();
        private UserPermissionsListener listener;
        private ApiResponse response;
        private int clientId;

        public UserPermissionsTask(UserPermissionsListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected List<FeaturePermission> doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            List<FeaturePermission> result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getUserPermissionsUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        JSONArray jsonArray = jsonObj.getJSONArray("DTOList");
                        // Built only for a successful reply; otherwise the listener receives null,
                        // and a successful reply missing DTOList is handled as a parse error.
                        result = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            result.add(FeaturePermission.fromJson(jsonObject));
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<FeaturePermission> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onList(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                // A dedicated loading callback, so this task's progress can be shown separately
                // from other tasks whose listener the same class may implement.
                listener.showUserPermissionsLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Lists the customers linked to an account by posting accNo and the owner flag. It echoes that
     * flag back in onList, so one listener can serve both kinds of request. The request can be
     * aborted through cancelTask via the held HttpClient.
     */
    public static class AccountOwnersTask extends AsyncTask<Void, Void, List<CustomerInfo>> implements Cancelable {
        public static final String TAG = AccountOwnersTask.class.getSimpleName();
        private AccountOwnersListener listener;
        private ApiResponse response;
        private String accNo;
        /**
         * Sent to the server and handed back unchanged to the listener, so results of both flag
         * values can share one callback.
         */
        private boolean owner;
        private HttpClient helper;

        public AccountOwnersTask(AccountOwnersListener listener, String accNo, boolean owner) {
            this.listener = listener;
            this.accNo = accNo;
            this.owner = owner;
            this.helper = new HttpClient();
        }

        @Override
        public void cancel() {
            if (helper != null) {
                helper.cancel();
            }
        }

        @Override
        protected List<CustomerInfo> doInBackground(Void... voids) {
            response = new ApiResponse();
            List<CustomerInfo> result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("accNo", accNo).put("owner", owner);
                // Uses the client held in the field, so a cancel() arriving while this call runs
                // reaches the same object.
                responseJson = helper.post(ServiceUrls.getAccountOwnersUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        // A successful reply without a DTOList array throws and is reported as a
                        // parse error.
                        JSONArray jsonArray = jsonObj.getJSONArray("DTOList");
                        result = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            result.add(CustomerInfo.fromJSON(jsonObject));
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<CustomerInfo> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onList(response, result, owner);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches a client's total debit and passes it as a long to onTotalDebit. Nothing is reported
     * on failure: the listener is simply not called.
     */
    public static class AccountsSummaryTask extends AsyncTask<Void, Void, Long> {
        private final String TAG = AccountsSummaryTask.class.getSimpleName();
        private AccountsSummaryListener listener;
        private int clientId;

        public AccountsSummaryTask(AccountsSummaryListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected Long doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            // Boxed so that null can mark failure; onPostExecute tests for it.
            Long result = null;
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                String response = httpClient.post(ServiceUrls.getAccountsSummaryUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + response);
                if (response != null) {
                    JSONObject jsonObj = new JSONObject(response);
                    ApiResponse apiResponse = ApiResponse.fromJson(jsonObj);
                    if (apiResponse != null && apiResponse.isSuccess())
                        result = AppUtils.extractNumber(response, 0);
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Skipping the call when result is null also keeps the unboxing into onTotalDebit's
            // long parameter from throwing. The listener itself is not null-checked, so it must be
            // set whenever a result arrives.
            if (result != null) {
                listener.onTotalDebit(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches one bank account by accNo, parsed from DTO, together with the status, and has no
     * loading callback. It does not override toString, so its tag appears only in its own Logger
     * calls.
     */
    public static class AccountInfoTask extends AsyncTask<Void, Void, BankAccount> {
        private final String TAG = AccountInfoTask.class.getSimpleName();
        private AccountInfoListener listener;
        private ApiResponse response;
        private String accNo;

        public AccountInfoTask(AccountInfoListener listener, String accNo) {
            this.listener = listener;
            this.accNo = accNo;
        }

        @Override
        protected BankAccount doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            BankAccount result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("accNo", accNo);
                responseJson = httpClient.post(ServiceUrls.getAccountInfoUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        // Parsed only for a successful status; a success without a DTO object
                        // throws and is reported with the raw body.
                        result = BankAccount.fromJson(DTO);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(BankAccount result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Lists a client's bank accounts. The AsyncTask result type is Void: both the list and the
     * status travel in fields written by doInBackground and read in onPostExecute.
     */
    public static class UserAccountsTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = UserAccountsTask.class.getSimpleName();
        private UserAccountsListener listener;
        private ApiResponse response;
        private int clientId;
        /**
         * null unless the reply is a success; a success with an empty DTOList gives an empty list.
         */
        private List<BankAccount> items;

        public UserAccountsTask(UserAccountsListener listener, int clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getUserAccountsUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        JSONArray jsonArray = jsonObj.getJSONArray("DTOList");
                        items = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            items.add(BankAccount.fromJson(jsonObject));
                        }
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            // Always null; the real outputs are the response and items fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onAccounts(response, items);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts the given User, serialized by AppUtils.toJson, and returns the User parsed from the
     * reply's DTO together with the status.
     */
    public static class UserInfoTask extends AsyncTask<Void, Void, User> {
        private final String TAG = UserInfoTask.class.getSimpleName();
        private UserInfoListener listener;
        private ApiResponse response;
        private User user;

        public UserInfoTask(UserInfoListener listener, User user) {
            this.user = user;
            this.listener = listener;
        }

        @Override
        protected User doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            // Built and sent in one expression outside any try, since neither toJson nor post
            // throws JSONException.
            String responseJson = httpClient.post(ServiceUrls.getUserInfoUrl(), AppUtils.toJson(user).toString());
            Logger.log(TAG, "Response from url: " + responseJson);
            User result = null;
            if (responseJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        JSONObject DTO = jsonObj.getJSONObject("DTO");
                        result = User.fromJSON(DTO);
                    }
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                    response.setSuccess(false);
                    response.setUserMessage(responseJson);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                response.setSuccess(false);
                response.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onUserInfo(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showUserInfoLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Fetches a client's profile by client id, reading it from the reply's Client object rather
     * than DTO, and passes it with the status.
     */
    public static class ClientDetailTask extends AsyncTask<Void, Void, ClientProfile> {
        private final String TAG = ClientDetailTask.class.getSimpleName();
        private ClientDetailListener listener;
        private ApiResponse response;
        private long clientId;

        public ClientDetailTask(ClientDetailListener listener, long clientId) {
            this.listener = listener;
            this.clientId = clientId;
        }

        @Override
        protected ClientProfile doInBackground(Void... params) {
            final HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            ClientProfile result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("clientId", clientId);
                responseJson = httpClient.post(ServiceUrls.getClientInfoUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                    if (response != null && response.isSuccess()) {
                        // A successful reply without a Client object throws and is reported as a
                        // parse error with the raw body.
                        JSONObject client = jsonObj.getJSONObject("Client");
                        result = ClientProfile.fromJson(client);
                    }
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                e.printStackTrace();
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ClientProfile result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onClientDetail(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showClientDetailLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Validates an OTP by posting the password id, the typed password and the ip address. It reads
     * Success and UserMessage straight from the reply instead of using ApiResponse.fromJson.
     */
    public static class OtpValidateTask extends AsyncTask<Void, Void, KeyValuePair<Boolean, String>> {
        public final String TAG = OtpValidateTask.class.getSimpleName();
        private OtpValidateListener listener;
        private long passwordId;
        private String inputPassword;
        private String ipAddress;
        private ApiResponse response;

        public OtpValidateTask(OtpValidateListener listener, long passwordId, String inputPassword, String ipAddress) {
            this.listener = listener;
            this.passwordId = passwordId;
            this.inputPassword = inputPassword;
            this.ipAddress = ipAddress;
        }

        @Override
        protected KeyValuePair<Boolean, String> doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Created once and never replaced in this task, so the listener always receives a
            // non-null status.
            response = new ApiResponse();
            KeyValuePair<Boolean, String> result = null;
            String responseJson = "خطای نامشخص در ارسال درخواست";
            try {
                JSONObject request = new JSONObject().put("passwordId", passwordId).put("inputPassword", inputPassword).put("ipAddress", ipAddress);
                responseJson = httpClient.post(ServiceUrls.getValidateOtpUrl(), request.toString());
                Logger.log(TAG, "Response from url: " + responseJson);
                if (responseJson != null) {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    // Both keys are required. If either is missing, getBoolean or getString
                    // throws, leaving result null and the status failed with the raw body.
                    result = new KeyValuePair<>(jsonObj.getBoolean("Success"), jsonObj.getString("UserMessage"));
                    // The pair is copied into response, so the listener gets the outcome in both
                    // forms.
                    response.setSuccess(result.getKey());
                    response.setUserMessage(result.getValue());
                } else {
                    Logger.log(TAG, "Couldn't get json from server.");
                    response.setSuccess(false);
                    response.setUserMessage("خطای نامشخص در ارسال درخواست");
                }
            } catch (JSONException e) {
                Logger.log(TAG, "Json parsing error: " + e.getMessage());
                response.setSuccess(false);
                response.setUserMessage(responseJson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(KeyValuePair<Boolean, String> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onOtpValidated(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.showLoading();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts the User to the send-OTP URL and reads ResultID and UserMessage directly from the
     * reply; the status object is created here and never replaced.
     */
    public static class OtpSendTask extends AsyncTask<Void, Void, KeyValuePair<Integer, String>> {
        public final String TAG = OtpSendTask.class.getSimpleName();
        private OtpSendListener listener;
        private User user;
        private ApiResponse response;

        public OtpSendTask(OtpSendListener listener, User user) {
            this.listener = listener;
            this.user = user;
        }

        @Override
        protected KeyValuePair<Integer, String> doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            response = new ApiResponse();
            String responseJson = httpClient.post(ServiceUrls.getSendOtpUrl(), AppUtils.toJson(user).toString());
            Logger.log(TAG, "Response from url: " + responseJson);
            KeyValuePair<Integer, String> result = null;
            if (responseJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = new KeyValuePair<>(jsonObj.getInt("ResultID"), jsonObj.getString("UserMessage"));
                    // Any positive ResultID counts as success: 5 gives true, while 0 or -1 gives
                    // false.
                    response.setSuccess(result.getKey() > 0);
                    response.setUserMessage(result.getValue());
                } catch (JSONException e) {
                    Logger.log(TAG, "Json parsing error: " + e.getMessage());
                    response.setSuccess(false);
                    response.setUserMessage(responseJson);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                response.setSuccess(false);
                response.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(KeyValuePair<Integer, String> result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onOtpSent(response, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.showOtpSendLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts the User to the change-user-name URL and passes the server's ApiResponse to onResult.
     * A missing body or an unreadable one yields a failed response instead, carrying the fixed
     * Persian text or the raw body.
     */
    public static class ChangeUserNameTask extends AsyncTask<Void, Void, ApiResponse> {
        public final String TAG = ChangeUserNameTask.class.getSimpleName();
        private ChangeUserNameListener listener;
        private User user;

        public ChangeUserNameTask(ChangeUserNameListener listener, User user) {
            this.listener = listener;
            this.user = user;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Pre-made so both failure branches can mark and return it.
            ApiResponse result = new ApiResponse();
            String responseJson = httpClient.post(ServiceUrls.getChangeUserNameUrl(), AppUtils.toJson(user).toString());
            Logger.log(TAG, "Response from url: " + responseJson);
            if (responseJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    // Here the parse error is only printed, not logged through Logger as in most
                    // tasks.
                    e.printStackTrace();
                    result.setSuccess(false);
                    result.setUserMessage(responseJson);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                result.setSuccess(false);
                result.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.showLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Same flow as ChangeUserNameTask, posting the User to the change-password URL and reporting
     * through ChangePasswordListener.
     */
    public static class ChangePasswordTask extends AsyncTask<Void, Void, ApiResponse> {
        public final String TAG = ChangePasswordTask.class.getSimpleName();
        private ChangePasswordListener listener;
        private User user;

        public ChangePasswordTask(ChangePasswordListener listener, User user) {
            this.listener = listener;
            this.user = user;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Pre-made so a missing or unreadable body still yields a failed response rather than
            // null.
            ApiResponse result = new ApiResponse();
            String responseJson = httpClient.post(ServiceUrls.getChangePasswordUrl(), AppUtils.toJson(user).toString());
            Logger.log(TAG, "Response from url: " + responseJson);
            if (responseJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    result = ApiResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setSuccess(false);
                    result.setUserMessage(responseJson);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                result.setSuccess(false);
                result.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.showLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Posts the User to the login URL. The AsyncTask result is Void, and the outcome travels only
     * in the response field, which onLogin receives.
     */
    public static class LoginTask extends AsyncTask<Void, Void, Void> {
        public final String TAG = LoginTask.class.getSimpleName();
        private LoginListener listener;
        private User user;
        private ApiResponse response;

        public LoginTask(LoginListener listener, User user) {
            this.listener = listener;
            this.user = user;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpClient httpClient = new HttpClient();
            // Replaced by the parsed reply when the body is readable; otherwise the failure
            // branches mark this pre-made object.
            response = new ApiResponse();
            String responseJson = httpClient.post(ServiceUrls.getLoginUrl(), AppUtils.toJson(user).toString());
            Logger.log(TAG, "Response from url: " + responseJson);
            if (responseJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJson);
                    response = ApiResponse.fromJson(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.setSuccess(false);
                    response.setUserMessage(responseJson);
                }
            } else {
                Logger.log(TAG, "Couldn't get json from server.");
                response.setSuccess(false);
                response.setUserMessage("خطای نامشخص در ارسال درخواست");
            }
            // Always null; onPostExecute ignores it and reads the field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onLogin(response);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.showLoginLoading();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Callbacks for LoginTask, both run on the UI thread: showLoginLoading before the request and
     * onLogin after it.
     */
    public interface LoginListener {
        void onLogin(ApiResponse result);

        void showLoginLoading();
    }

    /**
     * Callbacks for ChangePasswordTask; onResult receives the server's status or a failed one
     * built locally.
     */
    public interface ChangePasswordListener {
        void onResult(ApiResponse result);

        void showLoading();
    }

    /**
     * Same shape as ChangePasswordListener, kept as a separate type for ChangeUserNameTask.
     */
    public interface ChangeUserNameListener {
        void onResult(ApiResponse result);

        void showLoading();
    }

    /**
     * Callbacks for OtpSendTask. The pair is null whenever the reply could not be read, while the
     * ApiResponse is always present.
     */
    public interface OtpSendListener {
        void onOtpSent(ApiResponse response, KeyValuePair<Integer, String> result);

        void showOtpSendLoading();
    }

    /**
     * Callbacks for OtpValidateTask. As with OtpSendListener the status is always present, and the
     * pair may be null.
     */
    public interface OtpValidateListener {
        void showLoading();

        void onOtpValidated(ApiResponse response, KeyValuePair<Boolean, String> result);
    }

    /**
     * Callbacks for ClientDetailTask; result is null on failure and on an unsuccessful reply.
     */
    public interface ClientDetailListener {
        void onClientDetail(ApiResponse response, ClientProfile result);

        void showClientDetailLoading();
    }

    /**
     * Callbacks for UserInfoTask; result is null unless the reply was a success with a readable
     * DTO.
     */
    public interface UserInfoListener {
        void onUserInfo(ApiResponse response, User result);

        void showUserInfoLoading();
    }

    /**
     * result is null on failure and non-null, possibly empty, on success.
     */
    public interface UserAccountsListener {
        void onAccounts(ApiResponse response, List<BankAccount> result);
    }

    /**
     * result is empty rather than null when the server succeeds without any loans.
     */
    public interface LoanListListener {
        void onList(ApiResponse response, List<Loan> result);
    }

    /**
     * Receives a primitive long. AccountsSummaryTask calls it only with a non-null result and not
     * at all on failure.
     */
    public interface AccountsSummaryListener {
        void onTotalDebit(long totalDebit);
    }

    /**
     * Callback for AccountInfoTask; no loading method is declared.
     */
    public interface AccountInfoListener {
        void onResult(ApiResponse response, BankAccount result);
    }

    /**
     * Callback for LoanDetailTask; result is null unless the reply succeeded with a readable DTO.
     */
    public interface LoanDetailListener {
        void onResult(ApiResponse response, Loan result);
    }

    /**
     * Callback for InstallmentTask; no loading method is declared, and the task calls none.
     */
    public interface InstallmentListener {
        void onResult(ApiResponse response, InstallmentSummary result);
    }

    /**
     * Callbacks for LastTransactionTask; showLoading runs before the request.
     */
    public interface LastTransactionListener {
        void showLoading();

        void onResult(ApiResponse response, TransactionRecord result);
    }

    /**
     * owner is the flag given to the AccountOwnersTask constructor, passed back unchanged.
     */
    public interface AccountOwnersListener {
        void onList(ApiResponse response, List<CustomerInfo> result, boolean owner);
    }

    /**
     * Callbacks for OnlineTransferRequestTask; the TransactionResponse carries both the outcome
     * and any message.
     */
    public interface OnlineTransferRequestListener {
        void showLoading();

        void onResult(TransactionResponse result);
    }

    /**
     * Same shape as OnlineTransferRequestListener, used by OnlineTransferTask.
     */
    public interface OnlineTransferListener {
        void showLoading();

        void onResult(TransactionResponse result);
    }

    /**
     * Callbacks for InterBranchTransferTask; onResult receives the only result the task produces.
     */
    public interface InterBranchTransferListener {
        void showLoading();

        void onResult(ApiResponse result);
    }

    /**
     * Callbacks for AccountsRemainTask. The map is null on failure, and the status may carry -999
     * as set in the task's catch.
     */
    public interface AccountsRemainListener {
        void showLoading();

        void onRemain(ApiResponse response, Map<Date, Long> result);
    }

    /**
     * Callbacks for LoanRemainTask. The map is empty for a null report, and the response can be
     * null when no body was parsed.
     */
    public interface LoanRemainListener {
        void showLoading();

        void onRemain(ApiResponse response, Map<Date, Long> result);
    }

    /**
     * Callbacks for TotalTransferTask; total is 0 on any failure.
     */
    public interface TotalTransferListener {
        void showLoading();

        void onTotal(Long total);
    }

    /**
     * Callbacks for OnlineTransferLimitTask; total is 0 on any failure.
     */
    public interface OnlineTransferLimitListener {
        void showLoading();

        void onTotal(Long total);
    }

    /**
     * Callbacks for RatingTask; onRated can receive null.
     */
    public interface RatingListener {
        void showLoading();

        void onRated(ApiResponse result);
    }

    /**
     * Callbacks for PaymentStartTask; result is null unless the reply succeeded with a
     * StartPayment object.
     */
    public interface PaymentListener {
        void showLoading();

        void onPayment(ApiResponse response, StartPayment result);
    }

    /**
     * Callbacks for LoanScheduleTask; the map is null on failure and holds only records with a
     * nonzero sanad number.
     */
    public interface LoanScheduleListener {
        void showLoading();

        void onSchedule(ApiResponse response, TreeMap<Date, List<DelayedLoan>> result);
    }

    /**
     * Callbacks for AccountStatementTask, used by both its date and count modes.
     */
    public interface StatementListener {
        void showLoading();

        void onStatement(ApiResponse response, TreeMap<Date, List<TransactionRecord>> result);
    }

    /**
     * Callbacks for LastLoginTask; result can be null even under a successful status.
     */
    public interface LastLoginListener {
        void showLastLoginLoading();

        void onLastLogin(ApiResponse response, ActivityLog result);
    }

    /**
     * Callback for ShebaLookupTask; null stands for every kind of failure.
     */
    public interface ShebaListener {
        void onSheba(CustomerInfo result);
    }

    /**
     * Callback for ContactListTask; the list is never null and is empty on failure.
     */
    public interface ContactListListener {
        void onContacts(List<Contact> result);
    }

    /**
     * Callback for ContactInfoListTask; the list is never null.
     */
    public interface ContactInfoListener {
        void onContactInfos(ApiResponse response, ArrayList<ContactInfo> result);
    }

    /**
     * Callbacks for BranchInfoTask; a BranchInfo can arrive even when the status reports failure.
     */
    public interface BranchInfoListener {
        void showLoading();

        void onBranchInfo(ApiResponse response, BranchInfo result);
    }

    /**
     * Callback for ContactDeleteTask; result may be null when no body arrived.
     */
    public interface ContactDeleteListener {
        void onDeleted(ApiResponse result);
    }

    /**
     * Shared by ContactInfoDeleteTask and ContactInsertTask; result may be null when no body
     * arrived.
     */
    public interface ContactInfoChangeListener {
        void onContactInfoChanged(ApiResponse result);
    }

    /**
     * Callback for ConfigListTask, whose failure text is stored through setMessage.
     */
    public interface ConfigListListener {
        void onConfigs(ApiResponse response, List<KeyValueItem> result);
    }

    /**
     * Callback for BankListTask; null means the request or the parse failed.
     */
    public interface BankListListener {
        void onBanks(List<ShebaInfo> result);
    }

    /**
     * Callback for ContactUpdateTask; result is a failed response, not null, when no body arrived.
     */
    public interface ContactUpdateListener {
        void onUpdated(ApiResponse result);
    }

    /**
     * Callback for ContactSaveTask; result may be null when no body arrived.
     */
    public interface ContactSaveListener {
        void onSaved(ApiResponse result);
    }

    /**
     * Callbacks for BranchPermissionTask, which passes the list without any status.
     */
    public interface BranchPermissionListener {
        void showLoading();

        void onList(List<FeaturePermission> result);
    }

    /**
     * Callbacks for UserPermissionsTask, which passes the list with its status.
     */
    public interface UserPermissionsListener {
        void showUserPermissionsLoading();

        void onList(ApiResponse response, List<FeaturePermission> result);
    }

    /**
     * Callback for ReleaseNotesTask; the list is never null.
     */
    public interface ReleaseNotesListener {
        void onReleaseNotes(List<ReleaseNote> result);
    }
}
