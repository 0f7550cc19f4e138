package com.mobile.apnakhata.model;

/**
 * A district as Gson reads it: name and census code.
 */
public class district extends place {
}
