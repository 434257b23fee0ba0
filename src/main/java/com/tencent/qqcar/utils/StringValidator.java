/*
 * Validates user text with regular expressions, checking for forbidden characters, the form of a
 * positive integer, and blankness.
 */
package com.tencent.qqcar.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {

    // 检查是否不含非法字符，空串视为合法
    public static boolean isValidText(CharSequence s) {
        try {
            if(TextUtils.isEmpty(s)) {
                return true;
            }
            // Matches only when every character lies outside @ & < > ' " \ / ? + =, so "abc"
            // passes and "a+b" fails.
            String regEx = "[^@&<>\'\"\\\\/?+=]+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(s);
            return m.matches();
        } catch(Exception ex) {
            // Failures are reported, and the method then returns false.
            LogUtil.handleException(ex, true, "isNotZeroBeginInt");
        }
        return false;
    }

    // 校验大于0的整型数字，非数字返回false
    public static boolean isPositiveInt(CharSequence s) {
        try {
            if(TextUtils.isEmpty(s)) {
                return false;
            }
            // Rejects leading zeros, signs and spaces: "12" passes, while "012", "0" and "-5"
            // fail. Length is unbounded, so a passing string may exceed the int range.
            String regEx = "^([1-9][0-9]*)$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(s);
            return m.matches();
        } catch(Exception ex) {
            LogUtil.handleException(ex, true, "isNotZeroBeginInt");
        }
        return false;
    }

    // 输入内容为空或只有空白
    public static boolean isBlank(CharSequence s) {
        // trim drops characters up to U+0020, so "\t \n" counts as blank.
        return s == null || s.toString().trim().length() == 0;
    }
}
