/*
 * Base of district, tahsil and village. Gson fills the two private fields by name, and callers
 * read them through the getters.
 */
package com.mobile.apnakhata.model;

/**
 * A district, tahsil or village as Gson reads it from the API (and district.json): name and census code.
 */
public class place {

    private String name;
    private String censusCode;

    public String getName() {
        return name;
    }

    public String getCensusCode() {
        return censusCode;
    }
}
