package com.zenrimex.meeting.plugin.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class Lists {

    /**
     * A new mutable list holding the elements in order.
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
