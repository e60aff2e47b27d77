package com.dalromex.five7.util;

/**
 * The app's string helpers: those of commons-lang.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
