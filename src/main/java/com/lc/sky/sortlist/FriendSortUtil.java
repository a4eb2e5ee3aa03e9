package com.lc.sky.sortlist;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Sorts items by name into letter groups A-Z, then "#" for the rest, and counts each group's items.
 */
public class FriendSortUtil {

    /**
     * @param existMap receives the letter of each group that has items, with how many it has
     * @param nameOf   the name an item is sorted by
     */
    public static <T> List<BaseSortModel<T>> sort(List<T> items, Map<String, Integer> existMap, Function<T, String> nameOf) {
        List<BaseSortModel<T>> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            String name = nameOf.apply(item);
            name = name == null ? "" : name.trim();
            BaseSortModel<T> model = new BaseSortModel<>();
            model.setBean(item);
            model.setFirstLetter(firstLetter(name));
            model.setSortName(name.toLowerCase(Locale.ROOT));
            result.add(model);
            Integer count = existMap.get(model.getFirstLetter());
            existMap.put(model.getFirstLetter(), count == null ? 1 : count + 1);
        }
        Collections.sort(result, (a, b) -> {
            boolean aOther = a.getFirstLetter().equals("#");
            boolean bOther = b.getFirstLetter().equals("#");
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            int byLetter = a.getFirstLetter().compareTo(b.getFirstLetter());
            return byLetter != 0 ? byLetter : a.getSortName().compareTo(b.getSortName());
        });
        return result;
    }

    /**
     * The upper-case Latin letter a name begins with, accents dropped; "#" for anything else.
     */
    static String firstLetter(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        String plain = Normalizer.normalize(name.substring(0, 1), Normalizer.Form.NFD);
        char c = Character.toUpperCase(plain.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
