package com.bellenor.myclass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UtilRulesTest {

    /** Member lists are ordered by the pinyin of the names: 李 (li) before 王 (wang) before 张 (zhang). */
    @Test
    public void namesOrderByPinyin() {
        List<String> names = Arrays.asList("张伟", "王芳", "李娜", "Amy");
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return PinYin.getPinYin(a).compareToIgnoreCase(PinYin.getPinYin(b));
            }
        });
        assertEquals(Arrays.asList("Amy", "李娜", "王芳", "张伟"), names);
        assertEquals("zhangwei", PinYin.getPinYin("张伟"));
    }

    @Test
    public void phoneNumbersAreElevenDigitsFromOneThreeToOneNine() {
        assertTrue(PhoneUtils.checkPhone("13800138000"));
        assertFalse(PhoneUtils.checkPhone("12800138000"));
        assertFalse(PhoneUtils.checkPhone("1380013800"));
        assertFalse(PhoneUtils.checkPhone(""));
    }

    /** Cached files are named by the MD5 of their address, so one address always finds one file. */
    @Test
    public void cacheFileNamesAreTheAddressDigest() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5String("abc"));
        assertEquals(MD5Utils.parseUrlToFileName("http://a/1.jpg"), MD5Utils.parseUrlToFileName("http://a/1.jpg"));
    }
}
