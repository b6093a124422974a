/*
 * Collects one transfer request's fields through chained setters that each return the same
 * instance; nothing is read back here.
 */
package com.valdelix.models;

/** InterBranchTransfer / OnlineTransferRequest / OnlineTransfer request (TransferType: 0/1 inside the fund, 2 sheba, 3 card). */
public class TransferRequest {
    /**
     * The primitive fields ClientID, Amount and TransferType default to 0 and are never null; the
     * String fields stay null until set.
     */
    private int ClientID;
    private String SourceAccNo;
    private String DestinationAccNo;
    /**
     * Amount is a long, holding sums past the int limit of about 2.1 billion.
     */
    private long Amount;
    private String SourceComment;
    private String DestinationComment;
    private String DestinationOwnerName;
    private String DestinationOwnerFamily;
    private String BankTitle;
    /**
     * TransferType takes the codes in the class note; nothing here checks the range, so any int is
     * stored.
     */
    private int TransferType;
    /**
     * TraceNo is a String, so leading zeros in a trace number are kept.
     */
    private String TraceNo;

    public TransferRequest setClientId(int clientId) {
        ClientID = clientId;
        return this;
    }

    public TransferRequest setSourceAccNo(String sourceAccNo) {
        SourceAccNo = sourceAccNo;
        return this;
    }

    public TransferRequest setDestinationAccNo(String destinationAccNo) {
        DestinationAccNo = destinationAccNo;
        return this;
    }

    public TransferRequest setAmount(long amount) {
        Amount = amount;
        return this;
    }

    public TransferRequest setSourceComment(String sourceComment) {
        SourceComment = sourceComment;
        return this;
    }

    public TransferRequest setDestinationComment(String destinationComment) {
        DestinationComment = destinationComment;
        return this;
    }

    public TransferRequest setDestinationOwnerName(String destinationOwnerName) {
        DestinationOwnerName = destinationOwnerName;
        return this;
    }

    public TransferRequest setDestinationOwnerFamily(String destinationOwnerFamily) {
        DestinationOwnerFamily = destinationOwnerFamily;
        return this;
    }

    public TransferRequest setBankTitle(String bankTitle) {
        BankTitle = bankTitle;
        return this;
    }

    public TransferRequest setTransferType(int transferType) {
        TransferType = transferType;
        return this;
    }

    public TransferRequest setTraceNo(String traceNo) {
        TraceNo = traceNo;
        return this;
    }
}
