/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.melvirex.umeng.mfr;

public class MeizuTestReceiver {}
