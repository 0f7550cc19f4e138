package com.mobile.apnakhata.model;

/**
 * A district as read by Gson: its name and census code.
 */
public class district {

    private String name;
    private String censusCode;

    public String getName() {
        return name;
    }

    public String getCensusCode() {
        return censusCode;
    }
}
