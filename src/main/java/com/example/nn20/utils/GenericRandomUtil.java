/*
 * Holds one private, shared java.util.Random created at class load, meant for non-cryptographic
 * use.
 */
package com.example.nn20.utils;

import java.util.Random;

/**
 * 通用随机数工具类（非密码学用途）
 */
public class GenericRandomUtil {
    private static final Random random = new Random();
}
