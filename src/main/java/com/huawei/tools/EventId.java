/*
 * Joins parts with " | ", e.g. joinThree("a","b","c") gives "a | b | c", and a null part prints as
 * "null". The nested classes are empty.
 */
package com.huawei.tools;

public class EventId {

    public static String joinTwo(String part1, String part2) {
        return part1 + " | " + part2;
    }

    public static String joinThree(String part1, String part2, String part3) {
        return part1 + " | " + part2 + " | " + part3;
    }

    public static class Match {
    }

    public static class Execute {
    }

    public static class Fetch {
    }

    public static class Custom {
    }

}
