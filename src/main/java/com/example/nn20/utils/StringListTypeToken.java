package com.example.nn20.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// 定义一个自定义的TypeToken类来处理List<String>类型
class StringListTypeToken extends TypeToken<List<String>> {
}
