/*
 * Unit test of FriendSortUtil.sort, which orders items by the first letter of a key and counts
 * items per letter in the map it is given.
 */
package com.lc.sky.sortlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSortUtilTest {

    @Test
    public void groupsByFirstLetterWithOthersLast() {
        Map<String, Integer> existMap = new HashMap<>();
        // The identity function makes each string its own sort key.
        List<BaseSortModel<String>> sorted = FriendSortUtil.sort(
                Arrays.asList("bob", "Émile", "李雷", "alice", "Ann", "9lives", ""), existMap, s -> s);
        List<String> order = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (BaseSortModel<String> m : sorted) {
            order.add(m.getBean());
            letters.add(m.getFirstLetter());
        }
        // Case is ignored ("alice" before "Ann"), and the accented "Émile" sorts under E. The
        // empty string, the digit-led entry and the Chinese entry all go to "#", which comes after
        // the letters.
        assertEquals(Arrays.asList("alice", "Ann", "bob", "Émile", "", "9lives", "李雷"), order);
        assertEquals(Arrays.asList("A", "A", "B", "E", "#", "#", "#"), letters);
        // The map counts items per letter: A has 2 and "#" has 3.
        assertEquals(Integer.valueOf(2), existMap.get("A"));
        assertEquals(Integer.valueOf(3), existMap.get("#"));
        // Four keys: A, B, E and "#".
        assertEquals(4, existMap.size());
    }
}
