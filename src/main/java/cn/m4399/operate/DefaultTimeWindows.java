package cn.m4399.operate;

import java.util.ArrayList;

/**
 * The built-in restricted time windows ("startTime&endTime", yyyy-MM-dd HH:mm:ss). The code
 * names none, so the list is empty.
 */
final class DefaultTimeWindows extends ArrayList<String> {
}
