package com.example.dadawork.utils;

/**
 * Gson解析类
 */
public class GsonUtil {

}
