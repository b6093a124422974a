/*
 * Builds the endpoint address for each backend call by appending a fixed method name to one shared
 * base string. The base is static and must be set with setBaseUrl before any getter is used;
 * prependBaseUrl can then add a prefix to it. Getters without the public modifier work the same
 * way but are reachable only from within app.core.
 */
package app.core;

public class ServiceUrls {

    /**
     * Null until setBaseUrl runs. Java string concatenation would then give results that start
     * with the text null, such as "nullLogin".
     */
    private static String baseUrl;

    public static String getTotalOnlineTransferUrl() {
        return baseUrl + "GetTotalOnlineTransfer";
    }

    static String getUserAccountsUrl() {
        return baseUrl + "GetUserAccounts";
    }

    public static String getUserInfoUrl() {
        return baseUrl + "GetUserInfo";
    }

    public static String getUserLastLoginUrl() {
        return baseUrl + "GetUserLastLogin";
    }

    public static String getUserLoansUrl() {
        return baseUrl + "GetUserLoans";
    }

    public static String getUserPermissionsUrl() {
        return baseUrl + "GetUserPermissions";
    }

    public static String getInterBranchTransferUrl() {
        return baseUrl + "InterBranchTransfer";
    }

    public static String getLoginUrl() {
        return baseUrl + "Login";
    }

    public static String getOnlineTransferUrl() {
        return baseUrl + "OnlineTransfer";
    }

    public static String getOnlineTransferRequestUrl() {
        return baseUrl + "OnlineTransferRequest";
    }

    static String getPingUrl() {
        return baseUrl + "Ping";
    }

    public static String getSendOtpUrl() {
        return baseUrl + "SendOTP";
    }

    static String getSetContactUrl() {
        return baseUrl + "SetContact";
    }

    public static String getSetRatingUrl() {
        return baseUrl + "SetRating";
    }

    public static String getStartShetabTransferUrl() {
        return baseUrl + "StartShetabTransfer";
    }

    static String getContactUpdateUrl() {
        return baseUrl + "ContactUpdate";
    }

    public static String getValidateOtpUrl() {
        // No separator is inserted, so the base must already end with whatever the server expects
        // before the method name.
        return baseUrl+ "ValidateOtp";
    }

    /**
     * Adds to the front of the current base on every call, so prefixes stack. With base "api/",
     * prependBaseUrl("v/") gives "v/api/", and getLoginUrl() then returns "v/api/Login". Called
     * before setBaseUrl, it yields the prefix followed by "null".
     */
    public static void prependBaseUrl(String prefix) {
        ServiceUrls.baseUrl = prefix + ServiceUrls.baseUrl;
    }

    /**
     * Replaces the base outright, dropping any prefix added earlier.
     */
    public static void setBaseUrl(String baseUrl) {
        ServiceUrls.baseUrl = baseUrl;
    }

    static String getContactFullSetUrl() {
        return baseUrl + "ContactFullSet";
    }

    public static String getChangePasswordUrl() {
        return baseUrl + "ChangePassword";
    }

    public static String getChangeUserNameUrl() {
        return baseUrl + "ChangeUserName";
    }

    /**
     * Produces "DeleteContact", while getContactDeleteUrl produces "ContactDelete"; these are two
     * distinct endpoint names.
     */
    static String getDeleteContactUrl() {
        return baseUrl + "DeleteContact";
    }

    static String getContactDeleteUrl() {
        return baseUrl + "ContactDelete";
    }

    public static String getAccountBillByDateUrl() {
        return baseUrl + "GetAccountBillByDate";
    }

    public static String getAccountBillByNumberUrl() {
        return baseUrl + "GetAccountBillByNumber";
    }

    public static String getAccountInfoUrl() {
        // String.format with no arguments and no format specifiers returns the pattern unchanged,
        // so the result is the base plus "GetAccountInfo".
        return baseUrl + String.format("GetAccountInfo");
    }

    public static String getAccountOwnersUrl() {
        return baseUrl + "GetAccountOwners";
    }

    static String getAccountsSummaryUrl() {
        return baseUrl + "GetAccountsSummary";
    }

    public static String getAccountsTotalRemainReportUrl() {
        return baseUrl + "GetAccountsTotalRemainReport";
    }

    public static String getBanksUrl() {
        return baseUrl + "GetBanks";
    }

    public static String getBranchInfoUrl() {
        return baseUrl + "GetBranchInfo";
    }

    public static String getBranchPermissionUrl() {
        return baseUrl + "GetBranchPermission";
    }

    public static String getClientInfoUrl() {
        return baseUrl + "GetClientInfo";
    }

    public static String getConfigsUrl() {
        return baseUrl + "GetConfigs";
    }

    /**
     * The endpoint name is "ContactInfoGetList", with the verb in the middle rather than in front.
     */
    static String getContactInfoListUrl() {
        return baseUrl + "ContactInfoGetList";
    }

    static String getContactListUrl() {
        return baseUrl + "GetContactList";
    }

    public static String getLastTransactionDateUrl() {
        return baseUrl + "GetLastTransactionDate";
    }

    public static String getLoanBillUrl() {
        return baseUrl + "GetLoanBill";
    }

    public static String getLoanInfoUrl() {
        return baseUrl + "GetLoanInfo";
    }

    /**
     * The endpoint name ends in "Get", unlike the Get-prefixed names elsewhere in this class.
     */
    public static String getLoanInstallmentRemainAmountUrl() {
        return baseUrl + "LoanInstallmentRemainAmountGet";
    }

    public static String getLoansTotalRemainReportUrl() {
        return baseUrl + "GetLoansTotalRemainReport";
    }

    public static String getOnlineTransferMaxAmountUrl() {
        return baseUrl + "GetOnlineTransferMaxAmount";
    }

    static String getReleaseNoteUrl() {
        return baseUrl + "GetReleaseNote";
    }

    public static String getShebaInfoUrl() {
        return baseUrl + "GetShebaInfo";
    }
}
