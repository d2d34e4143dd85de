package com.valtenix.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class ListNumUtil {
    public static <T> String toArrayString(List<T> list) {
        if (list == null || list.size() == 0) {
            // Null and empty lists both give "[ ]" with a space, unlike the "[]" of an empty
            // List.toString().
            return "[ ]";
        }
        return list.toString();
    }

    public static List<Long> arrayString2ListLong(String json) {
        List<Long> list = new ArrayList<>();
        //不是合法的 json 则返回空数组
        if (!StringUtils.isNotBlank(json) || json.length() <= 1) {
            return list;
        }

        // Drops the first and last characters, assumed to be brackets, without checking them.
        String noBrackets = json.substring(1, json.length() -1);

        String[] str = noBrackets.split(",");
        for (String s : str) {
            // Elements after the first keep the leading space that toString adds, so each is
            // trimmed before isNumber checks it.
            if (NumberUtils.isNumber(s.trim())) {
                list.add(Long.parseLong(s.trim()));
            }
        }

        return list;
    }

    /**
     * Round-trips [1, 2] through toString and arrayString2ListLong, which prints [1, 2] twice.
     */
    public static void main(String[] args) {
        List<Long> list = new LinkedList<>();
        list.add(1L);
        list.add(2L);
        System.out.println(list.toString());
        System.out.println(arrayString2ListLong(list.toString()));

    }
}
