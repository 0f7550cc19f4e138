package com.mobile.apnakhata.model;

/**
 * A village as Gson reads it: name and census code.
 */
public class village extends place {
}
