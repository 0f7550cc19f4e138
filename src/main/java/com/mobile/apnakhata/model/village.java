package com.mobile.apnakhata.model;

/**
 * A village as read by Gson: its name and census code.
 */
public class village {

    private String name;
    private String censusCode;

    public String getName() {
        return name;
    }

    public String getCensusCode() {
        return censusCode;
    }
}
