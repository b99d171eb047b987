/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.nn20.utils;

public class XmlLog {
}
