/*
 * Extends the common response with a document number and a trace number for a transaction.
 * fromJson reads the shared keys except UserMessage, then the two optional extra keys.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionResponse extends ApiResponse {
    public int docNo;
    public String traceNo;

    public static TransactionResponse fromJson(JSONObject jItem) {
        try {
            TransactionResponse response = new TransactionResponse();

            response.setSuccess(jItem.getBoolean("Success"));
            response.setMessage(jItem.getString("Message"));
            response.setStatus(jItem.getInt("Status"));
            response.setResultId(jItem.getInt("ResultID"));

            // Get Document No
            if (jItem.has("DocNo")) {
               response.setDocNo(jItem.getInt("DocNo"));
               // When DocNo is present, the trace number is preset to "0". A response with a
               // document number but no usable TraceNo therefore still has a non-null trace
               // number.
               response.setTraceNo("0");
            }

            // TraceNo is taken only from a successful response. Without a DocNo and without this
            // step, traceNo stays null.
            if (jItem.getBoolean("Success") && jItem.has("TraceNo"))
                response.setTraceNo(jItem.getString("TraceNo"));

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getDocNo() {
        return docNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public TransactionResponse setDocNo(int docNo) {
        this.docNo = docNo;
        return this;
    }

    public TransactionResponse setTraceNo(String traceNo) {
        this.traceNo = traceNo;
        return this;
    }
}
