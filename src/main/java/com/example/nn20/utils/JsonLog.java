/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.example.nn20.utils;

public class JsonLog {
}
