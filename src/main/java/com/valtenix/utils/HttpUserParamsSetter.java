/*
 * Declares an empty public class with no fields or methods.
 */
package com.valtenix.utils;

public class HttpUserParamsSetter {
}
