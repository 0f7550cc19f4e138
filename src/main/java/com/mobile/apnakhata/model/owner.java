/*
 * A holder that Gson fills by field name and that callers read through getters only.
 */
package com.mobile.apnakhata.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An owner as read by Gson: name, main khata, and further khatas as JSON strings like {"khata":"7"}.
 */
public class owner {

    private String name;
    private String khata;
    private List<String> moreKhata;

    public String getName() {
        return name;
    }

    public String getKhata() {
        return khata;
    }

    public List<String> getMoreKhata() {
        // A missing moreKhata reads as a new empty list, so callers can iterate without a null
        // check; the empty list is not stored back into the field.
        return moreKhata == null ? new ArrayList<String>() : moreKhata;
    }
}
