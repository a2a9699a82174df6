/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvifen.adapter;

public class test {
}
