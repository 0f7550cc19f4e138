package com.mobile.apnakhata.model;

/**
 * A tahsil as Gson reads it: name and census code.
 */
public class tahsil extends place {
}
