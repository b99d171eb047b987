/*
 * Holds one mutable string field, which is null until assigned.
 */
package app.callback2;

/**
 * 持有一个可变字符串的简单类。
 */
public final class TextHolder2 {
    public String text;
}
