package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One terms text with its type ("PUBLIC_TERMS", "PUBLIC_PROHIBITS" or "COD_TERMS") and whether
 * it is shown and must be accepted.
 */
public class TermsModel implements Serializable {

    private String termsType;
    private boolean visible;
    private boolean required;
    private String terms;


    public TermsModel(JSONObject item) {
        this.termsType = item.optString("terms_type");
        this.visible = item.optBoolean("visible");
        this.required = item.optBoolean("required");
        this.terms = item.optString("terms");
    }

    public String getTerms() {
        return terms;
    }

    public String getTerms_type() {
        return termsType;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }
}
